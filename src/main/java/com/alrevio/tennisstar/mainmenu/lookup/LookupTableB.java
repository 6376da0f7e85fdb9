package com.alrevio.tennisstar.mainmenu.lookup;

public final class LookupTableB{
	/**
	 * Starts at 0 and rises; five entries, so valid indexes are 0 to 4.
	 */
	public static final int[] values = {
		0, 6353, 12898, 18855, 25192,
	};
}
