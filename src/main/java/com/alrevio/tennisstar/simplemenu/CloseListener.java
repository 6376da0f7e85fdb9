/*
 * Opens the store page through the owning menu's ad manager on every touch, whichever panel
 * reported it.
 */
package com.alrevio.tennisstar.simplemenu;

import com.solmerex.game.SceneNode;
import com.alrevio.tennisstar.mainmenu.overlay.TouchListener;

class CloseListener implements TouchListener {
    final SimpleMenu menu;

    CloseListener(SimpleMenu simpleMenu) {
        this.menu = simpleMenu;
    }

    @Override
    public void onTouch(SceneNode panel) {
        menu.adManager.openStorePage();
    }
}
