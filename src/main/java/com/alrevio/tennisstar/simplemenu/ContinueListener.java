/*
 * On dismissal of an overlay, turns the menu's buttons back on, disposes the dismissed child when
 * one is given, then asks the menu to show its reward.
 */
package com.alrevio.tennisstar.simplemenu;

import com.solmerex.game.SceneNode;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;

class ContinueListener implements DismissListener {
    final SimpleMenu menu;

    ContinueListener(SimpleMenu simpleMenu) {
        this.menu = simpleMenu;
    }

    @Override
    public void onDismiss(SceneNode child) {
        menu.setButtonsEnabled(true);
        if (child != null) {
            child.dispose();
        }

        menu.showRewardIfReady();
    }

}
