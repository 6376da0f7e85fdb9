package com.alrevio.tennisstar.mainmenu.lookup;

public final class LookupTableA{
	/**
	 * Starts at 0 and rises; five entries, so valid indexes are 0 to 4.
	 */
	public static final int[] values = {
		0, 6202, 13013, 20125, 27616,
	};
}
