/*
 * A public offsets array with a single step of 22578.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class MenuLogoTable{
	/**
	 * Two entries, 0 then 22578, so valid indexes are 0 and 1.
	 */
	public static final int[] offsets = {
		0, 22578,
	};
}
