/*
 * Fills SnapshotHelper's pending icon and listener at construction, and execute opens the
 * saved-games screen. If handleActivityResult then loads a snapshot, SnapshotLoadCallback re-saves
 * it with that icon.
 */
package com.alrevio.tennisstar.mainmenu.playgames;

import android.graphics.Bitmap;
import games.helper.GameHelper;

public class SaveAndSubmitAction implements Action
{
	public SaveAndSubmitAction(Bitmap iconImage, ProgressListener progressListener)
	{
		SnapshotHelper.pendingBitmap = iconImage;
		SnapshotHelper.pendingListener = progressListener;
	}


	@Override
	public void execute()
	{
		GameHelper gameHelper = GameHelper.getExistingInstance();
		gameHelper.showSavedGames();
	}
}
