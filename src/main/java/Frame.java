/**
 * The boxes of an actor facing one way, relative to its position: 0 the body, 1 its sight or the
 * cell in front, 2 its reach. Each box is left, top, width, height.
 */
public class Frame
{
	private static final int BREADTH = 12;

	short[] boxes = new short[12];

	/** facing: 0 up, 1 right, 2 down, 3 left. */
	Frame(int w, int h, int sight, int reach, int facing)
	{
		box(0, -w / 2, -h / 2, w, h);
		front(1, w, h, BREADTH, sight, facing);
		front(2, w, h, facing % 2 == 0 ? w : h, reach, facing);
	}

	private void front(int n, int w, int h, int breadth, int depth, int facing)
	{
		if (facing % 2 == 0)
			box(n, -breadth / 2, facing == 0 ? -h / 2 - depth : h - h / 2, breadth, depth);
		else
			box(n, facing == 1 ? w - w / 2 : -w / 2 - depth, -breadth / 2, depth, breadth);
	}

	private void box(int n, int x, int y, int w, int h)
	{
		this.boxes[4 * n] = (short)x;
		this.boxes[4 * n + 1] = (short)y;
		this.boxes[4 * n + 2] = (short)w;
		this.boxes[4 * n + 3] = (short)h;
	}

	public int left(int n)
	{
		return this.boxes[4 * n];
	}

	public int top(int n)
	{
		return this.boxes[4 * n + 1];
	}

	public int centerX(int n)
	{
		return this.boxes[4 * n] + this.boxes[4 * n + 2] / 2;
	}

	public int centerY(int n)
	{
		return this.boxes[4 * n + 1] + this.boxes[4 * n + 3] / 2;
	}
}
