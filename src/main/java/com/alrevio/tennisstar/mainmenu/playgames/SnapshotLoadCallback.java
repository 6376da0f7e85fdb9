/*
 * Applies a downloaded save. A non-null buffer is loaded through SaveManager, the current win
 * count is set to 0, and the data is written locally. It is then uploaded again with the pending
 * icon, whose SaveResultCallback lowers the loading count. A null buffer shows the failure text
 * and lowers the count here.
 */
package com.alrevio.tennisstar.mainmenu.playgames;

import android.widget.Toast;
import com.solmerex.game.ByteStream;
import com.alrevio.game.LoadingController;
import com.alrevio.tennisstar.mainmenu.asset.MenuTextLoader;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import games.helper.ByteArrayCallback;
import games.helper.GameHelper;

class SnapshotLoadCallback implements ByteArrayCallback
{
	@Override
	public void callback(byte[] buffer)
	{
		if (buffer != null)
		{
			SaveManager saveManager = new SaveManager();
			saveManager.load(new ByteStream(buffer));
			
			GameRecords.getInstance().setCurrentWinCount(0);
			
			saveManager.saveToFile();
			SnapshotHelper.saveSnapshot(SnapshotHelper.pendingBitmap);
		}
		else
		{
			String string = MenuTextLoader.getText(3, 3);
			Toast.makeText(GameHelper.getExistingInstance().getActivity(), string, Toast.LENGTH_SHORT).show();
			
			LoadingController.getInstance().decrement();
		}
	}
}
