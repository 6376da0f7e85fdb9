/*
 * Loads a snapshot's bytes off the UI thread. The background step opens the named snapshot,
 * creating it if it does not exist, and on success returns what GameHelper.readSnapshotContents
 * extracts. onPostExecute then hands those bytes to the ByteArrayCallback on the UI thread.
 */
package games.helper;

import android.os.AsyncTask;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshots;
import com.alrevio.game.Logger;

class SnapshotReadTask extends AsyncTask<Void, Void, byte[]>
{
	private final GameHelper	handler_;
	private final String				fileName_;
	private final ByteArrayCallback	listener_;

	SnapshotReadTask(final GameHelper handler, final String fileName, final ByteArrayCallback listener)
	{
		super();

		handler_ = handler;
		fileName_ = fileName;
		listener_ = listener;
	}

	@Override
	protected byte[] doInBackground(Void... args)
	{
		return readSnapshotBytes(args);
	}

	@Override
	protected void onPostExecute(byte[] result) {
		notifyBytesLoaded(result);
	}

	protected byte[] readSnapshotBytes(Void... args)
	{
		Snapshots.OpenSnapshotResult openSnapshot =
			Games.Snapshots.open(handler_.client.getApiClient(), fileName_, true).
				await();

		Logger.log("GameHelperHandler","1007 0605 : " + openSnapshot.getStatus().isSuccess());

		// A failed open yields null, so listeners receive null rather than an empty array and must
		// handle that case.
		if (openSnapshot.getStatus().isSuccess())
			return handler_.readSnapshotContents(openSnapshot);
		else
			return null;
	}

	protected void notifyBytesLoaded(byte[] bytes)
	{
		Logger.log("GameHelperHandler","1007 0605 : onPostExecute()");

		// A null listener means the loaded bytes are dropped.
		if (listener_ != null)
			listener_.callback(bytes);
	}
}
