import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Resources, drawing and text helpers, and the purchase SMS. A pack such as /ui.pak is a resource
 * folder whose entries are files named 0, 1, 2 and so on; images are PNG, texts UTF-8.
 */
public class AppHolder
{
	public static MIDlet midlet;
	/** The pack whose entry 1 holds the SMS settings (see DeviceInfo). */
	public static String b = "/s.pak";
	/** The pack that holds the map of each floor, entry n for floor n. */
	public static String mapPack = "/map.pak";
	/** Font height. */
	public static int fontHeight = Font.getDefaultFont().getHeight();

	private static String pack;

	public static void openPack(String path)
	{
		pack = path;
	}

	/** Image n of the open pack. */
	public static Image packImage(int n)
	{
		byte[] data = readEntry(pack, n);
		return Image.createImage(data, 0, data.length);
	}

	public static void closePack()
	{
		pack = null;
	}

	public static byte[] readEntry(String path, int n)
	{
		try
		{
			InputStream in = AppHolder.class.getResourceAsStream(path + "/" + n);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int k; (k = in.read(buf)) > 0;)
				out.write(buf, 0, k);
			in.close();
			return out.toByteArray();
		}
		catch (IOException ex)
		{
			throw new RuntimeException(path + "/" + n + ": " + ex);
		}
	}

	public static String text(byte[] data)
	{
		try
		{
			return new String(data, "UTF-8");
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex.toString());
		}
	}

	/** The entry's text split at sep; a trailing sep adds no empty part. */
	public static String[] split(byte[] data, char sep)
	{
		String s = text(data);
		Vector parts = new Vector();
		for (int start = 0; start < s.length();)
		{
			int end = s.indexOf(sep, start);
			if (end < 0)
				end = s.length();
			parts.addElement(s.substring(start, end));
			start = end + 1;
		}
		String[] out = new String[parts.size()];
		parts.copyInto(out);
		return out;
	}

	public static int textWidth(String s)
	{
		return Font.getDefaultFont().stringWidth(s);
	}

	/**
	 * Where a thing of the given size starts when placed in [x, x + w) by the anchor's
	 * horizontal bits, or by its vertical bits when vertical is set.
	 */
	static int at(int anchor, int x, int w, int size, boolean vertical)
	{
		if ((anchor & (vertical ? Graphics.VCENTER : Graphics.HCENTER)) != 0)
			return x + (w - size >> 1);
		if ((anchor & (vertical ? Graphics.BOTTOM : Graphics.RIGHT)) != 0)
			return x + w - size;
		return x;
	}

	public static void fillRect(Graphics g, int x, int y, int w, int h, int argb)
	{
		g.setColor(argb);
		g.fillRect(x, y, w, h);
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int transform)
	{
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** The image repeated from x across w. */
	public static void tileImage(Graphics g, Image img, int x, int y, int w, int h, int transform)
	{
		for (int n = x; n < x + w; n += img.getWidth())
			drawImage(g, img, n, y, transform);
	}

	public static void placeImage(Graphics g, Image img, int x, int y, int w, int h, int transform, int anchor)
	{
		drawImage(g, img, at(anchor, x, w, img.getWidth(), false), at(anchor, y, h, img.getHeight(), true), transform);
	}

	/** Part of an image: sw is cut to the image, and nothing is drawn below 1. */
	public static void drawPart(Graphics g, Image img, int sx, int sy, int sw, int sh, int dx, int dy)
	{
		sw = Math.min(sw, img.getWidth() - sx);
		if (sw > 0)
			g.drawRegion(img, sx, sy, sw, sh, 0, dx, dy, Graphics.TOP | Graphics.LEFT);
	}

	/** A number drawn with the bank's images, image n for the character zero + n. */
	public static void drawNumber(Graphics g, SpriteBank bank, char zero, int gap, String s, int x, int y, int w, int h, int anchor)
	{
		int width = 0;
		for (int n = 0; n < s.length(); n++)
			width += bank.width(s.charAt(n) - zero) + gap;
		int left = at(anchor, x, w, width - gap, false);
		for (int n = 0; n < s.length(); n++)
		{
			int k = s.charAt(n) - zero;
			drawImage(g, bank.images[k], left, at(anchor, y, h, bank.height(k), true), 0);
			left += bank.width(k) + gap;
		}
	}

	/** The message box frame: box repeated along the top and bottom, the corners, the tail. */
	public static void drawBox(Graphics g, Image box, Image corner, Image tail, int x, int y, int w, int h)
	{
		tileImage(g, box, x, y, w, box.getHeight(), 0);
		tileImage(g, box, x, y + h - box.getHeight(), w, box.getHeight(), 0);
		int cw = corner.getWidth();
		int ch = corner.getHeight();
		drawImage(g, corner, x, y, 0);
		drawImage(g, corner, x + w - cw, y, 2);
		drawImage(g, corner, x, y + h - ch, 1);
		drawImage(g, corner, x + w - cw, y + h - ch, 3);
		drawImage(g, tail, x + cw, y - tail.getHeight(), 0);
	}

	/** Text placed in [x, x + w) by the anchor, over its outline. */
	public static void drawOutlined(Graphics g, String s, int argb, int outlineArgb, int x, int y, int w, int gap, int style, int anchor)
	{
		int left = at(anchor, x, w, textWidth(s), false);
		g.setColor(outlineArgb);
		g.drawString(s, left - 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(s, left + 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(s, left, y - 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(s, left, y + 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(argb);
		g.drawString(s, left, y, Graphics.TOP | Graphics.LEFT);
	}

	public static void drawText(Graphics g, String s, int x, int y, int argb, int style, int anchor)
	{
		g.setColor(argb);
		g.drawString(s, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}

	/** The title pair: the first image at the top, the second at the bottom. */
	public static void drawTitle(Graphics g, Image top, Image bottom, int x, int y, int w, int h)
	{
		placeImage(g, top, x, y, w, h, 0, Graphics.HCENTER | Graphics.TOP);
		placeImage(g, bottom, x, y, w, h, 0, Graphics.HCENTER | Graphics.BOTTOM);
	}

	/** Sends the purchase SMS: 1 when it was sent, 0 when anything failed. */
	public static int a(String text, String target)
	{
		try
		{
			MessageConnection conn = (MessageConnection)Connector.open("sms://" + target);
			try
			{
				TextMessage msg = (TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
				msg.setPayloadText(text);
				conn.send(msg);
			}
			finally
			{
				conn.close();
			}
			return 1;
		}
		catch (Exception ex)
		{
			return 0;
		}
	}
}
