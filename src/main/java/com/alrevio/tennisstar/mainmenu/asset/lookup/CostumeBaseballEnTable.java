/*
 * A public int array of offsets; its second step is 12898 - 6353 = 6545.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CostumeBaseballEnTable{
	/**
	 * Starts at 0 and rises; five entries, so valid indexes are 0 to 4.
	 */
	public static final int[] offsets = {
		0, 6353, 12898, 18855, 25192,
	};
}
