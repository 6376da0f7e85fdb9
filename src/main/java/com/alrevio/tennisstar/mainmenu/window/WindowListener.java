package com.alrevio.tennisstar.mainmenu.window;

/**
 * The listener interface for receiving window close events.
 */
public interface WindowListener {

	/**
	 * On window closed.
	 *
	 * @param v the window
	 */
	public void onWindowClosed(BaseWindow v);
}
