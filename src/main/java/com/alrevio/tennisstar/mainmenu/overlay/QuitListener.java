/*
 * Callback receiving a result node; ResultDialog opens the store on tag 2.
 */
package com.alrevio.tennisstar.mainmenu.overlay;

import com.solmerex.game.SceneNode;

public interface QuitListener {
	
	void onResult(SceneNode scene);
	
}
