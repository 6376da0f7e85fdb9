/*
 * Callback pair for readiness changes and finished ad showings.
 */
package com.alrevio.ads;

public interface AdEventListener
{
  void onAdState(int _network_id, int _ad_type, boolean _state);

  void onAdFinish(int _network_id, int _ad_type, boolean _success);
}
