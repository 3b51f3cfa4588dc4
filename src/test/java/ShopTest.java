/*
 * Drives the shop through Play's key helpers: openShop stands the hero beside the shop, presses
 * FIRE and waits until Game.state is 7, then each test moves the cursor and confirms with FIRE.
 * One test refuses the SMS and backs out through states 8, 7, 5 and 0; the other sets the stub
 * Connection's paid flag so the send succeeds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The tea house: browsing, descriptions and the purchase SMS. */
public class ShopTest extends Play
{
	/** Talks to the tea house and waits for its list. */
	static GameScene openShop() throws Exception
	{
		GameScene s = newGame(0);
		stand(4, 10, LEFT);
		press(FIRE);
		finish(10);
		assertEquals(7, Game.state);
		return s;
	}

	@Test
	public void browsingShowsADescriptionThenTheRefusedPurchaseBacksOut() throws Exception
	{
		GameScene s = openShop();
		press(UP);
		assertEquals(0, GameScene.shopCursor);
		for (int n = 0; n < 6; n++)
			press(DOWN);
		// Six DOWN presses from 0 end on 4, so the cursor stops there instead of wrapping.
		assertEquals(4, GameScene.shopCursor);
		press(UP);
		press(FIRE);
		assertTrue(s.shopMessageShown);
		press(FIRE);
		assertEquals(8, Game.state);
		// Connection.paid is still false, so the stub's open throws and these presses leave state
		// 8 with item 3 unbought.
		press(FIRE);
		press(FIRE);
		assertEquals(8, Game.state);
		assertFalse(s.shopBought[3]);
		press(SOFT_RIGHT);
		tick(1);
		assertEquals(7, Game.state);
		assertFalse(s.shopMessageShown);
		press(SOFT_RIGHT);
		assertEquals(5, Game.state);
		finish(10);
		assertEquals(0, Game.state);
	}

	@Test
	public void aSentSmsBuysTheItemAndSavesItsBit() throws Exception
	{
		GameScene s = openShop();
		press(DOWN);
		press(DOWN);
		press(FIRE);
		press(FIRE);
		// The stub's send clears paid again, so each purchase needs it set anew.
		org.microemu.cldc.sms.Connection.paid = true;
		press(FIRE);
		tick(1);
		assertEquals(7, Game.state);
		assertTrue(s.shopBought[2]);
		assertTrue(GameScene.hasThickSoles);
		// Item 2 as a bit, 1 << 2, gives 4.
		assertEquals(4, Game.getBought(4));
		assertEquals(4, saved(0)[4]);
		assertTrue(org.microemu.cldc.sms.Connection.sent.startsWith("sms://10660001 LS1 "));
		assertTrue(org.microemu.cldc.sms.Connection.sent.endsWith(" ITEM 02 END"));
		// Back to the list, a bought item is not offered again.
		press(SOFT_RIGHT);
		press(FIRE);
		assertFalse(s.shopMessageShown);
		assertEquals(7, Game.state);
	}
}
