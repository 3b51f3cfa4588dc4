import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game scene for one floor: map, hero, HUD inventory, scripted events, shop and menus. a() runs on
 * entering a value of Game.o, b() runs once per tick and a(Graphics) paints, and all three switch
 * on the same Game.o cases.
 */
public final class GameScene implements GameData, Drawable
{
	public GameWorld world;

	//屏幕显示的偏移
	public int originX = 0;
	public int originY = 0;
	public int width = Game.a;
	public int height = Game.b;

	public int hudHeight;
	public SpriteBank hudSheet;
	public SpriteBank textSheet;
	public SpriteBank iconSheet;
	public SpriteBank menuSheet;

	public Sprite playerSprite;
	public Sprite potionSprite;
	public Sprite cursorSprite;
	public Sprite shopSprite;
	public Sprite npcSprite;

	public String message;
	/**
	 * Parallel inventory arrays. Type 0 marks an empty slot, and consumeItem keeps every filled
	 * slot before every empty one.
	 */
	public byte[] itemTypes = new byte[10];
	public short[] itemCounts = new short[10];
	/**
	 * Rule: itemScroll <= itemCursor <= itemScroll + 5, so with 10 slots itemScroll stays in 0..4
	 * and paintHud reads at most index 9.
	 */
	public int itemCursor = 0;
	public int itemScroll = 0;
	public short maxItemCount = 99;
	public short maxHealth = 10;

	public static boolean hasKey = false;
	public static boolean hasAxe = false;
	public static boolean hasBoots = false;
	public static boolean hasShield = false;
	public static boolean hasTorch = false;
	public static boolean hasArmor = false;

	public static boolean needRefreshMap = false;

	public static byte prevFloor = 0;

	/**
	 * Bit sets read through testBit and setBit. The Game.e keys used here (0..7) match the Game.b
	 * keys loadSlot writes them back to.
	 */
	public int[] itemFlags = new int[2];
	public int[] doorFlags = new int[3];
	public int[] bootFlags = new int[2];
	public int[] keyFlags = new int[1];
	public int[] clearedFloors = new int[1];

	public static int floor = 0;

	public Actor hero;
	public Actor tmpActor;

	//相机的移动区域
	public int[] walkBounds;
	public int[][] floorBounds;

	/**
	 * Indexed by the low 6 bits of a teleport parameter, so teleport parameters must stay below
	 * 25. Each row holds x, y and facing.
	 */
	public short[][] triggerPoints = new short[25][3];

	public int[] idleCameraPath = {0, 7, 5};
	public int[] heroPath = {0, 7};
	public int[] runPath = {0, 1, 7};

	public int[] scrollPath = {0, 7, 5, 1};
	public int[] pausePath = {5};

	public short maxStamina = 100;

	public boolean isDialogOpen = false;

	public String[] itemNames = {"\u96f7\u5c71\u6751", "\u96f7\u5c71\u5c71\u811a\u5165\u53e3",
			"\u57fa\u5730\u5730\u4e0b1\u5c42", "\u57fa\u5730\u5730\u4e0b2\u5c42", "\u57fa\u5730\u5730\u4e0b3\u5c42",
			"\u57fa\u5730\u5730\u4e0b4\u5c42", "\u57fa\u5730\u5730\u4e0b5\u5c42", "\u57fa\u5730\u5730\u4e0b6\u5c42",
			"\u57fa\u5730\u5730\u4e0b7\u5c42"};
	public boolean[] itemUnlocked = {false, false, false, false, false, false, false, false, false};
	public byte[] floorChoices = new byte[9];
	public short itemListSize;
	public short itemListIndex;
	private short[][] itemListRows;
	public int messageIndex;
	public short[] messageQueue;
	public short[] emptyQueue = {0};
	/**
	 * Written into hero.F and hero.G when walking; applyFlags doubles it to 384 when hasArmor is
	 * set.
	 */
	public int moveStep = 192;

	public byte heroMoveMode;
	public boolean hasScript = false;

	public int scriptIndex;
	public int scriptPos;
	public short[][] scriptCode;
	public Actor scriptActor;

	public short heroX;
	public short heroY;
	public byte heroFacing;
	public boolean isMoving = false;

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
	 * Bar value being displayed; see paintHud for how it follows hero.C.
	 */
	public short staminaShown;
	public boolean staminaAnimating = false;
	private short[] staminaBar = new short[4];
	private short[] staminaBarAlt = new short[4];
	private short[][] slotRects = new short[6][4];

	public Image msgBoxImage;
	public Image msgCornerImage;
	public Image msgTailImage;
	public TextBox msgBox;

	public int msgBoxX;
	public int msgBoxH;

	public int listH;
	public int listW;
	public int listX;
	public int listY;

	private static Image[] titleImages;
	private static TextBox titleBox;
	private static String titleText;
	private static String titleTarget;
	private static int menuMode;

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
	public boolean[] shopBought = new boolean[5];

	public int shopListH;
	public int shopListW;
	public int shopListX;
	public int shopListY;
	public static int shopCursor;
	public short[][] shopRects;

	public boolean inShop = false;
	public byte staminaRegen = 0;

