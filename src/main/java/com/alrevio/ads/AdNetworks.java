/*
 * Static helpers over the network constants. getNetworkName maps each of ids 1 to 6 to a display
 * name. isVideoNetwork is true for AdColony, Vungle, Unity Ads and Chartboost, and false for both
 * Admob networks and for any other value.
 */
package com.alrevio.ads;

public class AdNetworks {
  public static String getNetworkName(final int _network_id) {
    // Stays null for any id outside 1 to 6, including the -1 of an unused AdHandler slot.
    String _name = null;
    switch (_network_id) {
      case AdConstants.NETWORK_ADCOLONY:
        _name = "AdColony";
        break;
      case AdConstants.NETWORK_VUNGLE:
        _name = "Vungle";
        break;
      case AdConstants.NETWORK_UNITYADS:
        _name = "UnityAds";
        break;
      case AdConstants.NETWORK_CHARTBOOST:
        _name = "ChartBoost";
        break;
      case AdConstants.NETWORK_ADMOB_BANNER:
        _name = "Admob_Banner";
        break;
      case AdConstants.NETWORK_ADMOB_INTERSTITIAL:
        _name = "Admob_Interstital";
        break;
    }
    return _name;
  }

  public static boolean isVideoNetwork(final int _network_id) {
    return (_network_id == AdConstants.NETWORK_ADCOLONY ||
            _network_id == AdConstants.NETWORK_VUNGLE ||
            _network_id == AdConstants.NETWORK_UNITYADS ||
            _network_id == AdConstants.NETWORK_CHARTBOOST);
  }
}
