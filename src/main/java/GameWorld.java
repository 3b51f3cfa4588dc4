import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One floor: its tiles, its events, the actor templates by type and the live actors in the
 * groups, painted through the camera. A map entry holds rows of tile digits (0 floor, 1 wall)
 * and then one event a line: type, tile x, tile y, facing 0..3, parameter.
 */
public class GameWorld
{
	/**
	 * Templates by type: group, body width, body height, sight, reach, colour, speedX, speedY, then
	 * the frames of each animation (1 where none is given). The art is placeholder: the body box
	 * filled with the colour, lighter or darker on every other frame.
	 */
	private static final int[][] TYPES = {
		{3, 12, 12, 16, 6, 0x2050e0, 0, 0, 1, 1, 1, 1, 4, 4, 4, 4, 6, 6, 6, 6, 16},	// 0 hero
		{7, 16, 16, 0, 0, 0x705030, 0, 0, 1, 4},	// 1 trigger, stairs, teleport
		{5, 12, 12, 24, 24, 0xc03030, 0, 0, 1, 1, 1, 1, 4, 4, 4, 4, 4, 4, 4, 4, 10, 6, 6, 6, 6},	// 2 patroller
		{1, 14, 14, 0, 0, 0x707070, 0, 0, 1, 1, 12, 12},	// 3 spikes
		{7, 16, 16, 0, 0, 0xb06020, 0, 0},	// 4 door
		{7, 14, 14, 0, 0, 0xd0a020, 0, 0},	// 5 chest
		{1, 14, 14, 8, 0, 0x505050, 0, 0, 2, 2, 2},	// 6 turret
		{1, 14, 14, 0, 0, 0xff7000, 0, 0, 3},	// 7 fire
		{1, 16, 16, 0, 0, 0x902000, 0, 0, 2},	// 8 hot floor
		{7, 12, 12, 0, 0, 0x20a040, 0, 0},	// 9
		{7, 12, 12, 0, 0, 0x20a0a0, 0, 0},	// 10
		{7, 12, 12, 0, 0, 0x6080a0, 0, 0},	// 11
		{7, 16, 16, 0, 0, 0x8090a0, 0, 0},	// 12 iron door
		{0, 16, 16, 0, 0, 0x807060, 0, 0, 1, 6},	// 13 rock
		{5, 12, 12, 32, 32, 0xa02060, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2},	// 14 guard
		{7, 12, 12, 0, 0, 0x4060c0, 0, 0},	// 15
		{7, 12, 12, 0, 0, 0xa0a020, 0, 0},	// 16
		{5, 12, 12, 16, 0, 0xe0e0ff, 0, 0, 1, 1, 1, 1, 8},	// 17
		{7, 16, 16, 0, 0, 0x000000, 0, 0},	// 18 not used
		{7, 14, 14, 0, 0, 0xc0c0c0, 0, 0},	// 19
		{6, 12, 12, 0, 0, 0x404040, 128, 0, 2, 6},	// 20 roller, rightward
		{6, 12, 12, 0, 0, 0x404040, 0, 128, 2, 6},	// 21 roller, downward
		{7, 12, 12, 0, 0, 0x806040, 0, 0},	// 22
		{8, 8, 8, 0, 0, 0xffffff, 0, 0, 12, 12, 12, 12},	// 23 bubble, hit mark
		{2, 4, 4, 0, 0, 0x000000, 0, 0},	// 24 the probe for lines of sight
		{4, 48, 48, 0, 0, 0xff5000, 0, 0, 8},	// 25 explosion
		{4, 8, 8, 0, 0, 0x101010, 0, 0, 2},	// 26 mine
		{8, 4, 4, 0, 0, 0xffff40, 0, -192, 1, 20},	// 27 turret shot
		{4, 8, 8, 0, 0, 0x600090, 0, 0},	// 28 remote mine
	};

	/** Groups in painting order; group 2 holds only the probe. */
	private static final int[] PAINT = {1, 0, 7, 6, 4, 5, 3, 8};

	private static final int WALL = 1;

	public Actor[] templates;
	public Actor[][] groups;
	public Camera camera;
	/** Tile width and height in pixels, map width and height in tiles. */
	public int tileWidth = 16;
	public int tileHeight = 16;
	public int mapWidth;
	public int mapHeight;

	private byte[][] tiles;
	private short[][] events;

	/** The map entry of a floor in the pack; the last argument is not used here. */
	public byte[] mapData(int floor, String pack, int size)
	{
		return AppHolder.readEntry(pack, floor);
	}

