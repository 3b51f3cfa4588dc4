import javax.microedition.lcdui.Graphics;

/** A scene: a() runs on entering a state of Game.o, b() once a tick, a(Graphics) paints. */
public interface Drawable
{
	void a();

	void b();

	void a(Graphics g);
}
