/*
 * A public offsets array; its second step is 13013 - 6202 = 6811.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CostumeBaseballTable{
	/**
	 * Starts at 0 and rises; five entries, so valid indexes are 0 to 4.
	 */
	public static final int[] offsets = {
		0, 6202, 13013, 20125, 27616,
	};
}
