/*
 * A public offsets array; its second step is 13023 - 6770 = 6253.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CostumeBearmanTable{
	/**
	 * Starts at 0 and rises; five entries, so valid indexes are 0 to 4.
	 */
	public static final int[] offsets = {
		0, 6770, 13023, 19956, 26869,
	};
}
