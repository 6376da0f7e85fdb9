// Stand-in for Play services' ResultCallback (play-services-base, served only as an AAR).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
	void onResult(R result);
}
