/*
 * A public offsets array with a single step of 7227.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class MenuGoogleTable{
	/**
	 * Two entries, 0 then 7227, so valid indexes are 0 and 1.
	 */
	public static final int[] offsets = {
		0, 7227,
	};
}
