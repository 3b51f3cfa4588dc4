/*
 * A hero with empty stamina enters state 3, and the game then reaches state 2. FIRE restarts the
 * same floor at full stamina, and the right soft key ends the scene.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Death, game over, continue and quit. */
public class DeathTest extends Play
{
	@Test
	public void anEmptyStaminaEndsInGameOverThenContinueRestartsTheFloorFull() throws Exception
	{
		GameScene s = newGame(3);
		s.hero.stamina = 0;
		tick(1);
		assertEquals(3, s.hero.state);
		tick(20);
		assertEquals(2, Game.state);
		press(FIRE);
		s = scene();
		assertEquals(0, Game.state);
		assertEquals(3, GameScene.floor);
		assertEquals(100, s.hero.stamina);
		// A negative stamina counts as empty too.
		s.hero.stamina = -5;
		tick(20);
		assertEquals(2, Game.state);
		press(SOFT_RIGHT);
		assertNull(Game.scene);
	}
}
