/*
 * Callback a bonus menu uses to report its button was tapped, passing itself.
 */
package com.alrevio.tennisstar.mainmenu.overlay.bonus;

import com.solmerex.game.SceneNode;

public interface ItemSelectListener {
    void onItemSelected(SceneNode source);
}
