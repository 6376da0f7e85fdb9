/*
 * Plays Unity Ads videos on top of a slot queue and passes fetch and show outcomes to an
 * AdEventListener through an AdEventQueue. startAd records the slot id, resets the reward flags
 * and queues the id with add. show, an override of the SlotQueue method, selects the zone for an
 * id and either plays it or reports failure at once. onVideoCompleted records whether the video
 * was skipped. The show result is reported later from onResume, not from a listener callback.
 */
package com.alrevio.ads2;

import android.app.Activity;

import com.alrevio.ads.AdEventListener;
import com.alrevio.ads.AdEventQueue;
import com.alrevio.ads.AdSlots;
import com.alrevio.game.Logger;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityAdsHandler extends com.alrevio.ads2.SlotQueue implements IUnityAdsListener
{
    private Activity                activity;
    private boolean                 rewarded;
    private boolean                 pendingShow;
    private AdEventQueue            wrapper;
    private AdSlots                 adSettings;
    private int                     adIndex;
    
    public UnityAdsHandler(Activity activity, AdSlots settings, AdEventListener listener)
    {
        Logger.log("Ad", "UnityAdsHandler()");
        
        this.activity = activity;
        wrapper = new AdEventQueue(listener);
        adSettings = settings;
        
        UnityAds.changeActivity(this.activity);
        // init receives this object as the listener, so the IUnityAdsListener callbacks below
        // arrive here. The changeActivity call before it points the SDK at the same activity.
        UnityAds.init(this.activity, adSettings.getAppId(), this);
    }
    
    @Override
    public void clear()
    {
        Logger.log("Ad", "UnityAdsHandler.release()");
        
        // After clear, wrapper is null, so every callback that reports through it does nothing
        // beyond logging.
        activity = null;
        if (wrapper != null)
        {
            wrapper.release();
            wrapper = null;
        }
        if (adSettings != null)
        {
            adSettings.clear();
            adSettings = null;
        }
        
        super.clear();
    }
    
    public void onStart()
    {
        Logger.log("Ad", "UnityAdsHandler.onStart()");
        
        // Repeated in onResume, so the SDK uses this handler's activity and listener again each
        // time the activity comes back.
        UnityAds.changeActivity(activity);
        UnityAds.setListener(this);
    }
    
    public void onPause()
    {
        Logger.log("Ad", "UnityAdsHandler.onPause()");
    }
    
    public void onResume()
    {
        Logger.log("Ad", "UnityAdsHandler.onResume()");
        
        UnityAds.changeActivity(activity);
        UnityAds.setListener(this);
        
        // Report the result of a show that was started before the activity paused
        if (pendingShow)
        {
            // The outcome is rewarded, which startAd reset to false. It is true only if
            // onVideoCompleted arrived without a skip.
            if (wrapper != null) wrapper.add(3, 2, adIndex, rewarded);
            // Cleared so a later resume with no new show reports nothing.
            pendingShow = false;
        }
    }

    @Override
    public void onFetchCompleted()
    {
        Logger.log("Ad", "UnityAdsHandler.onFetchCompleted()");
        
        if (wrapper != null)
        {
            // The callback names no zone, so the same result is reported for every configured slot
            // id.
            for (int i = 0; i < adSettings.getCount(); i++)
                wrapper.add(3, 1, adSettings.getId(i), true);
        }
    }
    
    @Override
    public void onFetchFailed()
    {
        Logger.log("Ad", "UnityAdsHandler.onFetchFailed()");
        
        if (wrapper != null)
        {
            for (int i = 0; i < adSettings.getCount(); i++)
                wrapper.add(3, 1, adSettings.getId(i), false);
        }
    }
    
    @Override
    public void onHide()
    {
        Logger.log("Ad", "UnityAdsHandler.onHide()");
    }
    
    @Override
    public void onShow()
    {
        Logger.log("Ad", "UnityAdsHandler.onShow()");
    }
    
    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped)
    {
        Logger.log("Ad", "UnityAdsHandler.onVideoCompleted() : rewardItemKey = " + rewardItemKey + ", skipped = " + skipped);
        
        rewarded = !skipped;
    }
    
    @Override
    public void onVideoStarted()
    {
        Logger.log("Ad", "UnityAdsHandler.onVideoStarted()");
    }
    
    public void startAd(int type)
    {
        Logger.log("Ad", "UnityAdsHandler.startAd()");
        
        // adIndex is the id reported when the show ends. Resetting rewarded and pendingShow keeps
        // a previous show's outcome from carrying into this one.
        adIndex = type;
        rewarded = false;
        pendingShow = false;
        add(1, adIndex);
    }
    
    @Override
    public void show(int type)
    {
        // Selects the zone by the name the settings map to this id, before availability is
        // checked.
        UnityAds.setZone(adSettings.getNameById(type));
        
        if (UnityAds.canShow())
        {
            Logger.log("Ad", "UnityAdsHandler.show()-UnityAds.canShow()==true");
            
            // Set before playing, so onResume reports the outcome. When the ad cannot show,
            // failure is reported at once and pendingShow stays false.
            pendingShow = true;
            UnityAds.show();
        }
        else
        {
            Logger.log("Ad", "UnityAdsHandler.show()-UnityAds.canShow()==false");
            
            if (wrapper != null) wrapper.add(3, 2, type, false);
        }
    }

    @Override
    public void flush()
    {
        if (wrapper != null)
        {
            // Flushes this handler's queued events before the base class flush runs.
            wrapper.flush();
        }

        super.flush();
    }
}