	public GameScene()
	{
		Game.d();

		world = new GameWorld();

		AppHolder.c("/menu.pak");

		// Later code uses menuSheet entries by position, so the order of these calls must not
		// change.
		this.menuSheet = new SpriteBank();
		this.menuSheet.a(AppHolder.b(18));
		this.menuSheet.a(AppHolder.b(19));
		this.menuSheet.a(AppHolder.b(20));
		this.menuSheet.a(AppHolder.b(17));
		this.menuSheet.a(AppHolder.b(21));
		this.menuSheet.a(AppHolder.b(16));
		this.menuSheet.a(AppHolder.b(0));

		this.playerSprite = new Sprite(Sprite.e, this.menuSheet.a[1]);
		this.cursorSprite = new Sprite(Sprite.f, this.menuSheet.a[2]);
		this.potionSprite = new Sprite(Sprite.d, this.menuSheet.a[0]);
		this.shopSprite = new Sprite(Sprite.b, this.menuSheet.a[5]);
		this.npcSprite = new Sprite(Sprite.c, this.menuSheet.a[6]);

		AppHolder.a();
		this.potionSprite.a(this.potionSprite.u.getWidth(), this.potionSprite.u.getHeight());
		this.potionSprite.a(this.originX, this.originY, this.width, this.height, 36);

		this.playerSprite.a(this.playerSprite.u.getWidth(), this.playerSprite.u.getHeight());
		this.playerSprite.a(this.originX, this.originY, this.width, this.height, 40);

		this.cursorSprite.a(this.cursorSprite.u.getWidth(), this.cursorSprite.u.getHeight());
		this.cursorSprite.a(this.originX, this.originY, this.width, this.height, 40);

		this.shopSprite.a(this.shopSprite.u.getWidth(), this.shopSprite.u.getHeight());
		this.shopSprite.a(this.originX, this.originY, this.width, this.height, 36);

		this.npcSprite.a(this.npcSprite.u.getWidth(), this.npcSprite.u.getHeight());
		this.npcSprite.a(this.originX, this.originY, this.width, this.height, 40);

		//加载UI图片
		AppHolder.c("/ui.pak");
		//UI数据载入
		this.hudSheet = new SpriteBank();
		this.textSheet = new SpriteBank();
		this.iconSheet = new SpriteBank();
		// paintHud reaches hudSheet entries 0..7 by index, and icons are reached through
		// GameData.aR.
		for (int n = 0; n <= 7; n++)
			this.hudSheet.a(AppHolder.b(n));
		for (int n = 8; n <= 15; n++)
			this.iconSheet.a(AppHolder.b(n));
		for (int n = 16; n <= 25; n++)
			this.textSheet.a(AppHolder.b(n));
		AppHolder.a();

		this.hudHeight = this.hudSheet.b(2);

		this.menuX = this.originX + 12;
		this.menuY = this.originY + this.height - this.hudHeight;
		this.menuW = this.width - 24;
		this.menuInnerW = this.menuW - 18;

		this.slotX = this.menuX + 9;
		this.slotLeftX = this.menuX + 3;
		this.slotRightX = this.menuX + this.menuW - 9;
		this.slotY = this.menuY + 10;

		this.slotW = this.hudSheet.a(4);
		this.slotH = this.hudSheet.b(4);
		// Splits menuInnerW into six equal cells. slotStep is first the gap, half of which becomes
		// the left margin, and then the cell pitch. For example, width 176 gives menuInnerW 134;
		// with slotW 20 the gap is 2, the margin 1 and the pitch 22.
		this.slotStep = this.menuInnerW / 6 - this.slotW;
		this.slotBaseX = this.slotX + (this.slotStep >> 1);
		this.slotStep += this.slotW;
		// Shift binds after subtraction: this is (hudHeight - slotH) / 2.
		this.slotBaseY = this.menuY + (this.hudHeight - this.slotH >> 1);

		// Centres the 100-pixel bar: width 176 gives x 38.
		this.staminaX = this.originX + (this.width - 100 >> 1);
		this.staminaY = 3;

		this.staminaBar[0] = (short)this.slotLeftX;
		this.staminaBar[1] = (short)this.slotY;
		this.staminaBar[2] = (short)this.hudSheet.a(0);
		this.staminaBar[3] = (short)this.hudSheet.b(0);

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

		this.itemFlags[0] = Game.e(0);
		this.itemFlags[1] = Game.e(1);
		this.doorFlags[0] = Game.e(2);
		this.doorFlags[1] = Game.e(3);
		this.doorFlags[2] = Game.e(4);
		this.bootFlags[0] = Game.e(5);
		this.keyFlags[0] = Game.e(6);
		this.clearedFloors[0] = Game.e(7);

		//装载地图
		this.world.a(this.world.a(floor, AppHolder.c, 100), 0);
		this.world.a();
		this.world.b.b(this.width, this.height - this.hudHeight);
		this.world.b.a(this.originX, this.originY);
		this.hero = this.world.t[0];
		this.world.a(3, this.hero);

		// prevFloor chooses which spawn event places the hero (see processEvent). On floor 0 it is
		// forced to 0 so the default spawn is used.
		if (floor == 0)
			prevFloor = 0;
		byte startItem = Game.g(0);
		// Must be set before processEvents, because type 2 events read it while they are being
		// placed.
		needRefreshMap = testBit(this.clearedFloors, floor);
		// Places the hero from the spawn event. This has to come before the floorBounds search
		// below, which reads heroX and heroY.
		processEvents(this.world.a(0, 0, this.world.n, this.world.o_2));

		this.itemTypes[0] = 1;

		this.itemTypes[1] = Game.g(8);
		this.itemCounts[1] = (short)Game.g(9);

		this.itemTypes[2] = Game.g(10);
		this.itemCounts[2] = (short)Game.g(11);

		this.itemTypes[3] = Game.g(12);
		this.itemCounts[3] = (short)Game.g(13);

		this.itemTypes[4] = Game.g(14);
		this.itemCounts[4] = (short)Game.g(15);

		this.itemTypes[5] = Game.g(16);
		this.itemCounts[5] = (short)Game.g(17);

		this.itemTypes[6] = Game.g(18);
		this.itemCounts[6] = (short)Game.g(19);

		this.itemTypes[7] = Game.g(20);
		this.itemCounts[7] = (short)Game.g(21);

		this.itemTypes[8] = Game.g(22);
		this.itemCounts[8] = (short)Game.g(23);

		this.itemTypes[9] = Game.g(24);
		this.itemCounts[9] = (short)Game.g(25);

		this.tmpActor = this.world.t[24];
		this.world.a(this.tmpActor);
		this.floorBounds = GameData.bf[floor];

		// Picks the first rectangle, scanning from the end, that strictly contains the hero. Each
		// spawn point must lie strictly inside one rectangle of GameData.bf[floor]; otherwise
		// walkBounds stays null when moveCamera reads it.
		for (int n = this.floorBounds.length - 1; n >= 0; n--)
		{
			if ((this.heroX > this.floorBounds[n][0]) && (this.heroX < this.floorBounds[n][2]) && (this.heroY > this.floorBounds[n][1]) && (this.heroY < this.floorBounds[n][3]))
			{
				this.walkBounds = this.floorBounds[n];
				break;
			}
		}

		moveCamera(false);

		this.hero.C = Game.f(2);
		this.staminaShown = this.hero.C;

		// Must run before hasKey is read: applyFlags rewrites keyFlags[0] but keeps bits 0 to 5.
		applyFlags(Game.d(4));

		hasKey = testBit(this.keyFlags, 5);

		// 依次向下穿透：解锁已到达层及以下所有层
		switch (startItem)
		{
			// The cases fall through on purpose. Starting at startItem, each floor n from 2 to 8
			// is unlocked when clearedFloors bit n - 1 is set, and floors 1 and 0 are always
			// unlocked. For example, startItem 3 tests bits 2 and 1 and then unlocks 1 and 0.
			// Values above 8 unlock nothing.
			case 8:
				if (testBit(this.clearedFloors, 7))
					this.itemUnlocked[8] = true;
			case 7:
				if (testBit(this.clearedFloors, 6))
					this.itemUnlocked[7] = true;
			case 6:
				if (testBit(this.clearedFloors, 5))
					this.itemUnlocked[6] = true;
			case 5:
				if (testBit(this.clearedFloors, 4))
					this.itemUnlocked[5] = true;
			case 4:
				if (testBit(this.clearedFloors, 3))
					this.itemUnlocked[4] = true;
			case 3:
				if (testBit(this.clearedFloors, 2))
					this.itemUnlocked[3] = true;
			case 2:
				if (testBit(this.clearedFloors, 1))
					this.itemUnlocked[2] = true;
			case 1:
				this.itemUnlocked[1] = true;
			case 0:
				this.itemUnlocked[0] = true;
				break;
			default:
				break;
		}

		// The floor the player is on never appears in the floor list.
		this.itemUnlocked[floor] = false;

		loadScrollText();
		Game.a(false);
		this.staminaRegen = 100;
		byte storeState = Game.d(4);
		this.shopBought[0] = ((storeState & 1) != 0);
		this.shopBought[1] = ((storeState & 2) != 0);
		this.shopBought[2] = ((storeState & 4) != 0);
		this.shopBought[3] = ((storeState & 8) != 0);
		this.shopBought[4] = ((storeState & 16) != 0);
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
		// floor can hold one spawn for each value of prevFloor that loadSlot can set.
		if (ev[0] == 0)
		{
			if (ev[4] == prevFloor)
			{
				// Places the hero at the tile centre in units scaled by 64. Shift binds after
				// addition, so the whole sum is shifted: with l = 16 and tile 3, (48 + 8) << 6 =
				// 3584.
				this.hero.c(ev[1] * this.world.l + (this.world.l >> 1) << 6, ev[2] * this.world.m + (this.world.m >> 1) << 6);
				this.heroX = this.hero.i;
				this.heroY = this.hero.j;

				// ev[3] values 0..3 map to facings 4, 2, 0, 6. Judging by moveCamera, facing 0 is
				// toward smaller y, 2 toward larger x, 4 toward larger y and 6 toward smaller x.
				switch (ev[3])
				{
					case 0:
						faceDirection(this.hero, (byte)4);
						break;
					case 1:
						faceDirection(this.hero, (byte)2);
						break;
					case 2:
						faceDirection(this.hero, (byte)0);
						break;
					case 3:
						faceDirection(this.hero, (byte)6);
						break;
				}
			}
			return;
		}

		Actor actor = this.world.t[ev[0]].f();
		actor.c(ev[1] * this.world.l + (this.world.l >> 1) << 6, ev[2] * this.world.m + (this.world.m >> 1) << 6);

		switch (ev[3])
		{
			case 0:
				actor.H = 4;
				break;
			case 1:
				actor.H = 2;
				break;
			case 2:
				actor.H = 0;
				break;
			case 3:
				actor.H = 6;
				break;
		}

		actor.d = (byte)ev[0];
		actor.o = (byte)ev[4];
		this.world.a(actor.n, actor);

		switch (ev[0])
		{
			case 1:
				// A parameter with both top bits set records a teleport target in
				// triggerPoints[low 6 bits] and removes the actor. Parameters with the top bits 00
				// and the door bit set are removed as already opened. Everything else gets the
				// default script aU.
				if ((actor.o & 0xC0) == 192)
				{
					int inx = actor.o & 0x3F;
					new StringBuffer().append("inx = ").append(inx).toString();
					this.triggerPoints[inx][0] = actor.i;
					this.triggerPoints[inx][1] = actor.j;
					this.triggerPoints[inx][2] = actor.H;
					this.world.b(actor.n, actor);
				}
				else if (((actor.o & 0xC0) == 0) && (testBit(this.doorFlags, actor.o)))
				{
					this.world.b(actor.n, actor);
				}
				else
				{
					actor.D = GameData.aU;
				}
				break;
			case 2:
			{
				actor.E = new short[5][2];
				actor.E[0][0] = actor.i;
				actor.E[0][1] = actor.j;
				actor.H = ev[3];
				// Patrol stride is (o & 0x3F) tiles of world.l, and bits 6..7 pick the axis. E[0]
				// is home, E[1] the first waypoint, E[2] the opposite point, E[3] twice the
				// stride, and E[4] the current target, which starts at E[1].
				int si = (actor.o & 0x3F) * this.world.l;

				actor.H = 4;

				new StringBuffer().append("si = ").append(actor.o).toString();
				new StringBuffer().append("dir = ").append((actor.o >> 6 & 0x3)).toString();
				switch ((actor.o >> 6 & 0x3))
				{
					case 0:
						faceDirection(actor, (byte)4);
						actor.E[1][0] = actor.i;
						actor.E[1][1] = (short)(actor.j + si);
						actor.E[2][0] = actor.i;
						actor.E[2][1] = (short)(actor.j - si);
						actor.E[3][0] = actor.i;
						actor.E[3][1] = (short)(actor.j + si * 2);
						break;
					case 1:
						faceDirection(actor, (byte)0);
						actor.E[1][0] = actor.i;
						actor.E[1][1] = (short)(actor.j - si);
						actor.E[2][0] = actor.i;
						actor.E[2][1] = (short)(actor.j + si);
						actor.E[3][0] = actor.i;
						actor.E[3][1] = (short)(actor.j - si * 2);
						break;
					case 2:
						faceDirection(actor, (byte)2);
						actor.E[1][0] = (short)(actor.i + si);
						actor.E[1][1] = actor.j;
						actor.E[2][0] = (short)(actor.i - si);
						actor.E[2][1] = actor.j;
						actor.E[3][0] = (short)(actor.i + si * 2);
						actor.E[3][1] = actor.j;
						break;
					case 3:
						faceDirection(actor, (byte)6);
						actor.E[1][0] = (short)(actor.i - si);
						actor.E[1][1] = actor.j;
						actor.E[2][0] = (short)(actor.i + si);
						actor.E[2][1] = actor.j;
						actor.E[3][0] = (short)(actor.i - si * 2);
						actor.E[3][1] = actor.j;
						break;
				}
				actor.E[4][0] = actor.E[1][0];
				actor.E[4][1] = actor.E[1][1];
				actor.b = 1;
				if (needRefreshMap)
				{
					this.world.b(actor);
				}
				break;
			}
			case 3:
				if (actor.H != 4)
				{
					actor.a(1, 0);
					actor.A[0] = actor.o;
				}
				break;
			case 4:
				if (testBit(this.doorFlags, actor.o))
				{
					this.world.b(actor.n, actor);
				}
				else
				{
					actor.D = GameData.aU;
				}
				break;
			case 5:
				if (testBit(this.itemFlags, actor.o))
				{
					actor.a = 0;
					actor.o = 0;
					actor.a(1, 0);
					actor.D = GameData.aU;
				}
				else
				{
					actor.D = GameData.bd;
				}
				break;
			case 6:
				if (actor.H == 2)
				{
					actor.a(1, 0);
				}
				if (actor.H == 6)
				{
					actor.a(2, 0);
				}
				break;
			// Types 9, 10, 11, 15 and 16 restore their saved state with Game.g. runScript opcode 7
			// writes it back with the same keys (1, 2, 3 or 4, 6, 5), and -1 means the actor is
			// gone.
			case 9:
				actor.a = Game.g(1);
				actor.D = GameData.aV;
				actor.o = actor.a;
				break;
			case 10:
				actor.a = Game.g(2);
				actor.D = GameData.aW;
				actor.o = actor.a;
				break;
			case 11:
				if (actor.o == 1)
				{
					actor.a = Game.g(4);
					if (actor.a == -1)
					{
						this.world.b(actor);
						break;
					}
					actor.a = Game.g(4);
					actor.D = GameData.aY;
				}
				else
				{
					actor.a = Game.g(3);
					actor.D = GameData.aX;
				}
				actor.o = actor.a;
				break;
			case 12:
				if (testBit(this.doorFlags, actor.o))
				{
					this.world.b(actor.n, actor);
				}
				else
				{
					actor.D = GameData.aU;
				}
				break;
			case 14:
				actor.A[0] = actor.o;
				break;
			case 15:
				actor.a = Game.g(6);
				if (actor.a == -1)
				{
					this.world.b(actor);
					break;
				}
				actor.D = GameData.ba;
				actor.o = actor.a;
				break;
			case 16:
				actor.a = Game.g(5);
				actor.D = GameData.aZ;
				actor.o = actor.a;
				break;
			case 17:
				actor.a = 5;
				actor.b = 5;
				if (testBit(this.bootFlags, actor.o))
				{
					actor.o = 0;
					actor.D = GameData.aU;
				}
				else
				{
					actor.D = GameData.be;
				}
				break;
			case 19:
				actor.D = GameData.bb;
				actor.o = actor.a;
				break;
			case 20:
			case 21:
				break;
			case 22:
				actor.D = GameData.bc;
				actor.o = actor.a;
				break;
		}
	}

