import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * Engine core: the full-screen canvas, the tick loop, the scene and its states, the keys as bit
 * masks, the pause flag, the soft-key sprites, the exit dialog and the four stores saved in RMS.
 * Key bit n is the digit key n, then 10 *, 11 #, 12 UP, 13 DOWN, 14 LEFT, 15 RIGHT, 16 left soft,
 * 17 right soft and 18 FIRE.
 */
public class Game extends GameCanvas
{
	/** Screen width and height, and the vertical centre. */
	public static int width;
	public static int height;
	public static int centerY;

	/** The scene's state; see GameScene. */
	public static int state;
	/** Paused: set by the right soft key and by the MIDlet's pauseApp. */
	public static boolean paused;
	/** The exit dialog's text while it is open, else null. */
	public static String exitText;

	private static final int TICK_MS = 50;

	static Drawable scene;
	private static int nextState;
	static int pressed;
	static int held;
	private static int down;
	private static boolean touched;
	private static boolean touchedNow;
	private static Vector sprites = new Vector();

	// 0 furthest floor, 1..6 actor states, 8..25 inventory, 26.. best floorScore a floor.
	private static byte[] progress;
	// 3 highest floor bought, 4 shop bits.
	private static byte[] bought;
	// The bit sets of GameScene.
	private static int[] flags;
	// 2 hero stamina.
	private static short[] counts;

	public Game()
	{
		super(false);
		setFullScreenMode(true);
		Display.getDisplay(AppHolder.midlet).setCurrent(this);
		width = getWidth();
		height = getHeight();
		centerY = height >> 1;
		paused = false;
		exitText = null;
		nextState = -1;
		clearKeys();
		clearSoftKeys();
		progress = new byte[34];
		bought = new byte[8];
		flags = new int[8];
		counts = new short[4];
		counts[2] = 100;
		load(0);
		load(1);
		changeScene(6);
	}

	/** Ticks until the game is left. */
	public void mainLoop()
	{
		while (scene != null)
		{
			long start = System.currentTimeMillis();
			tick();
			long rest = start + TICK_MS - System.currentTimeMillis();
			if (rest > 0)
			{
				try
				{
					Thread.sleep(rest);
				}
				catch (InterruptedException ex)
				{
				}
			}
		}
	}

	/** One tick: a pending state, the keys latched, the scene's update, then its painting. */
	public void tick()
	{
		if (nextState >= 0)
		{
			int n = nextState;
			nextState = -1;
			setState(n);
		}
		synchronized (Game.class)
		{
			down = pressed;
			pressed = 0;
			touchedNow = touched;
			touched = false;
		}
		scene.update();
		if (scene == null)
			return;
		Graphics g = getGraphics();
		scene.paint(g);
		for (int n = 0; n < sprites.size(); n++)
		{
			Sprite s = (Sprite)sprites.elementAt(n);
			if (s.visible)
				g.drawImage(s.image, s.left, s.top, Graphics.TOP | Graphics.LEFT);
		}
		flushGraphics();
	}

	/** 6 starts a new GameScene in state 0; 2 leaves the game. */
	public static void changeScene(int n)
	{
		if (n == 6)
		{
			scene = new GameScene();
			setState(0);
		}
		else
		{
			scene = null;
		}
	}

	public static void setState(int n)
	{
		state = n;
		scene.enter();
	}

	public static void setStateLater(int n)
	{
		nextState = n;
	}

	protected void keyPressed(int code)
	{
		int bit = bit(code);
		synchronized (Game.class)
		{
			pressed |= bit;
			held |= bit;
		}
	}

	protected void keyReleased(int code)
	{
		int bit = bit(code);
		synchronized (Game.class)
		{
			held &= ~bit;
		}
	}

	protected void pointerPressed(int x, int y)
	{
		touched = true;
	}

