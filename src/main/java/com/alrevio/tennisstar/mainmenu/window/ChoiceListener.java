package com.alrevio.tennisstar.mainmenu.window;

import com.solmerex.game.SceneNode;

/**
 * The listener interface for receiving choice events.
 * 
 */
public interface ChoiceListener {

	/**
	 * On dismiss.
	 * 
	 * @param v
	 *            the v
	 * @param yes
	 *            the yes
	 */
	public void onDismiss(SceneNode v, boolean yes);

	/**
	 * On choice.
	 * 
	 * @param v
	 *            the v
	 * @param yes
	 *            the yes
	 */
	public void onChoice(SceneNode v, boolean yes);
}
