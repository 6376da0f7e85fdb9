/*
 * Handles a snapshot save result. A positive code counts as success: it shows the success text and
 * reports (1, true) to any pending listener. Zero or a negative code shows the failure text.
 * Either way a toast appears and the loading count drops by one.
 */
package com.alrevio.tennisstar.mainmenu.playgames;

import android.widget.Toast;
import com.alrevio.game.LoadingController;
import com.alrevio.tennisstar.mainmenu.asset.MenuTextLoader;
import games.helper.GameHelper;
import games.helper.IntCallback;

class SaveResultCallback implements IntCallback
{
	@Override
	public void callback(int errorCode)
	{
		String elementString;
		if(errorCode > 0)
		{
			elementString = MenuTextLoader.getText(3, 0);
			if(SnapshotHelper.pendingListener != null)
				SnapshotHelper.pendingListener.onProgress(1, true);
		}
		else
			elementString = MenuTextLoader.getText(3, 1);
		
		Toast.makeText(GameHelper.getExistingInstance().getActivity(), elementString, Toast.LENGTH_SHORT).show();
		LoadingController.getInstance().decrement();
	}
}
