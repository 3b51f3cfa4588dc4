/*
 * Drives floors 1 to 5 through the Play helpers and checks how enemies and hazards cost the hero
 * stamina. It covers a patroller's hit and chase, a rock blocking its sight, a guard's bubble
 * before it strikes, spikes and hot floors, and a roller breaking on a wall.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Patrollers, guards and traps hurting the hero, and the blink that follows a hit. */
public class EnemyTest extends Play
{
	@Test
	public void aPatrollerThatSeesTheHeroHitsAndChasesThenTheHeroBlinks() throws Exception
	{
		GameScene s = newGame(1);
		Actor patroller = find(5, 2);
		// It walks right along row 3 toward the hero.
		stand(10, 3, LEFT);
		// The loop stops at the first hit, so the 90 below shows that one hit costs 10 and starts
		// a 30-tick timer in timers[1].
		for (int k = 0; k < 60 && s.hero.stamina == 100; k++)
			tick(1);
		assertEquals(90, s.hero.stamina);
		assertEquals(30, s.hero.timers[1]);
		boolean shown = s.hero.visible;
		// Visibility flips on each tick while the timer runs. Forty-odd ticks later it has run out
		// and the hero shows again.
		tick(1);
		assertTrue(s.hero.visible != shown);
		// Out of its sight, it runs to where it hit the hero.
		hold(DOWN, 8);
		for (int k = 0; k < 30 && patroller.state != 2; k++)
			tick(1);
		assertEquals(2, patroller.state);
		int x = patroller.x;
		tick(4);
		assertTrue(patroller.x > x);
		tick(40);
		assertTrue(s.hero.visible);
		assertEquals(0, s.hero.timers[1]);
	}

	@Test
	public void aPatrollerDoesNotSeeTheHeroPastARock() throws Exception
	{
		GameScene s = newGame(1);
		Actor patroller = find(5, 2);
		// Left of the rock on tile 11, 3, facing it; the hero just right of it.
		patroller.setPosition(168, 56);
		for (int n = 0; n < 5; n++)
			patroller.waypoints[n] = new short[] {168, 56};
		s.hero.setPosition(200, 56);
		for (int k = 0; k < 30; k++)
		{
			patroller.facing = 2;
			tick(1);
		}
		assertEquals(100, s.hero.stamina);
		// Taking the rock out of group 0 clears the line of sight, so the next loop ends in a hit.
		s.world.remove(0, find(0, 13));
		patroller.facing = 2;
		for (int k = 0; k < 60 && s.hero.stamina == 100; k++)
			tick(1);
		assertEquals(90, s.hero.stamina);
	}

	@Test
	public void aGuardShowsItsBubbleThenStrikes() throws Exception
	{
		GameScene s = newGame(2);
		stand(11, 4, UP);
		Actor guard = find(5, 14);
		tick(1);
		assertEquals(1, guard.state);
		// After the first tick, group 8 holds a single actor while the guard is in state 1.
		assertEquals(1, s.world.groups[8].length);
		tick(10);
		assertEquals(2, guard.state);
		assertTrue(s.hero.stamina < 100);
	}

	@Test
	public void spikesAndHotFloorsHurtAndTheBootsStopTheHotFloor() throws Exception
	{
		GameScene s = newGame(3);
		stand(5, 3, UP);
		tick(40);
		assertEquals(80, s.hero.stamina);
		s = restart(4);
		stand(8, 5, UP);
		tick(40);
		assertTrue(s.hero.stamina < 100);
		// The purchase is saved to store 0 before the restart, so the new scene reads the boots
		// in.
		Game.setBought(4, 4);
		Game.save(0);
		s = restart(4);
		stand(8, 5, UP);
		tick(40);
		assertEquals(100, s.hero.stamina);
	}

	@Test
	public void aRollerRunsUntilItHitsAWallAndBreaks() throws Exception
	{
		GameScene s = newGame(5);
		Actor roller = find(6, 20);
		tick(10);
		// After 10 ticks the roller is 20 pixels right of the centre of tile column 3: 3*16+8+20 =
		// 76.
		assertEquals(3 * 16 + 8 + 20, roller.x);
		tick(120);
		assertEquals(0, s.world.groups[6].length);
		assertFalse(s.hero.stamina < 100);
	}
}
