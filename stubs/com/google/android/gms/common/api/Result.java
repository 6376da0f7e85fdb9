// Stand-in for Play services' Result (play-services-base, served only as an AAR): the outcome of a
// call to the Play Games stand-in.
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
