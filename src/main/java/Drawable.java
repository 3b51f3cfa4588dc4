import javax.microedition.lcdui.Graphics;

/**
 * A scene: enter() runs on entering a state of Game.state, update() once a tick, paint(Graphics)
 * paints.
 */
public interface Drawable
{
	void enter();

	void update();

	void paint(Graphics g);
}