	/**
	 * Bit n sits in word n >> 5 at position n - 32 * word. For example bit 37 is word 1, mask 1 <<
	 * 5. bit must be at least 0 and below 32 * flags.length, otherwise the array index throws.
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

	private static void setBit(int[] flags, int bit)
	{
		int i = bit >> 5;
		flags[i] |= 1 << bit - i * 32;
	}

	public final void a()
	{
		switch (Game.o)
		{
			case 0:
				Game.e();
				Game.a(this.potionSprite);
				Game.a(this.playerSprite);
				Game.a(this.cursorSprite);
				this.cursorSprite.x = false;

				// Finishes a teleport started in checkTriggers. isDialogOpen froze the camera
				// until now, so it must be cleared before moveCamera(false) can snap the view to
				// the new position.
				if (this.isMoving)
				{
					this.hero.d(this.heroX, this.heroY);
					turnHero((short)this.heroFacing);

					this.isDialogOpen = false;
					moveCamera(false);
					this.isMoving = false;
				}
				break;
			case 1:
				break;
			case 2:
				Game.e();
				Game.a(this.shopSprite);
				Game.a(this.npcSprite);
				break;
			case 3:
				Game.e();
				Game.a(2, 0, 0);
				break;
			case 5:
				if (this.msgBoxImage == null)
				{
					AppHolder.c("/message.pak");
					this.msgBoxImage = AppHolder.b(0);
					this.msgCornerImage = AppHolder.b(1);
					this.msgTailImage = AppHolder.b(2);
					AppHolder.a();
				}

				if (this.msgBox == null)
				{
					this.msgBox = new TextBox(1, this.width - 8, 0, -1, -1, 0, 4);

					this.msgBox.a("\n");
					this.msgBox.m = 0;
					this.msgBox.a(this.msgBox.d, this.msgBox.e);

					this.msgBoxH = (this.msgBox.e + 24);
					// Despite its name, msgBoxX holds a vertical position: the box sits just above
					// the HUD band, and paintMessage uses it as y.
					this.msgBoxX = (this.originY + this.height - this.msgBoxH - this.hudHeight);
				}

				this.msgBox.a(this.message);
				break;
			case 6:
				Game.e();
				Game.a(this.shopSprite);
				Game.a(this.npcSprite);
				openMenu(0);
				break;
			case 7:
				Game.e();
				Game.a(this.shopSprite);
				Game.a(this.npcSprite);

				if (this.msgBoxImage == null)
				{
					AppHolder.c("/message.pak");
					this.msgBoxImage = AppHolder.b(0);
					this.msgCornerImage = AppHolder.b(1);
					this.msgTailImage = AppHolder.b(2);
					AppHolder.a();
				}

				if (this.msgBox == null)
				{
					this.msgBox = new TextBox(1, this.width - 8, 0, -1, -1, 0, 4);

					this.msgBox.a("\n");
					this.msgBox.m = 0;
					this.msgBox.a(this.msgBox.d, this.msgBox.e);

					this.msgBoxH = (this.msgBox.e + 24);
					this.msgBoxX = (this.originY + this.height - this.msgBoxH - this.hudHeight);
				}
				break;
		}
	}

	/**
	 * Aims the camera one sixth of world.b.i or world.b.j ahead of the hero's facing, then clamps
	 * it so the view stays inside walkBounds. A span narrower than the view is centred instead.
	 * The comparisons are doubled so half-spans need no rounding. For example, with bounds 0..400
	 * and world.b.i 176, camX stays in 88..312.
	 */
	private void moveCamera(boolean animate)
	{
		if (!this.isDialogOpen)
		{
			int camX = this.hero.i;
			int camY = this.hero.j;

			switch (this.hero.H)
			{
				case 0:
					camY = this.hero.j - this.world.b.j / 6;
					break;
				case 2:
					camX = this.hero.i + this.world.b.i / 6;
					break;
				case 4:
					camY = this.hero.j + this.world.b.j / 6;
					break;
				case 6:
					camX = this.hero.i - this.world.b.i / 6;
					break;
			}

			if (this.walkBounds[2] - this.walkBounds[0] <= this.world.b.i)
			{
				camX = this.walkBounds[2] + this.walkBounds[0] >> 1;
			}
			else if (camX * 2 < this.walkBounds[0] * 2 + this.world.b.i)
			{
				camX = this.walkBounds[0] * 2 + this.world.b.i >> 1;
			}
			else if (camX * 2 + this.world.b.i > this.walkBounds[2] * 2)
			{
				camX = this.walkBounds[2] * 2 - this.world.b.i >> 1;
			}

			if (this.walkBounds[3] - this.walkBounds[1] <= this.world.b.j)
			{
				camY = this.walkBounds[3] + this.walkBounds[1] >> 1;
			}
			else if (camY * 2 - this.world.b.j < this.walkBounds[1] * 2)
			{
				camY = this.walkBounds[1] * 2 + this.world.b.j >> 1;
			}
			else if (camY * 2 + this.world.b.j > this.walkBounds[3] * 2)
			{
				camY = this.walkBounds[3] * 2 - this.world.b.j >> 1;
			}

			if (animate)
			{
				this.world.b.a(camX, camY, 10, 10);
			}
			else
			{
				this.world.b.c(camX, camY);
			}
		}
	}

	private boolean isOffScreen(Actor actor)
	{
		if ((actor.i >= this.world.b.m + this.world.b.i + 100) || (actor.i <= this.world.b.m - 100) || (actor.j >= this.world.b.n + this.world.b.j + 100) || (actor.j <= this.world.b.n - 100))
		{
			return true;
		}

		return false;
	}

	public final void b()
	{
		if (Game.y != null)
		{
			Game.a(false);
		}

		// While paused, only the 131072 mask resumes play.
		if (Game.e_2)
		{
			this.cursorSprite.x = true;
			this.potionSprite.x = false;
			this.playerSprite.x = false;

			if (!Game.h(131072))
			{
				return;
			}

			Game.a(false);
			this.cursorSprite.x = false;
			this.potionSprite.x = true;
			this.playerSprite.x = true;
			return;
		}

		switch (Game.o)
		{
			case 0:
			{
				updateHero();
				updateItemCursor();
				updateNpcs();
				updateParticles();
				updateSpikes();
				updateTraps();
				updateRollers();
				updateBubbles();
				updateTriggers();
				// The camera follows after all actors have moved this tick, and scripts run last.
				moveCamera(true);
				updateScript();
				if (!Game.h(65536))
				{
					if (!Game.h(131072))
					{
						return;
					}

					Game.a(true);
					this.cursorSprite.x = true;
					this.potionSprite.x = false;
					this.playerSprite.x = false;
					return;
				}

				Game.l(3);
				return;
			}
			case 1:
				return;
			case 2:
			{
				if (!Game.h(327712))
				{
					if (!Game.h(131072))
					{
						return;
					}

					Game.k(2);
					return;
				}

				Game.c(2, this.maxStamina);
				Game.k(6);
				return;
			}
			case 3:
			{
				switch (Game.h())
				{
					case -2:
						Game.g();
						Game.l(0);
						break;
					case 1:
						Game.g();
						Game.c(1);
						Game.k(2);
						break;
				}
				return;
			}
			case 5:
				if (this.msgBox.a())
				{
					if (advanceMessage())
					{
						break;
					}
					Game.l(0);
					return;
				}
				break;
			case 6:
			{
				if (Game.h(4100))
				{
					if (this.itemListIndex > 0)
					{
						this.itemListIndex = (short)(this.itemListIndex - 1);
					}
				}
				else if (Game.h(8448))
				{
					if (this.itemListIndex < this.itemListSize - 1)
					{
						this.itemListIndex = (short)(this.itemListIndex + 1);
					}
				}
				else if (!Game.h(327712))
				{
					if (!Game.h(131072))
					{
						return;
					}
					turnHero(this.scriptActor.H);
					Game.l(0);
					return;
				}
				else
				{
					// Floors above Game.d(3) go to state 8 instead of loading.
					if (this.floorChoices[this.itemListIndex] > Game.d(3))
					{
						Game.l(8);
						return;
					}

					loadSlot(this.floorChoices[this.itemListIndex]);
					return;
				}
				break;
			}
			case 7:
			{
				// When inShop is false the list is browsed; when it is true a message is showing.
				// Picking an already bought item does nothing.
				if (!this.inShop)
				{
					if (Game.h(4100))
					{
						if (shopCursor > 0)
						{
							shopCursor -= 1;
						}
					}
					else if (Game.h(8448))
					{
						if (shopCursor < 4)
						{
							shopCursor += 1;
						}
					}
					else if (!Game.h(327712))
					{
						if (!Game.h(131072))
						{
							return;
						}
						this.message = "\u8336\u5e97\u8001\u677f\uff1a\u6b22\u8fce\u4e0b\u6b21\u518d\u6765\u3002";
						this.inShop = true;
						this.messageQueue = this.emptyQueue;
						this.messageIndex = 0;
						Game.l(5);
						this.hasScript = false;
						return;
					}
					else if (!this.shopBought[shopCursor])
					{
						this.inShop = true;
						this.msgBox.a(this.shopItemDescs[shopCursor]);
						return;
					}
				}
				else if (this.msgBox.a())
				{
					if (!Game.h(327712))
					{
						if (!Game.h(131072))
						{
							return;
						}

						this.inShop = false;
						return;
					}

					openMenu(2);
					Game.l(8);
					return;
				}
				break;
			}
			case 8:
			{
				switch (menuMode)
				{
					case 2:
					{
						switch (pollChoice())
						{
							case 1:
							{
								this.shopBought[shopCursor] = true;

								// Sets store bit shopCursor and reapplies it, which maps to
								// keyFlags bit shopCursor.
								byte bits = (byte)(Game.d(4) | 1 << shopCursor);
								Game.a(4, bits);
								applyFlags(bits);
								Game.c(0);
								this.msgBox.a("\u8d2d\u4e70\u6210\u529f\u3002");
								Game.m(7);
								break;
							}
							case 2:
							{
								this.inShop = false;
								Game.m(7);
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
								Game.a(3, this.floorChoices[this.itemListIndex]);
								Game.c(0);
								loadSlot(this.floorChoices[this.itemListIndex]);
								break;
							}
							case 2:
							{
								Game.l(6);
								break;
							}
						}

						break;
					}
				}
				// Every return path of state 8 reaches this line and clears the pause flag.
				Game.e_2 = false;
				break;
			}
		}
	}

	/**
	 * Returns false on the last entry. emptyQueue has length 1, so single messages end at once.
	 */
	private boolean advanceMessage()
	{
		if (this.messageIndex >= this.messageQueue.length - 1)
			return false;
		this.msgBox.a(GameData.aP[this.messageQueue[(this.messageIndex + 1)]]);
		this.messageIndex += 1;
		return true;
	}

	/**
	 * Returns 1..4 for the first key mask that tests true, in this fixed order, or 0 when none
	 * does. updateHero maps 1..4 to facings 0, 4, 6, 2.
	 */
	private static byte readDirection()
	{
		if (Game.j(4100))
			return 1;
		if (Game.j(8448))
			return 2;
		if (Game.j(16400))
			return 3;
		if (Game.j(32832))
			return 4;
		return 0;
	}

