/*
 * Keeps one AdMob interstitial per slot index and shows it on request. flush posts an
 * InterstitialCreator for each slot that lacks an ad and passes zones.isInterstitial, forwards
 * reporter events, then lets SlotQueue dispatch queued show and close requests. Creation, loading
 * and showing run on the main looper through InterstitialCreator and InterstitialShower.
 * InterstitialAdListener updates the shared loaded and failCounts arrays and reloads after each
 * close.
 */
package com.alrevio.ads2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.alrevio.ads.AdEventListener;
import com.alrevio.ads.AdEventQueue;
import com.alrevio.ads.AdSlots;
import com.alrevio.game.Logger;

//////////////////////////////////////////////////////////////////////////////////////////////
public class AdmobInterstitialHandler extends SlotQueue {
    AdSlots                      zones;
    AdEventQueue                 reporter;
    Activity                     activity;
    com.alrevio.ads.AdCallback   actionListener;

    private int                  requestedZone;
    /**
     * Indexed by slot index; a null entry is rebuilt by the next flush for interstitial slots.
     */
    InterstitialAd[]             ads;
    boolean[]                    loaded;
    int[]                        failCounts;

    //----------------------------------------------------------------------------------------
    public AdmobInterstitialHandler(Activity activity, AdSlots slots, AdEventListener listener) {
        this.activity      = activity;
        this.reporter      = new AdEventQueue(listener);
        this.zones         = slots;
        // flush() creates an ad for each interstitial slot below requestedZone, so all of them.
        this.requestedZone = slots.getCount();
        this.ads           = new InterstitialAd[requestedZone];
        this.loaded        = new boolean[requestedZone];
        this.failCounts    = new int[requestedZone];
    } // .AdmobInterstitialHandler

    @Override
    public void clear() {
        activity = null;
        if (reporter != null) { reporter.release(); reporter = null; }
        if (zones != null) { zones.clear(); zones = null; }
        for (int i = 0; i < requestedZone; ++i) {
            if (ads[i] == null) {
                ads[i] = null;
            }
        }
        ads = null;
        loaded = null;
        failCounts = null;
        actionListener = null;
        super.clear();
    } // .clear

    public void setActionListener(com.alrevio.ads.AdCallback actionListener) {
        this.actionListener = actionListener;
    }



    /**
     * Lifecycle hooks that do nothing for interstitials.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void createAd(int index) {
        (new Handler(Looper.getMainLooper())).postDelayed(new InterstitialCreator(this, index), 0);
    } // .createAd


    /**
     * Only drops the reference, leaving the slot empty so the next flush recreates and reloads it.
     */
    public void destroyAd(int index) {
        if (ads[index] != null) {
            ads[index] = null;
        }

    } // .destroyAd


    //----------------------------------------------------------------------------------------
    public void loadAd(int index) {
        // Requires ads[index] to exist, so it may only follow InterstitialCreator; every call,
        // retries included, attaches a new InterstitialAdListener for this index.
        AdRequest req;
        req = new AdRequest.Builder().build();
        ads[index].loadAd(req);
        ads[index].setAdListener(new InterstitialAdListener(this, index));
    } // .loadAd


    //----------------------------------------------------------------------------------------
    public void showLoadedAd(int index) {
        // The flag is set by the first successful load and is not cleared on close, so after a
        // show InterstitialShower relies on isLoaded instead.
        if (loaded[index]) {
            (new Handler(Looper.getMainLooper())).postDelayed(new
                    InterstitialShower (this, index), 0);
        }

    } // .showLoadedAd


    public void showAd(int type) {
        Logger.log("AdmobHandler", "showAd() : type = " + type);
        // Type 1 queues a show. Type 2 (closeAd) drops the ad object for that zone.
        add(1, type);
    } // .showAd


    public void closeAd(int type) {
        Logger.log("AdmobHandler", "closeAd() : type = " + type);
        add(2, type);
    } // .closeAd


    @Override
    public void show(int type) {
        // Ids unknown to zones give -1 and are ignored.
        int index = zones.indexOfId(type);
        if (index != -1) showLoadedAd(index);
    }

    @Override
    public void hide(int type) {
        int index = zones.indexOfId(type);
        if (index != -1) destroyAd(index);
    }


    //----------------------------------------------------------------------------------------
    @Override
    public void flush() {
        // Creation is posted before super.flush dispatches queued shows; a show for a slot whose
        // ad has not loaded yet finds loaded false and does nothing.
        if ((ads != null) && (zones != null)) {
            for (int i = 0; i < requestedZone; ++i) {
                if (ads[i] == null) {
                    if (zones.isInterstitial(i)) createAd(i);
                }
            }
        }
        if (reporter != null) reporter.flush();
        super.flush();
    } // .flush

} // ::AdmobInterstitialHandler
