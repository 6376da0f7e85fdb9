/*
 * Receives Vungle SDK events for a VungleHandler and writes results into the handler's
 * package-visible fields. A finished view stores its completion in owner.viewed and reports it
 * under owner.adIndex. A change in playability is reported for every configured slot id. Reports
 * are skipped once the handler's wrapper is null.
 */
package com.alrevio.ads2;

import com.vungle.publisher.EventListener;
import com.alrevio.game.Logger;

class VungleEventListener implements EventListener
{
    final VungleHandler owner;
    
    VungleEventListener(VungleHandler owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis)
    {
        Logger.log("Ad", "VungleHandler.onVideoView() : " + isCompletedView + ", " + watchedMillis + ", " + videoDurationMillis);

        // viewed is set even when no report can be sent, so onAdEnd can still log it.
        owner.viewed = isCompletedView;
        if (owner.wrapper != null) owner.wrapper.add(2, 2, owner.adIndex, owner.viewed);
    }
    
    @Override
    public void onAdStart()
    {
        Logger.log("Ad", "VungleHandler.onAdStart()");
    }
    
    @Override
    public void onAdUnavailable(String reason)
    {
        Logger.log("Ad", "VungleHandler.onAdUnavailable() : reason = " + reason);
    }
    
    @Override
    public void onAdEnd(boolean wasCallToActionClicked)
    {
        Logger.log("Ad", "VungleHandler.onAdEnd() : wasCallToActionClicked = " + wasCallToActionClicked + ", bResult = " + owner.viewed);
    }
    
    @Override
    public void onAdPlayableChanged(boolean isAdPlayable)
    {
        Logger.log("Ad", "VungleHandler.onAdPlayableChanged() : isAdPlayable = " + isAdPlayable);
        if (owner.wrapper != null)
        {
            for (int i = 0; i < owner.adSettings.getCount(); i++)
                owner.wrapper.add(2, 1, owner.adSettings.getId(i), isAdPlayable);
        }
    }
}