	private int bit(int code)
	{
		if (code >= KEY_NUM0 && code <= KEY_NUM9)
			return 1 << code - KEY_NUM0;
		switch (code)
		{
			case KEY_STAR:
				return 1 << 10;
			case KEY_POUND:
				return 1 << 11;
			case -6:
				return 1 << 16;
			case -7:
				return 1 << 17;
		}
		switch (getGameAction(code))
		{
			case UP:
				return 1 << 12;
			case DOWN:
				return 1 << 13;
			case LEFT:
				return 1 << 14;
			case RIGHT:
				return 1 << 15;
			case FIRE:
				return 1 << 18;
		}
		return 0;
	}

	/** A key of the mask went down this tick. */
	public static boolean isKeyDown(int mask)
	{
		return (down & mask) != 0;
	}

	/** A key of the mask is held. */
	public static boolean isKeyHeld(int mask)
	{
		return (held & mask) != 0;
	}

	/** The screen was touched this tick. */
	public static boolean wasTouched()
	{
		return touchedNow;
	}

	/** Forgets every key, so that a key from the last scene does nothing in the next. */
	public static synchronized void clearKeys()
	{
		pressed = 0;
		held = 0;
		down = 0;
		touched = false;
		touchedNow = false;
	}

	public static void setPaused(boolean on)
	{
		paused = on;
	}

	public static void clearSoftKeys()
	{
		sprites.removeAllElements();
	}

	public static void addSoftKey(Sprite s)
	{
		sprites.addElement(s);
	}

	/** Opens the exit dialog with entry text of /s.pak. */
	public static void openDialog(int text, int p, int q)
	{
		exitText = AppHolder.text(AppHolder.readEntry("/s.pak", text));
	}

	public static void paintDialog(Graphics g)
	{
		AppHolder.drawOutlined(g, exitText, -1, 0, 0, centerY - (AppHolder.fontHeight >> 1), width, 0, 0, Graphics.HCENTER | Graphics.TOP);
	}

	/** The exit dialog's answer this tick: 1 confirm, -2 back, else 0. */
	public static int dialogAnswer()
	{
		if (isKeyDown(327712))
			return 1;
		if (isKeyDown(131072))
			return -2;
		return 0;
	}

	public static void closeDialog()
	{
		exitText = null;
	}

	public static void fillScreen(Graphics g, int argb)
	{
		AppHolder.fillRect(g, 0, 0, width, height, argb);
	}

	public static byte getProgress(int k)
	{
		return progress[k];
	}

	public static void setProgress(int k, int v)
	{
		progress[k] = (byte)v;
	}

	public static byte getBought(int k)
	{
		return bought[k];
	}

	public static void setBought(int k, int v)
	{
		bought[k] = (byte)v;
	}

	public static int getFlags(int k)
	{
		return flags[k];
	}

	public static void setFlags(int k, int v)
	{
		flags[k] = v;
	}

	public static void orFlags(int k, int v)
	{
		flags[k] |= v;
	}

	public static short getCount(int k)
	{
		return counts[k];
	}

	public static void setCount(int k, int v)
	{
		counts[k] = (short)v;
	}

	/** Saves store 0 (purchases) or 1 (progress: the other three) to RMS. */
	public static void save(int n)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			if (n == 0)
			{
				out.write(bought);
			}
			else
			{
				out.write(progress);
				for (int k = 0; k < flags.length; k++)
					out.writeInt(flags[k]);
				for (int k = 0; k < counts.length; k++)
					out.writeShort(counts[k]);
			}
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("store" + n, true);
			if (rs.getNumRecords() == 0)
				rs.addRecord(data, 0, data.length);
			else
				rs.setRecord(1, data, 0, data.length);
			rs.closeRecordStore();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private static void load(int n)
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore("store" + n, true);
			if (rs.getNumRecords() > 0)
			{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				if (n == 0)
				{
					in.readFully(bought);
				}
				else
				{
					in.readFully(progress);
					for (int k = 0; k < flags.length; k++)
						flags[k] = in.readInt();
					for (int k = 0; k < counts.length; k++)
						counts[k] = in.readShort();
				}
			}
			rs.closeRecordStore();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
