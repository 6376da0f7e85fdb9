// Stand-in for Play Games' status codes (play-services-games, served only as an AAR): the ones the
// game tests.
package com.google.android.gms.games;

public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;
	public static final int STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE = 4002;
	public static final int STATUS_SNAPSHOT_CONFLICT = 4004;
}
