/*
 * Ties one fixed id to the menu for dismissals, handing that id and the dismissed child to
 * handleDialogResult, which decides what happens next.
 */
package com.alrevio.tennisstar.simplemenu;

import com.solmerex.game.SceneNode;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;

class IdNextListener implements DismissListener {
    final SimpleMenu menu;
    private final int buttonId;

    IdNextListener(SimpleMenu simpleMenu, int id) {
        this.menu = simpleMenu;
        this.buttonId = id;
    }

    @Override
    public void onDismiss(SceneNode child) {
        menu.handleDialogResult(buttonId, child);
    }

}
