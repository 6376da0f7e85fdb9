/*
 * Receives a finished ad's outcome; AdHandler passes the network id as _ad_id.
 */
package com.alrevio.ads;

public interface AdResultListener
{
  void onResult(boolean _success, int _ad_id, int _ad_type);
}
