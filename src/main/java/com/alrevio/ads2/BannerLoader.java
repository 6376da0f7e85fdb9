/*
 * Runs one AdMob load request for a slot's banner on the main looper; the banner must already
 * exist, as built by BannerCreator.
 */
package com.alrevio.ads2;

import com.google.android.gms.ads.AdRequest;

//////////////////////////////////////////////////////////////////////////////////////////////
class BannerLoader implements Runnable {
    private final int index;
    final AdmobBannerHandler owner;

    BannerLoader(AdmobBannerHandler owner, int index) {
        this.owner = owner;
        this.index = index;
    } // .BannerLoader


    //----------------------------------------------------------------------------------------
    @Override
    public void run() {
        AdRequest req;
        req = new AdRequest.Builder().build();
        owner.banners[index].loadAd(req);
        // Each run attaches a fresh listener holding this loader, through which the callbacks
        // reach the handler.
        owner.banners[index].setAdListener(new BannerAdListener(this, index));
    }
}
