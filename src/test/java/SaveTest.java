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
		s.hero.stamina = 77;
		stand(8, 13, DOWN);
		press(FIRE);
		tick(2);
		// Not saved: the stamina lost on the new floor.
		scene().hero.stamina = 10;
		s = restart(1);
		assertEquals(1, Game.getProgress(0));
		assertEquals(2, s.itemTypes[1]);
		assertEquals(3, s.itemCounts[1]);
		assertEquals(1, s.chestFlags[0]);
		assertEquals(77, s.hero.stamina);
	}

	@Test
	public void eachStoreRoundTripsThroughItsOwnRecord() throws Exception
	{
		newGame(0);
		Game.setProgress(33, -1);
		Game.setFlags(7, 0x80000001);
		Game.orFlags(7, 2);
		Game.setCount(3, -300);
		Game.setBought(3, 8);
		Game.save(1);
		// Store 0 is not saved yet.
		restart(0);
		assertEquals(-1, Game.getProgress(33));
		assertEquals(0x80000003, Game.getFlags(7));
		assertEquals(-300, Game.getCount(3));
		assertEquals(0, Game.getBought(3));
		Game.setBought(3, 8);
		Game.save(0);
		restart(0);
		assertEquals(8, Game.getBought(3));
	}
}
