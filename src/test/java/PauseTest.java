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
		assertTrue(Game.e_2);
		assertTrue(s.cursorSprite.x);
		hold(RIGHT, 10);
		assertEquals(8 * 16 + 8, s.hero.i);
		press(FIRE);
		assertTrue(Game.e_2);
		press(SOFT_RIGHT);
		assertFalse(Game.e_2);
		assertTrue(s.playerSprite.x);
	}

	@Test
	public void theSystemPausingTheMidletPausesTheGame() throws Exception
	{
		newGame(0);
		GameMIDlet midlet = new GameMIDlet();
		Thread.sleep(200);
		midlet.pauseApp();
		Thread.sleep(200);
		assertTrue(Game.e_2);
		assertTrue(scene().cursorSprite.x);
		// Resume, then leave through the exit dialog so that the MIDlet's loop ends.
		Game.pressed |= SOFT_RIGHT;
		Thread.sleep(200);
		assertFalse(Game.e_2);
		quit();
	}

	@Test
	public void noInTheExitDialogGoesBackToPlay() throws Exception
	{
		newGame(0);
		game.keyPressed(-6);
		tick(1);
		game.keyReleased(-6);
		assertEquals(3, Game.o);
		assertEquals(AppHolder.a(AppHolder.a("/s.pak", 2)), Game.y);
		press(SOFT_RIGHT);
		assertEquals(0, Game.o);
		assertEquals(null, Game.y);
	}
}
