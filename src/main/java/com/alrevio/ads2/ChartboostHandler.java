/*
 * Wraps the Chartboost SDK for interstitials listed in an AdSlots table. The constructor starts
 * the SDK, installs a ChartboostHandler2 delegate built with this handler, and caches one
 * interstitial per slot id. Lifecycle methods pass the activity to the matching SDK calls.
 * requestAd resets the state flags and queues code 1, and flush forwards reporter events before
 * SlotQueue dispatches the entry to show.
 */
package com.alrevio.ads2;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.alrevio.ads.AdEventListener;
import com.alrevio.ads.AdEventQueue;
import com.alrevio.ads.AdSlots;
import com.alrevio.game.Logger;


public class ChartboostHandler extends SlotQueue {
    AdSlots                zones;
    AdEventQueue           reporter;
    private Activity       activity;
    private int            currentType;
    /**
     * Package-visible flags; requestAd resets all three, and show sets shown when it hands an ad
     * to the SDK.
     */
    boolean                requested;
    boolean                shown;
    boolean                failed;
    /**
     * Built at field initialization, before the constructor body runs, so it exists when
     * setDelegate is called.
     */
    private ChartboostDelegate delegate = new ChartboostHandler2(this);

    public ChartboostHandler(Activity activity, AdSlots zones, AdEventListener listener) {
        this.activity = activity;
        this.reporter = new AdEventQueue(listener);
        this.zones = zones;
        Chartboost.startWithAppId(this.activity, this.zones.getAppId(), this.zones.getAppName());
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);

        Chartboost.setDelegate(delegate);
        Chartboost.onCreate(this.activity);
        Logger.log("Ad", "ChartBoostHandler()");
        // cacheAd expects a slot id, so ids rather than loop indices are passed.
        for (int i = 0; i < this.zones.getCount(); ++i) {
            cacheAd(this.zones.getId(i));
        }
    }


    @Override
    public void clear() {
        activity = null;
        if (reporter != null) {reporter.release(); reporter = null;}
        if (zones != null) {zones.clear(); zones = null;}
        super.clear();
    }


    //----------------------------------------------------------------------------------------
    public void onStart() {
        Logger.log("Ad", "ChartBoostHandler.onStart()");
        Chartboost.onStart(activity);
    } // .onStart


    //----------------------------------------------------------------------------------------
    public void onStop() {
        Logger.log("Ad", "ChartBoostHandler.onStop()");
        Chartboost.onStop(activity);
    } // .onStop

    //----------------------------------------------------------------------------------------
    public void onPause() {
        Logger.log("Ad", "ChartBoostHandler.onPause()");
        Chartboost.onPause(activity);
    } // .onPause


    //----------------------------------------------------------------------------------------
    public void onResume() {
        Logger.log("Ad", "ChartBoostHandler.onResume()");
        Chartboost.onResume(activity);
    } // .onResume


    //----------------------------------------------------------------------------------------
    public boolean onBackPressed() {
        Logger.log("Ad", "ChartBoostHandler.onBackPressed()");
        return Chartboost.onBackPressed();
    }


    //----------------------------------------------------------------------------------------
    public void destroy() {
        // onDestroy needs the activity, so it runs before clear nulls it.
        Chartboost.onDestroy(activity);
        clear();
    }

    @Override
    public void flush() {
        if (reporter != null) reporter.flush();
        super.flush();
    }


    public void cacheAd(int index) {
        Logger.log("Ad", "ChartBoostHandler.cacheAd()");
        Chartboost.cacheInterstitial(zones.getNameById(index));
    } // .cacheAd


    //----------------------------------------------------------------------------------------
    public void requestAd(int type) {
        currentType = type;
        requested   = false;
        shown       = false;
        failed      = false;
        add(1, currentType);
    }


    //----------------------------------------------------------------------------------------
    @Override
    public void show(int type) {
        String ad = zones.getNameById(type);
        if (Chartboost.hasInterstitial(ad) == true) {
            Logger.log("Ad", "ChartBoostHandler.startAd() showInterstitial()");
            shown = true;
            Chartboost.showInterstitial(ad);
        } else {
            // Without a cached interstitial, the request is reported with codes 4 and 2 and false,
            // and a new cache starts so a later request can succeed.
            if (reporter != null) reporter.add(4, 2, type, false);
            cacheAd(type);
        }
    }
}
