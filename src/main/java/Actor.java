/**
 * A thing on a floor. Position i, j in pixels and J, K in 1/64 pixel, speed F, G, facing H (0 up,
 * 2 right, 4 down, 6 left), state a and next state b, type d, parameter o, stamina C, timers A,
 * script D, waypoints E, group n. r is the frame (boxes) of the current facing and y the frame
 * index of the running animation. Animations by number: 0..3 stand down, up, right, left; 4..7
 * walk; 8..11 place an item; 12 death; 13..16 attack.
 */
public class Actor
{
	public byte a;
	public byte b;
	public byte d;
	public byte o;
	public short H;
	public short i;
	public short j;
	public short C;
	public int J;
	public int K;
	public int F;
	public int G;
	public short[] A = new short[2];
	public byte[] z = new byte[1];
	public short[][] D;
	public short[][] E;
	public Actor q;
	public boolean m = true;
	public int n;
	public int y;
	public Frame r;

	/** The type's spec (see GameWorld) and its frame for each facing. */
	int[] spec;
	Frame[] w;
	int anim;

	Actor(int type, int[] spec, Frame[] w)
	{
		this.d = (byte)type;
		this.spec = spec;
		this.w = w;
		this.n = spec[0];
		this.F = spec[6];
		this.G = spec[7];
		this.r = w[0];
	}

	/** A new actor of this template's type. */
	public Actor f()
	{
		return new Actor(this.d, this.spec, this.w);
	}

	public void c(int J, int K)
	{
		this.J = J;
		this.K = K;
		this.i = (short)(J >> 6);
		this.j = (short)(K >> 6);
	}

	public void d(int i, int j)
	{
		c(i << 6, j << 6);
	}

	public void c()
	{
		c(this.J + this.F, this.K + this.G);
	}

	/** The frame of the current facing. */
	Frame frame()
	{
		return this.w[this.H >> 1 & 3];
	}

	/** Starts the animation unless it is the one running. */
	public void a(int anim)
	{
		if (anim != this.anim)
			a(anim, 0);
	}

	public void a(int anim, int frame)
	{
		this.anim = anim;
		this.y = frame;
		this.r = frame();
	}

	private int frames()
	{
		return 8 + this.anim < this.spec.length ? this.spec[8 + this.anim] : 1;
	}

	/** Steps a frame, looping. */
	public void b()
	{
		this.y = (this.y + 1) % frames();
		this.r = frame();
	}

	/** Steps a frame; true once the animation has ended. */
	public boolean a()
	{
		this.r = frame();
		if (this.y + 1 >= frames())
			return true;
		this.y++;
		return false;
	}
}
