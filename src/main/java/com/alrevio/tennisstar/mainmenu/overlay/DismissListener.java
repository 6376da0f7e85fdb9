/*
 * Callback receiving the dismissed scene node; ResultDialog closes itself in response.
 */
package com.alrevio.tennisstar.mainmenu.overlay;

import com.solmerex.game.SceneNode;

public interface DismissListener {
	public void onDismiss(SceneNode node);
}
