/*
 * Callback AdCoinMenu invokes after an ad reward has been granted and saved.
 */
package com.alrevio.tennisstar.mainmenu.overlay.bonus;

public interface Updatable {
    void onRewardGranted();
}
