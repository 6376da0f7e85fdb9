/*
 * Callback RewardMenu invokes on close with whether coins were granted. When a listener is set,
 * RewardMenu leaves its own disposal to the receiver.
 */
package com.alrevio.tennisstar.mainmenu.overlay.present;

public interface RewardListener {
    void onRewardClosed(RewardMenu menu, boolean claimed);
}
