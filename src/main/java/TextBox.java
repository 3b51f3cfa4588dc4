import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped to the width and shown a page of lines at a time, from firstRow. The height is
 * given, or lines high when 0.
 */
public class TextBox
{
	public int width;
	public int height;
	public int firstRow;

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
		this.lineH = AppHolder.fontHeight + spacing;
		this.lines = lines;
		setSize(w, h != 0 ? h : lines * this.lineH);
	}

	public void setSize(int w, int h)
	{
		this.width = w;
		this.height = h;
	}

	/** Sets the text, breaking it at '\n' and wherever the width would be passed. */
	public void setText(String text)
	{
		this.rows.removeAllElements();
		int start = 0;
		for (int k = 0; k <= text.length(); k++)
		{
			if (k == text.length() || text.charAt(k) == '\n' || AppHolder.textWidth(text.substring(start, k + 1)) > this.width)
			{
				this.rows.addElement(text.substring(start, k));
				start = k < text.length() && text.charAt(k) == '\n' ? k + 1 : k;
			}
		}
		this.firstRow = 0;
	}

	/** A key turns the page; true when a key goes down while the last page shows. */
	public boolean update()
	{
		if (!Game.isKeyDown((1 << 19) - 1))
			return false;
		if (this.firstRow + this.lines >= this.rows.size())
			return true;
		this.firstRow += this.lines;
		return false;
	}

	/** Paints the page in the rectangle, placed by the anchor, each line centred. */
	public void paint(Graphics g, int x, int y, int w, int h, int anchor)
	{
		int n = Math.min(this.lines, this.rows.size() - this.firstRow);
		int top = AppHolder.at(anchor, y, h, n * this.lineH, true);
		for (int k = 0; k < n; k++)
			AppHolder.drawOutlined(g, (String)this.rows.elementAt(this.firstRow + k), this.argb, this.outlineArgb, x, top + k * this.lineH, w, 0, this.style, Graphics.HCENTER | Graphics.TOP);
	}
}
