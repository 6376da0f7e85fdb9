/*
 * A public offsets array with one value, so it has no steps.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class LotteryWindowTable{
	/**
	 * Holds a single 0, so index 0 is the only valid one.
	 */
	public static final int[] offsets = {
		0,
	};
}
