/*
 * Builds the interstitial for one slot on the main looper, using the slot name as the ad unit id,
 * and starts its first load with a fresh retry count.
 */
package com.alrevio.ads2;

import com.google.android.gms.ads.InterstitialAd;

//////////////////////////////////////////////////////////////////////////////////////////////
class InterstitialCreator implements Runnable {

    final AdmobInterstitialHandler owner;
    private final int index;

    //----------------------------------------------------------------------------------------
    InterstitialCreator(AdmobInterstitialHandler owner, int index) {
        this.owner = owner;
        this.index = index;
    } // .InterstitialCreator


    //----------------------------------------------------------------------------------------
    @Override
    public void run() {
        // Drops any previous ad for the slot first.
        owner.destroyAd(index);
        owner.ads[index] = new InterstitialAd(owner.activity);
        owner.ads[index].setAdUnitId(owner.zones.getName(index));
        owner.failCounts[index] = 0;
        owner.loadAd(index);
    }
}
