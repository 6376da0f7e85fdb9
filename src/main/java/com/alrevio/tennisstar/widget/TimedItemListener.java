package com.alrevio.tennisstar.widget;

/**
 * Notified when a TimedItem is tapped.
 */
public interface TimedItemListener {
    /**
     * Called on a tap-down inside the item.
     */
    void onTimedItemReady(TimedItem item);
}
