/*
 * On dismissal, turns the menu's buttons back on and disposes any given child, then, only when an
 * ad manager exists, calls setAdType(5, 2) and then setAdType(5, 3).
 */
package com.alrevio.tennisstar.simplemenu;

import com.solmerex.game.SceneNode;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;

class RetryListener implements DismissListener {
    final SimpleMenu menu;

    RetryListener(SimpleMenu simpleMenu) {
        this.menu = simpleMenu;
    }

    @Override
    public void onDismiss(SceneNode child) {
        menu.setButtonsEnabled(true);
        if (child != null) {
            child.dispose();
        }

        if (menu.adManager != null) {
            menu.adManager.setAdType(5, 2);
            menu.adManager.setAdType(5, 3);
        }
    }


}
