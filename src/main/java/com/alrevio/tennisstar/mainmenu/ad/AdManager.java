/*
 * Keeps one lazily created AdHandler for the menus. showAllAds must run first: it builds each
 * network's slot table through slots() and registers the networks at handler positions 0 to 5.
 * loadAd then tries each video network in turn for the requested slot id and stops at the first
 * one that shows. If none shows, it reports a failure through resultListener. onDestroy drops the
 * static reference, so getInstance builds a new handler after it.
 */
package com.alrevio.tennisstar.mainmenu.ad;

import android.app.Activity;

import com.alrevio.ads.AdConstants;
import com.alrevio.ads.AdHandler;
import com.alrevio.ads.AdSlots;

/**
 * The game's single AdHandler. Slot ids are what the menus ask for: 0 is the coin ad and 1 the pet
 * ad on every video network, 2 the Admob medium rectangle, 3 the Admob 320x50 banner and the
 * interstitial. The app ids and ad unit names are placeholders.
 */
public class AdManager extends AdHandler
{
	private static AdManager instance = null;

	public static AdManager getInstance()
	{
		// Created on first use and kept until onDestroy clears the field.
		if (instance == null)
			instance = new AdManager();
		return instance;
	}

	/** A destroyed handler keeps no tables, so the next getInstance makes a new one. */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		instance = null;
	}

	// Each handler clears its own slots, so every network gets its own.
	private static AdSlots slots(String appId, String unitPrefix, int[] ids, int[] types)
	{
		// Unit names are the prefix plus the slot id, so "YOUR_VUNGLE_PLACEMENT_" with id 1
		// becomes "YOUR_VUNGLE_PLACEMENT_1"; types needs an entry for each id, or the loop indexes
		// past its end.
		AdSlots s = new AdSlots();
		s.setAppId(appId);
		s.allocate(ids.length);
		for (int i = 0; i < ids.length; i++)
			s.add(unitPrefix + ids[i], ids[i], types[i]);
		return s;
	}

	/** Registers the six networks, one per slot of AdHandler's table. */
	public void showAllAds(Activity activity, String version)
	{
		// Every video network gets both slots, 0 and 1, with the same rewarded type, so loadAd can
		// ask any of them for either slot.
		int[] videoIds = { 0, 1 };
		int[] videoTypes = { AdConstants.AD_TYPE_REWARDED_FREE, AdConstants.AD_TYPE_REWARDED_FREE };
		initAdColony(activity, 0, slots("YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_", videoIds, videoTypes), version);
		initVungle(activity, 1, slots("YOUR_VUNGLE_APP_ID", "YOUR_VUNGLE_PLACEMENT_", videoIds, videoTypes));
		initUnityAds(activity, 2, slots("YOUR_UNITYADS_GAME_ID", "YOUR_UNITYADS_ZONE_", videoIds, videoTypes));
		AdSlots chartboost = slots("YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_LOCATION_", videoIds, videoTypes);
		chartboost.setAppName("YOUR_CHARTBOOST_APP_SIGNATURE");
		initChartBoost(activity, 3, chartboost);
		// Banner types are AdmobBannerHandler's sizes: 2 the medium rectangle, 1 the 320x50 banner.
		initAdmobBanner(activity, 4, slots("YOUR_ADMOB_APP_ID", "YOUR_ADMOB_BANNER_", new int[] { 2, 3 },
				new int[] { AdConstants.AD_TYPE_REWARDED_CONFIRMED, AdConstants.AD_TYPE_REWARDED_FREE }));
		initAdmobInterstitial(activity, 5, slots("YOUR_ADMOB_APP_ID", "YOUR_ADMOB_INTERSTITIAL_", new int[] { 3 },
				new int[] { AdConstants.AD_TYPE_INTERSTITIAL }));
	}

	/**
	 * Shows the rewarded video of slot id on the first video network that has one ready. The result
	 * reaches the result listener after the next flushes, or at once as a failure when none is ready.
	 */
	public void loadAd(int id)
	{
		// The loop visits every network constant from NETWORK_ADCOLONY up to NETWORK_CHARTBOOST in
		// order, so the earlier networks get the first chance to show.
		for (int network = AdConstants.NETWORK_ADCOLONY; network <= AdConstants.NETWORK_CHARTBOOST; network++)
			if (showAd(network, id))
				return;
		// This is reached only when no network showed the ad; the failure carries the slot id so
		// the listener can match it to the request.
		if (resultListener != null)
			resultListener.onResult(false, 0, id);
	}
}
