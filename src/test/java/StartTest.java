import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The game as GameMIDlet starts it: floor 0, the hero at the spawn, the HUD, and the way out. */
public class StartTest extends Play
{
	@Test
	public void newGameStartsOnTheVillageWithTheHeroAtItsSpawn() throws Exception
	{
		GameScene s = newGame(0);
		tick(1);
		assertEquals(0, Game.state);
		assertEquals(0, GameScene.floor);
		// Spawn tile 8, 5 of floor 0, facing down.
		assertEquals(8 * 16 + 8, s.hero.x);
		assertEquals(5 * 16 + 8, s.hero.y);
		assertEquals(4, s.hero.facing);
		assertEquals(100, s.hero.stamina);
		assertEquals(1, s.itemTypes[0]);
		assertEquals(0, s.itemTypes[1]);
		assertTrue(s.exitSprite.visible && s.pauseSprite.visible && !s.resumeSprite.visible);
		assertEquals(176, Game.width);
		assertEquals(220, Game.height);
	}

	@Test
	public void gameMidletRunsTheLoopUntilTheExitDialogIsConfirmed() throws Exception
	{
		new GameMIDlet();
		Thread.sleep(300);
		assertEquals(0, Game.state);
		quit();
		assertNull(Game.scene);
		assertNull(Game.exitText);
	}
}
