// Stand-in for Play services' Status (play-services-base, served only as an AAR): a status code,
// 0 being success.
package com.google.android.gms.common.api;

public final class Status {
	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isSuccess() {
		// Only 0 succeeds; Play services also counts negative codes.
		return statusCode == 0;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
