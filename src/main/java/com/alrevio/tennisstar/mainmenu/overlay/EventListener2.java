/*
 * Callback interface that passes a scene node to onEvent.
 */
package com.alrevio.tennisstar.mainmenu.overlay;

import com.solmerex.game.SceneNode;

public interface EventListener2 {
	public void onEvent(SceneNode node);
}
