/*
 * Coordinates one handler per ad network for an Android activity and tracks which ad types each
 * network can show. Each init method records a network constant in a caller-chosen slot and
 * creates that network's handler once, passing itself as the listener. The handlers report
 * readiness through onAdState, which sets the flag for the slot found by indexOfAdId. They report
 * results through onAdFinish, which forwards them to the AdResultListener. showAd and closeAd
 * check those flags before calling a handler, and the lifecycle methods call whichever handlers
 * exist.
 */
package com.alrevio.ads;

import android.app.Activity;

import com.alrevio.ads2.AdColonyHandler;
import com.alrevio.ads2.AdmobBannerHandler;
import com.alrevio.ads2.AdmobInterstitialHandler;
import com.alrevio.ads2.ChartboostHandler;
import com.alrevio.ads2.UnityAdsHandler;
import com.alrevio.ads2.VungleHandler;
import com.alrevio.game.Logger;

public class AdHandler implements AdEventListener {
  /**
   * Maps a slot index to a network constant, with -1 for an unused slot. The slot is the
   * _enum_network_id passed to an init method and must be 0 to 5.
   */
  private int[] networkIds;
  /**
   * Ready flags per slot and ad type, written only by onAdState. Every read indexes it with the
   * slot from indexOfAdId.
   */
  private boolean[][] adStates;
  protected AdResultListener resultListener;
  private AdColonyHandler adColony;
  private VungleHandler vungle;
  private UnityAdsHandler unityAds;
  private ChartboostHandler chartBoost;
  private AdmobBannerHandler admobBanner;
  private AdmobInterstitialHandler admobInterstitial;

  /**
   * Every slot starts as -1, meaning unused. Each slot gets AD_NUM ready flags, indexed directly
   * by the AdSlots id that the handlers report as ad type (0 to 3).
   */
  public AdHandler()
  {
    Logger.log("Ad", "AdHandler()");
    networkIds = new int[AdConstants.NUM_NETWORKS];
    adStates = new boolean[AdConstants.NUM_NETWORKS][];
    for (int i = 0; i < AdConstants.NUM_NETWORKS; i++) {
      networkIds[i] = -1;
      adStates[i] = new boolean[AdConstants.AD_NUM];
      for (int j = 0; j < AdConstants.AD_NUM; j++)
        adStates[i][j] = false;
    }
  }

  /**
   * Chartboost is shut down with destroy while the others use clear. Both tables are dropped
   * afterwards, so no other method of this object may be called once this has run.
   */
  public void onDestroy()
  {
    Logger.log("Ad", "AdHandler.onDestroy()");
    if (adColony != null) {
      adColony.clear();
      adColony = null;
    }
    if (vungle != null) {
      vungle.clear();
      vungle = null;
    }
    if (unityAds != null) {
      unityAds.clear();
      unityAds = null;
    }
    if (chartBoost != null) {
      chartBoost.destroy();
      chartBoost = null;
    }
    if (admobBanner != null) {
      admobBanner.clear();
      admobBanner = null;
    }
    if (admobInterstitial != null) {
      admobInterstitial.clear();
      admobInterstitial = null;
    }

    if (networkIds != null) networkIds = null;
    if (adStates != null) adStates = null;
  }

  public void initAdColony(Activity _activity, int _enum_network_id, AdSlots _placements, String _keys)
  {
    Logger.log("Ad", "AdHandler.initAdColony()");
    // The slot is written even when the handler already exists. A second call with another slot
    // registers AdColony in both slots, and indexOfAdId then returns the lower one.
    networkIds[_enum_network_id] = AdConstants.NETWORK_ADCOLONY;
    // Only the first call builds the handler, so the activity, placements and keys of any later
    // call are ignored.
    if (adColony == null) {
      adColony = new AdColonyHandler(_activity, _placements, this, _keys);
    }
  }

  public void initVungle(Activity _activity, int _enum_network_id, AdSlots _placements)
  {
    Logger.log("Ad", "AdHandler.initVungle()");
    networkIds[_enum_network_id] = AdConstants.NETWORK_VUNGLE;
    if (vungle == null) {
      vungle = new VungleHandler(_activity, _placements, this);
    }
  }

  public void initUnityAds(Activity _activity, int _enum_network_id, AdSlots _placements)
  {
    Logger.log("Ad", "AdHandler.initUnityAds()");
    networkIds[_enum_network_id] = AdConstants.NETWORK_UNITYADS;
    if (unityAds == null) {
      unityAds = new UnityAdsHandler(_activity, _placements, this);
    }
  }

  public void initChartBoost(Activity _activity, int _enum_network_id, AdSlots _placements)
  {
    Logger.log("Ad", "AdHandler.initChartBoost()");
    networkIds[_enum_network_id] = AdConstants.NETWORK_CHARTBOOST;
    if (chartBoost == null) {
      chartBoost = new ChartboostHandler(_activity, _placements, this);
    }
  }

