import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Stairs, teleports, the floor list and clearing a floor. */
public class FloorTest extends Play
{
	@Test
	public void stairsLeadToTheSpawnOfTheWayCameAndSaveTheProgress() throws Exception
	{
		newGame(0);
		for (int n = 1; n <= 9; n++)
			give(n, n);
		stand(8, 13, DOWN);
		press(FIRE);
		tick(2);
		GameScene s = scene();
		assertEquals(1, GameScene.floor);
		for (int n = 1; n <= 9; n++)
		{
			assertEquals(n, s.itemTypes[n]);
			assertEquals(n, s.itemCounts[n]);
		}
		// Coming from above: the spawn below floor 1's stairs up.
		assertEquals(4 * 16 + 8, s.hero.x);
		assertEquals(2 * 16 + 8, s.hero.y);
		assertEquals(1, Game.getProgress(0));
		assertEquals(1, saved(1)[0]);
		// Coming from below: the spawn beside floor 1's stairs down.
		newGame(2);
		stand(1, 2, UP);
		press(FIRE);
		tick(2);
		assertEquals(1, GameScene.floor);
		assertEquals(13 * 16 + 8, scene().hero.x);
		assertEquals(9 * 16 + 8, scene().hero.y);
		assertEquals(6, scene().hero.facing);
	}

	@Test
	public void aTeleportPutsTheHeroAtItsTargetFacingItsWayInTheOtherRectangle() throws Exception
	{
		GameScene s = newGame(2);
		stand(5, 5, RIGHT);
		tick(1);
		assertEquals(8 * 16 + 8, s.hero.x);
		assertEquals(5 * 16 + 8, s.hero.y);
		assertEquals(2, s.hero.facing);
		assertEquals(120, s.walkBounds[0]);
		// Reaching the pad 8, 8 (facing left) while facing down does nothing.
		stand(8, 7, DOWN);
		tick(2);
		assertEquals(7 * 16 + 8, s.hero.y);
	}

	@Test
	public void theFloorListLoadsABoughtFloorAndAsksToBuyTheOthers() throws Exception
	{
		newGame(2);
		Game.setProgress(0, 2);
		GameScene.floor = 1;
		Game.changeScene(6);
		GameScene s = scene();
		// Floors 1 and 0 are always listed, minus the floor the hero is on.
		stand(2, 1, LEFT);
		press(FIRE);
		finish(10);
		assertEquals(6, Game.state);
		assertEquals(1, s.floorCount);
		assertEquals(0, s.floorChoices[0]);
		press(FIRE);
		assertEquals(0, GameScene.floor);
		assertEquals(0, Game.state);
		s = scene();
		stand(11, 10, RIGHT);
		press(FIRE);
		finish(10);
		assertEquals(1, s.floorChoices[0]);
		press(FIRE);
		assertEquals(8, Game.state);
		press(FIRE);
		press(FIRE);
		// The SMS cannot be sent, so the prompt stays and nothing is bought.
		assertEquals(8, Game.state);
		assertEquals(0, Game.getBought(3));
		press(SOFT_RIGHT);
		assertEquals(6, Game.state);
		press(SOFT_RIGHT);
		assertEquals(0, Game.state);
		assertEquals(0, GameScene.floor);
	}

	@Test
	public void clearingAFloorUnlocksTheNextOnceItHasBeenReached() throws Exception
	{
		GameScene s = newGame(3);
		stand(2, 8, DOWN);
		press(FIRE);
		finish(10);
		assertEquals(1 << 3, s.clearedFloors[0]);
		assertFalse(s.floorUnlocked[4]);
		assertEquals(100, Game.getProgress(28));
		// Reaching floor 4 and coming back lists it; floor 3, not cleared before... is not.
		stand(13, 9, RIGHT);
		press(FIRE);
		tick(2);
		stand(1, 2, UP);
		press(FIRE);
		tick(2);
		s = scene();
		assertTrue(s.floorUnlocked[4]);
		assertFalse(s.floorUnlocked[3]);
		assertFalse(s.floorUnlocked[2]);
		assertTrue(s.floorUnlocked[1] && s.floorUnlocked[0]);
	}
}
