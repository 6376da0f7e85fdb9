/*
 * Integer codes for ad networks, event kinds and ad types.
 */
package com.alrevio.ads;

public final class AdConstants
{
  public final static int NETWORK_ADCOLONY = 1;
  public final static int NETWORK_VUNGLE = 2;
  public final static int NETWORK_UNITYADS = 3;
  public final static int NETWORK_CHARTBOOST = 4;
  public final static int NETWORK_ADMOB_BANNER = 5;
  public final static int NETWORK_ADMOB_INTERSTITIAL = 6;

  /**
   * The network ids run from 1 to 6, so this count equals the highest id. AdHandler uses it to
   * size its per-network tables.
   */
  public final static int NUM_NETWORKS = 6;

  public static final int AD_EVENT_NONE = 0;
  public static final int AD_EVENT_STATE = 1;
  public static final int AD_EVENT_FINISH = 2;

  public static final int AD_TYPE_REWARDED_FREE = 1;
  public static final int AD_TYPE_REWARDED_CONFIRMED = 2;
  public static final int AD_TYPE_INTERSTITIAL = 3;

  /**
   * Sizes AdHandler's per-network ready-flag rows, so ad types 0 to 3 index them directly.
   */
  public static final int AD_NUM = 4;
}
