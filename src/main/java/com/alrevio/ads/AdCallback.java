/*
 * Single-method callback that receives an integer ad event code.
 */
package com.alrevio.ads;

public interface AdCallback
{
  public void onAdEvent(int _event);
}
