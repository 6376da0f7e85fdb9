package com.alrevio.tennisstar.mainmenu.lookup;

public final class LookupTableG{
	/**
	 * Holds a single 0, so index 0 is the only valid one.
	 */
	public static final int[] values = {
		0,
	};
}
