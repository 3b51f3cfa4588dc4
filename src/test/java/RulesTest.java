/*
 * Checks the bit helpers, floor unlocking and upgrade flags. Each case sets the stores through
 * Game's setters, saves them and restarts, so that a new GameScene reads them back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/** The rules the jobs rest on: bit sets, the floor unlocks and the bought upgrades. */
public class RulesTest extends Play
{
	/**
	 * Reaches GameScene's private bit helpers by reflection. Invoking with a null receiver works
	 * only because they are static.
	 */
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
		// Bit 31 is the sign bit of word 0, bit 32 is bit 0 of word 1, and bit 69 is bit 69-64=5
		// of word 2.
		assertArrayEquals(new int[] {0x80000000, 1, 1 << 5}, flags);
		assertEquals(Boolean.TRUE, call("testBit", flags, 32));
		assertEquals(Boolean.FALSE, call("testBit", flags, 33));
		assertEquals(Boolean.FALSE, call("testBit", flags, 0));
	}

	@Test
	public void theFurthestFloorUnlocksDownwardWhereTheFloorAboveWasCleared() throws Exception
	{
		newGame(0);
		Game.setProgress(0, 5);
		// Floors 1 and 4 cleared.
		Game.setFlags(7, 1 << 1 | 1 << 4);
		Game.save(1);
		GameScene s = restart(0);
		// With progress 5 and floors 1 and 4 cleared, exactly floors 1, 2 and 5 come out unlocked.
		boolean[] expected = {false, true, true, false, false, true, false, false, false};
		for (int n = 0; n < 9; n++)
			assertEquals("floor " + n, expected[n], s.floorUnlocked[n]);
		// With progress 9 and every flag bit set, a restart on floor 3 unlocks none of floors 0 to
		// 8.
		Game.setProgress(0, 9);
		Game.setFlags(7, -1);
		Game.save(1);
		s = restart(3);
		for (int n = 0; n < 9; n++)
			assertFalse("floor " + n, s.floorUnlocked[n]);
	}

	@Test
	public void boughtUpgradesJoinTheSavedOnesAndRaiseTheLimits() throws Exception
	{
		newGame(0);
		// Bought bits 1, 2 and 16 join saved flag bits 2 and 5 in upgradeFlags[0] as 1|2|4|16|32 =
		// 55, with the vest bit left clear.
		Game.setBought(4, 1 | 2 | 16);
		Game.save(0);
		Game.setFlags(6, 1 << 5 | 1 << 2);
		Game.save(1);
		GameScene s = restart(0);
		assertTrue(GameScene.hasTonic && GameScene.hasMinePouch && GameScene.hasFastShoes && GameScene.hasRemote && GameScene.hasThickSoles);
		assertFalse(GameScene.hasVest);
		assertEquals(1 | 2 | 4 | 16 | 1 << 5, s.upgradeFlags[0]);
		assertEquals(150, s.maxStamina);
		assertEquals(30, s.maxMines);
		assertEquals(384, s.moveStep);
		assertTrue(s.shopBought[4] && !s.shopBought[2]);
	}
}