  public void initAdmobBanner(Activity _activity, int _enum_network_id, AdSlots _placements)
  {
    Logger.log("Ad", "AdHandler.initAdmobBanner()");
    networkIds[_enum_network_id] = AdConstants.NETWORK_ADMOB_BANNER;
    if (admobBanner == null) {
      admobBanner = new AdmobBannerHandler(_activity, _placements, this);
    }
  }

  public void initAdmobInterstitial(Activity _activity, int _enum_network_id, AdSlots _placements)
  {
    Logger.log("Ad", "AdHandler.initAdmobInterstitial()");
    networkIds[_enum_network_id] = AdConstants.NETWORK_ADMOB_INTERSTITIAL;
    if (admobInterstitial == null) {
      admobInterstitial = new AdmobInterstitialHandler(_activity, _placements, this);
    }
  }

  /**
   * Only the two Admob handlers take the callback, and only if their init already ran. Call this
   * after initialization.
   */
  public void setAdCallback(AdCallback _callback) {
    if (admobBanner != null) admobBanner.setActionListener(_callback);
    if (admobInterstitial != null) admobInterstitial.setActionListener(_callback);
  }

  /**
   * Calls flush on every handler that has been created and skips networks that were never
   * initialized.
   */
  public void onCreate()
  {
    if (adColony != null) adColony.flush();
    if (vungle != null) vungle.flush();
    if (unityAds != null) unityAds.flush();
    if (chartBoost != null) chartBoost.flush();
    if (admobBanner != null) admobBanner.flush();
    if (admobInterstitial != null) admobInterstitial.flush();
  }

  public void onPause()
  {
    Logger.log("Ad", "AdHandler.onPause()");
    if (adColony != null) {
      adColony.onPause();
    }
    if (vungle != null) {
      vungle.pause();
    }
    if (unityAds != null) unityAds.onPause();
    if (chartBoost != null) chartBoost.onPause();
    if (admobBanner != null) admobBanner.pause();
    if (admobInterstitial != null) admobInterstitial.onPause();
  }

  public void onResume()
  {
    Logger.log("Ad", "AdHandler.onResume()");
    if (adColony != null) adColony.onResume();
    if (vungle != null) vungle.resume();
    if (unityAds != null) unityAds.onResume();
    if (chartBoost != null) chartBoost.onResume();
    if (admobBanner != null) admobBanner.resume();
    if (admobInterstitial != null) admobInterstitial.onResume();
  }

  /**
   * Returns true only when Chartboost exists and consumed the back press.
   */
  public boolean onBackPressed()
  {
    Logger.log("Ad", "AdHandler.onBackPressed()");
    if (chartBoost != null && chartBoost.onBackPressed()) return true;
    return false;
  }

  /**
   * Only Unity Ads and Chartboost get the start call, and onStop reaches only Chartboost.
   */
  public void onStart()
  {
    Logger.log("Ad", "AdHandler.onStart()");
    if (unityAds != null) unityAds.onStart();
    if (chartBoost != null) chartBoost.onStart();
  }

  public void onStop()
  {
    Logger.log("Ad", "AdHandler.onStop()");
    if (chartBoost != null) chartBoost.onStop();
  }

  public void setResultListener(AdResultListener _listener) { resultListener = _listener; }

  /**
   * Finds the slot of _network_id and asks that network's handler to show _ad_type only when its
   * ready flag is set. The result is true when the request was made, not when the ad was seen. The
   * flag stays set here and is cleared only by onAdState or a failed onAdFinish. Example: with
   * Vungle at slot 1 and adStates[1][2] true, showAd(NETWORK_VUNGLE, 2) calls vungle.startAd(2)
   * and returns true. An unknown network id matches no case and returns false.
   */
  public boolean showAd(int _network_id, int _ad_type)
  {
    boolean _valid = false;
    int _ad_id = indexOfAdId(_network_id);
    Logger.log("Ad", "AdHandler.showAd() : ad_id = " + _network_id + ", ad_type = " + _ad_type + ", index = " + _ad_id);
    switch (_network_id) {
      case AdConstants.NETWORK_ADCOLONY:
        // The null check runs first, so an uninitialized network never indexes adStates with the
        // -1 slot.
        if (adColony != null && adStates[_ad_id][_ad_type]) {
          Logger.log("Ad", "AdHandler.showAd() : mAdColony.startAd()");
          adColony.requestAd(_ad_type);
          _valid = true;
        }
        break;
      case AdConstants.NETWORK_VUNGLE:
        if (vungle != null && adStates[_ad_id][_ad_type]) {
          Logger.log("Ad", "AdHandler.showAd() : mVungle.startAd()");
          vungle.startAd(_ad_type);
          _valid = true;
        }
        break;
      case AdConstants.NETWORK_UNITYADS:
        if (unityAds != null && adStates[_ad_id][_ad_type]) {
          Logger.log("Ad", "AdHandler.showAd() : mUnityAds.startAd()");
          unityAds.startAd(_ad_type);
          _valid = true;
        }
        break;
      case AdConstants.NETWORK_CHARTBOOST:
        if (chartBoost != null && adStates[_ad_id][_ad_type]) {
          Logger.log("Ad", "AdHandler.showAd() : mChartBoost.startAd()");
          chartBoost.requestAd(_ad_type);
          _valid = true;
        }
        break;
      case AdConstants.NETWORK_ADMOB_BANNER:
        if (admobBanner != null && adStates[_ad_id][_ad_type]) {
          Logger.log("Ad", "AdHandler.showAd() : mAdmobBanner.startAd()");
          admobBanner.showAd(_ad_type);
          _valid = true;
        }
        break;
      case AdConstants.NETWORK_ADMOB_INTERSTITIAL:
        if (admobInterstitial != null && adStates[_ad_id][_ad_type]) {
          Logger.log("Ad", "AdHandler.showAd() : mAdmobInterstitial.startAd()");
          admobInterstitial.showAd(_ad_type);
          _valid = true;
        }
        break;
    }
    return _valid;
  }

