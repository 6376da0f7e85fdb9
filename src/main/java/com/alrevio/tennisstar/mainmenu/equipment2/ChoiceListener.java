/*
 * Callback that receives the node making a choice; InfoDialog passes itself when its button is
 * pressed.
 */
package com.alrevio.tennisstar.mainmenu.equipment2;

import com.solmerex.game.SceneNode;

public interface ChoiceListener {
    public void onChoice(SceneNode sender);
}
