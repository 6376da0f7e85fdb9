/*
 * Runs a snapshot save off the UI thread. The background step opens the named snapshot, creating
 * it if missing, and reads its current contents through GameHelper. It then opens the snapshot
 * again and hands it to GameHelper.writeSnapshot with the given bytes and cover image. The Integer
 * that writeSnapshot returns is delivered to the IntCallback on the UI thread by onPostExecute.
 */
package games.helper;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshots;
import com.alrevio.game.Logger;

class SnapshotLoadTask extends AsyncTask<Void, Void, Integer>
{
	private final GameHelper	handler_;
	private final String			fileName_;
	private final byte[]			imageBytes_;
	private final Bitmap			coverImage_;
	private final IntCallback	listener_;

	SnapshotLoadTask(final GameHelper handler, final String fileName, final byte[] imageBytes,
		final Bitmap coverImage, final IntCallback listener)
	{
		super();

		handler_ = handler;
		fileName_ = fileName;
		imageBytes_ = imageBytes;
		coverImage_ = coverImage;
		listener_ = listener;
	}

	@Override
	protected Integer doInBackground(Void... args)
	{
		return loadSaveFile(args);
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}

	protected Integer loadSaveFile(Void... args)
	{
		// await() blocks the calling thread until the open finishes, so this must stay on the
		// background thread.
		Snapshots.OpenSnapshotResult openSnapshot =
			Games.Snapshots.open(handler_.client.getApiClient(), fileName_, true).
				await();
		// A failed first open is only logged; the write below still goes ahead with a fresh open.
		if (openSnapshot.getStatus().isSuccess())
		{
			Logger.log("GameHelperHandler","1007 : file1 \uc131\uacf5");
			readSnapshotContents(openSnapshot);
		}
		else
		{
			Logger.log("GameHelperHandler","1007 : file1 \uc2e4\ud328");
		}

		Logger.log("GameHelperHandler","1007 : loadSaveFile() iSnapshotIndex = " +
			  handler_.requestCode);

		// Open the snapshot again before writing to it
		openSnapshot =
			Games.Snapshots.open(handler_.client.getApiClient(), fileName_, true).
				await();

		// Whatever status the second open has, its result goes straight to writeSnapshot, and the
		// code that writeSnapshot returns becomes the task's result.
		return handler_.writeSnapshot(openSnapshot, imageBytes_, coverImage_);
	}

	private void readSnapshotContents(Snapshots.OpenSnapshotResult openSnapshot)
	{
		handler_.readSnapshotContents(openSnapshot);
	}

	protected void notifyResult(Integer result)
	{
		// With no listener the result is discarded.
		if (listener_ != null)
		{
			listener_.callback(result);
		}
	}
}
