// Stand-in for Play Games' SnapshotContents (play-services-games, served only as an AAR): the
// bytes of an open saved game; written bytes reach its file when the snapshot is committed.
package com.google.android.gms.games.snapshot;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class SnapshotContents {
	final File file;
	byte[] written;

	SnapshotContents(File file) {
		this.file = file;
	}

	public byte[] readFully() throws IOException {
		return written != null ? written : Files.readAllBytes(file.toPath());
	}

	public boolean writeBytes(byte[] data) {
		written = data;
		return true;
	}
}
