/*
 * Callback taking an int; AdCoinMenu passes the coin reward it just granted.
 */
package com.alrevio.tennisstar.mainmenu.overlay.bonus;

public interface ValueListener {
    void onValue(int value);
}
