// Stand-in for Play Games' Snapshot (play-services-games, served only as an AAR): a saved game
// opened from its file in the app's files, at the number of commits its file had then.
package com.google.android.gms.games.snapshot;

import java.io.File;

public class Snapshot {
	final SnapshotContents contents;
	final int version;
	private final SnapshotMetadata metadata;

	Snapshot(File file, int version) {
		this.version = version;
		contents = new SnapshotContents(file);
		metadata = new SnapshotMetadata(file);
	}

	public SnapshotContents getSnapshotContents() {
		return contents;
	}

	public SnapshotMetadata getMetadata() {
		return metadata;
	}
}
