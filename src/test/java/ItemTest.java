import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Using items: mines, the potion, keys on their doors. */
public class ItemTest extends Play
{
	/** Ticks until group 4 (mines, explosions) is empty, at most n. */
	static void untilBlown(int n)
	{
		for (int k = 0; k < n && scene().world.groups[4].length > 0; k++)
			tick(1);
	}

	@Test
	public void aMineBlowsUpBreakingTheRockAndKillingThePatrollerInReach() throws Exception
	{
		GameScene s = newGame(1);
		give(2, 3);
		select(2);
		Actor patroller = find(5, 2);
		patroller.setPosition(9 * 16 + 8, 3 * 16 + 8);
		patroller.waypoints[0][0] = patroller.waypoints[1][0] = patroller.x;
		stand(10, 4, UP);
		press(FIRE);
		tick(8);
		assertEquals(2, s.itemCounts[1]);
		assertEquals(26, s.world.groups[4][0].type);
		stand(10, 8, DOWN);
		untilBlown(120);
		tick(20);
		assertEquals(0, s.world.groups[0].length);
		assertEquals(0, s.world.groups[5].length);
		assertEquals(100, s.hero.stamina);
		// Against a wall there is no room for a mine.
		stand(10, 9, DOWN);
		press(FIRE);
		tick(1);
		assertEquals(GameData.FAILURES[2], s.message);
	}

	@Test
	public void aRemoteMineWaitsForTheDetonatorAndSetsOffTheOtherMines() throws Exception
	{
		GameScene s = newGame(2);
		give(4, 2);
		select(4);
		stand(3, 5, UP);
		press(FIRE);
		tick(1);
		// Without the detonator it cannot be placed.
		assertEquals(GameData.FAILURES[4], s.message);
		finish(10);
		give(7, 1);
		GameScene.hasRemote = true;
		select(4);
		press(FIRE);
		tick(8);
		assertNotNull(s.hero.remoteMine);
		assertEquals(7, s.itemTypes[1]);
		give(2, 1);
		select(2);
		stand(4, 5, UP);
		press(FIRE);
		tick(8);
		select(7);
		stand(3, 8, DOWN);
		press(FIRE);
		tick(2);
		assertNull(s.hero.remoteMine);
		assertEquals(4, s.itemTypes[1]);
		tick(4);
		// The chained mine has gone off long before its fuse.
		untilBlown(12);
		assertEquals(0, s.world.groups[4].length);
		select(7);
		press(FIRE);
		tick(1);
		assertEquals(5, Game.state);
		assertEquals(GameData.FAILURES[7], s.message);
	}

	@Test
	public void thePotionFillsTheBarOverThePaintsAndTheStackShifts() throws Exception
	{
		GameScene s = newGame(0);
		give(3, 1);
		give(8, 1);
		give(9, 2);
		s.hero.stamina = 40;
		s.staminaShown = 40;
		select(3);
		press(FIRE);
		assertTrue(s.staminaAnimating);
		tick(60);
		assertEquals(90, s.hero.stamina);
		// The empty stack is closed up: the letter and the herbs move down one slot.
		assertEquals(8, s.itemTypes[1]);
		assertEquals(9, s.itemTypes[2]);
		assertEquals(2, s.itemCounts[2]);
		assertEquals(0, s.itemTypes[3]);
		assertEquals(0, s.itemCounts[3]);
	}

	@Test
	public void eachDoorOpensWithItsOwnKeyAndSaysSoWithoutIt() throws Exception
	{
		GameScene s = newGame(3);
		give(6, 1);
		give(11, 1);
		give(5, 1);
		// The copper key does not open the gold door (parameter 26), the gold key does.
		stand(10, 8, RIGHT);
		select(6);
		press(FIRE);
		tick(1);
		assertEquals(GameData.FAILURES[6], s.message);
		finish(10);
		select(5);
		press(FIRE);
		tick(1);
		assertEquals(GameData.FAILURES[5], s.message);
		finish(10);
		select(11);
		press(FIRE);
		assertEquals(0, Game.state);
		assertEquals(1 << 26, s.doorFlags[0]);
		assertNull(find(7, 4));
		// The iron door of floor 1 takes the iron key.
		s = restart(1);
		give(5, 1);
		select(5);
		stand(2, 4, DOWN);
		press(FIRE);
		assertNull(find(7, 12));
		assertEquals(1 << 23, s.doorFlags[0]);
		assertEquals(0, s.itemTypes[1]);
	}
}