	/** Reads the tiles and events of a map entry, starting at line first. */
	public void load(byte[] data, int first)
	{
		String[] lines = AppHolder.split(data, '\n');
		int rows = first;
		while (rows < lines.length && lines[rows].indexOf(' ') < 0)
			rows++;
		this.mapHeight = rows - first;
		this.mapWidth = lines[first].length();
		this.tiles = new byte[this.mapHeight][this.mapWidth];
		for (int y = 0; y < this.mapHeight; y++)
			for (int x = 0; x < this.mapWidth; x++)
				this.tiles[y][x] = (byte)(lines[first + y].charAt(x) - '0');
		this.events = new short[lines.length - rows][5];
		for (int e = 0; e < this.events.length; e++)
		{
			String s = lines[rows + e] + ' ';
			for (int k = 0, f = 0, v = 0; k < s.length(); k++)
			{
				if (s.charAt(k) == ' ')
				{
					this.events[e][f++] = (short)v;
					v = 0;
				}
				else
				{
					v = v * 10 + s.charAt(k) - '0';
				}
			}
		}
	}

	/** Readies the loaded floor: the templates, empty groups and the camera. */
	public void prepare()
	{
		this.templates = new Actor[TYPES.length];
		for (int k = 0; k < TYPES.length; k++)
		{
			int[] s = TYPES[k];
			Frame[] frames = new Frame[4];
			for (int f = 0; f < 4; f++)
				frames[f] = new Frame(s[1], s[2], s[3], s[4], f);
			this.templates[k] = new Actor(k, s, frames);
		}
		this.groups = new Actor[9][0];
		this.camera = new Camera();
	}

	/** The events whose tile lies in the rectangle. */
	public short[][] eventsIn(int x, int y, int w, int h)
	{
		Vector found = new Vector();
		for (int e = 0; e < this.events.length; e++)
		{
			short[] ev = this.events[e];
			if (ev[1] >= x && ev[1] < x + w && ev[2] >= y && ev[2] < y + h)
				found.addElement(ev);
		}
		short[][] out = new short[found.size()][];
		found.copyInto(out);
		return out;
	}

	public void add(int group, Actor p)
	{
		Actor[] old = this.groups[group];
		this.groups[group] = new Actor[old.length + 1];
		System.arraycopy(old, 0, this.groups[group], 0, old.length);
		this.groups[group][old.length] = p;
		p.group = group;
	}

	public void add(Actor p)
	{
		add(p.group, p);
	}

	public void remove(int group, Actor p)
	{
		Actor[] old = this.groups[group];
		for (int k = old.length - 1; k >= 0; k--)
		{
			if (old[k] == p)
			{
				this.groups[group] = new Actor[old.length - 1];
				System.arraycopy(old, 0, this.groups[group], 0, k);
				System.arraycopy(old, k + 1, this.groups[group], k, old.length - k - 1);
				return;
			}
		}
	}

	public void remove(Actor p)
	{
		remove(p.group, p);
	}

	/** Box ka of p overlaps box kb of q; touching edges do not count. */
	public static boolean overlaps(Actor p, int ka, Actor q, int kb, boolean unused)
	{
		return hit(p, ka, 0, 0, q, kb);
	}

	private static boolean hit(Actor p, int ka, int dx, int dy, Actor q, int kb)
	{
		short[] f = p.facingFrame().boxes;
		short[] h = q.facingFrame().boxes;
		int x = p.x + dx + f[4 * ka];
		int y = p.y + dy + f[4 * ka + 1];
		int x2 = q.x + h[4 * kb];
		int y2 = q.y + h[4 * kb + 1];
		return x < x2 + h[4 * kb + 2] && x2 < x + f[4 * ka + 2] && y < y2 + h[4 * kb + 3] && y2 < y + f[4 * ka + 3];
	}

	/** Box k of p, moved by dx, dy, overlaps the body of an actor of the groups. */
	public boolean overlapsGroups(Actor p, int k, int[] groups, int dx, int dy, boolean unused)
	{
		for (int g = groups.length - 1; g >= 0; g--)
		{
			Actor[] list = this.groups[groups[g]];
			for (int e = list.length - 1; e >= 0; e--)
			{
				if (list[e] != p && hit(p, k, dx, dy, list[e], 0))
					return true;
			}
		}
		return false;
	}

	/** Box k of p overlaps a tile of that kind; outside the map is wall. */
	public boolean overlapsTile(Actor p, int k, int tile, boolean unused)
	{
		return tile(p, k, 0, 0, tile);
	}

	private boolean tile(Actor p, int k, int dx, int dy, int kind)
	{
		short[] f = p.facingFrame().boxes;
		int x0 = p.x + dx + f[4 * k];
		int y0 = p.y + dy + f[4 * k + 1];
		int x1 = x0 + f[4 * k + 2] - 1;
		int y1 = y0 + f[4 * k + 3] - 1;
		for (int y = y0 / this.tileHeight; y <= y1 / this.tileHeight; y++)
		{
			for (int x = x0 / this.tileWidth; x <= x1 / this.tileWidth; x++)
			{
				int at = x < 0 || y < 0 || x >= this.mapWidth || y >= this.mapHeight ? WALL : this.tiles[y][x];
				if (at == kind)
					return true;
			}
		}
		return false;
	}

