/*
 * Handles AdMob callbacks for one interstitial slot. A load success sets loaded and reports it
 * with codes 6 and 1. Failures retry through loadAd until the slot's count reaches 5. A close
 * starts the next load right away, and leaving the app is passed to the action listener as event
 * 6.
 */
package com.alrevio.ads2;

import com.google.android.gms.ads.AdListener;
import com.alrevio.game.Logger;

//////////////////////////////////////////////////////////////////////////////////////////////
class InterstitialAdListener extends AdListener {
    private final int index;
    final AdmobInterstitialHandler owner;

    //----------------------------------------------------------------------------------------
    InterstitialAdListener(AdmobInterstitialHandler owner, int index ) {
        this.owner = owner;
        this.index = index;
    } // .InterstitialAdListener

    //----------------------------------------------------------------------------------------
    @Override
    public void onAdClosed() {
        // Reloading at close lets the same ad object be shown again; loadAd also attaches a new
        // listener for this index.
        Logger.log("AdmobInterstititalHandler", "Banner onAdClosed()");
        (owner).loadAd(index);
    }

    //----------------------------------------------------------------------------------------
    @Override
    public void onAdLoaded() {
        Logger.log("AdmobInterstititalHandler", "Banner onAdLoaded()");
        owner.loaded[index] = true;
        if (owner.reporter != null) {
            owner.reporter.add(6, 1, owner.zones.getId(index), true);
        }
    } // .onAdLoaded


    //----------------------------------------------------------------------------------------
    @Override
    public void onAdFailedToLoad(int errCode) {
        Logger.log("AdmobInterstititalHandler", "Banner onAdFailedToLoad() : errorCode = " + errCode);
        // Counts are reset only in InterstitialCreator and InterstitialShower. Example: from 0,
        // failures one to four each call loadAd again, and the fifth sets loaded false and reports
        // false with no further retry.
        ++(owner.failCounts[index]);
        if (owner.failCounts[index] < 5) {
            (owner).loadAd(index);
        } else {
            owner.loaded[index] = false;
            if (owner.reporter != null) {
                owner.reporter.add(6, 1, owner.zones.getId(index), false);
            }
        }

    } // .onAdFailedToLoad


    //----------------------------------------------------------------------------------------
    @Override
    public void onAdLeftApplication() {
        Logger.log("AdmobInterstititalHandler", "Banner onAdLeftApplication()");
        // Forwarded only when an action listener was set.
        if (owner.actionListener != null) owner.actionListener.onAdEvent(6);
        super.onAdLeftApplication();
    } // .onAdLeftApplication


    //----------------------------------------------------------------------------------------
    @Override
    public void onAdOpened() {
        Logger.log("AdmobInterstititalHandler", "Banner onAdOpened()");
        super.onAdOpened();
    } // .onAdOpened

}
