/** The view onto the world: its size, its left and top in the world, and its place on screen. */
public class Camera
{
	public int width;
	public int height;
	public int left;
	public int top;
	int screenX;
	int screenY;

	public void setSize(int w, int h)
	{
		this.width = w;
		this.height = h;
	}

	public void setScreenPosition(int x, int y)
	{
		this.screenX = x;
		this.screenY = y;
	}

	/** Centres the view on cx, cy. */
	public void centerOn(int cx, int cy)
	{
		this.left = cx - (this.width >> 1);
		this.top = cy - (this.height >> 1);
	}

	/** Moves the centre toward cx, cy by at most sx, sy. */
	public void moveToward(int cx, int cy, int sx, int sy)
	{
		this.left += Math.max(-sx, Math.min(sx, cx - (this.width >> 1) - this.left));
		this.top += Math.max(-sy, Math.min(sy, cy - (this.height >> 1) - this.top));
	}
}
