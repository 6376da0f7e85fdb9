package com.alrevio.tennisstar.mainmenu.lookup;

public final class LookupTableK{
	/**
	 * Two entries, 0 then 7227, so valid indexes are 0 and 1.
	 */
	public static final int[] values = {
		0, 7227,
	};
}
