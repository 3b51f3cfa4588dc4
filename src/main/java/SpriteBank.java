import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Images reached by position. */
public class SpriteBank
{
	public Image[] a = new Image[0];

	public void a(Image img)
	{
		Image[] old = this.a;
		this.a = new Image[old.length + 1];
		System.arraycopy(old, 0, this.a, 0, old.length);
		this.a[old.length] = img;
	}

	public int a(int n)
	{
		return this.a[n].getWidth();
	}

	public int b(int n)
	{
		return this.a[n].getHeight();
	}

	public void a(Graphics g, int n, int x, int y, int w, int h, int transform, int anchor)
	{
		AppHolder.b(g, this.a[n], x, y, w, h, transform, anchor);
	}
}
