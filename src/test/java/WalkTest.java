import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Walking, the walls, the camera and the item cursor. */
public class WalkTest extends Play
{
	@Test
	public void theFirstPressTurnsThenTheHeroWalksUntilAWallAndTheCameraFollowsInsideTheFloor() throws Exception
	{
		GameScene s = newGame(0);
		int camLeft = s.world.camera.left;
		press(RIGHT);
		assertEquals(2, s.hero.facing);
		assertEquals(8 * 16 + 8, s.hero.x);
		hold(RIGHT, 10);
		// 3 pixels a tick.
		assertTrue(s.hero.x >= 8 * 16 + 8 + 24);
		assertEquals(5 * 16 + 8, s.hero.y);
		hold(RIGHT, 60);
		// The wall column 15 stops the 12-pixel body at 240 - 6.
		assertEquals(234, s.hero.x);
		tick(20);
		assertTrue(s.world.camera.left > camLeft);
		// The view (176 wide) stays inside floor 0's rectangle, 0..256.
		assertEquals(256 - 176, s.world.camera.left);
	}

	@Test
	public void actorsStopTheHeroLikeWalls() throws Exception
	{
		GameScene s = newGame(0);
		// The elder stands on tile 3, 3.
		stand(6, 3, LEFT);
		hold(LEFT, 30);
		assertEquals(3 * 16 + 8 + 12, s.hero.x);
	}

	@Test
	public void theCursorMovesOnlyOntoFilledSlotsAndScrollsPastSix() throws Exception
	{
		GameScene s = newGame(0);
		press(KEY_3);
		assertEquals(0, s.itemCursor);
		for (int n = 1; n <= 7; n++)
			give(2 + n % 3, n);
		for (int n = 0; n < 7; n++)
			press(KEY_3);
		assertEquals(7, s.itemCursor);
		assertEquals(2, s.itemScroll);
		press(KEY_3);
		assertEquals(7, s.itemCursor);
		for (int n = 0; n < 7; n++)
			press(KEY_1);
		assertEquals(0, s.itemCursor);
		assertEquals(0, s.itemScroll);
	}
}
