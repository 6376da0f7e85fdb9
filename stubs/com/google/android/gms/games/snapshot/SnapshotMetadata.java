// Stand-in for Play Games' SnapshotMetadata (play-services-games, served only as an AAR): the
// saved game's last change is its file's.
package com.google.android.gms.games.snapshot;

import java.io.File;

public class SnapshotMetadata {
	private final File file;

	SnapshotMetadata(File file) {
		this.file = file;
	}

	public long getLastModifiedTimestamp() {
		return file.lastModified();
	}
}
