/*
 * Pairs an activity with a banner set created at construction and an optional listener. release
 * drops the activity, the listener and the session tag, and releases and nulls the banner set.
 * getAdSet therefore returns null afterwards.
 */
package com.alrevio.ads;

import android.app.Activity;

public class AdSession
{
  private Activity activity;

  private AdSessionListener listener;

  private final String token;

  private AdBannerSet adSet;
  private String sessionTag;

  public AdSession(Activity _activity)
  {
    token = "YOUR_TOKEN";
    activity = _activity;
    adSet = new AdBannerSet();
  }

  /** The session's banner set; release disposes it. */
  public AdBannerSet getAdSet() { return adSet; }

  public void release()
  {
    activity = null;
    listener = null;
    if (adSet != null) {
      adSet.release();
      adSet = null;
    }
    sessionTag = null;
  }

  public void setListener(AdSessionListener _listener)
  {
    listener = _listener;
  }
}
