/*
 * Holds a public offsets array; its last step is 44893 - 41840 = 3053.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class MenuTopTable{
	/**
	 * Starts at 0 and rises; twelve entries, so valid indexes are 0 to 11.
	 */
	public static final int[] offsets = {
		0, 5576, 11365, 18099, 23570, 29063, 33108, 35340, 37730, 39802, 41840, 44893,
	};
}
