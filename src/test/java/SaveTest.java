import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Progress and purchases kept in RMS across a restart of the game. */
public class SaveTest extends Play
{
	@Test
	public void whatAFloorChangeSavesIsThereAfterARestart() throws Exception
	{
		GameScene s = newGame(0);
		stand(12, 4, UP);
		press(FIRE);
		finish(20);
		s.hero.C = 77;
		stand(8, 13, DOWN);
		press(FIRE);
		tick(2);
		// Not saved: the stamina lost on the new floor.
		scene().hero.C = 10;
		s = restart(1);
		assertEquals(1, Game.g(0));
		assertEquals(2, s.itemTypes[1]);
		assertEquals(3, s.itemCounts[1]);
		assertEquals(1, s.itemFlags[0]);
		assertEquals(77, s.hero.C);
	}

	@Test
	public void eachStoreRoundTripsThroughItsOwnRecord() throws Exception
	{
		newGame(0);
		Game.d(33, -1);
		Game.b(7, 0x80000001);
		Game.e(7, 2);
		Game.c(3, -300);
		Game.a(3, 8);
		Game.c(1);
		// Store 0 is not saved yet.
		restart(0);
		assertEquals(-1, Game.g(33));
		assertEquals(0x80000003, Game.e(7));
		assertEquals(-300, Game.f(3));
		assertEquals(0, Game.d(3));
		Game.a(3, 8);
		Game.c(0);
		restart(0);
		assertEquals(8, Game.d(3));
	}
}
