import javax.microedition.lcdui.Image;

/** A soft-key label that Game paints over the scene while it is visible. */
public class Sprite
{
	/** Kinds of label. */
	public static final int CONFIRM = 1;
	public static final int BACK = 2;
	public static final int EXIT = 3;
	public static final int PAUSE = 4;
	public static final int RESUME = 5;

	public Image image;
	public boolean visible = true;
	int width;
	int height;
	int left;
	int top;

	public Sprite(int kind, Image image)
	{
		this.image = image;
	}

	public void setSize(int w, int h)
	{
		this.width = w;
		this.height = h;
	}

	/** Places the label in the rectangle by the anchor. */
	public void place(int x, int y, int w, int h, int anchor)
	{
		this.left = AppHolder.at(anchor, x, w, this.width, false);
		this.top = AppHolder.at(anchor, y, h, this.height, true);
	}
}
