/*
 * Holds a public offsets array; its widest step is 77822 - 35313 = 42509.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class MenuMenuTable{
	/**
	 * Starts at 0 and rises; ten entries, so valid indexes are 0 to 9.
	 */
	public static final int[] offsets = {
		0, 23704, 27253, 35313, 77822, 80109, 81237, 85399, 86070, 91037,
	};
}
