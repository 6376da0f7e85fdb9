package com.alrevio.tennisstar.mainmenu.lookup;

public final class LookupTableL{
	/**
	 * Two entries, 0 then 22578, so valid indexes are 0 and 1.
	 */
	public static final int[] values = {
		0, 22578,
	};
}
