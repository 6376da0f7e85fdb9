/*
 * Progress callback; SaveResultCallback calls it with (1, true) after a successful save.
 */
package com.alrevio.tennisstar.mainmenu.playgames;

public interface ProgressListener
{
	void onProgress(int current, boolean finished);
}
