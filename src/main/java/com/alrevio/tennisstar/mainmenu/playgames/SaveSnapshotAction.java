/*
 * Stores the icon and listener in SnapshotHelper's pending fields when built; execute raises the
 * loading count, which SaveResultCallback lowers, then saves the pending bitmap.
 */
package com.alrevio.tennisstar.mainmenu.playgames;

import android.graphics.Bitmap;
import com.alrevio.game.LoadingController;

public class SaveSnapshotAction implements Action
{
	public SaveSnapshotAction(Bitmap iconImage, ProgressListener progressListener)
	{
		SnapshotHelper.pendingBitmap = iconImage;
		SnapshotHelper.pendingListener = progressListener;
	}


	@Override
	public void execute()
	{
		LoadingController.getInstance().increment();
		SnapshotHelper.saveSnapshot(SnapshotHelper.pendingBitmap);
	}
}
