// Stand-in for Play Games' saved games (play-services-games, served only as an AAR): each saved
// game is a file under the app's files, opened (created when missing, as every caller asks) and
// written back on commit. A commit from a snapshot opened before another commit of the same game (as
// from a second device) is kept beside it as the conflicting version: opens report the conflict
// until resolveConflict keeps one of the two. The saved-games screen is an intent the game starts.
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
import java.util.HashMap;
import java.util.Map;

public class Snapshots {
	/** Status code of a saved game that cannot be created or written. */
	private static final int STATUS_IO_ERROR = 1;
	/** Commits made to each saved game's file. */
	private final Map<File, Integer> commits = new HashMap<>();

	public static class OpenSnapshotResult implements Result {
		private final Status status;
		private final Snapshot snapshot;
		private final Snapshot conflicting;
		private final String conflictId;

		OpenSnapshotResult(int statusCode, Snapshot snapshot, Snapshot conflicting, String conflictId) {
			status = new Status(statusCode);
			this.snapshot = snapshot;
			this.conflicting = conflicting;
			this.conflictId = conflictId;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		public Snapshot getSnapshot() {
			return snapshot;
		}

		public Snapshot getConflictingSnapshot() {
			return conflicting;
		}

		public String getConflictId() {
			return conflictId;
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
		// Only the title reaches the intent; Play Games' screen also honours the add, delete and
		// maxSnapshots options.
		return new Intent("com.google.android.gms.games.SAVED_GAMES").putExtra(Intent.EXTRA_TITLE, title);
	}

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
		File file = new File(client.getContext().getFilesDir(), "snapshot-" + name);
		try {
			// createIfNotFound is ignored: a missing saved game is always created, while Play
			// Games fails the open when it is false.
			file.createNewFile();
		} catch (IOException e) {
			return new PendingResult<>(new OpenSnapshotResult(STATUS_IO_ERROR, null, null, null));
		}
		int version = commits.getOrDefault(file, 0);
		File conflict = new File(file.getPath() + ".conflict");
		if (conflict.exists())
			return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT,
					new Snapshot(file, version), new Snapshot(conflict, version), name));
		return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, new Snapshot(file, version), null, null));
	}

	public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		SnapshotContents contents = snapshot.contents;
		File file = contents.file;
		try {
			if (snapshot.version != commits.getOrDefault(file, 0))
				file = new File(file.getPath() + ".conflict");
			else
				commits.put(file, snapshot.version + 1);
			if (contents.written != null)
				Files.write(file.toPath(), contents.written);
		} catch (IOException e) {
			return new PendingResult<>(new CommitSnapshotResult(STATUS_IO_ERROR));
		}
		return new PendingResult<>(new CommitSnapshotResult(GamesStatusCodes.STATUS_OK));
	}

	/** Keeps the given version's contents as the saved game's and opens it again. */
	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
		File file = new File(client.getContext().getFilesDir(), "snapshot-" + conflictId);
		try {
			byte[] kept = snapshot.contents.readFully();
			Files.write(file.toPath(), kept);
			Files.delete(new File(file.getPath() + ".conflict").toPath());
		} catch (IOException e) {
			return new PendingResult<>(new OpenSnapshotResult(STATUS_IO_ERROR, null, null, null));
		}
		commits.merge(file, 1, Integer::sum);
		return open(client, conflictId, false);
	}
}
