import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped to the width d and shown a page of lines at a time, from line m. Height e is
 * given, or lines high when 0.
 */
public class TextBox
{
	public int d;
	public int e;
	public int m;

	private int style;
	private int argb;
	private int outlineArgb;
	private int lineH;
	private int lines;
	private Vector rows = new Vector();

	public TextBox(int style, int w, int h, int argb, int outlineArgb, int spacing, int lines)
	{
		this.style = style;
		this.argb = argb;
		this.outlineArgb = outlineArgb;
		this.lineH = AppHolder.e + spacing;
		this.lines = lines;
		a(w, h != 0 ? h : lines * this.lineH);
	}

	public void a(int w, int h)
	{
		this.d = w;
		this.e = h;
	}

	/** Sets the text, breaking it at '\n' and wherever the width would be passed. */
	public void a(String text)
	{
		this.rows.removeAllElements();
		int start = 0;
		for (int k = 0; k <= text.length(); k++)
		{
			if (k == text.length() || text.charAt(k) == '\n' || AppHolder.b(text.substring(start, k + 1)) > this.d)
			{
				this.rows.addElement(text.substring(start, k));
				start = k < text.length() && text.charAt(k) == '\n' ? k + 1 : k;
			}
		}
		this.m = 0;
	}

	/** A key turns the page; true when a key goes down while the last page shows. */
	public boolean a()
	{
		if (!Game.h((1 << 19) - 1))
			return false;
		if (this.m + this.lines >= this.rows.size())
			return true;
		this.m += this.lines;
		return false;
	}

	/** Paints the page in the rectangle, placed by the anchor, each line centred. */
	public void a(Graphics g, int x, int y, int w, int h, int anchor)
	{
		int n = Math.min(this.lines, this.rows.size() - this.m);
		int top = AppHolder.at(anchor, y, h, n * this.lineH, true);
		for (int k = 0; k < n; k++)
			AppHolder.a(g, (String)this.rows.elementAt(this.m + k), this.argb, this.outlineArgb, x, top + k * this.lineH, w, 0, this.style, Graphics.HCENTER | Graphics.TOP);
	}
}
