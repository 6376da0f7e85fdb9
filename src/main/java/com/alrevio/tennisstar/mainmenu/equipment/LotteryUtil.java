/*
 * Static helpers for the item lottery. They draw a random lottery type and id, and toIndex turns
 * types 1..6 into the six slot indices EquipmentManager stores. The rest fetch the texture and
 * menu text for a type and id from MenuAssetLoader and MenuTextLoader. Every lookup here returns
 * -1 or null for an input its switch does not list.
 */
package com.alrevio.tennisstar.mainmenu.equipment;

import com.solmerex.render.Texture;
import com.solmerex.util.RandomUtil;
import com.alrevio.game.Logger;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;
import com.alrevio.tennisstar.mainmenu.asset.MenuTextLoader;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;

public class LotteryUtil {
	public static int rareThreshold = 5;

	/**
	 * Card positions 0..4 map to 7, 2, 0, 3 and 6 in that order; any other position gives -1.
	 */
	public static int mapIndex(int cardIndex) {
		int index = -1;
		switch (cardIndex) {
			case 0:
				index = 7;
				break;
			case 1:
				index = 2;
				break;
			case 2:
				index = 0;
				break;
			case 3:
				index = 3;
				break;
			case 4:
				index = 6;
				break;
		}
		return index;
	}

	public static int getLotteryType() {
		int lotteryType = 2;
		long lotteryCount = GameRecords.getInstance().getLotteryCount();
		Logger.log("LOTTERY", "getLotteryType() lottery_count = " + lotteryCount);
		// While the recorded lottery count is still 0, the draw picks only type 2 (random 0) or
		// type 3 (anything else), so type 1 cannot come up.
		if (lotteryCount == 0) {
			int ran = RandomUtil.randomInt(0, 2);
			if (ran == 0) {
				lotteryType = 2;
			}
			else {
				lotteryType = 3;
			}
		}
		else {
			int ran = RandomUtil.randomInt(0, 1000);
			// After that, type 1 comes only from a draw below 5 out of the 0..1000 range; every
			// other draw gives 2 plus a second random offset.
			if (ran < 5) {
				lotteryType = 1;
			}
			else {
				int ranType = RandomUtil.randomInt(0, 5);
				lotteryType = 2 + ranType;
			}
		}
		return lotteryType;
	}

	/**
	 * Type 1 always gets id 6. Any other type adds one to the draw, so a draw of 0 becomes id 1,
	 * the lowest id getItem accepts for types 2..6.
	 */
	public static int getRandomCount(int type) {
		int ranType = 0;
		if (type == 1) {
			ranType = 6;
		}
		else {
			ranType = RandomUtil.randomInt(0, 8) + 1;
		}
		return ranType;
	}

	/**
	 * Equivalent to type minus one for types 1..6. EquipmentManager uses it directly as a slot
	 * index, so any other type yields -1.
	 */
	public static int toIndex(int type) {
		int index = -1;
		switch (type) {
			case 1:
				index = 0;
				break;
			case 2:
				index = 1;
				break;
			case 3:
				index = 2;
				break;
			case 4:
				index = 3;
				break;
			case 5:
				index = 4;
				break;
			case 6:
				index = 5;
				break;
		}
		return index;
	}

	// ///////////////////////// Text, Texture

