/*
 * Ends the activity on touch by casting the menu's root to GameScene and calling finish on its
 * activity, so that root must be a GameScene.
 */
package com.alrevio.tennisstar.simplemenu;

import com.solmerex.game.SceneNode;
import com.alrevio.tennisstar.GameScene;
import com.alrevio.tennisstar.mainmenu.overlay.TouchListener;

// Finishes the activity when touched
class FinishListener implements TouchListener {
    final SimpleMenu menu;

    FinishListener(SimpleMenu simpleMenu) {
        this.menu = simpleMenu;
    }

    @Override
    public void onTouch(SceneNode panel) {
        GameScene game = (GameScene) menu.getRoot();
        game.activity.finish();
    }

}
