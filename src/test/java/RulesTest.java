import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/** The rules the jobs rest on: bit sets, the floor unlocks and the bought upgrades. */
public class RulesTest extends Play
{
	static Object call(String name, int[] flags, int bit) throws Exception
	{
		Method m = GameScene.class.getDeclaredMethod(name, int[].class, int.class);
		m.setAccessible(true);
		return m.invoke(null, flags, bit);
	}

	@Test
	public void bitsFollowOnIntoTheNextWord() throws Exception
	{
		int[] flags = new int[3];
		call("setBit", flags, 31);
		call("setBit", flags, 32);
		call("setBit", flags, 69);
		assertArrayEquals(new int[] {0x80000000, 1, 1 << 5}, flags);
		assertEquals(Boolean.TRUE, call("testBit", flags, 32));
		assertEquals(Boolean.FALSE, call("testBit", flags, 33));
		assertEquals(Boolean.FALSE, call("testBit", flags, 0));
	}

	@Test
	public void theFurthestFloorUnlocksDownwardWhereTheFloorAboveWasCleared() throws Exception
	{
		newGame(0);
		Game.d(0, 5);
		// Floors 1 and 4 cleared.
		Game.b(7, 1 << 1 | 1 << 4);
		Game.c(1);
		GameScene s = restart(0);
		boolean[] expected = {false, true, true, false, false, true, false, false, false};
		for (int n = 0; n < 9; n++)
			assertEquals("floor " + n, expected[n], s.itemUnlocked[n]);
		Game.d(0, 9);
		Game.b(7, -1);
		Game.c(1);
		s = restart(3);
		for (int n = 0; n < 9; n++)
			assertFalse("floor " + n, s.itemUnlocked[n]);
	}

	@Test
	public void boughtUpgradesJoinTheSavedOnesAndRaiseTheLimits() throws Exception
	{
		newGame(0);
		Game.a(4, 1 | 2 | 16);
		Game.c(0);
		Game.b(6, 1 << 5 | 1 << 2);
		Game.c(1);
		GameScene s = restart(0);
		assertTrue(GameScene.hasAxe && GameScene.hasBoots && GameScene.hasArmor && GameScene.hasKey && GameScene.hasShield);
		assertFalse(GameScene.hasTorch);
		assertEquals(1 | 2 | 4 | 16 | 1 << 5, s.keyFlags[0]);
		assertEquals(150, s.maxStamina);
		assertEquals(30, s.maxHealth);
		assertEquals(384, s.moveStep);
		assertTrue(s.shopBought[4] && !s.shopBought[2]);
	}
}
