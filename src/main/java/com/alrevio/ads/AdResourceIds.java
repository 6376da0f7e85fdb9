/*
 * Fixed integer ids for layouts and views, used exactly as given; nothing in this class computes
 * or checks them.
 */
package com.alrevio.ads;

public final class AdResourceIds
{
  public static final int activity_banner = 2130903040;
  public static final int activity_cross_shock = 2130903041;
  public static final int activity_medium = 2130903042;
  public static final int unityads_button_audio_toggle = 2130903081;
  public static final int unityads_button_pause = 2130903082;
  public static final int unityads_view_video_paused = 2130903083;
  public static final int unityads_view_video_play = 2130903084;
}
