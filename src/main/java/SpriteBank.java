/*
 * Keeps a growable array of images addressed by index, reports their sizes, and draws one through
 * AppHolder.placeImage, which places it in a rectangle by transform and anchor.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Images reached by position. */
public class SpriteBank
{
	public Image[] images = new Image[0];

	public void add(Image img)
	{
		Image[] old = this.images;
		// The array grows by exactly one slot per call and keeps the old order, so indices handed
		// out earlier still name the same images.
		this.images = new Image[old.length + 1];
		System.arraycopy(old, 0, this.images, 0, old.length);
		this.images[old.length] = img;
	}

	public int width(int n)
	{
		return this.images[n].getWidth();
	}

	public int height(int n)
	{
		return this.images[n].getHeight();
	}

	public void draw(Graphics g, int n, int x, int y, int w, int h, int transform, int anchor)
	{
		AppHolder.placeImage(g, this.images[n], x, y, w, h, transform, anchor);
	}
}
