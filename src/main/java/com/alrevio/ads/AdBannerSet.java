/*
 * Holds parallel string arrays and a banner texture array whose slots run from 0 to capacity - 1.
 * release disposes each non-null texture and then drops every array. updateAll only unloads the
 * present banners and keeps them.
 */
package com.alrevio.ads;

import com.solmerex.render.Texture;

public class AdBannerSet
{
  private String[] names;
  private String[] titles;
  private String[] tags;
  private String[] codes;

  private Texture[] banners;

  private int capacity;

  /**
   * Each non-null banner is disposed before its slot is cleared. After release, getBanner and
   * updateAll throw NullPointerException, so neither may be called.
   */
  public void release()
  {
    if (names != null) names = null;
    if (titles != null) titles = null;
    if (tags != null) tags = null;
    if (codes != null) codes = null;
    if (banners != null) {
      for (int i = 0; i < capacity; i++)
        if (banners[i] != null) {
          banners[i].dispose();
          banners[i] = null;
        }
      banners = null;
    }
  }

  public int getCount() { return capacity; }

  /**
   * Gives null for an empty slot. _slot must lie between 0 and capacity - 1.
   */
  public Texture getBanner(int _slot) {
    return (banners[_slot] != null) ? banners[_slot] : null;
  }

  public void updateAll()
  {
    int i, count = getCount();
    for (i = 0; i < count; i++) {
      if (getBanner(i) != null) getBanner(i).unload();
    }
  }
}
