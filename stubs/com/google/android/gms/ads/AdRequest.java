// Stand-in for AdMob's AdRequest (play-services-ads, served only as an AAR): a request carries
// nothing here.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
