/*
 * Plays Vungle videos on top of a slot queue and passes availability and view outcomes to an
 * AdEventListener through an AdEventQueue. The constructor initialises the shared VunglePub
 * instance and registers a VungleEventListener. That listener reads and writes the package-visible
 * wrapper, adSettings, adIndex and viewed fields. startAd records the id and resets flags before
 * queuing it. show plays the ad when one is playable and otherwise reports failure for the given
 * id at once.
 */
package com.alrevio.ads2;

import android.content.Context;

import com.alrevio.ads.AdEventListener;
import com.alrevio.ads.AdEventQueue;
import com.alrevio.ads.AdSlots;
import com.alrevio.game.Logger;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleHandler extends com.alrevio.ads2.SlotQueue
{
    /**
     * Built during field initialisation with this as owner, so it already exists when the
     * constructor registers it.
     */
    private final EventListener     eventListener = new VungleEventListener(this);
    private VunglePub               vunglePub;
    AdEventQueue                    wrapper;
    AdSlots                         adSettings;
    private boolean                 pendingShow;
    int                             adIndex;
    boolean                         viewed;
    
    public VungleHandler(Context context, AdSlots settings, AdEventListener listener)
    {
        Logger.log("Ad", "VungleHandler()");
        
        wrapper = new AdEventQueue(listener);
        adSettings = settings;
        
        // Init vungle
        vunglePub = VunglePub.getInstance();
        vunglePub.init(context, adSettings.getAppId());
        vunglePub.setEventListeners(eventListener);
    }
    
    @Override
    public void clear()
    {
        // Unregistering first stops VungleEventListener from reporting into the queue released
        // just below.
        vunglePub.clearEventListeners();
        vunglePub = null;
        
        if (wrapper != null)
        {
            wrapper.release();
            wrapper = null;
        }
        
        vunglePub = null;
        
        super.clear();
    }
    
    public void pause()
    {
        Logger.log("Ad", "VungleHandler.onPause()");
        // pause and resume pass lifecycle events to the SDK; after clear, vunglePub is null and
        // both do nothing.
        if (vunglePub != null) vunglePub.onPause();
    }
    
    public void resume()
    {
        Logger.log("Ad", "VungleHandler.onResume()");
        if (vunglePub != null) vunglePub.onResume();
    }
    
    public void startAd(int type)
    {
        Logger.log("Ad", "VungleHandler.startAd()");
        
        // adIndex is the id the event listener reports when the view ends; viewed is reset so an
        // earlier result is not reused.
        adIndex = type;
        viewed = false;
        pendingShow = false;
        add(1, adIndex);
    }
    
    @Override
    public void show(int type)
    {
        Logger.log("Ad", "VungleHandler.show()");
        
        if (vunglePub.isAdPlayable())
        {
            if (vunglePub != null)
            {
                pendingShow = true;
                vunglePub.playAd();
            }
        }
        else
        {
            if (wrapper != null) wrapper.add(2, 2, type, false);
        }
    }
    
    @Override
    public void flush()
    {
        if (wrapper != null)
        {
            wrapper.flush();
        }

        super.flush();
    }
}
