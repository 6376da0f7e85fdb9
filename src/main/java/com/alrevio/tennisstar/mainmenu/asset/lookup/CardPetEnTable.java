/*
 * A public int array of offsets; its second step is 9817 - 4933 = 4884.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class CardPetEnTable{
	/**
	 * Starts at 0 and rises; eight entries, so valid indexes are 0 to 7.
	 */
	public static final int[] offsets = {
		0, 4933, 9817, 14819, 20736, 25238, 30052, 35202,
	};
}