	public static Texture getItem(int type, int id) {
		// Type 1 returns cardPetImages[id] for id 0..7. Types 2..6 return costumeImages[id -
		// 1][type - 2] for id 1..8; for example, type 4 with id 3 gives costumeImages[2][2]. Any
		// other type falls through to null.
		switch (type) {
			case 1: {
				switch (id) {
					case 0:
						return MenuAssetLoader.cardPetImages[0];
					case 1:
						return MenuAssetLoader.cardPetImages[1];
					case 2:
						return MenuAssetLoader.cardPetImages[2];
					case 3:
						return MenuAssetLoader.cardPetImages[3];
					case 4:
						return MenuAssetLoader.cardPetImages[4];
					case 5:
						return MenuAssetLoader.cardPetImages[5];
					case 6:
						return MenuAssetLoader.cardPetImages[6];
					case 7:
						return MenuAssetLoader.cardPetImages[7];
				}
			}
				// An id the inner switch does not list reaches this break, and the method ends
				// with null.
				break;
			case 2: {
				switch (id) {
					case 1:
						return MenuAssetLoader.costumeImages[0][0];
					case 2:
						return MenuAssetLoader.costumeImages[1][0];
					case 3:
						return MenuAssetLoader.costumeImages[2][0];
					case 4:
						return MenuAssetLoader.costumeImages[3][0];
					case 5:
						return MenuAssetLoader.costumeImages[4][0];
					case 6:
						return MenuAssetLoader.costumeImages[5][0];
					case 7:
						return MenuAssetLoader.costumeImages[6][0];
					case 8:
						return MenuAssetLoader.costumeImages[7][0];
				}
			}
				break;
			case 3: {
				switch (id) {
					case 1:
						return MenuAssetLoader.costumeImages[0][1];
					case 2:
						return MenuAssetLoader.costumeImages[1][1];
					case 3:
						return MenuAssetLoader.costumeImages[2][1];
					case 4:
						return MenuAssetLoader.costumeImages[3][1];
					case 5:
						return MenuAssetLoader.costumeImages[4][1];
					case 6:
						return MenuAssetLoader.costumeImages[5][1];
					case 7:
						return MenuAssetLoader.costumeImages[6][1];
					case 8:
						return MenuAssetLoader.costumeImages[7][1];
				}
			}
				break;
			case 4: {
				switch (id) {
					case 1:
						return MenuAssetLoader.costumeImages[0][2];
					case 2:
						return MenuAssetLoader.costumeImages[1][2];
					case 3:
						return MenuAssetLoader.costumeImages[2][2];
					case 4:
						return MenuAssetLoader.costumeImages[3][2];
					case 5:
						return MenuAssetLoader.costumeImages[4][2];
					case 6:
						return MenuAssetLoader.costumeImages[5][2];
					case 7:
						return MenuAssetLoader.costumeImages[6][2];
					case 8:
						return MenuAssetLoader.costumeImages[7][2];
				}
			}
				break;
			case 5: {
				switch (id) {
					case 1:
						return MenuAssetLoader.costumeImages[0][3];
					case 2:
						return MenuAssetLoader.costumeImages[1][3];
					case 3:
						return MenuAssetLoader.costumeImages[2][3];
					case 4:
						return MenuAssetLoader.costumeImages[3][3];
					case 5:
						return MenuAssetLoader.costumeImages[4][3];
					case 6:
						return MenuAssetLoader.costumeImages[5][3];
					case 7:
						return MenuAssetLoader.costumeImages[6][3];
					case 8:
						return MenuAssetLoader.costumeImages[7][3];
				}
			}
				break;
			case 6: {
				switch (id) {
					case 1:
						return MenuAssetLoader.costumeImages[0][4];
					case 2:
						return MenuAssetLoader.costumeImages[1][4];
					case 3:
						return MenuAssetLoader.costumeImages[2][4];
					case 4:
						return MenuAssetLoader.costumeImages[3][4];
					case 5:
						return MenuAssetLoader.costumeImages[4][4];
					case 6:
						return MenuAssetLoader.costumeImages[5][4];
					case 7:
						return MenuAssetLoader.costumeImages[6][4];
					case 8:
						return MenuAssetLoader.costumeImages[7][4];
				}
			}
				break;
		}
		return null;
	}

	/**
	 * Types 1..8 read entry type - 1 of text group 6; for example, type 3 reads getText(6, 2).
	 */
	public static String getTitle(int type) {
		String title = null;
		switch (type) {
			case 1:
				title = MenuTextLoader.getText(6, 0);
				break;
			case 2:
				title = MenuTextLoader.getText(6, 1);
				break;
			case 3:
				title = MenuTextLoader.getText(6, 2);
				break;
			case 4:
				title = MenuTextLoader.getText(6, 3);
				break;
			case 5:
				title = MenuTextLoader.getText(6, 4);
				break;
			case 6:
				title = MenuTextLoader.getText(6, 5);
				break;
			case 7:
				title = MenuTextLoader.getText(6, 6);
				break;
			case 8:
				title = MenuTextLoader.getText(6, 7);
				break;
		}
		return title;
	}

	/**
	 * Unlike getTitle, this counts from 0: type 0..7 reads entry type + 8 of group 6, so type 5
	 * reads getText(6, 13).
	 */
	public static String getDescription(int type) {
		String desc = null;
		switch (type) {
			case 0:
				desc = MenuTextLoader.getText(6, 8);
				break;
			case 1:
				desc = MenuTextLoader.getText(6, 9);
				break;
			case 2:
				desc = MenuTextLoader.getText(6, 10);
				break;
			case 3:
				desc = MenuTextLoader.getText(6, 11);
				break;
			case 4:
				desc = MenuTextLoader.getText(6, 12);
				break;
			case 5:
				desc = MenuTextLoader.getText(6, 13);
				break;
			case 6:
				desc = MenuTextLoader.getText(6, 14);
				break;
			case 7:
				desc = MenuTextLoader.getText(6, 15);
				break;
		}
		return desc;
	}

	/**
	 * Types 1..6 read entries 16..21 of group 6, which is type + 15; for example, type 6 reads
	 * getText(6, 21).
	 */
	public static String getFooter(int type) {
		String footer = null;
		switch (type) {
			case 1:
				footer = MenuTextLoader.getText(6, 16);
				break;
			case 2:
				footer = MenuTextLoader.getText(6, 17);
				break;
			case 3:
				footer = MenuTextLoader.getText(6, 18);
				break;
			case 4:
				footer = MenuTextLoader.getText(6, 19);
				break;
			case 5:
				footer = MenuTextLoader.getText(6, 20);
				break;
			case 6:
				footer = MenuTextLoader.getText(6, 21);
				break;
		}
		return footer;
	}
}
