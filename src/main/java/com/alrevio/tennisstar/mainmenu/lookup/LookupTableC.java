package com.alrevio.tennisstar.mainmenu.lookup;

public final class LookupTableC{
	/**
	 * Starts at 0 and rises; five entries, so valid indexes are 0 to 4.
	 */
	public static final int[] values = {
		0, 6770, 13023, 19956, 26869,
	};
}
