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
	public static int a;
	public static int b;
	public static int D;

	/** The scene's state; see GameScene. */
	public static int o;
	/** Paused: set by the right soft key and by the MIDlet's pauseApp. */
	public static boolean e_2;
	/** The exit dialog's text while it is open, else null. */
	public static Object y;

	private static final int TICK_MS = 50;

	static Drawable scene;
	private static int nextState;
	static int pressed;
	static int held;
	private static int down;
	private static boolean touched;
	private static boolean touchedNow;
	private static Vector sprites = new Vector();

	// g/d: 0 furthest floor, 1..6 actor states, 8..25 inventory, 26.. best staminaRegen a floor.
	private static byte[] progress;
	// d/a: 3 highest floor bought, 4 shop bits.
	private static byte[] bought;
	// e/b: the bit sets of GameScene.
	private static int[] flags;
	// f/c: 2 hero stamina.
	private static short[] counts;

	public Game()
	{
		super(false);
		setFullScreenMode(true);
		Display.getDisplay(AppHolder.midlet).setCurrent(this);
		a = getWidth();
		b = getHeight();
		D = b >> 1;
		e_2 = false;
		y = null;
		nextState = -1;
		d();
		e();
		progress = new byte[34];
		bought = new byte[8];
		flags = new int[8];
		counts = new short[4];
		counts[2] = 100;
		load(0);
		load(1);
		k(6);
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
			l(n);
		}
		synchronized (Game.class)
		{
			down = pressed;
			pressed = 0;
			touchedNow = touched;
			touched = false;
		}
		scene.b();
		if (scene == null)
			return;
		Graphics g = getGraphics();
		scene.a(g);
		for (int n = 0; n < sprites.size(); n++)
		{
			Sprite s = (Sprite)sprites.elementAt(n);
			if (s.x)
				g.drawImage(s.u, s.left, s.top, Graphics.TOP | Graphics.LEFT);
		}
		flushGraphics();
	}

	/** 6 starts a new GameScene in state 0; 2 leaves the game. */
	public static void k(int n)
	{
		if (n == 6)
		{
			scene = new GameScene();
			l(0);
		}
		else
		{
			scene = null;
		}
	}

	public static void l(int n)
	{
		o = n;
		scene.a();
	}

	public static void m(int n)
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
	public static boolean h(int mask)
	{
		return (down & mask) != 0;
	}

	/** A key of the mask is held. */
	public static boolean j(int mask)
	{
		return (held & mask) != 0;
	}

	/** The screen was touched this tick. */
	public static boolean f()
	{
		return touchedNow;
	}

	/** Forgets every key, so that a key from the last scene does nothing in the next. */
	public static synchronized void d()
	{
		pressed = 0;
		held = 0;
		down = 0;
		touched = false;
		touchedNow = false;
	}

	public static void a(boolean paused)
	{
		e_2 = paused;
	}

	public static void e()
	{
		sprites.removeAllElements();
	}

	public static void a(Sprite s)
	{
		sprites.addElement(s);
	}

	/** Opens the exit dialog with entry text of /s.pak. */
	public static void a(int text, int p, int q)
	{
		y = AppHolder.a(AppHolder.a("/s.pak", text));
	}

	public static void b(Graphics g)
	{
		AppHolder.a(g, (String)y, -1, 0, 0, D - (AppHolder.e >> 1), a, 0, 0, Graphics.HCENTER | Graphics.TOP);
	}

	/** The exit dialog's answer this tick: 1 confirm, -2 back, else 0. */
	public static int h()
	{
		if (h(327712))
			return 1;
		if (h(131072))
			return -2;
		return 0;
	}

	public static void g()
	{
		y = null;
	}

	public static void a(Graphics g, int argb)
	{
		AppHolder.a(g, 0, 0, a, b, argb);
	}

	public static byte g(int k)
	{
		return progress[k];
	}

	public static void d(int k, int v)
	{
		progress[k] = (byte)v;
	}

	public static byte d(int k)
	{
		return bought[k];
	}

	public static void a(int k, int v)
	{
		bought[k] = (byte)v;
	}

	public static int e(int k)
	{
		return flags[k];
	}

	public static void b(int k, int v)
	{
		flags[k] = v;
	}

	public static void e(int k, int v)
	{
		flags[k] |= v;
	}

	public static short f(int k)
	{
		return counts[k];
	}

	public static void c(int k, int v)
	{
		counts[k] = (short)v;
	}

	/** Saves store 0 (purchases) or 1 (progress: the other three) to RMS. */
	public static void c(int n)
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
