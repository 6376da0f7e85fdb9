package com.alrevio.tennisstar.mainmenu.window;

import com.solmerex.game.SceneNode;

/**
 * The listener interface for receiving button selection events.
 *
 */
public interface ButtonListener {

	/**
	 * On select.
	 *
	 * @param v the v
	 * @param id the id
	 */
	public void onSelect(SceneNode v, int id);
}
