/*
 * Holds ad placements in parallel name, id and type arrays, plus app id and name strings. allocate
 * fixes the capacity and resets the fill position, add fills the slots in order, and every lookup
 * scans all count slots linearly.
 */
package com.alrevio.ads;

public class AdSlots
{
  private int count;
  private String[] names;
  private int[] ids;
  private int[] types;
  private String appId;
  private String appName;

  private int filled;

  /**
   * count is left unchanged, so allocate must run again before any lookup. Otherwise the loops
   * reach the dropped arrays.
   */
  public void clear()
  {
    appId = null;
    appName = null;
    for (int i = 0; i < count; i++) names[i] = null;
    names = null;
    ids = null;
    types = null;
  }

  public void setAppId(String _id)
  {
    appId = _id;
  }

  public void setAppName(String _name)
  {
    appName = _name;
  }

  public void allocate(int _count)
  {
    count = _count;
    names = new String[count];
    ids = new int[count];
    types = new int[count];
    filled = 0;
  }
  /**
   * Writes at the fill position with no bounds check. A call beyond the allocated count throws
   * ArrayIndexOutOfBoundsException.
   */
  public void add(String _name, int _id, int _type) {
    names[filled] = _name;
    ids[filled] = _id;
    types[filled] = _type;
    filled++;
  }

  public String getAppId()
  {
    return appId;
  }
  public String getAppName()
  {
    return appName;
  }
  public int getCount() { return count; }
  /**
   * Counts slots of either rewarded type. Example: types {1, 3, 2} give 2, because the
   * interstitial is skipped.
   */
  public int countActive() {
    int _active = 0;
    for (int i = 0; i < count; i++)
      if (isRewarded(i)) _active++;
    return _active;
  }
  public boolean isRewarded(int _slot) { return (types[_slot] == AdConstants.AD_TYPE_REWARDED_FREE || types[_slot] == AdConstants.AD_TYPE_REWARDED_CONFIRMED); }
  public boolean isInterstitial(int _slot) { return (types[_slot] == AdConstants.AD_TYPE_INTERSTITIAL); }
  public String getName(int _slot) {
    return names[_slot];
  }
  public int getId(int _slot) {
    return ids[_slot];
  }
  public int getType(int _slot)
  {
    return types[_slot];
  }
  /**
   * Case-insensitive match. Every one of the count slots must have been filled, or a null name is
   * reached before the match.
   */
  public int indexOfName(String _name) {
    for (int i = 0; i < count; i++)
      if (names[i].compareToIgnoreCase(_name) == 0) return i;
    return -1;
  }
  public int indexOfId(int _id) {
    for (int i = 0; i < count; i++)
      if (ids[i] == _id) return i;
    return -1;
  }
  public int indexOfType(int _type) {
    for (int i = 0; i < count; i++)
      if (types[i] == _type) return i;
    return -1;
  }
  /**
   * Returns -1 when no name matches, so a stored id of -1 cannot be told apart from a miss.
   */
  public int getIdByName(String _name) {
    for (int i = 0; i < count; i++)
      if (names[i].compareToIgnoreCase(_name) == 0) return ids[i];
    return -1;
  }
  /**
   * Returns the name of the first slot with that id, or null when none has it.
   */
  public String getNameById(int _id) {
    for (int i = 0; i < count; i++)
      if (ids[i] == _id) return names[i];
    return null;
  }
}
