// Stand-in for Play services' PendingResult (play-services-base, served only as an AAR): the Play
// Games stand-in answers each call at once, so the result is already there when this is returned.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public R await() {
		return result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		// Calls back at once; Play services posts it later.
		callback.onResult(result);
	}
}
