/*
 * Receives interstitial callbacks from the Chartboost SDK and turns them into log lines, reports
 * and flags on the ChartboostHandler passed in. A load failure sets failed, a display sets
 * requested only when no failure was recorded, and a close reports requested as its outcome before
 * clearing shown. Each report finds the zone's index by name in adManager.zones and sends the id
 * stored at that index. Every report is skipped while adManager.reporter is null.
 */
package com.alrevio.ads2;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError.CBImpressionError;
import com.alrevio.game.Logger;

class ChartboostHandler2 extends ChartboostDelegate
{
    /**
     * The handler whose failed, requested and shown flags these callbacks read and write directly.
     */
    final ChartboostHandler adManager;
    
    ChartboostHandler2(ChartboostHandler adManager)
    {
        this.adManager = adManager;
    }
    
    @Override
    public boolean shouldRequestInterstitial(String zone)
    {
        Logger.log("Ad", "ChartBoostHandler.shouldRequestInterstitial(" + zone + ")");
        // Returning true here and in shouldDisplayInterstitial lets the SDK go ahead for every
        // zone without any check.
        return true;
    }
    
    @Override
    public boolean shouldDisplayInterstitial(String zone)
    {
        Logger.log("Ad", "ChartBoostHandler.shouldDisplayInterstitial(" + zone + ")");
        return true;
    }
    
    @Override
    public void didDisplayInterstitial(String zone)
    {
        // 오류가 없을 경우 완료.
        if (!adManager.failed) adManager.requested = true;
        
        Logger.log("Ad", "ChartBoostHandler.didDisplayInterstitial(" + zone + ")");
    }
    
    @Override
    public void didCacheInterstitial(String zone)
    {
        Logger.log("Ad", "ChartBoostHandler.didCacheInterstitial(" + zone + ")");
        
        // 광고를 로드 하였음으로.
        if (Chartboost.hasInterstitial(zone))
        {
            if (adManager.reporter != null)
            {
                int index = adManager.zones.indexOfName(zone);
                
                adManager.reporter.add(4, 1, adManager.zones.getId(index), true);
            }
        }
    }
    
    @Override
    public void didFailToLoadInterstitial(String zone, CBImpressionError error)
    {
        Logger.log("Ad", "ChartBoostHandler.didFailToLoadInterstitial(" + zone + ") "+ error.ordinal() + ", " + error.name());
        // Set before reporting, so a later didDisplayInterstitial will not mark the request as
        // done.
        adManager.failed = true;
        
        if (adManager.reporter != null)
        {
            int index = adManager.zones.indexOfName(zone);
            
            adManager.reporter.add(4, 1, adManager.zones.getId(index), false);
        }
        
        Logger.log("Ad", "ChartBoostHandler.error.ordinal() = " + error.ordinal() + ", " + CBImpressionError.VIDEO_UNAVAILABLE.ordinal());

        // While an ad is being shown, any error other than "no ad found" ends the show as failed
        if (adManager.shown && error.ordinal() != CBImpressionError.NO_AD_FOUND.ordinal())
        {
            if (adManager.reporter != null)
            {
                int index = adManager.zones.indexOfName(zone);

                adManager.reporter.add(4, 2, adManager.zones.getId(index), false);
            }

            // Clearing shown here stops didCloseInterstitial from sending a second report for the
            // same show.
            adManager.shown = false;
        }
    }
    
    @Override
    public void didCloseInterstitial(String zone)
    {
        Logger.log("Ad", "ChartBoostHandler.didCloseInterstitial(" + zone + ") bResult = " + adManager.requested);

        if (adManager.shown && adManager.reporter != null)
        {
            int index = adManager.zones.indexOfName(zone);

            // requested is true only if didDisplayInterstitial ran while no failure was recorded.
            adManager.reporter.add(4, 2, adManager.zones.getId(index), adManager.requested);
        }

        // Cleared even when no report was sent, so the next show starts from a clean flag.
        adManager.shown = false;
    }
    
    @Override
    public void didDismissInterstitial(String zone)
    {
        Logger.log("Ad", "ChartBoostHandler.didDismissInterstitial(" + zone + ")");
    }
    
    @Override
    public void didClickInterstitial(String zone)
    {
        Logger.log("", "ChartBoost ChartBoostHandler.didClickInterstitial(" + zone + ")");
    }
}
