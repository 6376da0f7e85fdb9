/*
 * Buffers ad events in parallel-array slots and passes them to an AdEventListener on flush. add
 * writes the event into the lowest slot whose id is -1, and drops it silently when every slot is
 * taken. flush walks the slots by index, calls onAdState or onAdFinish according to the event
 * type, and marks each visited slot free. After release the arrays are gone, and only reset still
 * returns quietly.
 */
package com.alrevio.ads;

public class AdEventQueue
{
  private AdEventListener listener;
  private int[] adIds;
  private int[] eventTypes;
  private int[] adTypes;
  private boolean[] successFlags;
  private int capacity;

  public AdEventQueue(AdEventListener _listener)
  {
    listener = _listener;

    // 6 networks times 4 gives 24 slots.
    capacity = AdConstants.NUM_NETWORKS * 4;

    if (adIds == null) adIds = new int[capacity];
    if (eventTypes == null) eventTypes = new int[capacity];
    if (adTypes == null) adTypes = new int[capacity];
    if (successFlags == null) successFlags = new boolean[capacity];

    reset();
  }

  public void release()
  {
    adIds = null;
    eventTypes = null;
    adTypes = null;
    successFlags = null;
    listener = null;
  }

  public void reset()
  {
    // Returns without work once release has dropped the arrays.
    if (adIds == null || eventTypes == null || adTypes == null || successFlags == null) return;
    for (int i = 0; i < capacity; i++)
    {
      adIds[i] = -1;
      eventTypes[i] = AdConstants.AD_EVENT_NONE;
      adTypes[i] = 0;
      successFlags[i] = false;
    }
  }

  private int findFreeSlot()
  {
    for (int i = 0; i < capacity; i++)
      if (adIds[i] == -1) return i;
    return -1;
  }

  public void add(int _ad_id, int _event, int _ad_type, boolean _success)
  {
    int _slot = findFreeSlot();
    if (_slot != -1) {
      adIds[_slot] = _ad_id;
      eventTypes[_slot] = _event;
      adTypes[_slot] = _ad_type;
      successFlags[_slot] = _success;
    }
  }

  public void flush()
  {
    for (int i = 0; i < capacity; i++)
      if (adIds[i] != -1) {
        if (eventTypes[i] == AdConstants.AD_EVENT_STATE) {
          if (listener != null) listener.onAdState(adIds[i], adTypes[i], successFlags[i]);
        } else if (eventTypes[i] == AdConstants.AD_EVENT_FINISH) {
          if (listener != null) listener.onAdFinish(adIds[i], adTypes[i], successFlags[i]);
        }
        // An event of any other type is dropped without a callback but still frees its slot.
        adIds[i] = -1;
      }
  }
}
