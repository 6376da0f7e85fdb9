/*
 * A public int array of offsets; its second step is 8650 - 4311 = 4339.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CardPetTable{
	/**
	 * Starts at 0 and rises; eight entries, so valid indexes are 0 to 7.
	 */
	public static final int[] offsets = {
		0, 4311, 8650, 12292, 16410, 20720, 24344, 28089,
	};
}
