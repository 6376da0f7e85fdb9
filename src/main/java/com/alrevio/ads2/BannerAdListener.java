/*
 * Receives AdMob callbacks for one banner slot, reaching the handler through the BannerLoader that
 * attached it. A successful load marks the slot loaded and reports it. A failed load retries
 * through loadBanner until the slot's count hits 5. Leaving the app is forwarded to the action
 * listener as event 5.
 */
package com.alrevio.ads2;

import com.google.android.gms.ads.AdListener;
import com.alrevio.game.Logger;

//////////////////////////////////////////////////////////////////////////////////////////////
class BannerAdListener extends AdListener {
    private final int index;
    final BannerLoader loader;

    BannerAdListener(BannerLoader loader, int index) {
        this.loader = loader;
        this.index = index;
    } // .BannerAdListener


    //----------------------------------------------------------------------------------------
    @Override
    public void onAdLoaded() {
        Logger.log("AdmobBannerHandler", "Banner onAdLoaded()");
        // This lets showBanner proceed for this slot. It is reported as event 5/1 with the zone
        // id and true.
        loader.owner.loaded[index] = true;
        if (loader.owner.reporter != null) {
            loader.owner.reporter.add(5, 1, loader.owner.zones.getId(index), true);
        }
    } // .onAdLoaded


    //----------------------------------------------------------------------------------------
    @Override
    public void onAdFailedToLoad(int errCode) {
        Logger.log("AdmobBannerHandler", "Banner onAdFailedToLoad() : " + errCode);
        // failCounts is reset only by BannerCreator, so the budget is five failures since the view
        // was built: failures one to four retry, and the fifth clears loaded and reports false.
        // Successes do not reset it.
        ++(loader.owner.failCounts[index]);
        if (loader.owner.failCounts[index] < 5) {
            (loader.owner).loadBanner(index);
        } else {
            loader.owner.loaded[index] = false;
            if (loader.owner.reporter != null) {
                loader.owner.reporter.add(5, 1, loader.owner.zones.getId(index), false);
            }
        }
    } // .onAdFailedToLoad


    //----------------------------------------------------------------------------------------
    @Override
    public void onAdLeftApplication() {
        Logger.log("AdmobBannerHandler", "Banner onAdLeftApplication()");
        // Forwarded only when setActionListener has supplied a listener.
        if (loader.owner.actionListener != null) loader.owner.actionListener.onAdEvent(5);
        super.onAdLeftApplication();
    } // .onAdLeftApplication


    //----------------------------------------------------------------------------------------
    @Override
    public void onAdOpened() {
        Logger.log("AdmobBannerHandler", "Banner onAdOpened()");
        super.onAdOpened();
    } // .onAdOpened


    //----------------------------------------------------------------------------------------
    @Override
    public void onAdClosed() {
        Logger.log("AdmobBannerHandler", "Banner onAdClosed()");
        super.onAdClosed();
    } // .onAdClosed
} // ::BannerAdListener