	private boolean blocked(Actor p, int[] groups, int dx, int dy)
	{
		return tile(p, 0, dx, dy, WALL) || groups != null && overlapsGroups(p, 0, groups, dx, dy, false);
	}

	/**
	 * Moves p by its speed, the x axis first. An axis whose move would take the body into a wall or
	 * an actor of the groups goes as far as it can and stops; with whole set, a stopped x move also
	 * skips the y move. Returns 1 when x was stopped, 2 when y was, 3 for both.
	 */
	public int move(Actor p, int[] groups, boolean whole, boolean x, boolean y)
	{
		int stop = 0;
		if (x && p.speedX != 0 && step(p, groups, p.speedX, 0))
			stop = 1;
		if (y && p.speedY != 0 && !(whole && stop != 0) && step(p, groups, 0, p.speedY))
			stop |= 2;
		return stop;
	}

	/** Moves p by its speed; nonzero when it was stopped. */
	public int move(Actor p, int[] groups, boolean whole)
	{
		return move(p, groups, whole, true, true);
	}

	private boolean step(Actor p, int[] groups, int fx, int fy)
	{
		int dx = (p.fineX + fx >> 6) - p.x;
		int dy = (p.fineY + fy >> 6) - p.y;
		if (!blocked(p, groups, dx, dy))
		{
			p.setFinePosition(p.fineX + fx, p.fineY + fy);
			return false;
		}
		while ((dx != 0 || dy != 0) && blocked(p, groups, dx, dy))
		{
			dx -= dx > 0 ? 1 : dx < 0 ? -1 : 0;
			dy -= dy > 0 ? 1 : dy < 0 ? -1 : 0;
		}
		p.setPosition(p.x + dx, p.y + dy);
		return true;
	}

	/**
	 * Sweeps p's body from where it stands by dx, dy (1/64 pixel) in steps of about 8 pixels:
	 * 0 when the way is clear of walls (when walls is set) and of the groups' actors, else 1.
	 * p is left where the sweep stopped.
	 */
	public int sweep(Actor p, int[] groups, boolean walls, int dx, int dy)
	{
		int fromX = p.fineX;
		int fromY = p.fineY;
		int steps = (Math.abs(dx) + Math.abs(dy) >> 9) + 1;
		for (int s = 1; s <= steps; s++)
		{
			p.setFinePosition(fromX + dx * s / steps, fromY + dy * s / steps);
			if (walls && tile(p, 0, 0, 0, WALL) || groups != null && overlapsGroups(p, 0, groups, 0, 0, false))
				return 1;
		}
		return 0;
	}

	/** Paints the tiles and the drawn actors in the camera's view. */
	public void paint(Graphics g)
	{
		Camera c = this.camera;
		g.setClip(c.screenX, c.screenY, c.width, c.height);
		g.setColor(0);
		g.fillRect(c.screenX, c.screenY, c.width, c.height);
		int ox = c.screenX - c.left;
		int oy = c.screenY - c.top;
		for (int y = Math.max(0, c.top / this.tileHeight); y <= (c.top + c.height) / this.tileHeight && y < this.mapHeight; y++)
		{
			for (int x = Math.max(0, c.left / this.tileWidth); x <= (c.left + c.width) / this.tileWidth && x < this.mapWidth; x++)
			{
				g.setColor(this.tiles[y][x] == WALL ? 0x404048 : 0x9c8c6c);
				g.fillRect(ox + x * this.tileWidth, oy + y * this.tileHeight, this.tileWidth, this.tileHeight);
			}
		}
		for (int k = 0; k < PAINT.length; k++)
		{
			Actor[] list = this.groups[PAINT[k]];
			for (int e = 0; e < list.length; e++)
			{
				Actor p = list[e];
				if (!p.visible)
					continue;
				Frame f = p.facingFrame();
				g.setColor(p.spec[5] ^ (p.frameIndex & 1) * 0x303030);
				g.fillRect(ox + p.x + f.left(0), oy + p.y + f.top(0), f.boxes[2], f.boxes[3]);
				// A dark mark on the side the actor faces, for those that reach.
				if (f.boxes[10] > 0 && f.boxes[11] > 0)
				{
					g.setColor(0);
					g.fillRect(ox + p.x + f.centerX(2) - 2, oy + p.y + f.centerY(2) - 2, 4, 4);
				}
			}
		}
		g.setClip(0, 0, Game.width, Game.height);
	}
}
