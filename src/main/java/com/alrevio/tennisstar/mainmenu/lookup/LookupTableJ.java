package com.alrevio.tennisstar.mainmenu.lookup;

public final class LookupTableJ{
	/**
	 * Starts at 0 and rises; four entries, so valid indexes are 0 to 3.
	 */
	public static final int[] values = {
		0, 67824, 70857, 77383,
	};
}
