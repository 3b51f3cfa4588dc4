/*
 * Runs one floor of a tile-map game drawn with MIDP lcdui Graphics. The constructor loads menu and
 * HUD images, restores inventory, bit sets, upgrades and stamina from Game's saved progress,
 * builds actors from the map's events and snaps the camera to the hero. update() dispatches on
 * Game.state: in play it moves the hero, enemies, mines, traps and rollers, then steps a running
 * script one opcode or checks triggers, and other states drive the message box, floor list, shop
 * and confirm menus. goToFloor writes all this state back through Game, and paint(Graphics)
 * mirrors update's states while advancing the stamina bar and scrolling text.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game scene for one floor: map, hero, HUD inventory, scripted events, shop and menus. enter() runs
 * on entering a value of Game.state, update() runs once per tick and paint(Graphics) paints, and
 * all three switch on the same Game.state cases.
 */
public final class GameScene implements GameData, Drawable
{
	/**
	 * Holds the map, camera, actor templates and actor groups. Group indexes used in this class: 0
	 * is scanned for type-13 actors, 1 holds traps, 3 the hero, 4 mines and blasts (types 25, 26,
	 * 28), 5 NPCs, 6 rollers, 7 triggers and doors, and 8 the bubbles that updateBubbles moves.
	 */
	public GameWorld world;

	//屏幕显示的偏移
	public int originX = 0;
	public int originY = 0;
	/**
	 * Copied from Game.width and Game.height once, when the scene is built. The HUD, message box
	 * and list layouts are all derived from these and from originX and originY.
	 */
	public int width = Game.width;
	public int height = Game.height;

	/**
	 * Height of HUD image 2, the band tiled along the bottom of the screen. The camera is made
	 * this much shorter than the screen, and the message box sits just above it.
	 */
	public int hudHeight;
	/**
	 * paintHud tiles image 2 across the band, draws 3 and 0 at both ends, uses 4 and 5 as slot
	 * frames, 6 around the stamina bar and 7 as its fill.
	 */
	public SpriteBank hudSheet;
	public SpriteBank digitSheet;
	public SpriteBank iconSheet;
	public SpriteBank menuSheet;

	public Sprite pauseSprite;
	public Sprite exitSprite;
	public Sprite resumeSprite;
	public Sprite confirmSprite;
	public Sprite backSprite;

	public String message;
	/**
	 * Ten inventory slots kept as parallel arrays of item type and count, where type 0 marks an
	 * empty slot and consumeItem keeps filled slots packed at the front. The constructor sets slot
	 * 0 to type 1 and never saves it. Slots 1 to 9 are saved under progress keys 8 + 2(i - 1) for
	 * the type and 9 + 2(i - 1) for the count, so slot 3 uses keys 12 and 13.
	 */
	public byte[] itemTypes = new byte[10];
	public short[] itemCounts = new short[10];
	/**
	 * Selected slot and the first of the six slots the HUD shows; updateItemCursor keeps
	 * itemScroll <= itemCursor <= itemScroll + 5.
	 */
	public int itemCursor = 0;
	public int itemScroll = 0;
	/**
	 * Cap on any stack that script opcode 1 adds to; granting item 14 sets it to 20.
	 */
	public short maxItemCount = 99;
	/**
	 * Separate cap for item type 2 in opcode 1, checked before maxItemCount; applyFlags raises it
	 * to 30 when hasMinePouch is set.
	 */
	public short maxMines = 10;

	/**
	 * The first five switches are recomputed from upgradeFlags bits 0 to 4 by applyFlags, in the
	 * constructor and after a shop purchase, and script opcode 1 sets them directly; hasRemote
	 * comes from bit 5. hasVest cuts patroller and guard hits from 10 to 5, hasThickSoles cuts
	 * spike damage from 20 to 7 and stops the type-8 drain, and hasRemote lets item 4 be placed.
	 */
	public static boolean hasRemote = false;
	public static boolean hasTonic = false;
	public static boolean hasMinePouch = false;
	public static boolean hasThickSoles = false;
	public static boolean hasVest = false;
	public static boolean hasFastShoes = false;

	/**
	 * Bit floor of clearedFloors, read once in the constructor before processEvents, which removes
	 * each type-2 patroller while it is set.
	 */
	public static boolean floorCleared = false;

	/**
	 * Chooses which type-0 spawn event places the hero. goToFloor sets 1 when the target floor
	 * number is lower than the current one and 0 otherwise, and the constructor forces 0 on floor
	 * 0.
	 */
	public static byte prevFloor = 0;

	/**
	 * Bit sets read through testBit and setBit. The Game.getFlags keys used here (0..7) match the
	 * Game.setFlags keys goToFloor writes them back to.
	 */
	public int[] chestFlags = new int[2];
	/**
	 * Three ints hold 96 bits, so testBit(doorFlags, 40) reads doorFlags[1] bit 8. Bits are
	 * indexed by the param of door and trigger actors.
	 */
	public int[] doorFlags = new int[3];
	public int[] giftFlags = new int[2];
	public int[] upgradeFlags = new int[1];
	public int[] clearedFloors = new int[1];

	/**
	 * Current floor index, static; it picks the map, the GameData.FLOOR_BOUNDS entry, the name and
	 * the cleared bit. goToFloor replaces it before saving.
	 */
	public static int floor = 0;

	/**
	 * world.templates[0] itself, not a copy, added to group 3.
	 */
	public Actor hero;
	/**
	 * Used only for line-of-sight tests: patrollers and guards move it to their own position,
	 * sweep it toward the hero and park it back at 0,0.
	 */
	public Actor probe;

	//相机的移动区域
	public int[] walkBounds;
	/**
	 * Rectangles {left, top, right, bottom} for this floor, as the containment tests in the
	 * constructor and checkTriggers read them; the one holding the hero becomes walkBounds.
	 */
	public int[][] floorBounds;

	/**
	 * Teleport destinations {x, y, facing}, filled by type-1 events whose param has top bits 11
	 * and indexed by its low 6 bits; checkTriggers reads them for triggers whose top bits are 10.
	 */
	public short[][] triggerPoints = new short[25][3];

	/**
	 * Lists of group indexes passed to world.move, world.sweep and world.overlapsGroups as the
	 * groups to test against. The hero normally uses {0, 7, 5} and drops group 5 while protected
	 * or already overlapping an NPC; patrollers and rollers use {0, 1, 7}, and mine placement
	 * tests {0, 7, 5, 1}.
	 */
	public int[] rocksDoorsNpcs = {0, 7, 5};
	public int[] rocksDoors = {0, 7};
	public int[] rocksTrapsDoors = {0, 1, 7};

	public int[] rocksDoorsNpcsTraps = {0, 7, 5, 1};
	public int[] npcsOnly = {5};

	/**
	 * Stamina cap and the scale of the HUD bar. hasTonic raises it to 150, and the collapse prompt
	 * in update state 2 writes it to count key 2.
	 */
	public short maxStamina = 100;

	/**
	 * While true, moveCamera does nothing. checkTriggers sets it when a teleport starts, and
	 * enter() clears it in state 0 before snapping the view.
	 */
	public boolean cameraFrozen = false;

	/**
	 * Display names indexed by floor number, drawn by paintFloorList through floorChoices.
	 */
	public String[] floorNames = {"\u96f7\u5c71\u6751", "\u96f7\u5c71\u5c71\u811a\u5165\u53e3",
			"\u57fa\u5730\u5730\u4e0b1\u5c42", "\u57fa\u5730\u5730\u4e0b2\u5c42", "\u57fa\u5730\u5730\u4e0b3\u5c42",
			"\u57fa\u5730\u5730\u4e0b4\u5c42", "\u57fa\u5730\u5730\u4e0b5\u5c42", "\u57fa\u5730\u5730\u4e0b6\u5c42",
			"\u57fa\u5730\u5730\u4e0b7\u5c42"};
	/**
	 * Floors that opcode 5 may offer. The constructor's fall-through switch fills it and then
	 * clears the current floor's entry; opcodes 6 and 14 set further entries later.
	 */
	public boolean[] floorUnlocked = {false, false, false, false, false, false, false, false, false};
	/**
	 * Floor numbers packed from floorUnlocked by opcode 5, floorCount entries long, indexed by
	 * floorCursor. With floors 0, 1 and 3 unlocked it holds {0, 1, 3} and floorCount is 3.
	 */
	public byte[] floorChoices = new byte[9];
	public short floorCount;
	public short floorCursor;
	private short[][] floorRows;
	/**
	 * GameData.LINES indexes shown one after another in state 5, with messageIndex on the line
	 * being shown. emptyQueue has a single entry, so advanceMessage returns false at once and a
	 * lone message ends the first time msgBox.update() reports true.
	 */
	public int messageIndex;
	public short[] messageQueue;
	public short[] emptyQueue = {0};
	/**
	 * Written into hero.speedX and hero.speedY when walking; applyFlags doubles it to 384 when
	 * hasFastShoes is set.
	 */
	public int moveStep = 192;

	/**
	 * Item type being placed, 2 for a timed mine or 4 for a remote mine; updateHero reads it when
	 * the placing animation reaches its spawn frame.
	 */
	public byte placedItem;
	/**
	 * While true, update runs runScript instead of checkTriggers, one opcode per tick in state 0.
	 * scriptCode[scriptIndex] is the opcode row, scriptPos the next opcode in it, and scriptActor
	 * the actor whose state, param and flags the opcodes change.
	 */
	public boolean hasScript = false;

	public int scriptIndex;
	public int scriptPos;
	public short[][] scriptCode;
	public Actor scriptActor;

	/**
	 * Hero position from the spawn event at construction; later the pending teleport target that
	 * enter() applies in state 0.
	 */
	public short heroX;
	public short heroY;
	public byte heroFacing;
	public boolean teleporting = false;

	//菜单布局
	private int menuX;
	private int menuY;
	private int menuW;
	private int menuInnerW;
	private int slotX;
	private int slotLeftX;
	private int slotRightX;
	private int slotY;
	private int slotStep;
	private int slotBaseX;
	private int slotBaseY;
	private int slotW;
	private int slotH;

	//体力条
	private int staminaX;
	private int staminaY;
	/**
	 * Bar value being displayed; see paintHud for how it follows hero.stamina.
	 */
	public short staminaShown;
	/**
	 * True while a heal animates: paintHud raises hero.stamina by 1 per paint toward staminaShown
	 * and clears the flag once it gets there.
	 */
	public boolean staminaAnimating = false;
	private short[] staminaBar = new short[4];
	private short[] staminaBarAlt = new short[4];
	private short[][] slotRects = new short[6][4];

	/**
	 * Frame images for the message box, loaded from /message.pak the first time state 5 or 7 is
	 * entered.
	 */
	public Image msgBoxImage;
	public Image msgCornerImage;
	public Image msgTailImage;
	public TextBox msgBox;

	/**
	 * Message box top and height, fixed when msgBox is first built.
	 */
	public int msgBoxY;
	public int msgBoxH;

	/**
	 * Floor list rectangle, centred on the screen by opcode 5.
	 */
	public int listH;
	public int listW;
	public int listX;
	public int listY;

	private static Image[] titleImages;
	private static TextBox titleBox;
	private static String titleText;
	private static String titleTarget;
	/**
	 * Which confirm menu state 8 runs: 2 after picking a shop item, 0 after picking a floor beyond
	 * Game.getBought(3).
	 */
	private static int menuMode;

	/**
	 * Pixels the scrolling text has moved left; paintScroll adds 1 per paint and stops at
	 * Game.width + scrollTextW.
	 */
	public static int scrollX;
	public static String scrollText;
	public static int scrollTextW;

	//商店物品名称与描述
	public final String[] shopItemNames = {
			"\u5927\u8865\u4e38", "\u5730\u96f7\u643a\u5e26\u5305", "\u539a\u5e95\u978b", "\u9632\u5f39\u8863", "\u9ad8\u901f\u978b"
	};

	public final String[] shopItemDescs = {"\u751f\u547d\u503c\u4e0a\u9650\u589e\u52a050%\u3002",
			"\u5730\u96f7\u643a\u5e26\u6570\u91cf\u53d8\u621020\u3002",
			"\u8d70\u70ed\u5730\u677f\u4e0d\u51cf\u751f\u547d\uff0c\u5bf9\u9489\u677f\u7684\u9632\u5fa1\u529b\u589e\u9ad8\u3002",
			"\u5bf9\u5b50\u5f39\u7684\u9632\u5fa1\u529b\u589e\u52a0\u3002",
			"\u79fb\u52a8\u901f\u5ea6\u52a0\u5feb30%\u3002"};
	/**
	 * Mirrors bits 0 to 4 of Game.getBought(4); bought entries are drawn in a second colour and
	 * picking them does nothing.
	 */
	public boolean[] shopBought = new boolean[5];

	public int shopListH;
	public int shopListW;
	public int shopListX;
	public int shopListY;
	/**
	 * Highlighted shop row, 0 to 4; static, reset to 0 by opcode 15 and read by openMenu(2).
	 */
	public static int shopCursor;
	public short[][] shopRects;

	/**
	 * Covers both an item description and the message shown on leaving: while true, update's shop
	 * branch waits on msgBox and paint draws the message over the list.
	 */
	public boolean shopMessageShown = false;
	/**
	 * Starts each floor at 100 and loses 10 per hit down to 50; opcode 14 stores it as the floor's
	 * best.
	 */
	public byte floorScore = 0;

