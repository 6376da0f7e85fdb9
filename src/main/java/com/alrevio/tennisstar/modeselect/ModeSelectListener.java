/*
 * Callback receiving the integer mode chosen in a selection menu.
 */
package com.alrevio.tennisstar.modeselect;

public interface ModeSelectListener
{
	public void onModeSelected(int mode);
}
