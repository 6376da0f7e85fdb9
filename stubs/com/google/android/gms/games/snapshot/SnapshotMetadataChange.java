// Stand-in for Play Games' SnapshotMetadataChange (play-services-games, served only as an AAR): the
// cover image and played time sent with a commit. Nothing shows them, so the stand-in's snapshots
// keep only their contents.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public class SnapshotMetadataChange {
	final Bitmap coverImage;
	final long playedTimeMillis;

	SnapshotMetadataChange(Bitmap coverImage, long playedTimeMillis) {
		this.coverImage = coverImage;
		this.playedTimeMillis = playedTimeMillis;
	}

	public static class Builder {
		private Bitmap coverImage;
		private long playedTimeMillis;

		public Builder setCoverImage(Bitmap coverImage) {
			this.coverImage = coverImage;
			return this;
		}

		public Builder setPlayedTimeMillis(long playedTimeMillis) {
			this.playedTimeMillis = playedTimeMillis;
			return this;
		}

		public SnapshotMetadataChange build() {
			return new SnapshotMetadataChange(coverImage, playedTimeMillis);
		}
	}
}
