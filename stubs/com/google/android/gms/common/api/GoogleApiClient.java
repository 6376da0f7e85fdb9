// Stand-in for Play services' GoogleApiClient (play-services-base, served only as an AAR): the
// connection that games.helper.GamesClient hands to the Play Games stand-in; it carries the app's
// context, under which the stand-in keeps the local player's data.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
	private final Context context;

	/**
	 * Needs no Builder or connect(), unlike the public class.
	 */
	public GoogleApiClient(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
