/*
 * Callback interface that passes a scene node to onTouch.
 */
package com.alrevio.tennisstar.mainmenu.overlay;

import com.solmerex.game.SceneNode;

public interface TouchListener {
	
	public void onTouch(SceneNode node);
	
}
