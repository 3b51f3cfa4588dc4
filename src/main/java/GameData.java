/**
 * The game's constants: texts, message queues, item tables, the scripts and the camera's walk
 * rectangles of each floor.
 *
 * A script row is a list of opcodes, each followed by its operands: 0 "nothing here" (ends), 1
 * item count (gain), 2 item count (lose), 3 queue (talk), 4 floor (go there), 5 (floor list),
 * 6 floor (unlock), 7 state (the actor's new state), 8 (open a door), 9 (open a chest), 10 (full
 * stamina), 11 (the actor leaves for good), 12 (the gift of a type 17 actor is given), 13 anim
 * (play it on the actor), 14 (floor cleared), 15 (shop).
 */
public interface GameData
{
	/** Message lines, reached through QUEUES; 91 is the rock's line. */
	String[] LINES = {
			"\u6728\u724c\uff1a\u8fd9\u91cc\u662f\u96f7\u5c71\u6751\u3002",
			"\u6728\u724c\uff1a\u6751\u5357\u7684\u6d1e\u53e3\n\u901a\u5f80\u5c71\u91cc\u7684\u57fa\u5730\u3002\n\u57fa\u5730\u91cc\u5230\u5904\u662f\u5de1\u903b\u5175\u3001\n\u5b88\u536b\u548c\u673a\u5173\u3002\n\u4e0b\u53bb\u4e4b\u524d\u5148\u5230\u8336\u5e97\u770b\u770b\uff0c\n\u518d\u5411\u5411\u5bfc\u95ee\u95ee\u8def\u3002\n\u6bcf\u5e73\u5b9a\u4e00\u5c42\uff0c\u5c31\u5230\n\u90a3\u4e00\u5c42\u7684\u77f3\u7891\u524d\u8bb0\u4e0b\u6765\u3002",
			"\u6751\u957f\uff1a\u5e74\u8f7b\u4eba\uff0c\u5c71\u91cc\u7684\u57fa\u5730\u5f88\u5371\u9669\u3002",
			"\u6751\u957f\uff1a\u8981\u662f\u627e\u5230\u6211\u513f\u5b50\u7684\u4fe1\uff0c\u8bf7\u5e26\u56de\u6765\u3002",
			"\u6751\u957f\uff1a\u8fd9\u662f\u6211\u513f\u5b50\u7684\u4fe1\uff01\u8fd9\u628a\u91d1\u94a5\u5319\u7ed9\u4f60\u3002",
			"\u6751\u957f\uff1a\u6709\u4e86\u836f\u8349\uff0c\u6751\u91cc\u7684\u75c5\u4eba\u6709\u6551\u4e86\u3002",
			"\u6751\u957f\uff1a\u597d\u9152\uff01\u8fd9\u4e9b\u836f\u6c34\u4f60\u62ff\u7740\u3002",
			"\u6751\u957f\uff1a\u8def\u4e0a\u5c0f\u5fc3\u3002",
			"\u8336\u5e97\u8001\u677f\uff1a\u6b22\u8fce\u5149\u4e34\uff0c\u770b\u770b\u9700\u8981\u4ec0\u4e48\u3002",
			"\u5411\u5bfc\uff1a\u4f60\u60f3\u53bb\u54ea\u4e00\u5c42\uff1f",
			"\u95e8\u9501\u7740\u3002",
			"\u77f3\u7891\uff1a\u8fd9\u4e00\u5c42\u5df2\u7ecf\u5e73\u5b9a\u4e86\u3002",
			"\u6cc9\u6c34\uff1a\u4f53\u529b\u5b8c\u5168\u6062\u590d\u4e86\u3002",
			"\u8f70\u9686\u4e00\u58f0\uff0c\u77f3\u95e8\u6253\u5f00\u4e86\u3002",
			"\u5b88\u95e8\u4eba\uff1a\u4ece\u8fd9\u91cc\u8fc7\u8981\u4ea4\u4e00\u4e2a\u5730\u96f7\u3002",
			"\u5b88\u95e8\u4eba\uff1a\u597d\uff0c\u4f60\u8fc7\u53bb\u5427\u3002",
			"\u4f24\u5175\uff1a\u6211\u7684\u540c\u4f34\u5728\u7b49\u6211\uff0c\u6211\u5148\u8d70\u4e86\u3002",
			"\u58eb\u5175\uff1a\u6211\u5728\u7b49\u6211\u7684\u540c\u4f34\u3002",
			"\u58eb\u5175\uff1a\u540c\u4f34\u56de\u6765\u4e86\uff0c\u8c22\u8c22\u4f60\uff01\u8fd9\u74f6\u836f\u6c34\u7ed9\u4f60\u3002",
			"\u8001\u730e\u4eba\uff1a\u53bb\u4e0b\u4e00\u5c42\u7684\u8def\u6211\u66ff\u4f60\u6253\u901a\u4e86\u3002",
			"\u7cbe\u7075\uff1a\u9001\u4f60\u4e00\u53cc\u978b\u3002",
			// 21..90 are not used.
			null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			"\u4e00\u5757\u5927\u77f3\u5934\u6321\u4f4f\u4e86\u53bb\u8def\u3002"};
	/** Message queues: lists of LINES indices. */
	short[][] QUEUES = {{0, 1}, {2, 3}, {4}, {5}, {6}, {7}, {8}, {9}, {10},
			{11}, {12}, {13}, {14, 15}, {16}, {17}, {18}, {19}, {20}};
	/** Icon of each item type 0..12. */
	byte[] ITEM_ICONS = {0, 0, 1, 2, 3, 4, 4, 5, 6, 6, 6, 4, 7};
	/** Item names 0..17; from 7 on they end the gain message themselves. */
	String[] ITEM_NAMES = {
			"\u8fd9\u91cc\u4ec0\u4e48\u4e5f\u6ca1\u6709\u3002",
			"\u7a7a\u624b",
			"\u5730\u96f7",
			"\u836f\u6c34",
			"\u9065\u63a7\u5730\u96f7",
			"\u94c1\u94a5\u5319",
			"\u94dc\u94a5\u5319",
			"\u9065\u63a7\u5668\u3002",
			"\u4e00\u5c01\u4fe1\u3002",
			"\u836f\u8349\u3002",
			"\u4e00\u58f6\u9152\u3002",
			"\u91d1\u94a5\u5319\u3002",
			"\u65e7\u5730\u56fe\u3002",
			"\u5927\u8865\u4e38\u3002",
			"\u5730\u96f7\u643a\u5e26\u5305\u3002",
			"\u539a\u5e95\u978b\u3002",
			"\u9632\u5f39\u8863\u3002",
			"\u9ad8\u901f\u978b\u3002"};
	/** What using an item of type 2..12 says when it does nothing. */
	String[] FAILURES = {
			null,
			null,
			"\u8fd9\u91cc\u4e0d\u80fd\u653e\u5730\u96f7\u3002",
			null,
			"\u6ca1\u6709\u9065\u63a7\u5668\uff0c\u4e0d\u80fd\u653e\u9065\u63a7\u5730\u96f7\u3002",
			"\u9644\u8fd1\u6ca1\u6709\u94c1\u95e8\u3002",
			"\u9644\u8fd1\u6ca1\u6709\u94dc\u95e8\u3002",
			"\u6ca1\u6709\u53ef\u4ee5\u5f15\u7206\u7684\u5730\u96f7\u3002",
			"\u8fd9\u91cc\u6ca1\u6709\u4eba\u8981\u8fd9\u5c01\u4fe1\u3002",
			"\u8fd9\u91cc\u6ca1\u6709\u4eba\u8981\u836f\u8349\u3002",
			"\u8fd9\u91cc\u6ca1\u6709\u4eba\u8981\u9152\u3002",
			"\u9644\u8fd1\u6ca1\u6709\u91d1\u95e8\u3002",
			"\u770b\u4e0d\u61c2\u8fd9\u5f20\u5730\u56fe\u3002"};
	/**
	 * Triggers and doors by parameter, and row 0 for "nothing here": 1..8 go down to that floor,
	 * 11..18 up from floor 1..8, 20 the spring, 21 the gate, 22, 23 and 26 locked doors.
	 */
	short[][] TRIGGER_SCRIPTS = {{0}, {4, 1}, {4, 2}, {4, 3}, {4, 4}, {4, 5},
			{4, 6}, {4, 7}, {4, 8}, null, null, {4, 0},
			{4, 1}, {4, 2}, {4, 3}, {4, 4}, {4, 5}, {4, 6},
			{4, 7}, null, {3, 10, 10}, {3, 11, 13, 1, 8}, {3, 8}, {3, 8},
			null, null, {3, 8}};
	/** Type 9 (the elder) by state; rows 3, 4, 5 take items 8, 9, 10. */
	short[][] ELDER_SCRIPTS = {{3, 1}, {3, 5}, null, {3, 2, 1, 11, 1, 7, 1}, {3, 3, 1, 3, 1}, {3, 4, 1, 3, 2}};
	/** Type 10 (the tea house) by state. */
	short[][] TEA_HOUSE_SCRIPTS = {{3, 6, 15}};
	/** Type 11 with parameter 0 (the soldier) by state. */
	short[][] SOLDIER_SCRIPTS = {{3, 14}, {3, 15, 1, 3, 1, 7, 2}, {3, 15}};
	/** Type 11 with parameter 1 (the wounded soldier) by state. */
	short[][] WOUNDED_SCRIPTS = {{3, 13, 11}};
	/** Type 16 (the guide) by state. */
	short[][] GUIDE_SCRIPTS = {{3, 7, 5}};
	/** Type 15 (the gatekeeper) by state. */
	short[][] GATEKEEPER_SCRIPTS = {{3, 12, 2, 2, 1, 11}};
	/** Type 19 (a floor's tablet). */
	short[][] TABLET_SCRIPTS = {{3, 9, 14}};
	/** Type 22 (the hunter). */
	short[][] HUNTER_SCRIPTS = {{3, 16, 6, 6, 11}};
	/** Type 5 (chests) by parameter, which is also its bit in chestFlags. */
	short[][] CHEST_SCRIPTS = {{1, 2, 3, 9}, {1, 8, 1, 9}, {1, 5, 1, 9}, {1, 3, 2, 9}, {1, 6, 1, 9}, {1, 4, 2, 9},
			{1, 7, 1, 9}, {1, 9, 1, 9}, {1, 2, 5, 9}, {1, 10, 1, 9}, {1, 12, 1, 9}};
	/** Type 17 (the spirit) by parameter, which is also its bit in giftFlags. */
	short[][] SPIRIT_SCRIPTS = {null, {3, 17, 1, 17, 1, 12}};
	/**
	 * Camera rectangles of each floor, {x0, y0, x1, y1} in pixels; each spawn lies strictly inside
	 * one.
	 */
	int[][][] FLOOR_BOUNDS = {{{0, 0, 256, 256}}, {{0, 0, 256, 176}}, {{0, 0, 120, 176}, {120, 0, 256, 176}}, {{0, 0, 256, 176}},
			{{0, 0, 256, 176}}, {{0, 0, 256, 176}}, {{0, 0, 256, 176}}, {{0, 0, 256, 176}}, {{0, 0, 256, 176}}};
}
