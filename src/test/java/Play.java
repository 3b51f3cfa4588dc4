import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Test helper: runs the game on the emulator's headless device with TestMIDlet, so that a test
 * steps the ticks itself and gives keys as masks.
 */
public class Play
{
	public static final int UP = 4100;
	public static final int DOWN = 8448;
	public static final int LEFT = 16400;
	public static final int RIGHT = 32832;
	public static final int FIRE = 262176;
	public static final int SOFT_LEFT = 65536;
	public static final int SOFT_RIGHT = 131072;
	public static final int KEY_1 = 2;
	public static final int KEY_3 = 8;

	static Game game;

	static
	{
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "TestMIDlet"});
	}

	/** A new game from empty stores, starting on the floor. */
	static GameScene newGame(int floor) throws Exception
	{
		String[] stores = RecordStore.listRecordStores();
		for (int n = 0; stores != null && n < stores.length; n++)
			RecordStore.deleteRecordStore(stores[n]);
		return restart(floor);
	}

	/** The game started again on the floor, with the stores as saved. */
	static GameScene restart(int floor)
	{
		GameScene.floor = floor;
		GameScene.prevFloor = 0;
		game = new Game();
		return scene();
	}

	/** The record RMS holds for store n (0 purchases, 1 progress). */
	static byte[] saved(int n) throws Exception
	{
		RecordStore rs = RecordStore.openRecordStore("store" + n, false);
		byte[] data = rs.getRecord(1);
		rs.closeRecordStore();
		return data;
	}

	static GameScene scene()
	{
		return (GameScene)Game.scene;
	}

	static void tick(int n)
	{
		for (int k = 0; k < n && Game.scene != null; k++)
			game.tick();
	}

	/** The keys go down for one tick and are let go. */
	static void press(int mask)
	{
		Game.pressed |= mask;
		Game.held |= mask;
		tick(1);
		Game.held &= ~mask;
	}

	/** The keys are held for the ticks. */
	static void hold(int mask, int ticks)
	{
		Game.pressed |= mask;
		Game.held |= mask;
		tick(ticks);
		Game.held &= ~mask;
		tick(1);
	}

	/** Puts the hero on the tile's centre, facing the way of the key mask (UP, RIGHT...). */
	static void stand(int x, int y, int mask)
	{
		GameScene s = scene();
		s.hero.setPosition(x * 16 + 8, y * 16 + 8);
		press(mask);
	}

	/** The first actor of the type in the group. */
	static Actor find(int group, int type)
	{
		Actor[] list = scene().world.groups[group];
		for (int n = 0; n < list.length; n++)
			if (list[n].type == type)
				return list[n];
		return null;
	}

	/** Moves the item cursor with the keys 1 and 3 onto the first slot of the type. */
	static void select(int type)
	{
		GameScene s = scene();
		for (int k = 0; k < 10; k++)
			press(KEY_1);
		for (int k = 0; k < 10 && s.itemTypes[s.itemCursor] != type; k++)
			press(KEY_3);
	}

	/** Gives the hero count of the item in the first free slot, as a chest would. */
	static void give(int type, int count)
	{
		GameScene s = scene();
		int n = 1;
		while (s.itemTypes[n] != 0)
			n++;
		s.itemTypes[n] = (byte)type;
		s.itemCounts[n] = (short)count;
	}

	/**
	 * With a GameMIDlet's own loop running: opens the exit dialog, confirms it, and waits until
	 * the loop has seen the game end.
	 */
	static void quit() throws Exception
	{
		Game.pressed |= SOFT_LEFT;
		Thread.sleep(200);
		org.junit.Assert.assertEquals(3, Game.state);
		Game.pressed |= FIRE;
		Thread.sleep(500);
	}

	/** Pages through messages and lets the script run until both are done, at most n ticks. */
	static void finish(int n)
	{
		for (int k = 0; k < n && (Game.state == 5 || scene().hasScript); k++)
		{
			if (Game.state == 5)
				press(FIRE);
			else
				tick(1);
		}
	}
}
