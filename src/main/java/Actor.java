/**
 * A thing on a floor. Position x, y in pixels and fineX, fineY in 1/64 pixel, speed in 1/64 pixel a
 * tick, facing 0 up, 2 right, 4 down, 6 left. frame holds the boxes of the current facing and
 * frameIndex is the frame of the running animation. Animations by number: 0..3 stand down, up,
 * right, left; 4..7 walk; 8..11 place an item; 12 death; 13..16 attack.
 */
public class Actor
{
	public byte state;
	public byte nextState;
	public byte type;
	public byte param;
	public short facing;
	public short x;
	public short y;
	public short stamina;
	public int fineX;
	public int fineY;
	public int speedX;
	public int speedY;
	public short[] timers = new short[2];
	public byte[] phase = new byte[1];
	public short[][] script;
	public short[][] waypoints;
	public Actor remoteMine;
	public boolean visible = true;
	public int group;
	public int frameIndex;
	public Frame frame;

	/** The type's spec (see GameWorld) and its frame for each facing. */
	int[] spec;
	Frame[] frames;
	int anim;

	Actor(int type, int[] spec, Frame[] frames)
	{
		this.type = (byte)type;
		this.spec = spec;
		this.frames = frames;
		this.group = spec[0];
		this.speedX = spec[6];
		this.speedY = spec[7];
		this.frame = frames[0];
	}

	/** A new actor of this template's type. */
	public Actor copy()
	{
		return new Actor(this.type, this.spec, this.frames);
	}

	public void setFinePosition(int fineX, int fineY)
	{
		this.fineX = fineX;
		this.fineY = fineY;
		this.x = (short)(fineX >> 6);
		this.y = (short)(fineY >> 6);
	}

	public void setPosition(int x, int y)
	{
		setFinePosition(x << 6, y << 6);
	}

	public void move()
	{
		setFinePosition(this.fineX + this.speedX, this.fineY + this.speedY);
	}

	/** The frame of the current facing. */
	Frame facingFrame()
	{
		return this.frames[this.facing >> 1 & 3];
	}

	/** Starts the animation unless it is the one running. */
	public void startAnim(int anim)
	{
		if (anim != this.anim)
			startAnim(anim, 0);
	}

	public void startAnim(int anim, int index)
	{
		this.anim = anim;
		this.frameIndex = index;
		this.frame = facingFrame();
	}

	private int frameCount()
	{
		return 8 + this.anim < this.spec.length ? this.spec[8 + this.anim] : 1;
	}

	/** Steps a frame, looping. */
	public void loopAnim()
	{
		this.frameIndex = (this.frameIndex + 1) % frameCount();
		this.frame = facingFrame();
	}

	/** Steps a frame; true once the animation has ended. */
	public boolean stepAnim()
	{
		this.frame = facingFrame();
		if (this.frameIndex + 1 >= frameCount())
			return true;
		this.frameIndex++;
		return false;
	}
}
