package com.alrevio.tennisstar.mainmenu.lookup;

public final class LookupTableE{
	/**
	 * Starts at 0 and rises; eight entries, so valid indexes are 0 to 7.
	 */
	public static final int[] values = {
		0, 4933, 9817, 14819, 20736, 25238, 30052, 35202,
	};
}
