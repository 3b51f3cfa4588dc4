import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Pausing by the right soft key and by the system, and the exit dialog. */
public class PauseTest extends Play
{
	@Test
	public void theRightSoftKeyPausesUntilItIsPressedAgain() throws Exception
	{
		GameScene s = newGame(0);
		game.keyPressed(-7);
		tick(1);
		game.keyReleased(-7);
		assertTrue(Game.paused);
		assertTrue(s.resumeSprite.visible);
		hold(RIGHT, 10);
		assertEquals(8 * 16 + 8, s.hero.x);
		press(FIRE);
		assertTrue(Game.paused);
		press(SOFT_RIGHT);
		assertFalse(Game.paused);
		assertTrue(s.pauseSprite.visible);
	}

	@Test
	public void theSystemPausingTheMidletPausesTheGame() throws Exception
	{
		newGame(0);
		GameMIDlet midlet = new GameMIDlet();
		Thread.sleep(200);
		midlet.pauseApp();
		Thread.sleep(200);
		assertTrue(Game.paused);
		assertTrue(scene().resumeSprite.visible);
		// Resume, then leave through the exit dialog so that the MIDlet's loop ends.
		Game.pressed |= SOFT_RIGHT;
		Thread.sleep(200);
		assertFalse(Game.paused);
		quit();
	}

	@Test
	public void noInTheExitDialogGoesBackToPlay() throws Exception
	{
		newGame(0);
		game.keyPressed(-6);
		tick(1);
		game.keyReleased(-6);
		assertEquals(3, Game.state);
		assertEquals(AppHolder.text(AppHolder.readEntry("/s.pak", 2)), Game.exitText);
		press(SOFT_RIGHT);
		assertEquals(0, Game.state);
		assertEquals(null, Game.exitText);
	}
}
