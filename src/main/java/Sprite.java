import javax.microedition.lcdui.Image;

/** A soft-key label that Game paints over the scene while x is set. */
public class Sprite
{
	/** Kinds: b confirm, c back, d exit, e pause, f resume. */
	public static int b = 1;
	public static int c = 2;
	public static int d = 3;
	public static int e = 4;
	public static int f = 5;

	public Image u;
	public boolean x = true;
	int width;
	int height;
	int left;
	int top;

	public Sprite(int kind, Image u)
	{
		this.u = u;
	}

	public void a(int w, int h)
	{
		this.width = w;
		this.height = h;
	}

	/** Places the label in the rectangle by the anchor. */
	public void a(int x, int y, int w, int h, int anchor)
	{
		this.left = AppHolder.at(anchor, x, w, this.width, false);
		this.top = AppHolder.at(anchor, y, h, this.height, true);
	}
}