  /**
   * Only the Admob banner and interstitial can be closed, and only while their ready flag is set.
   * Other networks fall through the switch and nothing happens.
   */
  public void closeAd(int _network_id, int _ad_type)
  {
    Logger.log("Ad", "AdHandler.closeAd() ad_id = " + _network_id + ", ad_type = " + _ad_type);
    int _ad_id = indexOfAdId(_network_id);
    switch (_network_id) {
      case AdConstants.NETWORK_ADMOB_BANNER:
        if (admobBanner != null && adStates[_ad_id][_ad_type]) {
          admobBanner.closeAd(_ad_type);
        }
        break;
      case AdConstants.NETWORK_ADMOB_INTERSTITIAL:
        if (admobInterstitial != null && adStates[_ad_id][_ad_type]) {
          admobInterstitial.closeAd(_ad_type);
        }
        break;
    }
  }

  @Override
  public void onAdState(int _network_id, int _ad_type, boolean _state)
  {
    Logger.log("Ad", "AdHandler.onAdState() ad_id = " + _network_id + ", ad_type = " + _ad_type + ", state = " + _state);
    int _ad_id = indexOfAdId(_network_id);
    Logger.log("Ad", "AdHandler.onAdState() index = " + _ad_id);
    // _network_id must be registered and _ad_type must be 0 to 3. Otherwise the slot is -1 or the
    // type is out of range, and array indexing throws.
    adStates[_ad_id][_ad_type] = _state;
  }

  @Override
  public void onAdFinish(int _network_id, int _ad_type, boolean _success)
  {
    Logger.log("Ad", "AdHandler.onAdFinish() ad_id = " + _network_id + ", ad_type = " + _ad_type + ", success = " + _success);
    // The listener hears every finish, success or not, before any flag changes.
    if (resultListener != null) {
      Logger.log("Ad", "AdHandler.onAdFinish() mAdResultListener");
      resultListener.onResult(_success, _network_id, _ad_type);
    }
    // A failed showing clears that type's ready flag. A successful one leaves the flag as it was
    // until the handler reports a new state.
    if (!_success) onAdState(_network_id, _ad_type, false);
  }

  /**
   * Scans the slots in order and stops at the first video network that has _ad_type ready. Admob
   * slots and unused -1 slots never count. Example: with slots {3, 5, -1, ...} and only
   * adStates[1][t] true, the result is false, because slot 1 holds the Admob banner.
   */
  public boolean hasAdAvailable(int _ad_type)
  {
    boolean _valid = false;
    for (int i = 0; i < AdConstants.NUM_NETWORKS; i++)
      if (AdNetworks.isVideoNetwork(networkIds[i]) && isAdReady(networkIds[i], _ad_type)) {
        _valid = true;
        break;
      }
    return _valid;
  }

  /**
   * Unlike onAdState, an unregistered network gives false instead of an index error. _ad_type must
   * still be 0 to 3.
   */
  public boolean isAdReady(int _network_id, int _ad_type)
  {
    int _ad_id = indexOfAdId(_network_id);
    if (_ad_id >= 0)
      return adStates[_ad_id][_ad_type];
    else
      return false;
  }

  /**
   * Linear search that returns the first slot holding _network_id, or -1 when none does. Passing
   * -1 would match the first unused slot, which hasAdAvailable avoids by testing isVideoNetwork
   * first.
   */
  private int indexOfAdId(int _network_id)
  {
    for (int i = 0; i < AdConstants.NUM_NETWORKS; i++)
      if (networkIds[i] == _network_id) return i;
    return -1;
  }

  /**
   * Null before initAdmobBanner and after onDestroy.
   */
  public AdmobBannerHandler getAdmobBanner() { return admobBanner; }
}
