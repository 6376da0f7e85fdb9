// Stand-in for Play Games' saved games (play-services-games, served only as an AAR): each saved
// game is a file under the app's files, opened (created when missing, as every caller asks) and
// written back on commit. One device holds one copy, so no conflict arises. The saved-games screen
// is an intent the game starts.
package com.google.android.gms.games.snapshot;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Snapshots {
	/** Status code of a saved game that cannot be created or written. */
	private static final int STATUS_IO_ERROR = 1;

	public static class OpenSnapshotResult implements Result {
		private final Status status;
		private final Snapshot snapshot;

		OpenSnapshotResult(int statusCode, Snapshot snapshot) {
			status = new Status(statusCode);
			this.snapshot = snapshot;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		public Snapshot getSnapshot() {
			return snapshot;
		}

		public Snapshot getConflictingSnapshot() {
			return null;
		}

		public String getConflictId() {
			return null;
		}
	}

	public static class CommitSnapshotResult implements Result {
		private final Status status;

		CommitSnapshotResult(int statusCode) {
			status = new Status(statusCode);
		}

		@Override
		public Status getStatus() {
			return status;
		}
	}

	public Intent getSelectSnapshotIntent(GoogleApiClient client, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
		return new Intent("com.google.android.gms.games.SAVED_GAMES").putExtra(Intent.EXTRA_TITLE, title);
	}

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
		File file = new File(client.getContext().getFilesDir(), "snapshot-" + name);
		try {
			file.createNewFile();
		} catch (IOException e) {
			return new PendingResult<>(new OpenSnapshotResult(STATUS_IO_ERROR, null));
		}
		return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, new Snapshot(file)));
	}

	public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		SnapshotContents contents = snapshot.contents;
		try {
			if (contents.written != null)
				Files.write(contents.file.toPath(), contents.written);
		} catch (IOException e) {
			return new PendingResult<>(new CommitSnapshotResult(STATUS_IO_ERROR));
		}
		return new PendingResult<>(new CommitSnapshotResult(GamesStatusCodes.STATUS_OK));
	}

	/** Keeps the given snapshot's contents and opens the saved game again. */
	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
		commitAndClose(client, snapshot, null);
		return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, new Snapshot(snapshot.contents.file)));
	}
}
