/** The view onto the world: size i x j, left and top m, n in the world, shown at x, y on screen. */
public class Camera
{
	public int i;
	public int j;
	public int m;
	public int n;
	int x;
	int y;

	public void b(int w, int h)
	{
		this.i = w;
		this.j = h;
	}

	public void a(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	/** Centres the view on cx, cy. */
	public void c(int cx, int cy)
	{
		this.m = cx - (this.i >> 1);
		this.n = cy - (this.j >> 1);
	}

	/** Moves the centre toward cx, cy by at most sx, sy. */
	public void a(int cx, int cy, int sx, int sy)
	{
		this.m += Math.max(-sx, Math.min(sx, cx - (this.i >> 1) - this.m));
		this.n += Math.max(-sy, Math.min(sy, cy - (this.j >> 1) - this.n));
	}
}