	/**
	 * Construction order matters: the bit sets are loaded before processEvents because
	 * processEvent tests them, the spawn event sets heroX and heroY before walkBounds is chosen,
	 * and applyFlags runs before hasRemote is read.
	 */
	public GameScene()
	{
		Game.clearKeys();

		world = new GameWorld();

		// Every packImage index below refers to /menu.pak until closePack.
		AppHolder.openPack("/menu.pak");

		this.menuSheet = new SpriteBank();
		this.menuSheet.add(AppHolder.packImage(18));
		this.menuSheet.add(AppHolder.packImage(19));
		this.menuSheet.add(AppHolder.packImage(20));
		this.menuSheet.add(AppHolder.packImage(17));
		this.menuSheet.add(AppHolder.packImage(21));
		this.menuSheet.add(AppHolder.packImage(16));
		this.menuSheet.add(AppHolder.packImage(0));

		// menuSheet indexes: 1 pause, 2 resume, 0 exit, 5 confirm and 6 back become soft keys; 3
		// is the overlay drawn while paused and 4 the one drawn in state 2.
		this.pauseSprite = new Sprite(Sprite.PAUSE, this.menuSheet.images[1]);
		this.resumeSprite = new Sprite(Sprite.RESUME, this.menuSheet.images[2]);
		this.exitSprite = new Sprite(Sprite.EXIT, this.menuSheet.images[0]);
		this.confirmSprite = new Sprite(Sprite.CONFIRM, this.menuSheet.images[5]);
		this.backSprite = new Sprite(Sprite.BACK, this.menuSheet.images[6]);

		AppHolder.closePack();
		this.exitSprite.setSize(this.exitSprite.image.getWidth(), this.exitSprite.image.getHeight());
		this.exitSprite.place(this.originX, this.originY, this.width, this.height, 36);

		this.pauseSprite.setSize(this.pauseSprite.image.getWidth(), this.pauseSprite.image.getHeight());
		// Pause and resume get the same placement, 40, and update() toggles their visible flags so
		// that one stands in for the other.
		this.pauseSprite.place(this.originX, this.originY, this.width, this.height, 40);

		this.resumeSprite.setSize(this.resumeSprite.image.getWidth(), this.resumeSprite.image.getHeight());
		this.resumeSprite.place(this.originX, this.originY, this.width, this.height, 40);

		this.confirmSprite.setSize(this.confirmSprite.image.getWidth(), this.confirmSprite.image.getHeight());
		this.confirmSprite.place(this.originX, this.originY, this.width, this.height, 36);

		this.backSprite.setSize(this.backSprite.image.getWidth(), this.backSprite.image.getHeight());
		this.backSprite.place(this.originX, this.originY, this.width, this.height, 40);

		//加载UI图片
		AppHolder.openPack("/ui.pak");
		//UI数据载入
		this.hudSheet = new SpriteBank();
		this.digitSheet = new SpriteBank();
		this.iconSheet = new SpriteBank();
		// paintHud reaches hudSheet entries 0..7 by index, and icons are reached through
		// GameData.ITEM_ICONS.
		for (int n = 0; n <= 7; n++)
			this.hudSheet.add(AppHolder.packImage(n));
		for (int n = 8; n <= 15; n++)
			this.iconSheet.add(AppHolder.packImage(n));
		for (int n = 16; n <= 25; n++)
			this.digitSheet.add(AppHolder.packImage(n));
		AppHolder.closePack();

		this.hudHeight = this.hudSheet.height(2);

		// menuY is the top of the bottom band; menuX leaves a 12-pixel margin on each side and the
		// inner width drops 9 more on each side for the slot row.
		this.menuX = this.originX + 12;
		this.menuY = this.originY + this.height - this.hudHeight;
		this.menuW = this.width - 24;
		this.menuInnerW = this.menuW - 18;

		this.slotX = this.menuX + 9;
		this.slotLeftX = this.menuX + 3;
		this.slotRightX = this.menuX + this.menuW - 9;
		this.slotY = this.menuY + 10;

		this.slotW = this.hudSheet.width(4);
		this.slotH = this.hudSheet.height(4);
		// slotStep first holds the spare space in each sixth, half of which offsets slotBaseX, and
		// then becomes the full pitch. With menuInnerW 198 and slotW 24: 198 / 6 - 24 = 9,
		// slotBaseX = slotX + 4, pitch 33.
		this.slotStep = this.menuInnerW / 6 - this.slotW;
		this.slotBaseX = this.slotX + (this.slotStep >> 1);
		this.slotStep += this.slotW;
		// Subtraction binds before the shift, so the slot is centred in the band: hudHeight 40 and
		// slotH 30 give menuY + 5.
		this.slotBaseY = this.menuY + (this.hudHeight - this.slotH >> 1);

		// Centres the 100-pixel stamina bar: width 176 gives originX + 38.
		this.staminaX = this.originX + (this.width - 100 >> 1);
		this.staminaY = 3;

		this.staminaBar[0] = (short)this.slotLeftX;
		this.staminaBar[1] = (short)this.slotY;
		this.staminaBar[2] = (short)this.hudSheet.width(0);
		this.staminaBar[3] = (short)this.hudSheet.height(0);

		this.staminaBarAlt[0] = (short)this.slotRightX;
		this.staminaBarAlt[1] = this.staminaBar[1];
		this.staminaBarAlt[2] = this.staminaBar[2];
		this.staminaBarAlt[3] = this.staminaBar[3];

		for (int n = 0; n < 6; n++)
		{
			this.slotRects[n][0] = (short)(this.slotBaseX + this.slotStep * n);
			this.slotRects[n][1] = (short)this.slotBaseY;
			this.slotRects[n][2] = (short)this.slotW;
			this.slotRects[n][3] = (short)this.slotH;
		}

		// Read before processEvents, which tests chestFlags, doorFlags and giftFlags to drop
		// opened doors and mark looted chests.
		this.chestFlags[0] = Game.getFlags(0);
		this.chestFlags[1] = Game.getFlags(1);
		this.doorFlags[0] = Game.getFlags(2);
		this.doorFlags[1] = Game.getFlags(3);
		this.doorFlags[2] = Game.getFlags(4);
		this.giftFlags[0] = Game.getFlags(5);
		this.upgradeFlags[0] = Game.getFlags(6);
		this.clearedFloors[0] = Game.getFlags(7);

		//装载地图
		this.world.load(this.world.mapData(floor, AppHolder.mapPack, 100), 0);
		this.world.prepare();
		// The camera covers only the screen above the HUD band.
		this.world.camera.setSize(this.width, this.height - this.hudHeight);
		this.world.camera.setScreenPosition(this.originX, this.originY);
		this.hero = this.world.templates[0];
		this.world.add(3, this.hero);

		// On floor 0 the spawn with param 0 is always used, whichever floor was left.
		if (floor == 0)
			prevFloor = 0;
		// Highest floor reached, raised by opcodes 4 and 6; it drives the unlock switch below.
		byte furthestFloor = Game.getProgress(0);
		// Must be set before processEvents, which removes patrollers on a cleared floor.
		floorCleared = testBit(this.clearedFloors, floor);
		// Builds actors from every event over the whole map, including the spawn that sets heroX
		// and heroY.
		processEvents(this.world.eventsIn(0, 0, this.world.mapWidth, this.world.mapHeight));

		// Slot 0 always holds type 1, which useItem treats as the interact action; it is not among
		// the saved slots.
		this.itemTypes[0] = 1;

		this.itemTypes[1] = Game.getProgress(8);
		this.itemCounts[1] = Game.getProgress(9);

		this.itemTypes[2] = Game.getProgress(10);
		this.itemCounts[2] = Game.getProgress(11);

		this.itemTypes[3] = Game.getProgress(12);
		this.itemCounts[3] = Game.getProgress(13);

		this.itemTypes[4] = Game.getProgress(14);
		this.itemCounts[4] = Game.getProgress(15);

		this.itemTypes[5] = Game.getProgress(16);
		this.itemCounts[5] = Game.getProgress(17);

		this.itemTypes[6] = Game.getProgress(18);
		this.itemCounts[6] = Game.getProgress(19);

		this.itemTypes[7] = Game.getProgress(20);
		this.itemCounts[7] = Game.getProgress(21);

		this.itemTypes[8] = Game.getProgress(22);
		this.itemCounts[8] = Game.getProgress(23);

		this.itemTypes[9] = Game.getProgress(24);
		this.itemCounts[9] = Game.getProgress(25);

		this.probe = this.world.templates[24];
		this.world.add(this.probe);
		this.floorBounds = GameData.FLOOR_BOUNDS[floor];

		// Picks the first rectangle, scanning from the end, that strictly contains the hero. Each
		// spawn point must lie strictly inside one rectangle of GameData.FLOOR_BOUNDS[floor];
		// otherwise walkBounds stays null when moveCamera reads it.
		for (int n = this.floorBounds.length - 1; n >= 0; n--)
		{
			if ((this.heroX > this.floorBounds[n][0]) && (this.heroX < this.floorBounds[n][2]) && (this.heroY > this.floorBounds[n][1]) && (this.heroY < this.floorBounds[n][3]))
			{
				this.walkBounds = this.floorBounds[n];
				break;
			}
		}

		// Snaps instead of easing, since there is no previous view to move from.
		moveCamera(false);

		// Stamina carries over through count key 2; staminaShown starts equal so no drain gap is
		// drawn.
		this.hero.stamina = Game.getCount(2);
		this.staminaShown = this.hero.stamina;

		// Must run before hasRemote is read: applyFlags rewrites upgradeFlags[0] but keeps bits 0
		// to 5.
		applyFlags(Game.getBought(4));

		hasRemote = testBit(this.upgradeFlags, 5);

		// 依次向下穿透：解锁已到达层及以下所有层
		switch (furthestFloor)
		{
			// The cases fall through on purpose. Starting at furthestFloor, each floor n from 2 to
			// 8 is unlocked when clearedFloors bit n - 1 is set, and floors 1 and 0 are always
			// unlocked. For example, furthestFloor 3 tests bits 2 and 1 and then unlocks 1 and 0.
			// Values above 8 unlock nothing.
			case 8:
				if (testBit(this.clearedFloors, 7))
					this.floorUnlocked[8] = true;
			case 7:
				if (testBit(this.clearedFloors, 6))
					this.floorUnlocked[7] = true;
			case 6:
				if (testBit(this.clearedFloors, 5))
					this.floorUnlocked[6] = true;
			case 5:
				if (testBit(this.clearedFloors, 4))
					this.floorUnlocked[5] = true;
			case 4:
				if (testBit(this.clearedFloors, 3))
					this.floorUnlocked[4] = true;
			case 3:
				if (testBit(this.clearedFloors, 2))
					this.floorUnlocked[3] = true;
			case 2:
				if (testBit(this.clearedFloors, 1))
					this.floorUnlocked[2] = true;
			case 1:
				this.floorUnlocked[1] = true;
			case 0:
				this.floorUnlocked[0] = true;
				break;
			default:
				break;
		}

		this.floorUnlocked[floor] = false;

		// Loaded once here; paintScroll moves it across the screen in states 0, 5, 6 and 7.
		loadScrollText();
		Game.setPaused(false);
		this.floorScore = 100;
		byte shopBits = Game.getBought(4);
		// shopBought[i] reflects store bit i: a stored byte of 5 marks items 0 and 2 as bought.
		this.shopBought[0] = ((shopBits & 1) != 0);
		this.shopBought[1] = ((shopBits & 2) != 0);
		this.shopBought[2] = ((shopBits & 4) != 0);
		this.shopBought[3] = ((shopBits & 8) != 0);
		this.shopBought[4] = ((shopBits & 16) != 0);
	}

	private void processEvents(short[][] events)
	{
		for (int n = events.length - 1; n >= 0; n--)
			processEvent(events[n]);
	}

	// ev: {类型, 格子x, 格子y, 朝向, 参数}
	private void processEvent(short[] ev)
	{
		// Type 0 is a spawn point. Only the one whose parameter equals prevFloor is used, so a
		// floor can hold one spawn for each value of prevFloor that goToFloor can set.
		if (ev[0] == 0)
		{
			if (ev[4] == prevFloor)
			{
				// Places the hero at the tile centre in units scaled by 64. Shift binds after
				// addition, so the whole sum is shifted: with tileWidth = 16 and tile 3, (48 + 8)
				// << 6 = 3584.
				this.hero.setFinePosition(ev[1] * this.world.tileWidth + (this.world.tileWidth >> 1) << 6, ev[2] * this.world.tileHeight + (this.world.tileHeight >> 1) << 6);
				this.heroX = this.hero.x;
				this.heroY = this.hero.y;

				// Event direction maps to facing: 0 gives 4 (positive y), 1 gives 2 (positive x),
				// 2 gives 0 (negative y) and 3 gives 6 (negative x), matching the speeds turnHero
				// sets for each facing.
				switch (ev[3])
				{
					case 0:
						faceStanding(this.hero, (byte)4);
						break;
					case 1:
						faceStanding(this.hero, (byte)2);
						break;
					case 2:
						faceStanding(this.hero, (byte)0);
						break;
					case 3:
						faceStanding(this.hero, (byte)6);
						break;
				}
			}
			return;
		}

		// Every other event copies the template whose index equals its type, so event type n needs
		// world.templates[n]; it is centred on its tile the same way as the hero.
		Actor actor = this.world.templates[ev[0]].copy();
		actor.setFinePosition(ev[1] * this.world.tileWidth + (this.world.tileWidth >> 1) << 6, ev[2] * this.world.tileHeight + (this.world.tileHeight >> 1) << 6);

		switch (ev[3])
		{
			case 0:
				actor.facing = 4;
				break;
			case 1:
				actor.facing = 2;
				break;
			case 2:
				actor.facing = 0;
				break;
			case 3:
				actor.facing = 6;
				break;
		}

		// type and param come from the event, replacing what the template held; the actor joins
		// the group its template names.
		actor.type = (byte)ev[0];
		actor.param = (byte)ev[4];
		this.world.add(actor.group, actor);

		switch (ev[0])
		{
			case 1:
				// A parameter with both top bits set records a teleport target in
				// triggerPoints[low 6 bits] and removes the actor. Parameters with the top bits 00
				// and the door bit set are removed as already opened. Everything else gets the
				// default script TRIGGER_SCRIPTS.
				if ((actor.param & 0xC0) == 192)
				{
					int index = actor.param & 0x3F;
					this.triggerPoints[index][0] = actor.x;
					this.triggerPoints[index][1] = actor.y;
					this.triggerPoints[index][2] = actor.facing;
					this.world.remove(actor.group, actor);
				}
				else if (((actor.param & 0xC0) == 0) && (testBit(this.doorFlags, actor.param)))
				{
					this.world.remove(actor.group, actor);
				}
				else
				{
					actor.script = GameData.TRIGGER_SCRIPTS;
				}
				break;
			case 2:
			{
				actor.waypoints = new short[5][2];
				actor.waypoints[0][0] = actor.x;
				actor.waypoints[0][1] = actor.y;
				// Patrol stride is (param & 0x3F) tiles of world.tileWidth, and bits 6..7 pick the
				// axis. waypoints[0] is home, waypoints[1] the first waypoint, waypoints[2] the
				// opposite point, waypoints[3] twice the stride, and waypoints[4] the current
				// target, which starts at waypoints[1].
				int stride = (actor.param & 0x3F) * this.world.tileWidth;

				actor.facing = 4;

				switch ((actor.param >> 6 & 0x3))
				{
					case 0:
						faceStanding(actor, (byte)4);
						actor.waypoints[1][0] = actor.x;
						actor.waypoints[1][1] = (short)(actor.y + stride);
						actor.waypoints[2][0] = actor.x;
						actor.waypoints[2][1] = (short)(actor.y - stride);
						actor.waypoints[3][0] = actor.x;
						actor.waypoints[3][1] = (short)(actor.y + stride * 2);
						break;
					case 1:
						faceStanding(actor, (byte)0);
						actor.waypoints[1][0] = actor.x;
						actor.waypoints[1][1] = (short)(actor.y - stride);
						actor.waypoints[2][0] = actor.x;
						actor.waypoints[2][1] = (short)(actor.y + stride);
						actor.waypoints[3][0] = actor.x;
						actor.waypoints[3][1] = (short)(actor.y - stride * 2);
						break;
					case 2:
						faceStanding(actor, (byte)2);
						actor.waypoints[1][0] = (short)(actor.x + stride);
						actor.waypoints[1][1] = actor.y;
						actor.waypoints[2][0] = (short)(actor.x - stride);
						actor.waypoints[2][1] = actor.y;
						actor.waypoints[3][0] = (short)(actor.x + stride * 2);
						actor.waypoints[3][1] = actor.y;
						break;
					case 3:
						faceStanding(actor, (byte)6);
						actor.waypoints[1][0] = (short)(actor.x - stride);
						actor.waypoints[1][1] = actor.y;
						actor.waypoints[2][0] = (short)(actor.x + stride);
						actor.waypoints[2][1] = actor.y;
						actor.waypoints[3][0] = (short)(actor.x - stride * 2);
						actor.waypoints[3][1] = actor.y;
						break;
				}
				actor.waypoints[4][0] = actor.waypoints[1][0];
				actor.waypoints[4][1] = actor.waypoints[1][1];
				actor.nextState = 1;
				if (floorCleared)
				{
					this.world.remove(actor);
				}
				break;
			}
			// Traps not facing 4 start animation 1 and count param ticks before their first rise;
			// those facing 4 keep the template's animation and timer.
			case 3:
				if (actor.facing != 4)
				{
					actor.startAnim(1, 0);
					actor.timers[0] = actor.param;
				}
				break;
			case 4:
				if (testBit(this.doorFlags, actor.param))
				{
					this.world.remove(actor.group, actor);
				}
				else
				{
					actor.script = GameData.TRIGGER_SCRIPTS;
				}
				break;
			// A chest whose bit is set comes back already looted: param 0 makes findInteraction
			// run TRIGGER_SCRIPTS row 0, the same row useItem falls back to.
			case 5:
				if (testBit(this.chestFlags, actor.param))
				{
					actor.state = 0;
					actor.param = 0;
					actor.startAnim(1, 0);
					actor.script = GameData.TRIGGER_SCRIPTS;
				}
				else
				{
					actor.script = GameData.CHEST_SCRIPTS;
				}
				break;
			// Shooters facing 2 or 6 take animation 1 or 2; other facings keep the template
			// animation.
			case 6:
				if (actor.facing == 2)
				{
					actor.startAnim(1, 0);
				}
				if (actor.facing == 6)
				{
					actor.startAnim(2, 0);
				}
				break;
			// Types 9, 10, 11, 15 and 16 restore their saved state with Game.getProgress. runScript
			// opcode 7 writes it back with the same keys (1, 2, 3 or 4, 6, 5), and -1 means the
			// actor is gone.
			case 9:
				actor.state = Game.getProgress(1);
				actor.script = GameData.ELDER_SCRIPTS;
				actor.param = actor.state;
				break;
			case 10:
				actor.state = Game.getProgress(2);
				actor.script = GameData.TEA_HOUSE_SCRIPTS;
				actor.param = actor.state;
				break;
			// Type 11 with param 1 reads its own progress key 4, where -1 means it was removed;
			// other type-11 actors read key 3.
			case 11:
				if (actor.param == 1)
				{
					actor.state = Game.getProgress(4);
					if (actor.state == -1)
					{
						this.world.remove(actor);
						break;
					}
					actor.script = GameData.WOUNDED_SCRIPTS;
				}
				else
				{
					actor.state = Game.getProgress(3);
					actor.script = GameData.SOLDIER_SCRIPTS;
				}
				actor.param = actor.state;
				break;
			case 12:
				if (testBit(this.doorFlags, actor.param))
				{
					this.world.remove(actor.group, actor);
				}
				else
				{
					actor.script = GameData.TRIGGER_SCRIPTS;
				}
				break;
			// Guards wait param ticks before their first turn.
			case 14:
				actor.timers[0] = actor.param;
				break;
			case 15:
				actor.state = Game.getProgress(6);
				if (actor.state == -1)
				{
					this.world.remove(actor);
					break;
				}
				actor.script = GameData.GATEKEEPER_SCRIPTS;
				actor.param = actor.state;
				break;
			case 16:
				actor.state = Game.getProgress(5);
				actor.script = GameData.GUIDE_SCRIPTS;
				actor.param = actor.state;
				break;
			// Spirits idle in state 5. Once their gift bit is set their param becomes 0, which the
			// spirit pass of findInteraction skips.
			case 17:
				actor.state = 5;
				actor.nextState = 5;
				if (testBit(this.giftFlags, actor.param))
				{
					actor.param = 0;
					actor.script = GameData.TRIGGER_SCRIPTS;
				}
				else
				{
					actor.script = GameData.SPIRIT_SCRIPTS;
				}
				break;
			case 19:
				actor.script = GameData.TABLET_SCRIPTS;
				actor.param = actor.state;
				break;
			case 20:
			case 21:
				break;
			case 22:
				actor.script = GameData.HUNTER_SCRIPTS;
				actor.param = actor.state;
				break;
		}
	}