	/**
	 * hero.b starts as hero.a. This method chooses the next value from input and status, and
	 * turnHero commits it into hero.a.
	 */
	private void updateHero()
	{
		this.hero.b = this.hero.a;
		short newDir = this.hero.H;
		switch (this.hero.a)
		{
			case 0:
			{
				switch (readDirection())
				{
					case 1:
					{
						newDir = 0;
						this.hero.b = 1;
						break;
					}
					case 2:
					{
						newDir = 4;
						this.hero.b = 1;
						break;
					}
					case 3:
					{
						newDir = 6;
						this.hero.b = 1;
						break;
					}
					case 4:
					{
						newDir = 2;
						this.hero.b = 1;
						break;
					}
				}
				if (!this.hasScript && Game.h(262176))
				{
					useItem();
				}
				else if (!this.hasScript)
				{
				}
				break;
			}

			case 1:
			{
				this.hero.b();
				switch (readDirection())
				{
					case 0:
					{
						this.hero.b = 0;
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
				if (!this.hasScript && Game.h(262176))
				{
					useItem();
				}
				else if (!this.hasScript)
				{
				}
				break;
			}

			case 2:
			{
				if (this.hero.a())
				{
					this.hero.b = 0;
				}
				else if (this.hero.y == this.hero.A[0])
				{
					Actor shot;
					// Spawns the projectile once, when hero.y reaches hero.A[0] (turnHero sets it
					// to 3). Mode 2 gets a 75-tick fuse. Otherwise the projectile is kept in
					// hero.q so item 7 can trigger it later.
					if (this.heroMoveMode == 2)
					{
						shot = this.world.t[26].f();
						shot.A[0] = 75;
					}
					else
					{
						shot = this.world.t[28].f();
						this.hero.q = shot;
					}
					shot.d(this.hero.i + this.hero.r.g(1), this.hero.j + this.hero.r.h(1));
					this.world.a(4, shot);
				}

				break;
			}
			case 3:
			{
				if (this.hero.a())
				{
					Game.l(2);
				}
				break;
			}
		}

		// An empty hero.C forces value 3 whatever the input, and turnHero then starts animation
		// 12.
		if (this.hero.C <= 0)
		{
			this.hero.b = 3;
			this.hero.H = newDir;
		}

		if ((this.hero.b != this.hero.a) || (newDir != this.hero.H))
		{
			turnHero(newDir);
		}

		// takeDamage sets hero.A[1] to 30 and counts it down here. While it is positive, hero.m
		// alternates every tick and every hit check that tests hero.A[1] <= 0 deals no damage,
		// giving about 30 ticks of protection.
		if (this.hero.A[1] > 0)
		{
			this.hero.m = (!this.hero.m);
			this.hero.A[1] -= 1;
			this.world.a(this.hero, this.heroPath, false, true, true);
		}
		else if (this.world.a(this.hero, 0, this.pausePath, 0, 0, false))
		{
			this.world.a(this.hero, this.heroPath, false, true, true);
		}
		else
		{
			this.world.a(this.hero, this.idleCameraPath, false, true, true);
		}
	}

	private void turnHero(short dir)
	{
		switch (this.hero.a)
		{
			case 0:
			{
				// When the hero is at rest, a direction differing from the current facing only
				// turns him. Walking starts on a later tick once the facing matches.
				if (this.hero.b == 1)
				{
					if (dir == this.hero.H)
					{
						switch (dir)
						{
							case 0:
								this.hero.a(5);
								this.hero.F = 0;
								this.hero.G = (-this.moveStep);
								break;
							case 2:
								this.hero.a(6);
								this.hero.F = this.moveStep;
								this.hero.G = 0;
								break;
							case 4:
								this.hero.a(4);
								this.hero.F = 0;
								this.hero.G = this.moveStep;
								break;
							case 6:
								this.hero.a(7);
								this.hero.F = (-this.moveStep);
								this.hero.G = 0;
						}

						this.hero.H = dir;
						this.hero.a = this.hero.b;
					}
					else
					{
						switch (dir)
						{
							case 0:
								this.hero.a(1);
								break;
							case 2:
								this.hero.a(2);
								break;
							case 4:
								this.hero.a(0);
								break;
							case 6:
								this.hero.a(3);
						}

						this.hero.H = dir;
					}

				}
				else if (this.hero.b == 2)
				{
					switch (this.hero.H)
					{
						case 0:
							this.hero.a(9);
							break;
						case 2:
							this.hero.a(10);
							break;
						case 4:
							this.hero.a(8);
							break;
						case 6:
							this.hero.a(11);
					}

					this.hero.a = this.hero.b;
					this.hero.A[0] = 3;
				}
				else if (this.hero.b == 3)
				{
					this.hero.a(12, 0);
					this.hero.A[1] = 0;
					this.hero.m = true;
					this.hero.H = dir;
					this.hero.a = this.hero.b;
				}

				break;
			}
			case 1:
			{
				if (this.hero.b == 0)
				{
					switch (dir)
					{
						case 0:
							this.hero.a(1);
							break;
						case 2:
							this.hero.a(2);
							break;
						case 4:
							this.hero.a(0);
							break;
						case 6:
							this.hero.a(3);
					}

					this.hero.F = 0;
					this.hero.G = 0;
					this.hero.a = this.hero.b;
				}
				else if (this.hero.b == 1)
				{
					if (dir != this.hero.H)
					{
						switch (dir)
						{
							case 0:
								this.hero.a(5);
								this.hero.F = 0;
								this.hero.G = (-this.moveStep);
								break;
							case 2:
								this.hero.a(6);
								this.hero.F = this.moveStep;
								this.hero.G = 0;
								break;
							case 4:
								this.hero.a(4);
								this.hero.F = 0;
								this.hero.G = this.moveStep;
								break;
							case 6:
								this.hero.a(7);
								this.hero.F = (-this.moveStep);
								this.hero.G = 0;
						}

						this.hero.H = dir;
					}

				}
				else if (this.hero.b == 2)
				{
					this.hero.F = 0;
					this.hero.G = 0;
					switch (this.hero.H)
					{
						case 0:
							this.hero.a(9);
							break;
						case 2:
							this.hero.a(10);
							break;
						case 4:
							this.hero.a(8);
							break;
						case 6:
							this.hero.a(11);
					}

					this.hero.a = this.hero.b;
					this.hero.A[0] = 3;
				}
				else if (this.hero.b == 3)
				{
					this.hero.a(12, 0);
					this.hero.A[1] = 0;
					this.hero.m = true;
					this.hero.H = dir;
					this.hero.a = this.hero.b;
				}

				break;
			}
			case 2:
			{
				if (this.hero.b == 0)
				{
					switch (dir)
					{
						case 0:
							this.hero.a(1);
							break;
						case 2:
							this.hero.a(2);
							break;
						case 4:
							this.hero.a(0);
							break;
						case 6:
							this.hero.a(3);
					}

					this.hero.F = 0;
					this.hero.G = 0;
					this.hero.a = this.hero.b;
				}
				else if (this.hero.b == 1)
				{
					if (dir != this.hero.H)
					{

						switch (dir)
						{
							case 0:
								this.hero.a(5);
								this.hero.F = 0;
								this.hero.G = (-this.moveStep);
								break;
							case 2:
								this.hero.a(6);
								this.hero.F = this.moveStep;
								this.hero.G = 0;
								break;
							case 4:
								this.hero.a(4);
								this.hero.F = 0;
								this.hero.G = this.moveStep;
								break;
							case 6:
								this.hero.a(7);
								this.hero.F = (-this.moveStep);
								this.hero.G = 0;
						}

						this.hero.H = dir;
						this.hero.a = this.hero.b;
					}

				}
				else if (this.hero.b == 3)
				{
					this.hero.a(12, 0);
					this.hero.A[1] = 0;
					this.hero.m = true;
					this.hero.a = this.hero.b;
					this.hero.H = dir;
				}
			}
		}
	}

	/**
	 * Searches in priority order: group 7 scripts facing range, then group 5 type 17 actors with a
	 * nonzero parameter, then group 0 type 13 actors. Returns true when one of them took the
	 * action.
	 */
	private boolean findInteraction()
	{
		for (int i = this.world.u[7].length - 1; i >= 0; i--)
		{
			Actor actor = this.world.u[7][i];
			if (GameWorld.a(this.hero, 2, actor, 0, false))
			{
				new StringBuffer().append("script = ").append(actor.o).toString();
				if ((actor.o & 0xC0) == 0)
				{
					this.scriptCode = actor.D;
					this.hasScript = true;
					this.scriptPos = 0;
					this.scriptIndex = actor.o;
					this.scriptActor = actor;
				}
				else
				{
					applyScriptType(actor.o);
				}
				return true;
			}
		}

		for (int i = this.world.u[5].length - 1; i >= 0; i--)
		{
			Actor actor = this.world.u[5][i];
			if (actor.d != 17 || actor.o == 0 || !GameWorld.a(this.hero, 2, actor, 1, false))
				continue;
			this.scriptCode = actor.D;
			this.hasScript = true;
			this.scriptPos = 0;
			this.scriptIndex = actor.o;
			this.scriptActor = actor;
			return true;
		}

		for (int n = this.world.u[0].length - 1; n >= 0; n--)
		{
			Actor actor = this.world.u[0][n];
			if ((actor.d == 13) && (GameWorld.a(this.hero, 2, actor, 0, false)))
			{
				this.message = GameData.aP[91];
				this.messageQueue = this.emptyQueue;
				this.messageIndex = 0;
				Game.l(5);
				return true;
			}
		}

		return false;
	}

	/**
	 * Successful uses return early. Every failure path falls through to the single message display
	 * at the end.
	 */
	private void useItem()
	{
		String message;
		int i;
		switch (this.itemTypes[this.itemCursor])
		{
			case 0:
			case 1:
				if (!findInteraction())
				{
					this.scriptCode = GameData.aU;
					this.hasScript = true;
					this.scriptPos = 0;
					this.scriptIndex = 0;
				}
				return;
			case 2:
				if (findInteraction())
				{
					return;
				}
				if ((!this.world.a(this.hero, 1, 1, false)) && (!this.world.a(this.hero, 1, this.scrollPath, 0, 0, false)))
				{
					this.heroMoveMode = 2;
					this.hero.b = 2;
					consumeItem();
					return;
				}
				message = GameData.aT[2];
				break;
			case 3:
				// Restores 50 capped at maxStamina: hero.C 80 with a cap of 100 gives a target of
				// 100. paintHud then raises hero.C toward it.
				this.staminaShown = this.hero.C + 50 < this.maxStamina ? (short)(this.hero.C + 50) : this.maxStamina;
				this.staminaAnimating = true;
				consumeItem();
				return;
			case 4:
				if (hasKey)
				{
					if (findInteraction())
					{
						return;
					}
					if ((!this.world.a(this.hero, 1, 1, false)) && (!this.world.a(this.hero, 1, this.scrollPath, 0, 0, false)))
					{
						// The count drops without consumeItem, so the slot stays even at zero and
						// turns into type 7 until the thrown actor is triggered. Type 7 turns back
						// into 4 only while its count is above zero.
						this.heroMoveMode = 4;
						this.hero.b = 2;
						this.itemTypes[this.itemCursor] = 7;

						this.itemCounts[this.itemCursor] = (short)(this.itemCounts[this.itemCursor] - 1);
						return;
					}

					message = GameData.aT[2];
				}
				else
				{
					message = GameData.aT[4];
				}
				break;
			case 5:
				for (i = this.world.u[7].length - 1; i >= 0; i--)
				{
					Actor actor = this.world.u[7][i];
					if ((actor.d == 12) && (GameWorld.a(this.hero, 2, actor, 0, false)))
					{
						setBit(this.doorFlags, actor.o);
						this.world.b(7, actor);
						consumeItem();
						break;
					}
				}

				// A search loop that runs out leaves i at -1; that is how the failure message is
				// chosen.
				if (i < 0)
				{
					message = GameData.aT[5];
				}
				else
				{
					return;
				}
				break;
			case 6:
				for (i = this.world.u[7].length - 1; i >= 0; i--)
				{
					Actor actor = this.world.u[7][i];
					// Door parameter 26 is skipped here, because only item 11 opens it.
					if ((actor.d == 4) && (GameWorld.a(this.hero, 2, actor, 0, false)) && (actor.o != 26))
					{
						setBit(this.doorFlags, actor.o);
						this.world.b(7, actor);
						consumeItem();
						break;
					}
				}
				if (i < 0)
				{
					message = GameData.aT[6];
				}
				else
				{
					return;
				}
				break;
			case 7:
				if (this.hero.q != null)
				{
					this.hero.q.a = 1;
					new StringBuffer().append("itemnum ").append(this.itemCounts[this.itemCursor]).toString();
					if (this.itemCounts[this.itemCursor] > 0)
					{
						this.itemTypes[this.itemCursor] = 4;
					}
					return;
				}
				message = GameData.aT[7];
				break;
			case 8:
				i = this.world.u[7].length - 1;
				while (i >= 0)
				{
					Actor actor = this.world.u[7][i];
					if ((actor.d != 9) || (!GameWorld.a(this.hero, 2, actor, 0, false)))
					{
						i--;
					}
					else
					{
						this.scriptCode = actor.D;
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
					message = GameData.aT[8];
				}
				else
				{
					return;
				}
				break;
			case 9:
				i = this.world.u[7].length - 1;
				while (i >= 0)
				{
					Actor actor = this.world.u[7][i];
					if ((actor.d != 9) || (!GameWorld.a(this.hero, 2, actor, 0, false)))
					{
						i--;
					}
					else
					{
						this.scriptCode = actor.D;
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
					message = GameData.aT[9];
				}
				else
				{
					return;
				}
				break;
			case 10:
				i = this.world.u[7].length - 1;
				while (i >= 0)
				{
					Actor actor = this.world.u[7][i];
					if ((actor.d != 9) || (!GameWorld.a(this.hero, 2, actor, 0, false)))
					{
						i--;
					}
					else
					{
						this.scriptCode = actor.D;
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
					message = GameData.aT[10];
				}
				else
				{
					return;
				}
				break;
			case 11:
				for (i = this.world.u[7].length - 1; i >= 0; i--)
				{
					Actor actor = this.world.u[7][i];
					if ((actor.d == 4) && (GameWorld.a(this.hero, 2, actor, 0, false)) && (actor.o == 26))
					{
						setBit(this.doorFlags, actor.o);
						this.world.b(7, actor);
						consumeItem();
						break;
					}
				}

				if (i < 0)
				{
					message = GameData.aT[11];
				}
				else
				{
					return;
				}
				break;
			case 12:
				message = GameData.aT[12];
				break;
			default:
				return;

		}

		this.message = message;
		this.messageQueue = this.emptyQueue;
		this.messageIndex = 0;
		Game.l(5);
	}

	/**
	 * staminaShown keeps the value from before the hit so paintHud can drain the bar down to the
	 * new hero.C. staminaRegen loses 10 only while above 50, so from 100 it steps 90, 80, 70, 60,
	 * 50 and stops there.
	 */
	private void takeDamage(int amount)
	{
		this.staminaShown = this.hero.C;
		this.hero.C -= amount;
		this.hero.m = true;
		this.hero.A[1] = 30;
		this.staminaRegen = ((byte)(this.staminaRegen - (this.staminaRegen > 50 ? 10 : 0)));
	}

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
	 * A group 7 trigger fires only when the hero faces the same way as the trigger. Type 128 in
	 * the parameter's top bits teleports to triggerPoints[param].
	 */
	private void checkTriggers()
	{
		for (int i = this.world.u[7].length - 1; i >= 0; i--)
		{
			Actor actor = this.world.u[7][i];
			if (this.hero.H == actor.H && GameWorld.a(this.hero, 2, actor, 0, false))
			{
				new StringBuffer().append("script = ").append(actor.o).toString();
				int type = actor.o & 0xC0;
				int param = actor.o & 0x3F;
				new StringBuffer().append("type = ").append(type).toString();
				new StringBuffer().append("param = ").append(param).toString();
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

					this.isMoving = true;
					Game.m(0);
					this.isDialogOpen = true;
					return;
				}
			}
			else if ((actor.D == GameData.aU) && (actor.o >= 1) && (actor.o <= 11) && (GameWorld.a(this.hero, 0, actor, 0, false)) && (actor.H != this.hero.H))
			{
				// Actors still holding aU with parameters 1..11 start their script on contact, but
				// only when their facing differs from the hero's.
				this.scriptCode = actor.D;
				this.hasScript = true;
				this.scriptPos = 0;
				this.scriptIndex = actor.o;
				this.scriptActor = actor;
				return;
			}
		}
	}

	private void applyScriptType(int script)
	{
		int type = script & 0xC0;
		int param = script & 0x3F;
		new StringBuffer().append("type = ").append(type).toString();
		new StringBuffer().append("param = ").append(param).toString();
		switch (type)
		{
			case 64:
				this.messageQueue = GameData.aQ[param];
				this.messageIndex = 0;
				this.message = GameData.aP[this.messageQueue[this.messageIndex]];
				Game.l(5);
				break;
			case 0:
		}
	}

	/**
	 * Interprets one opcode per tick from row scriptIndex of scriptCode, starting at scriptPos.
	 * Each opcode advances scriptPos by one plus its operand count: 1 and 2 take two operands, 3,
	 * 4, 6, 7 and 13 take one, the rest take none. The script ends once scriptPos passes the row
	 * length, so a wrong advance misreads every later opcode.
	 */
	private void runScript()
	{
		switch (this.scriptCode[this.scriptIndex][this.scriptPos])
		{
			case 0:
			{
				this.message = GameData.aS[0];
				this.messageQueue = this.emptyQueue;
				this.messageIndex = 0;
				Game.l(5);
				this.hasScript = false;
				break;
			}
			case 1:
			{
				byte item = (byte)this.scriptCode[this.scriptIndex][(this.scriptPos + 1)];
				short count = this.scriptCode[this.scriptIndex][(this.scriptPos + 2)];

				// The first slot that is empty or already holds this item wins. Filled slots come
				// before empty ones (see consumeItem), so an existing stack is found first. Item 2
				// is capped at maxHealth, everything else at maxItemCount.
				if (item <= 12)
				{
					for (int i = 0; i < 10; i++)
					{
						if ((this.itemTypes[i] == 0) || (this.itemTypes[i] == item))
						{
							this.itemTypes[i] = item;
							this.itemCounts[i] = (short)(this.itemCounts[i] + count);

							if ((item == 2) && (this.itemCounts[i] > this.maxHealth))
							{
								this.itemCounts[i] = this.maxHealth;
								break;
							}

							if (this.itemCounts[i] > this.maxItemCount)
							{
								this.itemCounts[i] = this.maxItemCount;
							}

							if (item == 7)
							{
								hasKey = true;
								setBit(this.keyFlags, 5);
							}

							break;
						}

						// A slot holding 7 accepts item 4 and becomes type 4 again.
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
						hasKey = true;
						setBit(this.keyFlags, 5);
						break;
					}

				}
				else
				{
					switch (item)
					{
						case 13:
						{
							hasAxe = true;
							this.maxStamina = 150;
							setBit(this.keyFlags, 0);
							break;
						}
						case 14:
						{
							hasBoots = true;
							this.maxItemCount = 20;
							setBit(this.keyFlags, 1);
							break;
						}
						case 15:
						{
							hasShield = true;
							setBit(this.keyFlags, 2);
							break;
						}
						case 16:
						{
							hasTorch = true;
							setBit(this.keyFlags, 3);
							break;
						}
						case 17:
						{
							hasArmor = true;
							setBit(this.keyFlags, 4);
						}
					}

				}

				this.message = ("\u83b7\u5f97" + (item >= 7 ? GameData.aS[item] : GameData.aS[item] + count + "\u4e2a\u3002"));
				this.messageQueue = this.emptyQueue;
				this.messageIndex = 0;
				Game.l(5);
				this.scriptPos += 3;
				break;
			}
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

				this.message = ("\u5931\u53bb" + GameData.aS[item] + count + "\u4e2a");
				this.messageQueue = this.emptyQueue;
				this.messageIndex = 0;
				Game.l(5);
				this.scriptPos += 3;
				break;
			}
			case 3:
			{
				this.messageQueue = GameData.aQ[this.scriptCode[this.scriptIndex][(this.scriptPos + 1)]];
				this.messageIndex = 0;
				new StringBuffer().append("talk ").append(this.messageQueue[this.messageIndex]).toString();
				this.message = GameData.aP[this.messageQueue[this.messageIndex]];
				Game.l(5);
				this.scriptPos += 2;
				break;
			}
			case 4:
			{
				// Raises the furthest-reached value before leaving for that floor, then saves
				// through loadSlot.
				if (this.scriptCode[this.scriptIndex][(this.scriptPos + 1)] > Game.g(0))
				{
					Game.d(0, this.scriptCode[this.scriptIndex][(this.scriptPos + 1)]);
				}
				loadSlot(this.scriptCode[this.scriptIndex][(this.scriptPos + 1)]);
				this.scriptPos += 2;
				break;
			}
			case 5:
			{
				// Lists the unlocked floors in order. With none unlocked, the state is not changed
				// and an empty row array is built.
				this.itemListSize = 0;
				for (int i = 0; i < 9; i++)
				{
					if (this.itemUnlocked[i])
					{
						this.floorChoices[this.itemListSize] = (byte)i;
						this.itemListSize = (short)(this.itemListSize + 1);
					}
				}

				if (this.itemListSize > 0)
				{
					this.itemListIndex = 0;
					this.listW = (AppHolder.b("\u57fa\u5730\u5730\u4e0b6\u5c42\u9675\u5893") + 4);
					this.listH = (this.itemListSize * AppHolder.e + 4);
					this.listX = (this.originX + (this.width - this.listW >> 1));
					this.listY = (this.originY + (this.height - this.listH >> 1));
					Game.l(6);
				}

				this.itemListRows = new short[this.itemListSize][4];
				for (int i = 0; i < this.itemListSize; i++)
				{
					this.itemListRows[i][0] = (short)(this.listX + 2);
					this.itemListRows[i][1] = (short)(this.listY + AppHolder.e * i + 2);
					this.itemListRows[i][2] = (short)this.listW;
					this.itemListRows[i][3] = (short)AppHolder.e;
				}
				this.scriptPos += 1;
				break;
			}
			case 6:
			{
				if (this.scriptCode[this.scriptIndex][(this.scriptPos + 1)] > Game.g(0))
				{
					Game.d(0, this.scriptCode[this.scriptIndex][(this.scriptPos + 1)]);
				}

				// An operand of 0 would test bit -1, so floor unlocks must use operands of 1 or
				// more.
				if (testBit(this.clearedFloors, this.scriptCode[this.scriptIndex][(this.scriptPos + 1)] - 1))
				{
					this.itemUnlocked[this.scriptCode[this.scriptIndex][(this.scriptPos + 1)]] = true;
				}
				this.scriptPos += 2;
				break;
			}
			case 7:
			{
				this.scriptActor.a = (byte)this.scriptCode[this.scriptIndex][(this.scriptPos + 1)];
				this.scriptActor.o = this.scriptActor.a;

				switch (this.scriptActor.d)
				{
					case 9:
						Game.d(1, this.scriptActor.a);
						break;
					case 10:
						Game.d(2, this.scriptActor.a);
						break;
					case 11:
						Game.d(3, this.scriptActor.a);
						break;
					case 15:
						Game.d(6, this.scriptActor.a);
						break;
					case 16:
						Game.d(5, this.scriptActor.a);
						break;
				}

				this.scriptPos += 2;
				break;
			}
			case 8:
			{
				setBit(this.doorFlags, this.scriptActor.o);
				this.world.b(this.scriptActor);
				this.scriptPos += 1;
				break;
			}
			case 9:
			{
				setBit(this.itemFlags, this.scriptActor.o);
				this.scriptActor.a = 0;
				this.scriptActor.o = 0;
				this.scriptActor.a(1, 0);
				this.scriptActor.D = GameData.aU;
				this.scriptPos += 1;
				break;
			}
			case 10:
			{
				this.staminaShown = this.maxStamina;
				this.staminaAnimating = true;
				this.scriptPos += 1;
				break;
			}
			case 11:
			{
				switch (this.scriptActor.d)
				{
					case 11:
					{
						Game.d(4, -1);
						Game.d(3, 1);
						break;
					}
					case 15:
					{
						Game.d(6, -1);
						break;
					}
					case 22:
						Game.e(7, 1);
				}

				this.world.b(this.scriptActor);
				this.scriptPos += 1;
				break;
			}
			case 12:
			{
				setBit(this.bootFlags, this.scriptActor.o);
				this.scriptActor.o = 0;
				this.scriptActor.D = GameData.aU;
				this.scriptPos += 1;
				break;
			}
			case 13:
			{
				this.scriptActor.a((byte)this.scriptCode[this.scriptIndex][(this.scriptPos + 1)], 0);
				this.scriptPos += 2;
				break;
			}
			// Marks the current floor cleared, unlocks the next floor in the list if Game.g(0) has
			// reached it, and stores staminaRegen under key 26 + floor - 1 when it beats the
			// stored value.
			case 14:
			{
				setBit(this.clearedFloors, floor);
				if ((Game.g(0) >= floor + 1) && (this.itemUnlocked.length >= floor + 1))
				{
					this.itemUnlocked[(floor + 1)] = true;
				}
				if (Game.g(26 + floor - 1) < this.staminaRegen)
				{
					Game.d(26 + floor - 1, this.staminaRegen);
				}
				this.scriptPos += 1;
				break;
			}
			case 15:
			{
				shopCursor = 0;

				this.shopListW = (AppHolder.b("\u57fa\u5730\u5730\u4e0b6\u5c42\u9675\u5893") + 4);
				this.shopListH = (5 * AppHolder.e + 4);
				this.shopListX = (this.originX + (this.width - this.shopListW >> 1));
				this.shopListY = (this.originY + (this.height - this.shopListH >> 1));

				this.shopRects = new short[5][4];
				for (int i = 0; i < 5; i++)
				{
					this.shopRects[i][0] = (short)(this.shopListX + 2);
					this.shopRects[i][1] = (short)(this.shopListY + AppHolder.e * i + 2);
					this.shopRects[i][2] = (short)this.shopListW;
					this.shopRects[i][3] = (short)AppHolder.e;
				}

				this.inShop = false;
				Game.l(7);
				this.scriptPos += 1;
				break;
			}
		}

		// Opcode 0 stops the script without advancing scriptPos.
		if (this.scriptPos >= this.scriptCode[this.scriptIndex].length)
		{
			this.hasScript = false;
		}
	}

	private void updateItemCursor()
	{
		if (Game.h(2))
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
			// The cursor moves right only onto a filled slot.
			if (!Game.h(8) || this.itemCursor + 1 >= this.itemTypes.length || this.itemTypes[(this.itemCursor + 1)] == 0)
				return;
			this.itemCursor += 1;
			if (this.itemCursor <= this.itemScroll + 5)
				return;
			this.itemScroll += 1;
		}
	}

	/**
	 * When a stack reaches zero, every later filled slot shifts down one place and the last moved
	 * slot is zeroed. For example, types {1,3,5,0} with the cursor on 1 become {1,5,0,0}.
	 * itemCursor is not moved.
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
	private static boolean faceDirection(Actor actor, byte dir)
	{
		if (dir != actor.H)
		{
			switch (dir)
			{
				case 0:
					actor.a(1);
					break;
				case 2:
					actor.a(2);
					break;
				case 4:
					actor.a(0);
					break;
				case 6:
					actor.a(3);
			}

			actor.H = (short)dir;
			return false;
		}
		return true;
	}

	// 行走朝向
	private static boolean faceDirectionAlt(Actor actor, byte dir)
	{
		if (dir == actor.H)
		{
			return true;
		}
		switch (dir)
		{
			case 0:
				actor.a(5);
				break;
			case 2:
				actor.a(6);
				break;
			case 4:
				actor.a(4);
				break;
			case 6:
				actor.a(7);
		}
		actor.H = (short)dir;
		return false;
	}

	private void updateNpcs()
	{
		for (int i = this.world.u[5].length - 1; i >= 0; i--)
		{
			Actor actor = this.world.u[5][i];
			if (!isOffScreen(actor))
			{
				switch (actor.d)
				{
					case 2:
					{
						updateNpc(actor);
						break;
					}
					case 14:
					{
						updateGuard(actor);
						break;
					}
					case 17:
					{
						updateEffect(actor);
						break;
					}
				}
			}
		}
	}

	/**
	 * Patroller. When actor.b differs from actor.a, the matching animation starts first; the
	 * second switch then runs the behaviour for actor.a. actor.A[0] counts down every tick.
	 */
	private void updateNpc(Actor actor)
	{
		if (actor.b != actor.a)
		{
			Actor bubble;
			switch (actor.b)
			{
				case 0:
				{
					actor.F = 0;
					actor.G = 0;
					switch (actor.H)
					{
						case 0:
							actor.a(1);
							break;
						case 2:
							actor.a(2);
							break;
						case 4:
							actor.a(0);
							break;
						case 6:
							actor.a(3);
							break;
					}
					actor.a = actor.b;
					break;
				}
				case 1:
				{
					switch (actor.H)
					{
						case 0:
							actor.a(5);
							actor.F = 0;
							actor.G = -96;
							break;
						case 2:
							actor.a(6);
							actor.F = 96;
							actor.G = 0;
							break;
						case 4:
							actor.a(4);
							actor.F = 0;
							actor.G = 96;
							break;
						case 6:
							actor.a(7);
							actor.F = -96;
							actor.G = 0;
							break;
					}
					actor.a = actor.b;
					break;
				}
				case 2:
				{
					switch (actor.H)
					{
						case 0:
							actor.a(9);
							break;
						case 2:
							actor.a(10);
							break;
						case 4:
							actor.a(8);
							break;
						case 6:
							actor.a(11);
							break;
					}
					actor.a = actor.b;
					break;
				}
				case 3:
				{
					actor.A[1] = 3;
					switch (actor.H)
					{
						case 0:
							actor.a(14);
							break;
						case 2:
							actor.a(15);
							break;
						case 4:
							actor.a(13);
							break;
						case 6:
							actor.a(16);
							break;
					}
					actor.a = actor.b;
					break;
				}
				case 6:
				{
					bubble = this.world.t[23].f();
					bubble.d(actor.i, actor.j);
					this.world.a(8, bubble);

					switch (actor.H)
					{
						case 0:
							actor.a(1);
							break;
						case 2:
							actor.a(2);
							break;
						case 4:
							actor.a(0);
							break;
						case 6:
							actor.a(3);
							break;
					}
					actor.a = actor.b;
					break;
				}
				case 7:
				{
					actor.a(12);
					actor.a = actor.b;
				}
			}
		}

		// Seeing the hero within range 1 with a clear path (tmpActor probed along the hero offset;
		// 0 means clear) leads to 6 and then 3. tmpActor is parked back at 0,0 after each probe.
		switch (actor.a)
		{
			case 0:
			{
				if (GameWorld.a(actor, 1, this.hero, 0, false))
				{
					this.tmpActor.d(actor.i, actor.j);
					if (this.world.a(this.tmpActor, this.runPath, true, this.hero.J - actor.J, this.hero.K - actor.K) == 0)
					{
						actor.b = 6;
						actor.E[4][0] = this.hero.i;
						actor.E[4][1] = this.hero.j;
					}
					else if (actor.A[0] <= 0)
					{
						if ((actor.E[4][0] == actor.E[0][0]) && (actor.E[4][1] == actor.E[0][1]))
						{
							if ((actor.E[4][0] != actor.E[1][0]) || (actor.E[4][1] != actor.E[1][1]))
							{
								actor.E[4][0] = actor.E[1][0];
								actor.E[4][1] = actor.E[1][1];
								actor.b = 1;
							}
						}
						else
						{
							actor.E[4][0] = actor.E[0][0];
							actor.E[4][1] = actor.E[0][1];
							actor.b = 1;
						}
					}
					else if (actor.A[1]-- <= 0)
					{
						// While waiting, the patroller turns every 10 ticks in the cycle 0, 6, 4,
						// 2.
						switch (actor.H)
						{
							case 0:
								faceDirection(actor, (byte)6);
								break;
							case 2:
								faceDirection(actor, (byte)0);
								break;
							case 4:
								faceDirection(actor, (byte)2);
								break;
							case 6:
								faceDirection(actor, (byte)4);
								break;
						}
						actor.A[1] = 10;
					}
					this.tmpActor.d(0, 0);
				}
				else if (actor.A[0] <= 0)
				{
					if ((actor.E[4][0] == actor.E[0][0]) && (actor.E[4][1] == actor.E[0][1]))
					{
						if ((actor.E[4][0] != actor.E[1][0]) || (actor.E[4][1] != actor.E[1][1]))
						{
							actor.E[4][0] = actor.E[1][0];
							actor.E[4][1] = actor.E[1][1];
							actor.b = 1;
						}
					}
					else
					{
						actor.E[4][0] = actor.E[0][0];
						actor.E[4][1] = actor.E[0][1];
						actor.b = 1;
					}
				}
				else if (actor.A[1]-- <= 0)
				{
					switch (actor.H)
					{
						case 0:
							faceDirection(actor, (byte)6);
							break;
						case 2:
							faceDirection(actor, (byte)0);
							break;
						case 4:
							faceDirection(actor, (byte)2);
							break;
						case 6:
							faceDirection(actor, (byte)4);
							break;
					}
					actor.A[1] = 10;
				}
				break;
			}
			case 1:
			{
				// A point within 6 counts as reached, and the actor then waits 15 ticks. Walking
				// moves at 96 per tick along one axis at a time, x first.
				if ((Math.abs(actor.i - actor.E[4][0]) < 6)
					&& (Math.abs(actor.j - actor.E[4][1]) < 6))
				{
					actor.b = 0;
					actor.A[0] = 15;
				}
				if (GameWorld.a(actor, 1, this.hero, 0, false))
				{
					this.tmpActor.d(actor.i, actor.j);
					if (this.world.a(this.tmpActor, this.runPath, true, this.hero.J - actor.J, this.hero.K - actor.K) == 0)
					{
						actor.b = 6;
						actor.E[4][0] = this.hero.i;
						actor.E[4][1] = this.hero.j;
					}
					this.tmpActor.d(0, 0);
				}
				int movX;
				int movY;
				if (actor.E[4][0] - actor.i >= 6)
				{
					movX = 96;
				}
				else if (actor.i - actor.E[4][0] >= 6)
				{
					movX = -96;
				}
				else
				{
					movX = 0;
				}
				actor.F = movX;

				if (actor.E[4][1] - actor.j >= 6 && actor.F == 0)
				{
					movY = 96;
				}
				else if (actor.j - actor.E[4][1] >= 6 && actor.F == 0)
				{
					movY = -96;
				}
				else
				{
					movY = 0;
				}
				actor.G = movY;

				if (Math.abs(actor.F) > Math.abs(actor.G))
				{
					if (actor.F > 0)
					{
						faceDirectionAlt(actor, (byte)2);
					}
					else if (actor.F < 0)
					{
						faceDirectionAlt(actor, (byte)6);
					}
				}
				else if (actor.G > 0)
				{
					faceDirectionAlt(actor, (byte)4);
				}
				else if (actor.G < 0)
				{
					faceDirectionAlt(actor, (byte)0);
				}

				actor.c();

				actor.b();
				break;
			}
			case 2:
			{
				if (GameWorld.a(actor, 1, this.hero, 0, false))
				{
					this.tmpActor.d(actor.i, actor.j);
					if (this.world.a(this.tmpActor, this.runPath, true, this.hero.J - actor.J, this.hero.K - actor.K) == 0)
					{
						actor.b = 6;
						actor.E[4][0] = this.hero.i;
						actor.E[4][1] = this.hero.j;
					}
					this.tmpActor.d(0, 0);
				}
				int movX;
				int movY;

				// Chasing moves at 144 on both axes. It stops within 2 of the target, or when an
				// update leaves J and K unchanged.
				if (actor.E[4][0] - actor.i > 2)
				{
					movX = 144;
				}
				else if (actor.i - actor.E[4][0] > 2)
				{
					movX = -144;
				}
				else
				{
					movX = 0;
				}

				if (actor.E[4][1] - actor.j > 2)
				{
					movY = 144;
				}
				else if (actor.j - actor.E[4][1] > 2)
				{
					movY = -144;
				}
				else
				{
					movY = 0;
				}

				actor.F = movX;
				actor.G = movY;
				if ((actor.F == 0) && (actor.G == 0))
				{
					actor.b = 0;
					actor.A[0] = 4;
				}
				if (Math.abs(actor.F) > Math.abs(actor.G))
				{
					if (actor.F > 0)
					{
						faceDirectionAlt(actor, (byte)2);
					}
					else if (actor.F < 0)
					{
						faceDirectionAlt(actor, (byte)6);
					}
				}
				else if (actor.G > 0)
				{
					faceDirectionAlt(actor, (byte)4);
				}
				else if (actor.G < 0)
				{
					faceDirectionAlt(actor, (byte)0);
				}

				int prevI = actor.J;
				int prevJ = actor.K;
				this.world.a(actor, this.runPath, false, true, true);
				if (Math.abs(prevI - actor.J) + Math.abs(prevJ - actor.K) == 0)
				{
					actor.b = 0;
				}
				actor.b();
				break;
			}
			case 3:
			{
				if (actor.A[1]-- <= 0)
				{
					if (actor.a())
					{
						if (GameWorld.a(actor, 1, this.hero, 0, false))
						{
							actor.b();
							actor.A[1] = 10;
						}
						else
						{
							actor.b = 2;
						}
					}

					if ((this.hero.A[1] <= 0) && (GameWorld.a(actor, 2, this.hero, 0, false)))
					{
						takeDamage(hasTorch ? 5 : 10);
						actor.E[4][0] = this.hero.i;
						actor.E[4][1] = this.hero.j;
					}
				}
				break;
			}
			case 6:
			{
				actor.b = 3;
				break;
			}
			case 7:
			{
				if (actor.a())
				{
					this.world.b(5, actor);
				}
				break;
			}
		}

		actor.A[0] -= 1;
	}

	private void updateEffect(Actor actor)
	{
		if (actor.a != actor.b)
		{
			switch (actor.b)
			{
				case 7:
				{
					actor.a(4);
					actor.a = actor.b;
					break;
				}
			}
		}
		else
			switch (actor.a)
			{
				case 5:
					if (actor.A[0]-- <= 0)
					{
						Actor bubble = this.world.t[23].f();
						bubble.d(actor.i, actor.j);
						bubble.a(1, 0);
						this.world.a(bubble);
						actor.A[0] = 30;
					}
					break;
				case 7:
				{
					if (actor.a())
					{
						this.world.b(5, actor);
					}
				}
			}
	}

	/**
	 * Guard. It turns clockwise every o ticks, and on sighting it shows a bubble, pauses 5 ticks,
	 * then attacks every 15 ticks while the hero stays in range 1.
	 */
	private void updateGuard(Actor actor)
	{
		if (actor.b != actor.a)
		{
			Actor bubble;
			switch (actor.b)
			{
				case 0:
				{
					actor.A[0] = actor.o;
					actor.a = 0;
					switch (actor.H)
					{
						case 0:
							faceDirection(actor, (byte)0);
							break;
						case 2:
							faceDirection(actor, (byte)2);
							break;
						case 4:
							faceDirection(actor, (byte)4);
							break;
						case 6:
							faceDirection(actor, (byte)6);
							break;
					}
					break;
				}
				case 1:
				{
					actor.a = 1;
					actor.A[0] = 5;
					bubble = this.world.t[23].f();
					bubble.d(actor.i, actor.j);
					bubble.a(0, 0);
					this.world.a(bubble);
					break;
				}
				case 2:
				{
					actor.a = 2;
					actor.A[1] = 0;
					switch (actor.H)
					{
						case 0:
							actor.a(5, 0);
							break;
						case 2:
							actor.a(6, 0);
							break;
						case 4:
							actor.a(4, 0);
							break;
						case 6:
							actor.a(7, 0);
							break;
					}
				}
			}
		}
		else
		{
			switch (actor.a)
			{
				case 0:
				{
					if (GameWorld.a(actor, 1, this.hero, 0, false))
					{
						this.tmpActor.d(actor.i, actor.j);
						if (this.world.a(this.tmpActor, null, true, this.hero.J - actor.J, this.hero.K - actor.K) == 0)
						{
							actor.b = 1;
						}
						this.tmpActor.d(0, 0);
					}
					else if (actor.A[0]-- <= 0)
					{
						// 顺时针转向
						switch (actor.H)
						{
							case 0:
								faceDirection(actor, (byte)2);
								break;
							case 2:
								faceDirection(actor, (byte)4);
								break;
							case 4:
								faceDirection(actor, (byte)6);
								break;
							case 6:
								faceDirection(actor, (byte)0);
								break;
						}
						actor.A[0] = actor.o;
					}
					break;
				}
				case 1:
				{
					if (actor.A[0]-- <= 0)
					{
						actor.b = 2;
					}
					break;
				}
				case 2:
				{
					if (actor.A[1]-- <= 0)
					{
						if (actor.a())
						{
							actor.A[1] = 15;
							actor.b();
							if (!GameWorld.a(actor, 1, this.hero, 0, false))
							{
								actor.b = 0;
							}
						}
						// This hit ignores the hero.A[1] protection window.
						if (GameWorld.a(actor, 2, this.hero, 0, false))
						{
							Actor bubble = this.world.t[23].f();
							bubble.a(3, 0);
							bubble.d(this.hero.i, this.hero.j);
							this.world.a(bubble);

							takeDamage(hasTorch ? 5 : 10);
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Type 25 sets a = 1 on other particles it touches, so types 26 and 28 go off on a later pass
	 * and chain.
	 */
	private void updateParticles()
	{
		for (int i = this.world.u[4].length - 1; i >= 0; i--)
		{
			Actor particle = this.world.u[4][i];
			Actor e;
			switch (particle.d)
			{
				case 25:
					for (int j = this.world.u[5].length - 1; j >= 0; j--)
					{
						Actor npc = this.world.u[5][j];
						if (GameWorld.a(particle, 0, npc, 0, false))
						{
							npc.b = 7;
						}
					}
					for (int j = this.world.u[0].length - 1; j >= 0; j--)
					{
						Actor spike = this.world.u[0][j];
						if ((spike.d == 13) && (GameWorld.a(particle, 0, spike, 0, false)))
						{
							spike.a(1, 0);
							spike.a = 1;
						}
					}
					for (int j = this.world.u[4].length - 1; j >= 0; j--)
					{
						Actor meteor = this.world.u[4][j];
						if ((meteor.d != 25) && (GameWorld.a(particle, 0, meteor, 0, false)))
						{
							meteor.a = 1;
						}
					}
					if ((this.hero.A[1] <= 0)
						&& (GameWorld.a(particle, 0, this.hero, 0, false)))
					{
						takeDamage(30);
					}
					if (particle.a())
						this.world.b(4, particle);
					break;
				// Type 26 goes off when its fuse ends or when it touches a type 2 NPC, leaving a
				// type 25 in its place.
				case 26:
					if (particle.a == 0)
					{
						particle.b();
						if (particle.A[0]-- <= 0)
						{
							particle.a = 1;
						}
						for (int n = this.world.u[5].length - 1; n >= 0; n--)
						{
							Actor npc = this.world.u[5][n];
							if ((npc.d == 2) && (GameWorld.a(particle, 0, npc, 0, false)))
							{
								particle.a = 1;
							}
						}
					}
					else
					{
						e = this.world.t[25].f();
						e.d(particle.i, particle.j);
						this.world.a(e);
						this.world.b(4, particle);
					}
					break;
				case 28:
					if (particle.a == 1)
					{
						e = this.world.t[25].f();
						e.d(particle.i, particle.j);
						this.world.a(e);
						this.hero.q = null;
						this.world.b(4, particle);
					}
					break;
			}
		}
	}

	private void updateSpikes()
	{
		for (int i = this.world.u[0].length - 1; i >= 0; i--)
		{
			Actor e = this.world.u[0][i];
			if ((e.d == 13) && (e.a == 1) && (e.a()))
				this.world.b(0, e);
		}
	}

	private void updateTriggers()
	{
		for (int i = this.world.u[7].length - 1; i >= 0; i--)
		{
			Actor e = this.world.u[7][i];
			e.b();
		}
	}

	/**
	 * Moving to a lower floor number sets prevFloor to 1, otherwise 0; processEvent uses it to
	 * choose the spawn. Inventory slots, bit sets and hero.C are saved before Game.c(1).
	 */
	private void loadSlot(int slot)
	{
		prevFloor = (byte)(floor > slot ? 1 : 0);
		floor = slot;
		Game.d(8, this.itemTypes[1]);
		Game.d(9, this.itemCounts[1]);

		Game.d(10, this.itemTypes[2]);
		Game.d(11, this.itemCounts[2]);

		Game.d(12, this.itemTypes[3]);
		Game.d(13, this.itemCounts[3]);

		Game.d(14, this.itemTypes[4]);
		Game.d(15, this.itemCounts[4]);

		Game.d(16, this.itemTypes[5]);
		Game.d(17, this.itemCounts[5]);

		Game.d(18, this.itemTypes[6]);
		Game.d(19, this.itemCounts[6]);

		Game.d(20, this.itemTypes[7]);
		Game.d(21, this.itemCounts[7]);

		Game.d(22, this.itemTypes[8]);
		Game.d(23, this.itemCounts[8]);

		Game.d(24, this.itemTypes[9]);
		Game.d(25, this.itemCounts[9]);

		Game.b(0, this.itemFlags[0]);
		Game.b(1, this.itemFlags[1]);
		Game.b(2, this.doorFlags[0]);
		Game.b(3, this.doorFlags[1]);
		Game.b(4, this.doorFlags[2]);
		Game.c(2, this.hero.C);

		Game.b(7, this.clearedFloors[0]);
		Game.b(5, this.bootFlags[0]);
		Game.b(6, this.keyFlags[0]);

		Game.c(1);
		Game.k(6);
	}

	/**
	 * Off-screen traps keep their timers running without dealing damage or firing, so they stay in
	 * phase when they come back into view.
	 */
	private void updateTraps()
	{
		for (int i = this.world.u[1].length - 1; i >= 0; i--)
		{
			Actor enemy = this.world.u[1][i];
			if (!isOffScreen(enemy))
			{
				switch (enemy.d)
				{
					case 3:
					{
						if (enemy.a == 0)
						{
							if (enemy.A[0]-- <= 0)
							{
								enemy.a(enemy.H != 4 ? 3 : 2, 0);
								enemy.a = 1;
							}
						}
						else
						{
							if ((this.hero.A[1] <= 0) && (GameWorld.a(enemy, 0, this.hero, 0, false)))
							{
								Actor bullet = this.world.t[23].f();
								bullet.a(2, 0);
								bullet.d(this.hero.i, this.hero.j);
								this.world.a(bullet);

								takeDamage(hasShield ? 7 : 20);
							}
							if (enemy.a())
							{
								enemy.A[0] = enemy.o;
								enemy.a(enemy.H != 4 ? 1 : 0, 0);
								enemy.a = 0;
							}
						}
						break;
					}
					case 6:
					{
						enemy.b();
						// Shots come every 4 ticks (counter 3, 2, 1, 0) during a 15-tick window,
						// followed by a rest of 40 + o ticks. Facing 0 leaves the shot's F and G
						// as they were in the template.
						if ((enemy.z[0] != 0) && (enemy.A[1]-- <= 0))
						{
							Actor bullet = this.world.t[27].f();
							bullet.d(enemy.i + enemy.r.a(1), enemy.j + enemy.r.b(1));
							bullet.a(1, 0);
							switch (enemy.H)
							{
								case 2:
									bullet.F = 192;
									bullet.G = 0;
									break;
								case 4:
									bullet.F = 0;
									bullet.G = 192;
									break;
								case 6:
									bullet.F = -192;
									bullet.G = 0;
									break;
							}

							this.world.a(bullet);
							enemy.A[1] = 3;
						}

						if (enemy.A[0]-- <= 0)
						{
							if (enemy.z[0] == 0)
							{
								enemy.z[0] = 1;
								enemy.A[0] = 15;
							}
							else
							{
								enemy.z[0] = 0;
								enemy.A[0] = (short)(40 + enemy.o);
							}
						}
						break;
					}
					case 7:
					{
						enemy.b();
						break;
					}
					case 8:
					{
						enemy.b();
						// Every 4 ticks it drains 1 from hero.C unless hasShield is set, without
						// the hero.A[1] check.
						if (enemy.A[0]-- <= 0)
						{
							if ((GameWorld.a(enemy, 0, this.hero, 0, false)) && (!hasShield)
								&& (GameWorld.a(enemy, 0, this.hero, 0, false)))
							{
								this.staminaShown = this.hero.C;
								this.hero.C -= 1;
							}
							enemy.A[0] = 3;
						}
						break;
					}
				}

			}
			else
				switch (enemy.d)
				{
					case 3:
					{
						if (enemy.a == 0)
						{
							if (enemy.A[0]-- <= 0)
							{
								enemy.a(enemy.H != 4 ? 3 : 2, 0);
								enemy.a = 1;
							}
						}
						else if (enemy.a())
						{
							enemy.A[0] = enemy.o;
							enemy.a(enemy.H != 4 ? 1 : 0, 0);
							enemy.a = 0;
						}

						break;
					}
					case 6:
					{
						enemy.b();
						if ((enemy.z[0] != 0) && (enemy.A[1]-- <= 0))
						{
							enemy.A[1] = 3;
						}
						if (enemy.A[0]-- <= 0)
						{
							if (enemy.z[0] == 0)
							{
								enemy.z[0] = 1;
								enemy.A[0] = 15;
							}
							else
							{
								enemy.z[0] = 0;
								enemy.A[0] = (short)(40 + enemy.o);
							}
						}
						break;
					}
					case 7:
					{
						enemy.b();
						break;
					}
					case 8:
					{
						enemy.b();
						if (enemy.A[0]-- <= 0)
						{
							enemy.A[0] = 3;
						}
						break;
					}
				}

		}
	}

	/**
	 * Rollers advance until world.a reports nonzero, then play animation 1 and are removed when it
	 * ends.
	 */
	private void updateRollers()
	{
		for (int i = this.world.u[6].length - 1; i >= 0; i--)
		{
			Actor e = this.world.u[6][i];
			if (e.a == 0)
			{
				e.b();
				if (this.world.a(e, this.runPath, true) != 0)
				{
					e.a(1, 0);
					e.a = 1;
				}
				if ((this.hero.A[1] <= 0) && (GameWorld.a(e, 0, this.hero, 0, false)))
				{
					takeDamage(20);
				}
			}
			else if (e.a())
			{
				this.world.b(e);
			}
		}
	}

	private void updateBubbles()
	{
		for (int i = this.world.u[8].length - 1; i >= 0; i--)
		{
			Actor e = this.world.u[8][i];
			e.c();
			if (e.a())
				this.world.b(8, e);
		}
	}

	public final void a(Graphics g)
	{
		switch (Game.o)
		{
			case 0:
			{
				this.world.a(g);
				paintHud(g);
				if (Game.e_2)
				{
					this.menuSheet.a(g, 3,
							this.originX,
							this.originY, this.width, this.height, 0, 3);
				}
				paintScroll(g);
				break;
			}
			case 1:
			{
				this.world.a(g);
				break;
			}
			case 2:
			{
				this.world.a(g);
				paintHud(g);
				this.menuSheet.a(g, 4,
						this.originX,
						this.originY, this.width, this.height - 16, 0, 3);
				break;
			}
			case 3:
			{
				AppHolder.a(g, this.originX, Game.D - 15, this.width, 30, -16777216);
				Game.b(g);
				break;
			}
			case 5:
			{
				this.world.a(g);
				paintHud(g);
				paintScroll(g);
				paintMessage(g);
				break;
			}
			case 6:
			{
				paintItemList(g);
				paintHud(g);
				paintScroll(g);
				break;
			}
			case 7:
			{
				this.world.a(g);
				paintShop(g);
				if (this.inShop)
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
	 * Draws the six visible slots starting at itemScroll. Counts appear only above 1, and types
	 * 8..12 also show the digit 1..5.
	 */
	private void paintHud(Graphics g)
	{
		//图标底板
		AppHolder.a(g, this.hudSheet.a[2],
				this.originX, this.menuY, this.width, this.hudHeight, 0);

		AppHolder.a(g, this.hudSheet.a[3],
				this.menuX, this.menuY, 0);
		AppHolder.a(g, this.hudSheet.a[3],
				this.slotRightX, this.menuY, 2);

		AppHolder.a(g, this.hudSheet.a[0],
				this.slotLeftX, this.slotY, 2);
		AppHolder.a(g, this.hudSheet.a[0],
				this.slotRightX, this.slotY, 0);

		//背包道具图标
		for (int n = 0; n < 6; n++)
		{
			AppHolder.a(g, (this.itemScroll + n == this.itemCursor) ? this.hudSheet.a[5] : this.hudSheet.a[4], this.slotBaseX + this.slotStep * n, this.slotBaseY, 0);
			if (this.itemTypes[this.itemScroll + n] == 0)
				continue;

			AppHolder.b(g, this.iconSheet.a[GameData.aR[this.itemTypes[(this.itemScroll + n)]]],
					this.slotBaseX + this.slotStep * n, this.slotBaseY, this.slotW, this.slotH, 0, 3);

			if (this.itemCounts[(this.itemScroll + n)] > 1)
			{
				AppHolder.a(g, this.textSheet, '0', 0,
						"" + this.itemCounts[(this.itemScroll + n)], this.slotBaseX + this.slotStep * n,
						this.slotBaseY, this.slotW, this.slotH, 40);
			}

			if ((this.itemTypes[(this.itemScroll + n)] < 8) || (this.itemTypes[(this.itemScroll + n)] > 12))
				continue;
			AppHolder.a(g, this.textSheet, '0', 0,
					"" + (this.itemTypes[(this.itemScroll + n)] - 8 + 1), this.slotBaseX + this.slotStep * n,
					this.slotBaseY, this.slotW, this.slotH, 36);
		}
		AppHolder.a(g, this.hudSheet.a[6],
				0, 0, 108, 10, this.staminaX - 4, this.staminaY - 3);
		if (this.staminaAnimating)
		{
			// Bar widths are scaled to 100 pixels: hero.C 75 with maxStamina 150 draws 50 pixels.
			AppHolder.a(g, this.staminaX, this.staminaY, this.staminaShown * 100 / this.maxStamina, 4, -1925313);
		}
		else if (this.staminaShown > this.hero.C)
		{
			AppHolder.a(g, this.staminaX, this.staminaY, this.staminaShown * 100 / this.maxStamina, 4, -12119361);
		}

		AppHolder.a(g, this.hudSheet.a[7],
				0, 0, this.hero.C * 100 / this.maxStamina, 4, this.staminaX, this.staminaY);
		// The bar values change during painting, so their speed follows the paint rate. While
		// staminaAnimating is set, hero.C rises by 1 per paint until it reaches staminaShown.
		// Otherwise staminaShown falls by 1 per paint toward hero.C, and the gap is drawn in the
		// second colour.
		if (this.staminaAnimating)
		{
			if (this.staminaShown > this.hero.C)
			{
				this.hero.C += 1;
			}
			else
			{
				this.staminaAnimating = false;
			}
		}
		else if (this.staminaShown > this.hero.C)
		{
			this.staminaShown -= 1;
		}
	}

	private void paintMessage(Graphics g)
	{
		AppHolder.a(g, 0, this.msgBoxX, this.width, this.msgBoxH, -16777216);
		AppHolder.a(g, this.msgBoxImage, this.msgCornerImage, this.msgTailImage, 0, this.msgBoxX, this.width, this.msgBoxH);
		this.msgBox.a(g, 0, this.msgBoxX, this.width, this.msgBoxH, 3);
	}

	private void paintItemList(Graphics g)
	{
		AppHolder.a(g, this.listX, this.listY, this.listW, this.listH, -16777216);
		for (int i = 0; i <= this.itemListSize - 1; i++)
		{
			if (i == this.itemListIndex)
				AppHolder.a(g, this.listX + 1, this.listY + AppHolder.e * i + 2, this.listW - 2, AppHolder.e, -13474849);
			AppHolder.a(g, this.itemNames[this.floorChoices[i]], -615162, -65281, this.listX + 2, this.listY + AppHolder.e * i + 2, this.listW, 0, 0, 17);
		}
	}

	/**
	 * Builds titleText and titleTarget from DeviceInfo and lines of /s.pak. Line 0 of /s.pak must
	 * split into at least 8 parts, because indices up to 7 are read.
	 */
	private static void openMenu(int menuMode_)
	{
		new DeviceInfo(AppHolder.b);
		String[] rms = DeviceInfo.a(1);
		titleText = rms[0];
		titleTarget = rms[1];

		String[] aboutStrings = AppHolder.a(AppHolder.a("/s.pak", 0), '\n');
		titleText = titleText + " " + aboutStrings[2] + " " + aboutStrings[5] + " " + DeviceInfo.a() + " " + DeviceInfo.b() + " " + DeviceInfo.e() + " " + DeviceInfo.c() + " " + DeviceInfo.f() + " ";

		titleBox = new TextBox(0, Game.a - 24 - 24, Game.b - 24 - 24, -1, 0, 0, 2);
		switch (menuMode_)
		{
			case 0:
			{
				titleText += aboutStrings[3] + " 0" + Game.d(3);
				titleBox.a(aboutStrings[0]);
				break;
			}
			case 1:
			{
				titleText += aboutStrings[4] + " 00";
				titleBox.a(aboutStrings[1]);
				break;
			}
			case 2:
			{
				titleText += aboutStrings[7] + " 0" + shopCursor;
				titleBox.a(aboutStrings[6]);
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
	 * The confirm branch wins whenever Game.f() is true, so 2 comes only from the key. A failed
	 * AppHolder.a call returns 0 and the menu stays open.
	 */
	private static int pollChoice()
	{
		if ((titleBox.a()) && (Game.h(327712)) || (Game.f()))
		{
			new StringBuffer().append(titleText).append(" to ").append(titleTarget).toString();
			if (AppHolder.a(titleText, titleTarget) == 1)
			{
				return 1;
			}
		}
		else if ((Game.h(131072)) || (Game.f()))
		{
			return 2;
		}
		return 0;
	}

	private static void paintTitle(Graphics g)
	{
		Game.a(g, -15200717);
		if ((titleImages != null) && (titleImages[0] != null) && (titleImages[1] != null))
		{
			AppHolder.a(g, titleImages[0], titleImages[1], 0, 0, Game.a, Game.b);
		}

		titleBox.a(g, 0, 0, Game.a, Game.b, 3);
	}

	private static void loadScrollText()
	{
		scrollText = AppHolder.a(AppHolder.a("/s.pak", 3));
		scrollTextW = AppHolder.b(scrollText);
	}

	/**
	 * Moves the text left one pixel per paint, from the right edge until it has fully left. For
	 * example, 176 + 300 gives 476 paints. scrollX is never reset here.
	 */
	private static void paintScroll(Graphics g)
	{
		if (scrollX < Game.a + scrollTextW)
		{
			AppHolder.a(g, scrollText, 0 + Game.a - scrollX, 0 + Game.b - AppHolder.e, -1, 0, 0);
			scrollX += 1;
		}
	}

	private void paintShop(Graphics g)
	{
		AppHolder.a(g, this.shopListX, this.shopListY, this.shopListW, this.shopListH, -16777216);
		for (int i = 0; i < 5; i++)
		{
			if (i == shopCursor)
				AppHolder.a(g, this.shopListX + 1, this.shopListY + AppHolder.e * i + 2, this.shopListW - 2, AppHolder.e, -13474849);
			int color = -615162;
			if (this.shopBought[i])
				color = -10066330;
			AppHolder.a(g, this.shopItemNames[i], color, -1, this.shopListX + 2, this.shopListY + AppHolder.e * i + 2, this.shopListW, 0, 0, 17);
		}
	}

	/**
	 * Keeps bits 0 to 5 of keyFlags (the upgrades a script gave and the key bit set by item 7)
	 * and ORs in the shop byte, so shop item i becomes keyFlags bit i. Limits are only raised
	 * here, never lowered: maxHealth 30, maxStamina 150, moveStep 384.
	 */
	private void applyFlags(byte shopBought)
	{
		this.keyFlags[0] = (this.keyFlags[0] & 0x3f | shopBought);
		Game.b(6, this.keyFlags[0]);
		hasAxe = testBit(this.keyFlags, 0);
		hasBoots = testBit(this.keyFlags, 1);
		hasShield = testBit(this.keyFlags, 2);
		hasTorch = testBit(this.keyFlags, 3);
		hasArmor = testBit(this.keyFlags, 4);
		if (hasBoots)
			this.maxHealth = 30;
		if (hasAxe)
			this.maxStamina = 150;
		if (hasArmor)
			this.moveStep = 384;
	}
}
