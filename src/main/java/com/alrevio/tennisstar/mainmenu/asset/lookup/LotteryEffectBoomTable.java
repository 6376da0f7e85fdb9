/*
 * Holds a public offsets array; its steps grow from 4208 to 82208 (461730 - 379522), then the last
 * one is 80980.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class LotteryEffectBoomTable{
	/**
	 * Starts at 0 and rises; thirteen entries, so valid indexes are 0 to 12.
	 */
	public static final int[] offsets = {
		0, 4208, 13797, 28670, 49780, 79069, 118874, 170043, 231131, 301379, 379522, 461730, 542710,
	};
}