	/**
	 * Splits bit into a word index (bit >> 5) and a bit within that word; subtraction binds before
	 * the shift, so bit 37 tests flags[1] bit 5. The bit must fall inside flags.
	 */
	private static boolean testBit(int[] flags, int bit)
	{
		int i = bit >> 5;
		if ((flags[i] & 0x1 << bit - i * 32) != 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Same split as testBit; in this class bits are only ever set, never cleared.
	 */
	private static void setBit(int[] flags, int bit)
	{
		int i = bit >> 5;
		flags[i] |= 1 << bit - i * 32;
	}

	/**
	 * Runs on entering each value of Game.state: it sets up the soft keys and builds
	 * state-specific resources such as the message box.
	 */
	public final void enter()
	{
		switch (Game.state)
		{
			// Play state: exit and pause become soft keys and resume stays hidden until update
			// pauses.
			case 0:
				Game.clearSoftKeys();
				Game.addSoftKey(this.exitSprite);
				Game.addSoftKey(this.pauseSprite);
				Game.addSoftKey(this.resumeSprite);
				this.resumeSprite.visible = false;

				// Finishes a teleport started in checkTriggers. cameraFrozen froze the camera
				// until now, so it must be cleared before moveCamera(false) can snap the view to
				// the new position.
				if (this.teleporting)
				{
					this.hero.setPosition(this.heroX, this.heroY);
					turnHero(this.heroFacing);

					this.cameraFrozen = false;
					moveCamera(false);
					this.teleporting = false;
				}
				break;
			case 1:
				break;
			// Reached when the hero's collapse animation ends; confirm and back choose between
			// continuing and leaving.
			case 2:
				Game.clearSoftKeys();
				Game.addSoftKey(this.confirmSprite);
				Game.addSoftKey(this.backSprite);
				break;
			// The quit prompt, opened by key mask 65536 during play.
			case 3:
				Game.clearSoftKeys();
				Game.openDialog(2, 0, 0);
				break;
			// Message state: msgBox and its frame images are made on first use and afterwards only
			// get new text.
			case 5:
				if (this.msgBoxImage == null)
				{
					AppHolder.openPack("/message.pak");
					this.msgBoxImage = AppHolder.packImage(0);
					this.msgCornerImage = AppHolder.packImage(1);
					this.msgTailImage = AppHolder.packImage(2);
					AppHolder.closePack();
				}

				if (this.msgBox == null)
				{
					this.msgBox = new TextBox(1, this.width - 8, 0, -1, -1, 0, 4);

					this.msgBox.setText("\n");
					this.msgBox.firstRow = 0;
					this.msgBox.setSize(this.msgBox.width, this.msgBox.height);

					this.msgBoxH = (this.msgBox.height + 24);
					// The box sits just above the HUD band.
					this.msgBoxY = (this.originY + this.height - this.msgBoxH - this.hudHeight);
				}

				this.msgBox.setText(this.message);
				break;
			// Floor list opened by opcode 5. openMenu(0) runs now so that state 8 already has its
			// titleBox if a floor beyond Game.getBought(3) is picked.
			case 6:
				Game.clearSoftKeys();
				Game.addSoftKey(this.confirmSprite);
				Game.addSoftKey(this.backSprite);
				openMenu(0);
				break;
			// Shop opened by opcode 15; msgBox must exist because update's shop branch writes item
			// descriptions into it.
			case 7:
				Game.clearSoftKeys();
				Game.addSoftKey(this.confirmSprite);
				Game.addSoftKey(this.backSprite);

				if (this.msgBoxImage == null)
				{
					AppHolder.openPack("/message.pak");
					this.msgBoxImage = AppHolder.packImage(0);
					this.msgCornerImage = AppHolder.packImage(1);
					this.msgTailImage = AppHolder.packImage(2);
					AppHolder.closePack();
				}

				if (this.msgBox == null)
				{
					this.msgBox = new TextBox(1, this.width - 8, 0, -1, -1, 0, 4);

					this.msgBox.setText("\n");
					this.msgBox.firstRow = 0;
					this.msgBox.setSize(this.msgBox.width, this.msgBox.height);

					this.msgBoxH = (this.msgBox.height + 24);
					this.msgBoxY = (this.originY + this.height - this.msgBoxH - this.hudHeight);
				}
				break;
		}
	}

	/**
	 * Aims the camera one sixth of world.camera.width or world.camera.height ahead of the hero's
	 * facing, then clamps it so the view stays inside walkBounds. A span narrower than the view is
	 * centred instead. The comparisons are doubled so half-spans need no rounding. For example,
	 * with bounds 0..400 and world.camera.width 176, camX stays in 88..312.
	 */
	private void moveCamera(boolean animate)
	{
		if (!this.cameraFrozen)
		{
			int camX = this.hero.x;
			int camY = this.hero.y;

			switch (this.hero.facing)
			{
				case 0:
					camY = this.hero.y - this.world.camera.height / 6;
					break;
				case 2:
					camX = this.hero.x + this.world.camera.width / 6;
					break;
				case 4:
					camY = this.hero.y + this.world.camera.height / 6;
					break;
				case 6:
					camX = this.hero.x - this.world.camera.width / 6;
					break;
			}

			if (this.walkBounds[2] - this.walkBounds[0] <= this.world.camera.width)
			{
				camX = this.walkBounds[2] + this.walkBounds[0] >> 1;
			}
			else if (camX * 2 < this.walkBounds[0] * 2 + this.world.camera.width)
			{
				camX = this.walkBounds[0] * 2 + this.world.camera.width >> 1;
			}
			else if (camX * 2 + this.world.camera.width > this.walkBounds[2] * 2)
			{
				camX = this.walkBounds[2] * 2 - this.world.camera.width >> 1;
			}

			if (this.walkBounds[3] - this.walkBounds[1] <= this.world.camera.height)
			{
				camY = this.walkBounds[3] + this.walkBounds[1] >> 1;
			}
			else if (camY * 2 - this.world.camera.height < this.walkBounds[1] * 2)
			{
				camY = this.walkBounds[1] * 2 + this.world.camera.height >> 1;
			}
			else if (camY * 2 + this.world.camera.height > this.walkBounds[3] * 2)
			{
				camY = this.walkBounds[3] * 2 - this.world.camera.height >> 1;
			}

			// update passes true on every play tick to move toward the target; the constructor and
			// enter() pass false to jump straight there.
			if (animate)
			{
				this.world.camera.moveToward(camX, camY, 10, 10);
			}
			else
			{
				this.world.camera.centerOn(camX, camY);
			}
		}
	}

	/**
	 * Uses a 100-pixel margin around the camera rectangle: with left 0 and width 176, x >= 276 or
	 * x <= -100 counts as off screen. Off-screen NPCs are skipped entirely, and off-screen traps
	 * only advance their timers.
	 */
	private boolean isOffScreen(Actor actor)
	{
		if ((actor.x >= this.world.camera.left + this.world.camera.width + 100) || (actor.x <= this.world.camera.left - 100) || (actor.y >= this.world.camera.top + this.world.camera.height + 100) || (actor.y <= this.world.camera.top - 100))
		{
			return true;
		}

		return false;
	}

	public final void update()
	{
		if (Game.exitText != null)
		{
			Game.setPaused(false);
		}

		// While paused nothing moves; key mask 131072 is the only way out and also restores the
		// soft keys.
		if (Game.paused)
		{
			this.resumeSprite.visible = true;
			this.exitSprite.visible = false;
			this.pauseSprite.visible = false;

			if (!Game.isKeyDown(131072))
			{
				return;
			}

			Game.setPaused(false);
			this.resumeSprite.visible = false;
			this.exitSprite.visible = true;
			this.pauseSprite.visible = true;
			return;
		}

		switch (Game.state)
		{
			// Order within a play tick: updateHero moves the hero, and may start a script through
			// useItem, before enemies, mines, traps and rollers test against its new position;
			// moveCamera follows all movement, and updateScript runs last, so a script begun this
			// tick runs its first opcode at once.
			case 0:
			{
				updateHero();
				updateItemCursor();
				updateNpcs();
				updateMines();
				updateRocks();
				updateTraps();
				updateRollers();
				updateBubbles();
				updateTriggers();
				moveCamera(true);
				updateScript();
				// After the updates, key mask 65536 opens the quit prompt (state 3) and 131072
				// pauses.
				if (!Game.isKeyDown(65536))
				{
					if (!Game.isKeyDown(131072))
					{
						return;
					}

					Game.setPaused(true);
					this.resumeSprite.visible = true;
					this.exitSprite.visible = false;
					this.pauseSprite.visible = false;
					return;
				}

				Game.setState(3);
				return;
			}
			case 1:
				return;
			// Collapse prompt: confirm refills saved stamina to maxStamina and requests scene 6;
			// key mask 131072 requests scene 2.
			case 2:
			{
				if (!Game.isKeyDown(327712))
				{
					if (!Game.isKeyDown(131072))
					{
						return;
					}

					Game.changeScene(2);
					return;
				}

				Game.setCount(2, this.maxStamina);
				Game.changeScene(6);
				return;
			}
			// Quit prompt: answer -2 returns to play and answer 1 saves slot 1 and requests scene
			// 2; any other answer keeps waiting.
			case 3:
			{
				switch (Game.dialogAnswer())
				{
					case -2:
						Game.closeDialog();
						Game.setState(0);
						break;
					case 1:
						Game.closeDialog();
						Game.save(1);
						Game.changeScene(2);
						break;
				}
				return;
			}
			// Each time msgBox.update() reports true the next queued line is shown, and after the
			// last one play resumes. Opcodes 1 to 3 set state 5 but leave hasScript on, so the
			// script continues with its next opcode only after the message closes.
			case 5:
				if (this.msgBox.update())
				{
					if (advanceMessage())
					{
						break;
					}
					Game.setState(0);
					return;
				}
				break;
			// The up and down key masks move floorCursor within 0 to floorCount - 1; confirm picks
			// the floor, and 131072 turns the hero to scriptActor's facing and resumes play.
			case 6:
			{
				if (Game.isKeyDown(4100))
				{
					if (this.floorCursor > 0)
					{
						this.floorCursor = (short)(this.floorCursor - 1);
					}
				}
				else if (Game.isKeyDown(8448))
				{
					if (this.floorCursor < this.floorCount - 1)
					{
						this.floorCursor = (short)(this.floorCursor + 1);
					}
				}
				else if (!Game.isKeyDown(327712))
				{
					if (!Game.isKeyDown(131072))
					{
						return;
					}
					turnHero(this.scriptActor.facing);
					Game.setState(0);
					return;
				}
				else
				{
					// Floors above Game.getBought(3) go to state 8 instead of loading.
					if (this.floorChoices[this.floorCursor] > Game.getBought(3))
					{
						Game.setState(8);
						return;
					}

					goToFloor(this.floorChoices[this.floorCursor]);
					return;
				}
				break;
			}
			case 7:
			{
				// When shopMessageShown is false the list is browsed; when it is true a message is
				// showing. Picking an already bought item does nothing.
				if (!this.shopMessageShown)
				{
					if (Game.isKeyDown(4100))
					{
						if (shopCursor > 0)
						{
							shopCursor -= 1;
						}
					}
					else if (Game.isKeyDown(8448))
					{
						if (shopCursor < 4)
						{
							shopCursor += 1;
						}
					}
					else if (!Game.isKeyDown(327712))
					{
						if (!Game.isKeyDown(131072))
						{
							return;
						}
						// Leaving shows a message through state 5 with shopMessageShown still
						// true; opcode 15 resets it on the next visit.
						this.message = "\u8336\u5e97\u8001\u677f\uff1a\u6b22\u8fce\u4e0b\u6b21\u518d\u6765\u3002";
						this.shopMessageShown = true;
						this.messageQueue = this.emptyQueue;
						this.messageIndex = 0;
						Game.setState(5);
						this.hasScript = false;
						return;
					}
					else if (!this.shopBought[shopCursor])
					{
						this.shopMessageShown = true;
						this.msgBox.setText(this.shopItemDescs[shopCursor]);
						return;
					}
				}
				else if (this.msgBox.update())
				{
					if (!Game.isKeyDown(327712))
					{
						if (!Game.isKeyDown(131072))
						{
							return;
						}

						this.shopMessageShown = false;
						return;
					}

					openMenu(2);
					Game.setState(8);
					return;
				}
				break;
			}
			case 8:
			{
				// pollChoice returns 1 for a confirmed choice, 2 for back and 0 while waiting;
				// nothing changes on 0.
				switch (menuMode)
				{
					case 2:
					{
						switch (pollChoice())
						{
							case 1:
							{
								// Marks the item bought here, in the store byte and in
								// upgradeFlags, calls Game.save(0) and puts a fixed text in msgBox
								// before going back to the shop.
								this.shopBought[shopCursor] = true;

								// Sets store bit shopCursor and reapplies it, which maps to
								// upgradeFlags bit shopCursor.
								byte bits = (byte)(Game.getBought(4) | 1 << shopCursor);
								Game.setBought(4, bits);
								applyFlags(bits);
								Game.save(0);
								this.msgBox.setText("\u8d2d\u4e70\u6210\u529f\u3002");
								Game.setStateLater(7);
								break;
							}
							case 2:
							{
								this.shopMessageShown = false;
								Game.setStateLater(7);
								break;
							}
						}
					}
					break;
					default:
					{
						switch (pollChoice())
						{
							case 1:
							{
								// A confirmed floor becomes the new Game.getBought(3), the value
								// the floor-list check compares against, and the scene saves and
								// leaves for it; back returns to the floor list.
								Game.setBought(3, this.floorChoices[this.floorCursor]);
								Game.save(0);
								goToFloor(this.floorChoices[this.floorCursor]);
								break;
							}
							case 2:
							{
								Game.setState(6);
								break;
							}
						}

						break;
					}
				}
				Game.paused = false;
				break;
			}
		}
	}

	/**
	 * Shows the next queued line if there is one. With queue {4, 9, 2} the caller shows LINES[4],
	 * the next two calls show LINES[9] and LINES[2], and the third call returns false.
	 */
	private boolean advanceMessage()
	{
		if (this.messageIndex >= this.messageQueue.length - 1)
			return false;
		this.msgBox.setText(GameData.LINES[this.messageQueue[(this.messageIndex + 1)]]);
		this.messageIndex += 1;
		return true;
	}

	/**
	 * Maps held keys to 1, 2, 3 or 4, tested in that order so the first wins when several are
	 * held, and 0 for none. updateHero turns these into facings 0, 4, 6 and 2.
	 */
	private static byte readDirection()
	{
		if (Game.isKeyHeld(4100))
			return 1;
		if (Game.isKeyHeld(8448))
			return 2;
		if (Game.isKeyHeld(16400))
			return 3;
		if (Game.isKeyHeld(32832))
			return 4;
		return 0;
	}

	/**
	 * hero.nextState starts as hero.state. This method chooses the next value from input and
	 * status, and turnHero commits it into hero.state.
	 */
	private void updateHero()
	{
		this.hero.nextState = this.hero.state;
		short newDir = this.hero.facing;
		// Hero states: 0 standing, 1 walking, 2 placing a mine, 3 collapsing.
		switch (this.hero.state)
		{
			case 0:
			{
				switch (readDirection())
				{
					case 1:
					{
						newDir = 0;
						this.hero.nextState = 1;
						break;
					}
					case 2:
					{
						newDir = 4;
						this.hero.nextState = 1;
						break;
					}
					case 3:
					{
						newDir = 6;
						this.hero.nextState = 1;
						break;
					}
					case 4:
					{
						newDir = 2;
						this.hero.nextState = 1;
						break;
					}
				}
				// Items can be used only while no script runs, and only from standing or walking.
				if (!this.hasScript && Game.isKeyDown(262176))
				{
					useItem();
				}
				break;
			}

			case 1:
			{
				this.hero.loopAnim();
				switch (readDirection())
				{
					case 0:
					{
						this.hero.nextState = 0;
						break;
					}
					case 1:
					{
						newDir = 0;
						break;
					}
					case 2:
					{
						newDir = 4;
						break;
					}
					case 3:
					{
						newDir = 6;
						break;
					}
					case 4:
					{
						newDir = 2;
						break;
					}
				}
				if (!this.hasScript && Game.isKeyDown(262176))
				{
					useItem();
				}
				break;
			}

			case 2:
			{
				// stepAnim reporting true ends the placing animation and returns the hero to
				// standing.
				if (this.hero.stepAnim())
				{
					this.hero.nextState = 0;
				}
				else if (this.hero.frameIndex == this.hero.timers[0])
				{
					Actor shot;
					// Spawns the projectile once, when hero.frameIndex reaches hero.timers[0]
					// (turnHero sets it to 3). Item 2 gets a 75-tick fuse. Otherwise the projectile
					// is kept in hero.remoteMine so item 7 can trigger it later.
					if (this.placedItem == 2)
					{
						shot = this.world.templates[26].copy();
						shot.timers[0] = 75;
					}
					else
					{
						shot = this.world.templates[28].copy();
						this.hero.remoteMine = shot;
					}
					shot.setPosition(this.hero.x + this.hero.frame.centerX(1), this.hero.y + this.hero.frame.centerY(1));
					this.world.add(4, shot);
				}

				break;
			}
			// When the collapse animation finishes, the scene moves to the collapse prompt, state
			// 2.
			case 3:
			{
				if (this.hero.stepAnim())
				{
					Game.setState(2);
				}
				break;
			}
		}

		// An empty hero.stamina forces value 3 whatever the input, and turnHero then starts
		// animation 12.
		if (this.hero.stamina <= 0)
		{
			this.hero.nextState = 3;
			this.hero.facing = newDir;
		}

		// turnHero runs only when the state or direction changes.
		if ((this.hero.nextState != this.hero.state) || (newDir != this.hero.facing))
		{
			turnHero(newDir);
		}

		// takeDamage sets hero.timers[1] to 30 and counts it down here. While it is positive,
		// hero.visible alternates every tick and every hit check that tests hero.timers[1] <= 0
		// deals no damage, giving about 30 ticks of protection.
		if (this.hero.timers[1] > 0)
		{
			this.hero.visible = (!this.hero.visible);
			this.hero.timers[1] -= 1;
			this.world.move(this.hero, this.rocksDoors, false, true, true);
		}
		else if (this.world.overlapsGroups(this.hero, 0, this.npcsOnly, 0, 0, false))
		{
			// Here and during protection NPC group 5 is left out of the blockers, so a hero
			// overlapping an NPC can walk out of it.
			this.world.move(this.hero, this.rocksDoors, false, true, true);
		}
		else
		{
			this.world.move(this.hero, this.rocksDoorsNpcs, false, true, true);
		}
	}

	/**
	 * Commits hero.nextState into hero.state, starting the animation and speed for that move.
	 * Animations are numbered by facing: standing 0 down, 1 up, 2 right, 3 left; walking 4 to 7 in
	 * that order; placing 8 to 11; and 12 is the collapse.
	 */
	private void turnHero(short dir)
	{
		switch (this.hero.state)
		{
			case 0:
			{
				// From standing, a press in a new direction only turns in place and keeps state 0;
				// walking starts on the next tick, when dir equals facing. Standing at facing 4
				// and pressing up: the first tick plays animation 1 and faces 0, the second starts
				// animation 5 with speedY -moveStep.
				if (this.hero.nextState == 1)
				{
					if (dir == this.hero.facing)
					{
						switch (dir)
						{
							case 0:
								this.hero.startAnim(5);
								this.hero.speedX = 0;
								this.hero.speedY = (-this.moveStep);
								break;
							case 2:
								this.hero.startAnim(6);
								this.hero.speedX = this.moveStep;
								this.hero.speedY = 0;
								break;
							case 4:
								this.hero.startAnim(4);
								this.hero.speedX = 0;
								this.hero.speedY = this.moveStep;
								break;
							case 6:
								this.hero.startAnim(7);
								this.hero.speedX = (-this.moveStep);
								this.hero.speedY = 0;
						}

						this.hero.facing = dir;
						this.hero.state = this.hero.nextState;
					}
					else
					{
						switch (dir)
						{
							case 0:
								this.hero.startAnim(1);
								break;
							case 2:
								this.hero.startAnim(2);
								break;
							case 4:
								this.hero.startAnim(0);
								break;
							case 6:
								this.hero.startAnim(3);
						}

						this.hero.facing = dir;
					}

				}
				else if (this.hero.nextState == 2)
				{
					switch (this.hero.facing)
					{
						case 0:
							this.hero.startAnim(9);
							break;
						case 2:
							this.hero.startAnim(10);
							break;
						case 4:
							this.hero.startAnim(8);
							break;
						case 6:
							this.hero.startAnim(11);
					}

					this.hero.state = this.hero.nextState;
					// timers[0] is the frame of the placing animation at which updateHero spawns
					// the mine.
					this.hero.timers[0] = 3;
				}
				else if (this.hero.nextState == 3)
				{
					this.hero.startAnim(12, 0);
					this.hero.timers[1] = 0;
					this.hero.visible = true;
					this.hero.facing = dir;
					this.hero.state = this.hero.nextState;
				}

				break;
			}
			case 1:
			{
				if (this.hero.nextState == 0)
				{
					switch (dir)
					{
						case 0:
							this.hero.startAnim(1);
							break;
						case 2:
							this.hero.startAnim(2);
							break;
						case 4:
							this.hero.startAnim(0);
							break;
						case 6:
							this.hero.startAnim(3);
					}

					this.hero.speedX = 0;
					this.hero.speedY = 0;
					this.hero.state = this.hero.nextState;
				}
				else if (this.hero.nextState == 1)
				{
					// While walking, a new direction switches animation and speed at once without
					// stopping.
					if (dir != this.hero.facing)
					{
						switch (dir)
						{
							case 0:
								this.hero.startAnim(5);
								this.hero.speedX = 0;
								this.hero.speedY = (-this.moveStep);
								break;
							case 2:
								this.hero.startAnim(6);
								this.hero.speedX = this.moveStep;
								this.hero.speedY = 0;
								break;
							case 4:
								this.hero.startAnim(4);
								this.hero.speedX = 0;
								this.hero.speedY = this.moveStep;
								break;
							case 6:
								this.hero.startAnim(7);
								this.hero.speedX = (-this.moveStep);
								this.hero.speedY = 0;
						}

						this.hero.facing = dir;
					}

				}
				else if (this.hero.nextState == 2)
				{
					this.hero.speedX = 0;
					this.hero.speedY = 0;
					switch (this.hero.facing)
					{
						case 0:
							this.hero.startAnim(9);
							break;
						case 2:
							this.hero.startAnim(10);
							break;
						case 4:
							this.hero.startAnim(8);
							break;
						case 6:
							this.hero.startAnim(11);
					}

					this.hero.state = this.hero.nextState;
					this.hero.timers[0] = 3;
				}
				else if (this.hero.nextState == 3)
				{
					this.hero.startAnim(12, 0);
					this.hero.timers[1] = 0;
					this.hero.visible = true;
					this.hero.facing = dir;
					this.hero.state = this.hero.nextState;
				}

				break;
			}
			case 2:
			{
				// updateHero reads no direction in state 2, so from placing it only ever requests
				// standing or collapsing.
				if (this.hero.nextState == 0)
				{
					switch (dir)
					{
						case 0:
							this.hero.startAnim(1);
							break;
						case 2:
							this.hero.startAnim(2);
							break;
						case 4:
							this.hero.startAnim(0);
							break;
						case 6:
							this.hero.startAnim(3);
					}

					this.hero.speedX = 0;
					this.hero.speedY = 0;
					this.hero.state = this.hero.nextState;
				}
				else if (this.hero.nextState == 1)
				{
					if (dir != this.hero.facing)
					{

						switch (dir)
						{
							case 0:
								this.hero.startAnim(5);
								this.hero.speedX = 0;
								this.hero.speedY = (-this.moveStep);
								break;
							case 2:
								this.hero.startAnim(6);
								this.hero.speedX = this.moveStep;
								this.hero.speedY = 0;
								break;
							case 4:
								this.hero.startAnim(4);
								this.hero.speedX = 0;
								this.hero.speedY = this.moveStep;
								break;
							case 6:
								this.hero.startAnim(7);
								this.hero.speedX = (-this.moveStep);
								this.hero.speedY = 0;
						}

						this.hero.facing = dir;
						this.hero.state = this.hero.nextState;
					}

				}
				else if (this.hero.nextState == 3)
				{
					this.hero.startAnim(12, 0);
					this.hero.timers[1] = 0;
					this.hero.visible = true;
					this.hero.state = this.hero.nextState;
					this.hero.facing = dir;
				}
			}
		}
	}

	/**
	 * Looks for something the hero can act on, in this order: a group-7 actor, a spirit whose
	 * param is nonzero, then a type-13 actor in group 0. Returns true once one is handled so the
	 * caller skips its own action.
	 */
	private boolean findInteraction()
	{
		for (int i = this.world.groups[7].length - 1; i >= 0; i--)
		{
			Actor actor = this.world.groups[7][i];
			if (GameWorld.overlaps(this.hero, 2, actor, 0, false))
			{
				// Params with top bits 00 run the actor's script row param; the others go to
				// applyScriptType, which only acts on top bits 01.
				if ((actor.param & 0xC0) == 0)
				{
					this.scriptCode = actor.script;
					this.hasScript = true;
					this.scriptPos = 0;
					this.scriptIndex = actor.param;
					this.scriptActor = actor;
				}
				else
				{
					applyScriptType(actor.param);
				}
				return true;
			}
		}

		for (int i = this.world.groups[5].length - 1; i >= 0; i--)
		{
			Actor actor = this.world.groups[5][i];
			if (actor.type != 17 || actor.param == 0 || !GameWorld.overlaps(this.hero, 2, actor, 1, false))
				continue;
			this.scriptCode = actor.script;
			this.hasScript = true;
			this.scriptPos = 0;
			this.scriptIndex = actor.param;
			this.scriptActor = actor;
			return true;
		}

		for (int n = this.world.groups[0].length - 1; n >= 0; n--)
		{
			Actor actor = this.world.groups[0][n];
			if ((actor.type == 13) && (GameWorld.overlaps(this.hero, 2, actor, 0, false)))
			{
				this.message = GameData.LINES[91];
				this.messageQueue = this.emptyQueue;
				this.messageIndex = 0;
				Game.setState(5);
				return true;
			}
		}

		return false;
	}

	/**
	 * Applies the selected slot's item. Successful uses return early; each failure picks a line
	 * from GameData.FAILURES by item type and shows it in state 5.
	 */
	private void useItem()
	{
		String message;
		int i;
		switch (this.itemTypes[this.itemCursor])
		{
			// Types 0 and 1 interact; with nothing in reach the hero runs TRIGGER_SCRIPTS row 0,
			// keeping the previous scriptActor.
			case 0:
			case 1:
				if (!findInteraction())
				{
					this.scriptCode = GameData.TRIGGER_SCRIPTS;
					this.hasScript = true;
					this.scriptPos = 0;
					this.scriptIndex = 0;
				}
				return;
			// A timed mine is placed only when world.overlapsTile and world.overlapsGroups against
			// {0, 7, 5, 1} both report nothing; the count drops now, but the mine actor appears
			// later, from updateHero state 2.
			case 2:
				if (findInteraction())
				{
					return;
				}
				if ((!this.world.overlapsTile(this.hero, 1, 1, false)) && (!this.world.overlapsGroups(this.hero, 1, this.rocksDoorsNpcsTraps, 0, 0, false)))
				{
					this.placedItem = 2;
					this.hero.nextState = 2;
					consumeItem();
					return;
				}
				message = GameData.FAILURES[2];
				break;
			case 3:
				// Restores 50 capped at maxStamina: hero.stamina 80 with a cap of 100 gives a
				// target of 100. paintHud then raises hero.stamina toward it.
				this.staminaShown = this.hero.stamina + 50 < this.maxStamina ? (short)(this.hero.stamina + 50) : this.maxStamina;
				this.staminaAnimating = true;
				consumeItem();
				return;
			// A remote mine turns the slot into type 7 and lowers its count directly rather than
			// through consumeItem, so the slot stays even at count 0 and serves as the trigger.
			case 4:
				if (hasRemote)
				{
					if (findInteraction())
					{
						return;
					}
					if ((!this.world.overlapsTile(this.hero, 1, 1, false)) && (!this.world.overlapsGroups(this.hero, 1, this.rocksDoorsNpcsTraps, 0, 0, false)))
					{
						this.placedItem = 4;
						this.hero.nextState = 2;
						this.itemTypes[this.itemCursor] = 7;

						this.itemCounts[this.itemCursor] = (short)(this.itemCounts[this.itemCursor] - 1);
						return;
					}

					message = GameData.FAILURES[2];
				}
				else
				{
					message = GameData.FAILURES[4];
				}
				break;
			// Type 5 opens a type-12 door and type 6 a type-4 door whose param is not 26; both
			// record the door bit and remove the actor. The loop index stays at 0 or above only
			// when break ran, so i < 0 means nothing matched.
			case 5:
				for (i = this.world.groups[7].length - 1; i >= 0; i--)
				{
					Actor actor = this.world.groups[7][i];
					if ((actor.type == 12) && (GameWorld.overlaps(this.hero, 2, actor, 0, false)))
					{
						setBit(this.doorFlags, actor.param);
						this.world.remove(7, actor);
						consumeItem();
						break;
					}
				}

				if (i < 0)
				{
					message = GameData.FAILURES[5];
				}
				else
				{
					return;
				}
				break;
			case 6:
				for (i = this.world.groups[7].length - 1; i >= 0; i--)
				{
					Actor actor = this.world.groups[7][i];
					if ((actor.type == 4) && (GameWorld.overlaps(this.hero, 2, actor, 0, false)) && (actor.param != 26))
					{
						setBit(this.doorFlags, actor.param);
						this.world.remove(7, actor);
						consumeItem();
						break;
					}
				}
				if (i < 0)
				{
					message = GameData.FAILURES[6];
				}
				else
				{
					return;
				}
				break;
			// Sets state 1 on the placed remote mine, which updateMines then detonates; with count
			// left, the slot goes back to type 4. Example: count 3, placing gives type 7 with
			// count 2, triggering gives type 4 with count 2.
			case 7:
				if (this.hero.remoteMine != null)
				{
					this.hero.remoteMine.state = 1;
					if (this.itemCounts[this.itemCursor] > 0)
					{
						this.itemTypes[this.itemCursor] = 4;
					}
					return;
				}
				message = GameData.FAILURES[7];
				break;
			// Types 8, 9 and 10 are given to a type-9 actor in reach and run its script rows 3, 4
			// and 5 respectively.
			case 8:
				i = this.world.groups[7].length - 1;
				while (i >= 0)
				{
					Actor actor = this.world.groups[7][i];
					if ((actor.type != 9) || (!GameWorld.overlaps(this.hero, 2, actor, 0, false)))
					{
						i--;
					}
					else
					{
						this.scriptCode = actor.script;
						this.hasScript = true;
						this.scriptPos = 0;
						this.scriptIndex = 3;
						this.scriptActor = actor;
						consumeItem();
						break;
					}
				}
				if (i < 0)
				{
					message = GameData.FAILURES[8];
				}
				else
				{
					return;
				}
				break;
			case 9:
				i = this.world.groups[7].length - 1;
				while (i >= 0)
				{
					Actor actor = this.world.groups[7][i];
					if ((actor.type != 9) || (!GameWorld.overlaps(this.hero, 2, actor, 0, false)))
					{
						i--;
					}
					else
					{
						this.scriptCode = actor.script;
						this.hasScript = true;
						this.scriptPos = 0;
						this.scriptIndex = 4;
						this.scriptActor = actor;
						consumeItem();
						break;
					}
				}
				if (i < 0)
				{
					message = GameData.FAILURES[9];
				}
				else
				{
					return;
				}
				break;
			case 10:
				i = this.world.groups[7].length - 1;
				while (i >= 0)
				{
					Actor actor = this.world.groups[7][i];
					if ((actor.type != 9) || (!GameWorld.overlaps(this.hero, 2, actor, 0, false)))
					{
						i--;
					}
					else
					{
						this.scriptCode = actor.script;
						this.hasScript = true;
						this.scriptPos = 0;
						this.scriptIndex = 5;
						this.scriptActor = actor;
						consumeItem();
						break;
					}
				}
				if (i < 0)
				{
					message = GameData.FAILURES[10];
				}
				else
				{
					return;
				}
				break;
			// Type 11 is the only item that opens the type-4 door with param 26.
			case 11:
				for (i = this.world.groups[7].length - 1; i >= 0; i--)
				{
					Actor actor = this.world.groups[7][i];
					if ((actor.type == 4) && (GameWorld.overlaps(this.hero, 2, actor, 0, false)) && (actor.param == 26))
					{
						setBit(this.doorFlags, actor.param);
						this.world.remove(7, actor);
						consumeItem();
						break;
					}
				}

				if (i < 0)
				{
					message = GameData.FAILURES[11];
				}
				else
				{
					return;
				}
				break;
			case 12:
				message = GameData.FAILURES[12];
				break;
			default:
				return;

		}

		// Only failed uses reach this point.
		this.message = message;
		this.messageQueue = this.emptyQueue;
		this.messageIndex = 0;
		Game.setState(5);
	}

	/**
	 * staminaShown keeps the value from before the hit so paintHud can drain the bar down to the
	 * new hero.stamina. floorScore loses 10 only while above 50, so from 100 it steps 90, 80, 70,
	 * 60, 50 and stops there.
	 */
	private void takeDamage(int amount)
	{
		this.staminaShown = this.hero.stamina;
		this.hero.stamina -= amount;
		this.hero.visible = true;
		this.hero.timers[1] = 30;
		this.floorScore = ((byte)(this.floorScore - (this.floorScore > 50 ? 10 : 0)));
	}

	/**
	 * Either steps the running script or checks triggers, never both in one tick.
	 */
	private void updateScript()
	{
		if (this.hasScript)
		{
			runScript();
		}
		else
		{
			checkTriggers();
		}
	}

	/**
	 * Scans group-7 actors from last to first. A trigger facing the same way as the hero, within
	 * its area 2, with param top bits 10 starts a teleport; the target must lie strictly inside a
	 * FLOOR_BOUNDS rectangle, or walkBounds keeps its old value.
	 */
	private void checkTriggers()
	{
		for (int i = this.world.groups[7].length - 1; i >= 0; i--)
		{
			Actor actor = this.world.groups[7][i];
			if (this.hero.facing == actor.facing && GameWorld.overlaps(this.hero, 2, actor, 0, false))
			{
				int type = actor.param & 0xC0;
				int param = actor.param & 0x3F;
				if (type == 128)
				{
					this.heroX = this.triggerPoints[param][0];
					this.heroY = this.triggerPoints[param][1];
					this.heroFacing = ((byte)this.triggerPoints[param][2]);

					for (int k = this.floorBounds.length - 1; k >= 0; k--)
					{
						if ((this.heroX > this.floorBounds[k][0]) && (this.heroX < this.floorBounds[k][2]) && (this.heroY > this.floorBounds[k][1]) && (this.heroY < this.floorBounds[k][3]))
						{
							this.walkBounds = this.floorBounds[k];
							break;
						}
					}

					// The move is deferred: enter() in state 0 finds teleporting set, places the
					// hero, clears cameraFrozen and snaps the camera.
					this.teleporting = true;
					Game.setStateLater(0);
					this.cameraFrozen = true;
					return;
				}
			}
			else if ((actor.script == GameData.TRIGGER_SCRIPTS) && (actor.param >= 1) && (actor.param <= 11) && (GameWorld.overlaps(this.hero, 0, actor, 0, false)) && (actor.facing != this.hero.facing))
			{
				// Actors still holding TRIGGER_SCRIPTS with parameters 1..11 start their script on
				// contact, but only when their facing differs from the hero's.
				this.scriptCode = actor.script;
				this.hasScript = true;
				this.scriptPos = 0;
				this.scriptIndex = actor.param;
				this.scriptActor = actor;
				return;
			}
		}
	}

	/**
	 * Top bits 01 (value 64) start message queue QUEUES[low 6 bits] in state 5; other top bits do
	 * nothing.
	 */
	private void applyScriptType(int script)
	{
		int type = script & 0xC0;
		int param = script & 0x3F;
		switch (type)
		{
			case 64:
				this.messageQueue = GameData.QUEUES[param];
				this.messageIndex = 0;
				this.message = GameData.LINES[this.messageQueue[this.messageIndex]];
				Game.setState(5);
				break;
			case 0:
		}
	}

	/**
	 * Executes the opcode at scriptPos in row scriptIndex and moves scriptPos past its operands;
	 * when scriptPos reaches the row's end, hasScript goes false. Opcodes 1 and 2 take an item and
	 * a count, 3 a queue, 4 and 6 a floor, 7 a state and 13 an animation; the rest take none.
	 */
	private void runScript()
	{
		switch (this.scriptCode[this.scriptIndex][this.scriptPos])
		{
			// Opcode 0 shows ITEM_NAMES[0] and ends the script without moving scriptPos.
			case 0:
			{
				this.message = GameData.ITEM_NAMES[0];
				this.messageQueue = this.emptyQueue;
				this.messageIndex = 0;
				Game.setState(5);
				this.hasScript = false;
				break;
			}
			case 1:
			{
				byte item = (byte)this.scriptCode[this.scriptIndex][(this.scriptPos + 1)];
				short count = this.scriptCode[this.scriptIndex][(this.scriptPos + 2)];

				// The first slot that is empty or already holds this item wins. Filled slots come
				// before empty ones (see consumeItem), so an existing stack is found first. Item 2
				// is capped at maxMines, everything else at maxItemCount.
				if (item <= 12)
				{
					for (int i = 0; i < 10; i++)
					{
						if ((this.itemTypes[i] == 0) || (this.itemTypes[i] == item))
						{
							this.itemTypes[i] = item;
							this.itemCounts[i] = (short)(this.itemCounts[i] + count);

							if ((item == 2) && (this.itemCounts[i] > this.maxMines))
							{
								this.itemCounts[i] = this.maxMines;
								break;
							}

							if (this.itemCounts[i] > this.maxItemCount)
							{
								this.itemCounts[i] = this.maxItemCount;
							}

							if (item == 7)
							{
								hasRemote = true;
								setBit(this.upgradeFlags, 5);
							}

							break;
						}

						// A slot holding type 7 takes item 4 back as type 4, while a slot of type
						// 4 that receives item 7 only turns on hasRemote and its bit.
						if ((this.itemTypes[i] == 7) && (item == 4))
						{
							this.itemTypes[i] = item;
							this.itemCounts[i] = (short)(this.itemCounts[i] + count);

							if (this.itemCounts[i] > this.maxItemCount)
							{
								this.itemCounts[i] = this.maxItemCount;
							}

							break;
						}
						if (this.itemTypes[i] != 4 || item != 7)
							continue;
						hasRemote = true;
						setBit(this.upgradeFlags, 5);
						break;
					}

				}
				else
				{
					switch (item)
					{
						case 13:
						{
							hasTonic = true;
							this.maxStamina = 150;
							setBit(this.upgradeFlags, 0);
							break;
						}
						case 14:
						{
							hasMinePouch = true;
							this.maxItemCount = 20;
							setBit(this.upgradeFlags, 1);
							break;
						}
						case 15:
						{
							hasThickSoles = true;
							setBit(this.upgradeFlags, 2);
							break;
						}
						case 16:
						{
							hasVest = true;
							setBit(this.upgradeFlags, 3);
							break;
						}
						case 17:
						{
							hasFastShoes = true;
							setBit(this.upgradeFlags, 4);
						}
					}

				}

				// Items 7 and above show their name alone; lower items show the name followed by
				// the count.
				this.message = ("\u83b7\u5f97" + (item >= 7 ? GameData.ITEM_NAMES[item] : GameData.ITEM_NAMES[item] + count + "\u4e2a\u3002"));
				this.messageQueue = this.emptyQueue;
				this.messageIndex = 0;
				Game.setState(5);
				this.scriptPos += 3;
				break;
			}
			// Opcode 2 removes count from the first empty or matching slot; the slot keeps its
			// type whatever the result.
			case 2:
			{
				byte item = (byte)this.scriptCode[this.scriptIndex][(this.scriptPos + 1)];
				short count = this.scriptCode[this.scriptIndex][(this.scriptPos + 2)];

				for (int i = 0; i < 10; i++)
				{
					if ((this.itemTypes[i] == 0) || (this.itemTypes[i] == item))
					{
						this.itemTypes[i] = item;
						this.itemCounts[i] = (short)(this.itemCounts[i] - count);
						break;
					}
				}

				this.message = ("\u5931\u53bb" + GameData.ITEM_NAMES[item] + count + "\u4e2a");
				this.messageQueue = this.emptyQueue;
				this.messageIndex = 0;
				Game.setState(5);
				this.scriptPos += 3;
				break;
			}
			// Opcode 3 starts message queue GameData.QUEUES[operand] at its first line.
			case 3:
			{
				this.messageQueue = GameData.QUEUES[this.scriptCode[this.scriptIndex][(this.scriptPos + 1)]];
				this.messageIndex = 0;
				this.message = GameData.LINES[this.messageQueue[this.messageIndex]];
				Game.setState(5);
				this.scriptPos += 2;
				break;
			}
			case 4:
			{
				// Raises the furthest-reached value before leaving for that floor, then saves
				// through goToFloor.
				if (this.scriptCode[this.scriptIndex][(this.scriptPos + 1)] > Game.getProgress(0))
				{
					Game.setProgress(0, this.scriptCode[this.scriptIndex][(this.scriptPos + 1)]);
				}
				goToFloor(this.scriptCode[this.scriptIndex][(this.scriptPos + 1)]);
				this.scriptPos += 2;
				break;
			}
			// Opcode 5 lists the unlocked floors in ascending order and opens state 6 when there
			// is at least one. The list is centred, sized to a fixed sample string plus 4 pixels,
			// with one font row per floor.
			case 5:
			{
				this.floorCount = 0;
				for (int i = 0; i < 9; i++)
				{
					if (this.floorUnlocked[i])
					{
						this.floorChoices[this.floorCount] = (byte)i;
						this.floorCount = (short)(this.floorCount + 1);
					}
				}

				if (this.floorCount > 0)
				{
					this.floorCursor = 0;
					this.listW = (AppHolder.textWidth("\u57fa\u5730\u5730\u4e0b6\u5c42\u9675\u5893") + 4);
					this.listH = (this.floorCount * AppHolder.fontHeight + 4);
					this.listX = (this.originX + (this.width - this.listW >> 1));
					this.listY = (this.originY + (this.height - this.listH >> 1));
					Game.setState(6);
				}

				this.floorRows = new short[this.floorCount][4];
				for (int i = 0; i < this.floorCount; i++)
				{
					this.floorRows[i][0] = (short)(this.listX + 2);
					this.floorRows[i][1] = (short)(this.listY + AppHolder.fontHeight * i + 2);
					this.floorRows[i][2] = (short)this.listW;
					this.floorRows[i][3] = (short)AppHolder.fontHeight;
				}
				this.scriptPos += 1;
				break;
			}
			// Opcode 6 raises the furthest floor reached and unlocks that floor when the one below
			// was cleared: operand 4 needs clearedFloors bit 3.
			case 6:
			{
				if (this.scriptCode[this.scriptIndex][(this.scriptPos + 1)] > Game.getProgress(0))
				{
					Game.setProgress(0, this.scriptCode[this.scriptIndex][(this.scriptPos + 1)]);
				}

				if (testBit(this.clearedFloors, this.scriptCode[this.scriptIndex][(this.scriptPos + 1)] - 1))
				{
					this.floorUnlocked[this.scriptCode[this.scriptIndex][(this.scriptPos + 1)]] = true;
				}
				this.scriptPos += 2;
				break;
			}
			// Opcode 7 sets scriptActor's state and param to the operand and saves it under the
			// key processEvent reads for that type; type 11 always writes key 3.
			case 7:
			{
				this.scriptActor.state = (byte)this.scriptCode[this.scriptIndex][(this.scriptPos + 1)];
				this.scriptActor.param = this.scriptActor.state;

				switch (this.scriptActor.type)
				{
					case 9:
						Game.setProgress(1, this.scriptActor.state);
						break;
					case 10:
						Game.setProgress(2, this.scriptActor.state);
						break;
					case 11:
						Game.setProgress(3, this.scriptActor.state);
						break;
					case 15:
						Game.setProgress(6, this.scriptActor.state);
						break;
					case 16:
						Game.setProgress(5, this.scriptActor.state);
						break;
				}

				this.scriptPos += 2;
				break;
			}
			// Opcode 8 sets scriptActor's door bit and removes it; opcode 9 below marks the chest
			// looted and turns it into an opened chest that later runs TRIGGER_SCRIPTS row 0.
			case 8:
			{
				setBit(this.doorFlags, this.scriptActor.param);
				this.world.remove(this.scriptActor);
				this.scriptPos += 1;
				break;
			}
			case 9:
			{
				setBit(this.chestFlags, this.scriptActor.param);
				this.scriptActor.state = 0;
				this.scriptActor.param = 0;
				this.scriptActor.startAnim(1, 0);
				this.scriptActor.script = GameData.TRIGGER_SCRIPTS;
				this.scriptPos += 1;
				break;
			}
			// Opcode 10 starts a heal to maxStamina, animated by paintHud.
			case 10:
			{
				this.staminaShown = this.maxStamina;
				this.staminaAnimating = true;
				this.scriptPos += 1;
				break;
			}
			// Opcode 11 removes scriptActor for good: type 11 sets key 4 to -1 and key 3 to 1,
			// type 15 sets key 6 to -1, and type 22 ORs 1 into saved flag key 7.
			case 11:
			{
				switch (this.scriptActor.type)
				{
					case 11:
					{
						Game.setProgress(4, -1);
						Game.setProgress(3, 1);
						break;
					}
					case 15:
					{
						Game.setProgress(6, -1);
						break;
					}
					case 22:
						Game.orFlags(7, 1);
				}

				this.world.remove(this.scriptActor);
				this.scriptPos += 1;
				break;
			}
			// Opcode 12 records the spirit's gift and clears its param so it is not offered again.
			case 12:
			{
				setBit(this.giftFlags, this.scriptActor.param);
				this.scriptActor.param = 0;
				this.scriptActor.script = GameData.TRIGGER_SCRIPTS;
				this.scriptPos += 1;
				break;
			}
			// Opcode 13 plays the operand animation on scriptActor.
			case 13:
			{
				this.scriptActor.startAnim((byte)this.scriptCode[this.scriptIndex][(this.scriptPos + 1)], 0);
				this.scriptPos += 2;
				break;
			}
			// Marks the current floor cleared, unlocks the next floor in the list if
			// Game.getProgress(0) has reached it, and stores floorScore under key 26 + floor - 1
			// when it beats the stored value.
			case 14:
			{
				// Floor 3, for example, stores its score under key 28.
				setBit(this.clearedFloors, floor);
				if ((Game.getProgress(0) >= floor + 1) && (this.floorUnlocked.length >= floor + 1))
				{
					this.floorUnlocked[(floor + 1)] = true;
				}
				if (Game.getProgress(26 + floor - 1) < this.floorScore)
				{
					Game.setProgress(26 + floor - 1, this.floorScore);
				}
				this.scriptPos += 1;
				break;
			}
			// Opcode 15 centres a five-row shop list, resets the cursor and the description flag,
			// and enters state 7.
			case 15:
			{
				shopCursor = 0;

				this.shopListW = (AppHolder.textWidth("\u57fa\u5730\u5730\u4e0b6\u5c42\u9675\u5893") + 4);
				this.shopListH = (5 * AppHolder.fontHeight + 4);
				this.shopListX = (this.originX + (this.width - this.shopListW >> 1));
				this.shopListY = (this.originY + (this.height - this.shopListH >> 1));

				this.shopRects = new short[5][4];
				for (int i = 0; i < 5; i++)
				{
					this.shopRects[i][0] = (short)(this.shopListX + 2);
					this.shopRects[i][1] = (short)(this.shopListY + AppHolder.fontHeight * i + 2);
					this.shopRects[i][2] = (short)this.shopListW;
					this.shopRects[i][3] = (short)AppHolder.fontHeight;
				}

				this.shopMessageShown = false;
				Game.setState(7);
				this.scriptPos += 1;
				break;
			}
		}

		if (this.scriptPos >= this.scriptCode[this.scriptIndex].length)
		{
			this.hasScript = false;
		}
	}

	/**
	 * Key mask 2 moves the cursor back one slot and 8 forward one, but only onto a filled slot,
	 * and the scroll follows: cursor 5 with scroll 0 moving forward gives cursor 6, which exceeds
	 * 0 + 5, so scroll becomes 1.
	 */
	private void updateItemCursor()
	{
		if (Game.isKeyDown(2))
		{
			if (this.itemCursor <= 0)
				return;
			this.itemCursor -= 1;
			if (this.itemCursor >= this.itemScroll)
				return;
			this.itemScroll -= 1;
		}
		else
		{
			if (!Game.isKeyDown(8) || this.itemCursor + 1 >= this.itemTypes.length || this.itemTypes[(this.itemCursor + 1)] == 0)
				return;
			this.itemCursor += 1;
			if (this.itemCursor <= this.itemScroll + 5)
				return;
			this.itemScroll += 1;
		}
	}

	/**
	 * Uses one of the selected item; an emptied slot is closed up by shifting later filled slots
	 * left. Types {1, 2, 3, 5, 0, ...} with slot 1 emptied become {1, 3, 5, 0, ...}, and the
	 * cursor then points at type 3.
	 */
	private void consumeItem()
	{
		this.itemCounts[this.itemCursor] -= 1;
		if (this.itemCounts[this.itemCursor] <= 0)
		{
			this.itemTypes[this.itemCursor] = 0;
			int n;
			for (n = this.itemCursor + 1; (n < 10) && (this.itemTypes[n] != 0); n++)
			{
				this.itemTypes[(n - 1)] = this.itemTypes[n];
				this.itemCounts[(n - 1)] = this.itemCounts[n];
			}
			this.itemTypes[(n - 1)] = 0;
			this.itemCounts[(n - 1)] = 0;
		}
	}

	// 站立朝向
	private static boolean faceStanding(Actor actor, byte dir)
	{
		// Returns true when already facing dir; otherwise starts the standing animation for dir
		// (facings 0, 2, 4, 6 use animations 1, 2, 0, 3) and returns false.
		if (dir != actor.facing)
		{
			switch (dir)
			{
				case 0:
					actor.startAnim(1);
					break;
				case 2:
					actor.startAnim(2);
					break;
				case 4:
					actor.startAnim(0);
					break;
				case 6:
					actor.startAnim(3);
			}

			actor.facing = dir;
			return false;
		}
		return true;
	}

	// 行走朝向
	private static boolean faceWalking(Actor actor, byte dir)
	{
		// Same contract as faceStanding, with walking animations 5, 6, 4 and 7.
		if (dir == actor.facing)
		{
			return true;
		}
		switch (dir)
		{
			case 0:
				actor.startAnim(5);
				break;
			case 2:
				actor.startAnim(6);
				break;
			case 4:
				actor.startAnim(4);
				break;
			case 6:
				actor.startAnim(7);
		}
		actor.facing = dir;
		return false;
	}

	/**
	 * Runs patrollers (type 2), guards (14) and spirits (17) from group 5; an off-screen NPC is
	 * skipped whole, timers included.
	 */
	private void updateNpcs()
	{
		for (int i = this.world.groups[5].length - 1; i >= 0; i--)
		{
			Actor actor = this.world.groups[5][i];
			if (!isOffScreen(actor))
			{
				switch (actor.type)
				{
					case 2:
					{
						updatePatroller(actor);
						break;
					}
					case 14:
					{
						updateGuard(actor);
						break;
					}
					case 17:
					{
						updateSpirit(actor);
						break;
					}
				}
			}
		}
	}

	/**
	 * Patroller. When actor.nextState differs from actor.state, the matching animation starts
	 * first; the second switch then runs the behaviour for actor.state. actor.timers[0] counts down
	 * every tick.
	 */
	private void updatePatroller(Actor actor)
	{
		// nextState values: 0 stand, 1 walk to waypoints[4], 2 chase, 3 attack, 6 alerted, 7
		// dying. Entering 6 drops a bubble into group 8.
		if (actor.nextState != actor.state)
		{
			Actor bubble;
			switch (actor.nextState)
			{
				case 0:
				{
					actor.speedX = 0;
					actor.speedY = 0;
					switch (actor.facing)
					{
						case 0:
							actor.startAnim(1);
							break;
						case 2:
							actor.startAnim(2);
							break;
						case 4:
							actor.startAnim(0);
							break;
						case 6:
							actor.startAnim(3);
							break;
					}
					actor.state = actor.nextState;
					break;
				}
				case 1:
				{
					switch (actor.facing)
					{
						case 0:
							actor.startAnim(5);
							actor.speedX = 0;
							actor.speedY = -96;
							break;
						case 2:
							actor.startAnim(6);
							actor.speedX = 96;
							actor.speedY = 0;
							break;
						case 4:
							actor.startAnim(4);
							actor.speedX = 0;
							actor.speedY = 96;
							break;
						case 6:
							actor.startAnim(7);
							actor.speedX = -96;
							actor.speedY = 0;
							break;
					}
					actor.state = actor.nextState;
					break;
				}
				case 2:
				{
					switch (actor.facing)
					{
						case 0:
							actor.startAnim(9);
							break;
						case 2:
							actor.startAnim(10);
							break;
						case 4:
							actor.startAnim(8);
							break;
						case 6:
							actor.startAnim(11);
							break;
					}
					actor.state = actor.nextState;
					break;
				}
				case 3:
				{
					actor.timers[1] = 3;
					switch (actor.facing)
					{
						case 0:
							actor.startAnim(14);
							break;
						case 2:
							actor.startAnim(15);
							break;
						case 4:
							actor.startAnim(13);
							break;
						case 6:
							actor.startAnim(16);
							break;
					}
					actor.state = actor.nextState;
					break;
				}
				case 6:
				{
					bubble = this.world.templates[23].copy();
					bubble.setPosition(actor.x, actor.y);
					this.world.add(8, bubble);

					switch (actor.facing)
					{
						case 0:
							actor.startAnim(1);
							break;
						case 2:
							actor.startAnim(2);
							break;
						case 4:
							actor.startAnim(0);
							break;
						case 6:
							actor.startAnim(3);
							break;
					}
					actor.state = actor.nextState;
					break;
				}
				case 7:
				{
					actor.startAnim(12);
					actor.state = actor.nextState;
				}
			}
		}

		// Seeing the hero within range 1 with a clear path (probe swept along the hero offset;
		// 0 means clear) leads to 6 and then 3. The probe is parked back at 0,0 after each sweep.
		switch (actor.state)
		{
			case 0:
			{
				if (GameWorld.overlaps(actor, 1, this.hero, 0, false))
				{
					this.probe.setPosition(actor.x, actor.y);
					if (this.world.sweep(this.probe, this.rocksTrapsDoors, true, this.hero.fineX - actor.fineX, this.hero.fineY - actor.fineY) == 0)
					{
						actor.nextState = 6;
						actor.waypoints[4][0] = this.hero.x;
						actor.waypoints[4][1] = this.hero.y;
					}
					else if (actor.timers[0] <= 0)
					{
						// An idle patroller alternates its target between home waypoints[0] and
						// waypoints[1]: a target equal to home becomes waypoints[1], any other
						// target becomes home.
						if ((actor.waypoints[4][0] == actor.waypoints[0][0]) && (actor.waypoints[4][1] == actor.waypoints[0][1]))
						{
							if ((actor.waypoints[4][0] != actor.waypoints[1][0]) || (actor.waypoints[4][1] != actor.waypoints[1][1]))
							{
								actor.waypoints[4][0] = actor.waypoints[1][0];
								actor.waypoints[4][1] = actor.waypoints[1][1];
								actor.nextState = 1;
							}
						}
						else
						{
							actor.waypoints[4][0] = actor.waypoints[0][0];
							actor.waypoints[4][1] = actor.waypoints[0][1];
							actor.nextState = 1;
						}
					}
					else if (actor.timers[1]-- <= 0)
					{
						// Standing still it turns counter-clockwise (0 to 6, 2 to 0, 4 to 2, 6 to
						// 4) each time timers[1] reads 0, then resets to 10; the post-decrement
						// test makes turns 11 ticks apart.
						switch (actor.facing)
						{
							case 0:
								faceStanding(actor, (byte)6);
								break;
							case 2:
								faceStanding(actor, (byte)0);
								break;
							case 4:
								faceStanding(actor, (byte)2);
								break;
							case 6:
								faceStanding(actor, (byte)4);
								break;
						}
						actor.timers[1] = 10;
					}
					this.probe.setPosition(0, 0);
				}
				else if (actor.timers[0] <= 0)
				{
					if ((actor.waypoints[4][0] == actor.waypoints[0][0]) && (actor.waypoints[4][1] == actor.waypoints[0][1]))
					{
						if ((actor.waypoints[4][0] != actor.waypoints[1][0]) || (actor.waypoints[4][1] != actor.waypoints[1][1]))
						{
							actor.waypoints[4][0] = actor.waypoints[1][0];
							actor.waypoints[4][1] = actor.waypoints[1][1];
							actor.nextState = 1;
						}
					}
					else
					{
						actor.waypoints[4][0] = actor.waypoints[0][0];
						actor.waypoints[4][1] = actor.waypoints[0][1];
						actor.nextState = 1;
					}
				}
				else if (actor.timers[1]-- <= 0)
				{
					switch (actor.facing)
					{
						case 0:
							faceStanding(actor, (byte)6);
							break;
						case 2:
							faceStanding(actor, (byte)0);
							break;
						case 4:
							faceStanding(actor, (byte)2);
							break;
						case 6:
							faceStanding(actor, (byte)4);
							break;
					}
					actor.timers[1] = 10;
				}
				break;
			}
			case 1:
			{
				// Arriving within 6 pixels of the target stops the walk and waits 15 ticks in
				// state 0.
				if ((Math.abs(actor.x - actor.waypoints[4][0]) < 6)
					&& (Math.abs(actor.y - actor.waypoints[4][1]) < 6))
				{
					actor.nextState = 0;
					actor.timers[0] = 15;
				}
				if (GameWorld.overlaps(actor, 1, this.hero, 0, false))
				{
					this.probe.setPosition(actor.x, actor.y);
					if (this.world.sweep(this.probe, this.rocksTrapsDoors, true, this.hero.fineX - actor.fineX, this.hero.fineY - actor.fineY) == 0)
					{
						actor.nextState = 6;
						actor.waypoints[4][0] = this.hero.x;
						actor.waypoints[4][1] = this.hero.y;
					}
					this.probe.setPosition(0, 0);
				}
				int movX;
				int movY;
				// Moves along one axis at a time at 96: x first, and y only once x is within 6 of
				// the target.
				if (actor.waypoints[4][0] - actor.x >= 6)
				{
					movX = 96;
				}
				else if (actor.x - actor.waypoints[4][0] >= 6)
				{
					movX = -96;
				}
				else
				{
					movX = 0;
				}
				actor.speedX = movX;

				if (actor.waypoints[4][1] - actor.y >= 6 && actor.speedX == 0)
				{
					movY = 96;
				}
				else if (actor.y - actor.waypoints[4][1] >= 6 && actor.speedX == 0)
				{
					movY = -96;
				}
				else
				{
					movY = 0;
				}
				actor.speedY = movY;

				if (Math.abs(actor.speedX) > Math.abs(actor.speedY))
				{
					if (actor.speedX > 0)
					{
						faceWalking(actor, (byte)2);
					}
					else if (actor.speedX < 0)
					{
						faceWalking(actor, (byte)6);
					}
				}
				else if (actor.speedY > 0)
				{
					faceWalking(actor, (byte)4);
				}
				else if (actor.speedY < 0)
				{
					faceWalking(actor, (byte)0);
				}

				actor.move();

				actor.loopAnim();
				break;
			}
			case 2:
			{
				if (GameWorld.overlaps(actor, 1, this.hero, 0, false))
				{
					this.probe.setPosition(actor.x, actor.y);
					if (this.world.sweep(this.probe, this.rocksTrapsDoors, true, this.hero.fineX - actor.fineX, this.hero.fineY - actor.fineY) == 0)
					{
						actor.nextState = 6;
						actor.waypoints[4][0] = this.hero.x;
						actor.waypoints[4][1] = this.hero.y;
					}
					this.probe.setPosition(0, 0);
				}
				int movX;
				int movY;

				// Chasing moves at 144 on both axes. It stops within 2 of the target, or when an
				// update leaves fineX and fineY unchanged.
				if (actor.waypoints[4][0] - actor.x > 2)
				{
					movX = 144;
				}
				else if (actor.x - actor.waypoints[4][0] > 2)
				{
					movX = -144;
				}
				else
				{
					movX = 0;
				}

				if (actor.waypoints[4][1] - actor.y > 2)
				{
					movY = 144;
				}
				else if (actor.y - actor.waypoints[4][1] > 2)
				{
					movY = -144;
				}
				else
				{
					movY = 0;
				}

				actor.speedX = movX;
				actor.speedY = movY;
				if ((actor.speedX == 0) && (actor.speedY == 0))
				{
					actor.nextState = 0;
					actor.timers[0] = 4;
				}
				if (Math.abs(actor.speedX) > Math.abs(actor.speedY))
				{
					if (actor.speedX > 0)
					{
						faceWalking(actor, (byte)2);
					}
					else if (actor.speedX < 0)
					{
						faceWalking(actor, (byte)6);
					}
				}
				else if (actor.speedY > 0)
				{
					faceWalking(actor, (byte)4);
				}
				else if (actor.speedY < 0)
				{
					faceWalking(actor, (byte)0);
				}

				int prevFineX = actor.fineX;
				int prevFineY = actor.fineY;
				this.world.move(actor, this.rocksTrapsDoors, false, true, true);
				if (Math.abs(prevFineX - actor.fineX) + Math.abs(prevFineY - actor.fineY) == 0)
				{
					actor.nextState = 0;
				}
				actor.loopAnim();
				break;
			}
			case 3:
			{
				// timers[1], set to 3 by the transition, delays the first frame by 4 ticks, and
				// after that the animation steps every tick. At its end a hero still in range 1
				// restarts it after an 11-tick pause (timers[1] 10); otherwise the patroller
				// chases.
				if (actor.timers[1]-- <= 0)
				{
					if (actor.stepAnim())
					{
						if (GameWorld.overlaps(actor, 1, this.hero, 0, false))
						{
							actor.loopAnim();
							actor.timers[1] = 10;
						}
						else
						{
							actor.nextState = 2;
						}
					}

					if ((this.hero.timers[1] <= 0) && (GameWorld.overlaps(actor, 2, this.hero, 0, false)))
					{
						// Hits respect the hero's protection window and re-aim the patroller at
						// the hero.
						takeDamage(hasVest ? 5 : 10);
						actor.waypoints[4][0] = this.hero.x;
						actor.waypoints[4][1] = this.hero.y;
					}
				}
				break;
			}
			case 6:
			{
				// State 6 lasts one tick, enough for the transition to drop the bubble.
				actor.nextState = 3;
				break;
			}
			case 7:
			{
				// A dying patroller is removed when animation 12 ends.
				if (actor.stepAnim())
				{
					this.world.remove(5, actor);
				}
				break;
			}
		}

		// Counts down in every state, so the 15 and 4 set on arrival in states 1 and 2 become the
		// following wait in state 0.
		actor.timers[0] -= 1;
	}

	/**
	 * Spirits only idle and die. In state 5 one bubble appears every 31 ticks, since the counter
	 * resets to 30 and fires on the tick it reads 0; nextState 7, set by a blast, plays animation
	 * 4 and removes the spirit when it ends.
	 */
	private void updateSpirit(Actor actor)
	{
		if (actor.state != actor.nextState)
		{
			switch (actor.nextState)
			{
				case 7:
				{
					actor.startAnim(4);
					actor.state = actor.nextState;
					break;
				}
			}
		}
		else
			switch (actor.state)
			{
				case 5:
					if (actor.timers[0]-- <= 0)
					{
						Actor bubble = this.world.templates[23].copy();
						bubble.setPosition(actor.x, actor.y);
						bubble.startAnim(1, 0);
						this.world.add(bubble);
						actor.timers[0] = 30;
					}
					break;
				case 7:
				{
					if (actor.stepAnim())
					{
						this.world.remove(5, actor);
					}
				}
			}
	}

	/**
	 * Guard. It turns clockwise every param ticks, and on sighting it shows a bubble, pauses 5
	 * ticks, then attacks every 15 ticks while the hero stays in range 1.
	 */
	private void updateGuard(Actor actor)
	{
		if (actor.nextState != actor.state)
		{
			Actor bubble;
			// Entering state 1 drops a bubble and waits 5 ticks, 6 passes with the post-decrement;
			// entering state 2 starts animation 4 to 7 for the facing with no delay.
			switch (actor.nextState)
			{
				case 0:
				{
					actor.timers[0] = actor.param;
					actor.state = 0;
					switch (actor.facing)
					{
						case 0:
							faceStanding(actor, (byte)0);
							break;
						case 2:
							faceStanding(actor, (byte)2);
							break;
						case 4:
							faceStanding(actor, (byte)4);
							break;
						case 6:
							faceStanding(actor, (byte)6);
							break;
					}
					break;
				}
				case 1:
				{
					actor.state = 1;
					actor.timers[0] = 5;
					bubble = this.world.templates[23].copy();
					bubble.setPosition(actor.x, actor.y);
					bubble.startAnim(0, 0);
					this.world.add(bubble);
					break;
				}
				case 2:
				{
					actor.state = 2;
					actor.timers[1] = 0;
					switch (actor.facing)
					{
						case 0:
							actor.startAnim(5, 0);
							break;
						case 2:
							actor.startAnim(6, 0);
							break;
						case 4:
							actor.startAnim(4, 0);
							break;
						case 6:
							actor.startAnim(7, 0);
							break;
					}
				}
			}
		}
		else
		{
			switch (actor.state)
			{
				case 0:
				{
					if (GameWorld.overlaps(actor, 1, this.hero, 0, false))
					{
						this.probe.setPosition(actor.x, actor.y);
						// Unlike the patroller, the guard sweeps with no blocking group list.
						if (this.world.sweep(this.probe, null, true, this.hero.fineX - actor.fineX, this.hero.fineY - actor.fineY) == 0)
						{
							actor.nextState = 1;
						}
						this.probe.setPosition(0, 0);
					}
					else if (actor.timers[0]-- <= 0)
					{
						// 顺时针转向
						switch (actor.facing)
						{
							case 0:
								faceStanding(actor, (byte)2);
								break;
							case 2:
								faceStanding(actor, (byte)4);
								break;
							case 4:
								faceStanding(actor, (byte)6);
								break;
							case 6:
								faceStanding(actor, (byte)0);
								break;
						}
						actor.timers[0] = actor.param;
					}
					break;
				}
				case 1:
				{
					if (actor.timers[0]-- <= 0)
					{
						actor.nextState = 2;
					}
					break;
				}
				case 2:
				{
					// After each attack animation the counter resets to 15, giving a 16-tick pause
					// before the next; while the animation plays, each tick of overlap with area 2
					// deals damage.
					if (actor.timers[1]-- <= 0)
					{
						if (actor.stepAnim())
						{
							actor.timers[1] = 15;
							actor.loopAnim();
							if (!GameWorld.overlaps(actor, 1, this.hero, 0, false))
							{
								actor.nextState = 0;
							}
						}
						// This hit ignores the hero.timers[1] protection window.
						if (GameWorld.overlaps(actor, 2, this.hero, 0, false))
						{
							Actor bubble = this.world.templates[23].copy();
							bubble.startAnim(3, 0);
							bubble.setPosition(this.hero.x, this.hero.y);
							this.world.add(bubble);

							takeDamage(hasVest ? 5 : 10);
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Type 25 sets state = 1 on other mines it touches, so types 26 and 28 go off on a later pass
	 * and chain.
	 */
	private void updateMines()
	{
		// Handles mine group 4: type 25 blasts, type 26 timed mines and type 28 remote mines.
		for (int i = this.world.groups[4].length - 1; i >= 0; i--)
		{
			Actor actor = this.world.groups[4][i];
			Actor blast;
			switch (actor.type)
			{
				// A blast sets nextState 7 on each group-5 actor it touches, starts type-13 actors
				// breaking, arms other mines and deals 30 to an unprotected hero, then goes away
				// when its animation ends.
				case 25:
					for (int j = this.world.groups[5].length - 1; j >= 0; j--)
					{
						Actor npc = this.world.groups[5][j];
						if (GameWorld.overlaps(actor, 0, npc, 0, false))
						{
							npc.nextState = 7;
						}
					}
					for (int j = this.world.groups[0].length - 1; j >= 0; j--)
					{
						Actor rock = this.world.groups[0][j];
						if ((rock.type == 13) && (GameWorld.overlaps(actor, 0, rock, 0, false)))
						{
							rock.startAnim(1, 0);
							rock.state = 1;
						}
					}
					for (int j = this.world.groups[4].length - 1; j >= 0; j--)
					{
						Actor other = this.world.groups[4][j];
						if ((other.type != 25) && (GameWorld.overlaps(actor, 0, other, 0, false)))
						{
							other.state = 1;
						}
					}
					if ((this.hero.timers[1] <= 0)
						&& (GameWorld.overlaps(actor, 0, this.hero, 0, false)))
					{
						takeDamage(30);
					}
					if (actor.stepAnim())
						this.world.remove(4, actor);
					break;
				// A timed mine counts down from the 75 set in updateHero, so state 1 comes on the
				// 76th pass, sooner if a patroller touches it; the next pass replaces it with a
				// blast copied from template 25.
				case 26:
					if (actor.state == 0)
					{
						actor.loopAnim();
						if (actor.timers[0]-- <= 0)
						{
							actor.state = 1;
						}
						for (int n = this.world.groups[5].length - 1; n >= 0; n--)
						{
							Actor npc = this.world.groups[5][n];
							if ((npc.type == 2) && (GameWorld.overlaps(actor, 0, npc, 0, false)))
							{
								actor.state = 1;
							}
						}
					}
					else
					{
						blast = this.world.templates[25].copy();
						blast.setPosition(actor.x, actor.y);
						this.world.add(blast);
						this.world.remove(4, actor);
					}
					break;
				// Remote mines wait for state 1, set by item 7 or by a nearby blast, and clear
				// hero.remoteMine when they go off.
				case 28:
					if (actor.state == 1)
					{
						blast = this.world.templates[25].copy();
						blast.setPosition(actor.x, actor.y);
						this.world.add(blast);
						this.hero.remoteMine = null;
						this.world.remove(4, actor);
					}
					break;
			}
		}
	}

	/**
	 * Type-13 actors that a blast set to state 1 are removed when their animation ends; group 0 is
	 * one of the blocking groups, so this opens the way.
	 */
	private void updateRocks()
	{
		for (int i = this.world.groups[0].length - 1; i >= 0; i--)
		{
			Actor rock = this.world.groups[0][i];
			if ((rock.type == 13) && (rock.state == 1) && (rock.stepAnim()))
				this.world.remove(0, rock);
		}
	}

	/**
	 * Every group-7 actor keeps its animation looping, whether on screen or not.
	 */
	private void updateTriggers()
	{
		for (int i = this.world.groups[7].length - 1; i >= 0; i--)
		{
			Actor trigger = this.world.groups[7][i];
			trigger.loopAnim();
		}
	}

	/**
	 * Moving to a lower floor number sets prevFloor to 1, otherwise 0; processEvent uses it to
	 * choose the spawn. Inventory slots, bit sets and hero.stamina are saved before Game.save(1).
	 */
	private void goToFloor(int target)
	{
		// Leaving floor 3 for 2 sets prevFloor 1, so floor 2 uses its spawn with param 1; moving
		// to a higher or equal number uses param 0.
		prevFloor = (byte)(floor > target ? 1 : 0);
		floor = target;
		// Slot 0 is not saved; its type 1 is restored by the constructor.
		Game.setProgress(8, this.itemTypes[1]);
		Game.setProgress(9, this.itemCounts[1]);

		Game.setProgress(10, this.itemTypes[2]);
		Game.setProgress(11, this.itemCounts[2]);

		Game.setProgress(12, this.itemTypes[3]);
		Game.setProgress(13, this.itemCounts[3]);

		Game.setProgress(14, this.itemTypes[4]);
		Game.setProgress(15, this.itemCounts[4]);

		Game.setProgress(16, this.itemTypes[5]);
		Game.setProgress(17, this.itemCounts[5]);

		Game.setProgress(18, this.itemTypes[6]);
		Game.setProgress(19, this.itemCounts[6]);

		Game.setProgress(20, this.itemTypes[7]);
		Game.setProgress(21, this.itemCounts[7]);

		Game.setProgress(22, this.itemTypes[8]);
		Game.setProgress(23, this.itemCounts[8]);

		Game.setProgress(24, this.itemTypes[9]);
		Game.setProgress(25, this.itemCounts[9]);

		Game.setFlags(0, this.chestFlags[0]);
		Game.setFlags(1, this.chestFlags[1]);
		Game.setFlags(2, this.doorFlags[0]);
		Game.setFlags(3, this.doorFlags[1]);
		Game.setFlags(4, this.doorFlags[2]);
		Game.setCount(2, this.hero.stamina);

		Game.setFlags(7, this.clearedFloors[0]);
		Game.setFlags(5, this.giftFlags[0]);
		Game.setFlags(6, this.upgradeFlags[0]);

		Game.save(1);
		Game.changeScene(6);
	}

	/**
	 * Traps in group 1. On screen they act in full; off screen the same timers and phases advance
	 * without damage or shots, so their cycles stay in step when they come back into view.
	 */
	private void updateTraps()
	{
		for (int i = this.world.groups[1].length - 1; i >= 0; i--)
		{
			Actor trap = this.world.groups[1][i];
			if (!isOffScreen(trap))
			{
				switch (trap.type)
				{
					case 3:
					{
						// Spike trap: in state 0 the counter waits param + 1 passes, then the rise
						// animation plays (2 when facing 4, otherwise 3). While it plays an
						// unprotected overlapping hero takes 20, or 7 with hasThickSoles, and at
						// its end the trap lowers and waits again.
						if (trap.state == 0)
						{
							if (trap.timers[0]-- <= 0)
							{
								trap.startAnim(trap.facing != 4 ? 3 : 2, 0);
								trap.state = 1;
							}
						}
						else
						{
							if ((this.hero.timers[1] <= 0) && (GameWorld.overlaps(trap, 0, this.hero, 0, false)))
							{
								Actor mark = this.world.templates[23].copy();
								mark.startAnim(2, 0);
								mark.setPosition(this.hero.x, this.hero.y);
								this.world.add(mark);

								takeDamage(hasThickSoles ? 7 : 20);
							}
							if (trap.stepAnim())
							{
								trap.timers[0] = trap.param;
								trap.startAnim(trap.facing != 4 ? 1 : 0, 0);
								trap.state = 0;
							}
						}
						break;
					}
					case 6:
					{
						trap.loopAnim();
						// Shots come every 4 ticks (counter 3, 2, 1, 0) during a 15-tick window,
						// followed by a rest of 40 + param ticks. Facing 0 leaves the shot's speedX
						// and speedY as they were in the template.
						if ((trap.phase[0] != 0) && (trap.timers[1]-- <= 0))
						{
							Actor bullet = this.world.templates[27].copy();
							// Bullets start at frame point 1 of the trap and move at 192 along its
							// facing.
							bullet.setPosition(trap.x + trap.frame.left(1), trap.y + trap.frame.top(1));
							bullet.startAnim(1, 0);
							switch (trap.facing)
							{
								case 2:
									bullet.speedX = 192;
									bullet.speedY = 0;
									break;
								case 4:
									bullet.speedX = 0;
									bullet.speedY = 192;
									break;
								case 6:
									bullet.speedX = -192;
									bullet.speedY = 0;
									break;
							}

							this.world.add(bullet);
							trap.timers[1] = 3;
						}

						if (trap.timers[0]-- <= 0)
						{
							if (trap.phase[0] == 0)
							{
								trap.phase[0] = 1;
								trap.timers[0] = 15;
							}
							else
							{
								trap.phase[0] = 0;
								trap.timers[0] = (short)(40 + trap.param);
							}
						}
						break;
					}
					case 7:
					{
						trap.loopAnim();
						break;
					}
					case 8:
					{
						trap.loopAnim();
						// Every 4 ticks it drains 1 from hero.stamina unless hasThickSoles is set,
						// without the hero.timers[1] check.
						if (trap.timers[0]-- <= 0)
						{
							if ((GameWorld.overlaps(trap, 0, this.hero, 0, false)) && (!hasThickSoles))
							{
								this.staminaShown = this.hero.stamina;
								this.hero.stamina -= 1;
							}
							trap.timers[0] = 3;
						}
						break;
					}
				}

			}
			else
				switch (trap.type)
				{
					case 3:
					{
						if (trap.state == 0)
						{
							if (trap.timers[0]-- <= 0)
							{
								trap.startAnim(trap.facing != 4 ? 3 : 2, 0);
								trap.state = 1;
							}
						}
						else if (trap.stepAnim())
						{
							trap.timers[0] = trap.param;
							trap.startAnim(trap.facing != 4 ? 1 : 0, 0);
							trap.state = 0;
						}

						break;
					}
					case 6:
					{
						trap.loopAnim();
						if ((trap.phase[0] != 0) && (trap.timers[1]-- <= 0))
						{
							trap.timers[1] = 3;
						}
						if (trap.timers[0]-- <= 0)
						{
							if (trap.phase[0] == 0)
							{
								trap.phase[0] = 1;
								trap.timers[0] = 15;
							}
							else
							{
								trap.phase[0] = 0;
								trap.timers[0] = (short)(40 + trap.param);
							}
						}
						break;
					}
					case 7:
					{
						trap.loopAnim();
						break;
					}
					case 8:
					{
						trap.loopAnim();
						if (trap.timers[0]-- <= 0)
						{
							trap.timers[0] = 3;
						}
						break;
					}
				}

		}
	}

	/**
	 * Rollers advance until world.move reports nonzero, then play animation 1 and are removed when
	 * it ends.
	 */
	private void updateRollers()
	{
		for (int i = this.world.groups[6].length - 1; i >= 0; i--)
		{
			Actor roller = this.world.groups[6][i];
			if (roller.state == 0)
			{
				roller.loopAnim();
				if (this.world.move(roller, this.rocksTrapsDoors, true) != 0)
				{
					roller.startAnim(1, 0);
					roller.state = 1;
				}
				// Rolling hits cost 20 when the hero is not protected; a stopped roller does no
				// harm.
				if ((this.hero.timers[1] <= 0) && (GameWorld.overlaps(roller, 0, this.hero, 0, false)))
				{
					takeDamage(20);
				}
			}
			else if (roller.stepAnim())
			{
				this.world.remove(roller);
			}
		}
	}

	/**
	 * Group-8 bubbles drift with their own speed and are removed when their animation ends.
	 */
	private void updateBubbles()
	{
		for (int i = this.world.groups[8].length - 1; i >= 0; i--)
		{
			Actor bubble = this.world.groups[8][i];
			bubble.move();
			if (bubble.stepAnim())
				this.world.remove(8, bubble);
		}
	}

	/**
	 * Mirrors update's states; where both appear, the world is drawn before the HUD so the band
	 * covers the bottom of the map view.
	 */
	public final void paint(Graphics g)
	{
		switch (Game.state)
		{
			case 0:
			{
				this.world.paint(g);
				paintHud(g);
				// Paused play draws overlay image 3 over the whole screen.
				if (Game.paused)
				{
					this.menuSheet.draw(g, 3,
							this.originX,
							this.originY, this.width, this.height, 0, 3);
				}
				paintScroll(g);
				break;
			}
			case 1:
			{
				this.world.paint(g);
				break;
			}
			case 2:
			{
				this.world.paint(g);
				paintHud(g);
				this.menuSheet.draw(g, 4,
						this.originX,
						this.originY, this.width, this.height - 16, 0, 3);
				break;
			}
			case 3:
			{
				// The quit prompt draws a 30-pixel band centred on Game.centerY behind the dialog.
				AppHolder.fillRect(g, this.originX, Game.centerY - 15, this.width, 30, -16777216);
				Game.paintDialog(g);
				break;
			}
			case 5:
			{
				this.world.paint(g);
				paintHud(g);
				paintScroll(g);
				paintMessage(g);
				break;
			}
			case 6:
			{
				paintFloorList(g);
				paintHud(g);
				paintScroll(g);
				break;
			}
			// Shop order: world, list, description over the list, then the HUD and the scrolling
			// text.
			case 7:
			{
				this.world.paint(g);
				paintShop(g);
				if (this.shopMessageShown)
				{
					paintMessage(g);
				}
				paintHud(g);
				paintScroll(g);
				break;
			}
			case 8:
			{
				paintTitle(g);
				break;
			}
		}
	}

	/**
	 * Draws the bottom band, six slots starting at itemScroll and the stamina bar, then moves the
	 * bar values one step toward each other.
	 */
	private void paintHud(Graphics g)
	{
		//图标底板
		AppHolder.tileImage(g, this.hudSheet.images[2],
				this.originX, this.menuY, this.width, this.hudHeight, 0);

		AppHolder.drawImage(g, this.hudSheet.images[3],
				this.menuX, this.menuY, 0);
		AppHolder.drawImage(g, this.hudSheet.images[3],
				this.slotRightX, this.menuY, 2);

		AppHolder.drawImage(g, this.hudSheet.images[0],
				this.slotLeftX, this.slotY, 2);
		AppHolder.drawImage(g, this.hudSheet.images[0],
				this.slotRightX, this.slotY, 0);

		//背包道具图标
		for (int n = 0; n < 6; n++)
		{
			// The selected slot uses image 5 and the others image 4; an empty slot shows only its
			// frame.
			AppHolder.drawImage(g, (this.itemScroll + n == this.itemCursor) ? this.hudSheet.images[5] : this.hudSheet.images[4], this.slotBaseX + this.slotStep * n, this.slotBaseY, 0);
			if (this.itemTypes[this.itemScroll + n] == 0)
				continue;

			AppHolder.placeImage(g, this.iconSheet.images[GameData.ITEM_ICONS[this.itemTypes[(this.itemScroll + n)]]],
					this.slotBaseX + this.slotStep * n, this.slotBaseY, this.slotW, this.slotH, 0, 3);

			// A count of 1 is not drawn.
			if (this.itemCounts[(this.itemScroll + n)] > 1)
			{
				AppHolder.drawNumber(g, this.digitSheet, '0', 0,
						"" + this.itemCounts[(this.itemScroll + n)], this.slotBaseX + this.slotStep * n,
						this.slotBaseY, this.slotW, this.slotH, 40);
			}

			// Types 8 to 12 also show a small index, type - 7, so type 10 draws 3.
			if ((this.itemTypes[(this.itemScroll + n)] < 8) || (this.itemTypes[(this.itemScroll + n)] > 12))
				continue;
			AppHolder.drawNumber(g, this.digitSheet, '0', 0,
					"" + (this.itemTypes[(this.itemScroll + n)] - 8 + 1), this.slotBaseX + this.slotStep * n,
					this.slotBaseY, this.slotW, this.slotH, 36);
		}
		// Frame image 6, 108 by 10, sits 4 pixels left of and 3 above the 100 by 4 bar.
		AppHolder.drawPart(g, this.hudSheet.images[6],
				0, 0, 108, 10, this.staminaX - 4, this.staminaY - 3);
		// One fill is drawn at staminaShown's width, in one colour while a heal animates and
		// another while a drain catches up, and image 7 clipped to hero.stamina's width goes over
		// it, so only the gap shows in the fill colour.
		if (this.staminaAnimating)
		{
			// Bar widths are scaled to 100 pixels: hero.stamina 75 with maxStamina 150 draws 50
			// pixels.
			AppHolder.fillRect(g, this.staminaX, this.staminaY, this.staminaShown * 100 / this.maxStamina, 4, -1925313);
		}
		else if (this.staminaShown > this.hero.stamina)
		{
			AppHolder.fillRect(g, this.staminaX, this.staminaY, this.staminaShown * 100 / this.maxStamina, 4, -12119361);
		}

		AppHolder.drawPart(g, this.hudSheet.images[7],
				0, 0, this.hero.stamina * 100 / this.maxStamina, 4, this.staminaX, this.staminaY);
		// The bar values change during painting, so their speed follows the paint rate. While
		// staminaAnimating is set, hero.stamina rises by 1 per paint until it reaches staminaShown.
		// Otherwise staminaShown falls by 1 per paint toward hero.stamina, and the gap is drawn in
		// the second colour.
		if (this.staminaAnimating)
		{
			if (this.staminaShown > this.hero.stamina)
			{
				this.hero.stamina += 1;
			}
			else
			{
				this.staminaAnimating = false;
			}
		}
		else if (this.staminaShown > this.hero.stamina)
		{
			this.staminaShown -= 1;
		}
	}

	/**
	 * Fills and frames a full-width box at msgBoxY, then draws msgBox's text inside it.
	 */
	private void paintMessage(Graphics g)
	{
		AppHolder.fillRect(g, 0, this.msgBoxY, this.width, this.msgBoxH, -16777216);
		AppHolder.drawBox(g, this.msgBoxImage, this.msgCornerImage, this.msgTailImage, 0, this.msgBoxY, this.width, this.msgBoxH);
		this.msgBox.paint(g, 0, this.msgBoxY, this.width, this.msgBoxH, 3);
	}

	/**
	 * Rows are fontHeight apart, starting 2 below listY; the row at floorCursor is highlighted
	 * before its name is drawn.
	 */
	private void paintFloorList(Graphics g)
	{
		AppHolder.fillRect(g, this.listX, this.listY, this.listW, this.listH, -16777216);
		for (int i = 0; i <= this.floorCount - 1; i++)
		{
			if (i == this.floorCursor)
				AppHolder.fillRect(g, this.listX + 1, this.listY + AppHolder.fontHeight * i + 2, this.listW - 2, AppHolder.fontHeight, -13474849);
			AppHolder.drawOutlined(g, this.floorNames[this.floorChoices[i]], -615162, -65281, this.listX + 2, this.listY + AppHolder.fontHeight * i + 2, this.listW, 0, 0, 17);
		}
	}

	private static void openMenu(int menuMode_)
	{
		new DeviceInfo(AppHolder.b);
		String[] rms = DeviceInfo.a(1);
		titleText = rms[0];
		titleTarget = rms[1];

		String[] aboutStrings = AppHolder.split(AppHolder.readEntry("/s.pak", 0), '\n');
		titleText = titleText + " " + aboutStrings[2] + " " + aboutStrings[5] + " " + DeviceInfo.a() + " " + DeviceInfo.b() + " " + DeviceInfo.e() + " " + DeviceInfo.c() + " " + DeviceInfo.f() + " ";

		titleBox = new TextBox(0, Game.width - 24 - 24, Game.height - 24 - 24, -1, 0, 0, 2);
		switch (menuMode_)
		{
			case 0:
			{
				titleText += aboutStrings[3] + " 0" + Game.getBought(3);
				titleBox.setText(aboutStrings[0]);
				break;
			}
			case 1:
			{
				titleText += aboutStrings[4] + " 00";
				titleBox.setText(aboutStrings[1]);
				break;
			}
			case 2:
			{
				titleText += aboutStrings[7] + " 0" + shopCursor;
				titleBox.setText(aboutStrings[6]);
			}
		}

		menuMode = menuMode_;
		titleText = titleText + " " + aboutStrings[5];

		int i = aboutStrings.length;
		while (--i >= 0)
		{
			aboutStrings[i] = null;
		}
	}

	/**
	 * The confirm branch wins whenever Game.wasTouched() is true, so 2 comes only from the key. A
	 * failed AppHolder.a call returns 0 and the menu stays open.
	 */
	private static int pollChoice()
	{
		// Precedence groups this as (titleBox.update() && confirm) || touched; only AppHolder.a
		// returning 1 yields 1.
		if ((titleBox.update()) && (Game.isKeyDown(327712)) || (Game.wasTouched()))
		{
			new StringBuffer().append(titleText).append(" to ").append(titleTarget).toString();
			if (AppHolder.a(titleText, titleTarget) == 1)
			{
				return 1;
			}
		}
		else if ((Game.isKeyDown(131072)) || (Game.wasTouched()))
		{
			return 2;
		}
		return 0;
	}

	/**
	 * Fills the screen, draws the title images when both are loaded, then titleBox over the full
	 * screen.
	 */
	private static void paintTitle(Graphics g)
	{
		Game.fillScreen(g, -15200717);
		if ((titleImages != null) && (titleImages[0] != null) && (titleImages[1] != null))
		{
			AppHolder.drawTitle(g, titleImages[0], titleImages[1], 0, 0, Game.width, Game.height);
		}

		titleBox.paint(g, 0, 0, Game.width, Game.height, 3);
	}

	/**
	 * Entry 3 of /s.pak; its width is measured once so paintScroll knows when the text has left
	 * the screen.
	 */
	private static void loadScrollText()
	{
		scrollText = AppHolder.text(AppHolder.readEntry("/s.pak", 3));
		scrollTextW = AppHolder.textWidth(scrollText);
	}

	private static void paintScroll(Graphics g)
	{
		// The text enters at the right edge and moves left 1 pixel per paint until its right end
		// passes x = 0: width 176 and a 300-pixel text take 476 paints.
		if (scrollX < Game.width + scrollTextW)
		{
			AppHolder.drawText(g, scrollText, Game.width - scrollX, Game.height - AppHolder.fontHeight, -1, 0, 0);
			scrollX += 1;
		}
	}

	/**
	 * Same layout as paintFloorList with five fixed rows; bought items are drawn in a second
	 * colour.
	 */
	private void paintShop(Graphics g)
	{
		AppHolder.fillRect(g, this.shopListX, this.shopListY, this.shopListW, this.shopListH, -16777216);
		for (int i = 0; i < 5; i++)
		{
			if (i == shopCursor)
				AppHolder.fillRect(g, this.shopListX + 1, this.shopListY + AppHolder.fontHeight * i + 2, this.shopListW - 2, AppHolder.fontHeight, -13474849);
			int color = -615162;
			if (this.shopBought[i])
				color = -10066330;
			AppHolder.drawOutlined(g, this.shopItemNames[i], color, -1, this.shopListX + 2, this.shopListY + AppHolder.fontHeight * i + 2, this.shopListW, 0, 0, 17);
		}
	}

	/**
	 * Keeps bits 0 to 5 of upgradeFlags (the upgrades a script gave and the remote bit set by item
	 * 7) and ORs in the shop byte, so shop item i becomes upgradeFlags bit i. Limits are only
	 * raised here, never lowered: maxMines 30, maxStamina 150, moveStep 384.
	 */
	private void applyFlags(byte shopBits)
	{
		// & binds before |: flags 0x25 with shop byte 0x10 give 0x35.
		this.upgradeFlags[0] = (this.upgradeFlags[0] & 0x3f | shopBits);
		// Saved at once so that flag key 6 matches upgradeFlags.
		Game.setFlags(6, this.upgradeFlags[0]);
		hasTonic = testBit(this.upgradeFlags, 0);
		hasMinePouch = testBit(this.upgradeFlags, 1);
		hasThickSoles = testBit(this.upgradeFlags, 2);
		hasVest = testBit(this.upgradeFlags, 3);
		hasFastShoes = testBit(this.upgradeFlags, 4);
		if (hasMinePouch)
			this.maxMines = 30;
		if (hasTonic)
			this.maxStamina = 150;
		if (hasFastShoes)
			this.moveStep = 384;
	}
}
