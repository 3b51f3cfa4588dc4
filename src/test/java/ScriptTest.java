import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Talking, chests and the script interpreter. */
public class ScriptTest extends Play
{
	@Test
	public void talkingShowsTheQueueLineByLineThenPlayGoesOn() throws Exception
	{
		GameScene s = newGame(0);
		stand(4, 3, LEFT);
		press(FIRE);
		tick(1);
		assertEquals(5, Game.state);
		assertEquals(GameData.LINES[2], s.message);
		press(FIRE);
		assertEquals(5, Game.state);
		press(FIRE);
		assertEquals(0, Game.state);
		assertFalse(s.hasScript);
	}

	@Test
	public void aLongLineShowsPageByPage() throws Exception
	{
		GameScene s = newGame(0);
		// The sign on tile 8, 1: its second line is eight short rows broken at '\n', two pages
		// of four at any font width.
		stand(8, 2, UP);
		press(FIRE);
		tick(1);
		assertEquals(GameData.LINES[0], s.message);
		press(FIRE);
		assertEquals(0, s.msgBox.firstRow);
		press(FIRE);
		assertEquals(4, s.msgBox.firstRow);
		assertEquals(5, Game.state);
		press(FIRE);
		assertEquals(0, Game.state);
	}

	@Test
	public void aChestGivesItsItemOnceAndStaysOpenOnTheFloor() throws Exception
	{
		GameScene s = newGame(0);
		stand(12, 4, UP);
		press(FIRE);
		tick(1);
		assertEquals("\u83b7\u5f97" + GameData.ITEM_NAMES[2] + 3 + "\u4e2a\u3002", s.message);
		finish(20);
		assertEquals(2, s.itemTypes[1]);
		assertEquals(3, s.itemCounts[1]);
		press(FIRE);
		tick(1);
		assertEquals(GameData.ITEM_NAMES[0], s.message);
		finish(20);
		assertEquals(3, s.itemCounts[1]);
		// Saved by the floor change and read back by the next scene.
		stand(8, 13, DOWN);
		press(FIRE);
		tick(2);
		GameScene.floor = 0;
		Game.changeScene(6);
		stand(12, 4, UP);
		press(FIRE);
		tick(1);
		assertEquals(GameData.ITEM_NAMES[0], scene().message);
	}

	@Test
	public void givingTheLetterToTheElderChangesHisStateForGood() throws Exception
	{
		GameScene s = newGame(0);
		give(8, 1);
		select(8);
		stand(4, 3, LEFT);
		press(FIRE);
		finish(30);
		assertEquals(11, s.itemTypes[1]);
		assertEquals(1, Game.getProgress(1));
		press(KEY_1);
		press(FIRE);
		tick(1);
		assertEquals(GameData.LINES[7], s.message);
	}

	@Test
	public void eachOpcodeSkipsItsOperands() throws Exception
	{
		GameScene s = newGame(0);
		// 1 item count, 2 item count, 3 queue, 7 state, 13 anim, 10, 12, 6 floor: the last one
		// is only reached when every advance before it is right.
		s.scriptCode = new short[][] {{1, 3, 2, 2, 3, 1, 3, 0, 7, 4, 13, 1, 10, 12, 6, 5}};
		s.scriptIndex = 0;
		s.scriptPos = 0;
		s.scriptActor = find(7, 9);
		s.hasScript = true;
		finish(40);
		assertFalse(s.hasScript);
		assertEquals(3, s.itemTypes[1]);
		assertEquals(1, s.itemCounts[1]);
		assertEquals(4, s.scriptActor.state);
		assertEquals(4, Game.getProgress(1));
		assertEquals(5, Game.getProgress(0));
	}

	@Test
	public void theGiftOfShoesSetsItsOwnUpgradeBitAndNotTheKeyBit() throws Exception
	{
		GameScene s = newGame(6);
		stand(7, 6, UP);
		press(FIRE);
		finish(30);
		assertTrue(GameScene.hasFastShoes);
		assertEquals(1 << 4, s.upgradeFlags[0]);
		assertEquals(1 << 1, s.giftFlags[0]);
		// The spirit has nothing more to give.
		press(FIRE);
		tick(1);
		assertEquals(GameData.ITEM_NAMES[0], s.message);
		finish(20);
		stand(1, 2, UP);
		press(FIRE);
		tick(2);
		assertFalse(GameScene.hasRemote);
		assertTrue(GameScene.hasFastShoes);
		assertNull(scene().hero.remoteMine);
	}
}
