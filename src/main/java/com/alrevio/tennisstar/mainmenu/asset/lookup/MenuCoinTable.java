/*
 * A public offsets array; its first step, 67824, dwarfs the next one, 70857 - 67824 = 3033.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class MenuCoinTable{
	/**
	 * Starts at 0 and rises; four entries, so valid indexes are 0 to 3.
	 */
	public static final int[] offsets = {
		0, 67824, 70857, 77383,
	};
}
