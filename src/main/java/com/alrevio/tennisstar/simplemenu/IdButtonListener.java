/*
 * Ties one fixed button id to the menu, so every event from that dialog button reaches
 * handleDialogResult along with the id and the sending panel.
 */
package com.alrevio.tennisstar.simplemenu;

import com.solmerex.game.SceneNode;
import com.alrevio.tennisstar.mainmenu.overlay.EventListener2;

// 다이어로그 단추 아이디 알리미
class IdButtonListener implements EventListener2 {
    final SimpleMenu menu;
    private final int buttonId;

    IdButtonListener(SimpleMenu simpleMenu, int id) {
        this.menu = simpleMenu;
        this.buttonId = id;
    }

    @Override
    public void onEvent(SceneNode panel) {
        menu.handleDialogResult(buttonId, panel);
    }

}
