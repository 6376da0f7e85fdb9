/*
 * A single no-argument callback that CostumeView invokes after it applies and saves a new outfit.
 */
package com.alrevio.tennisstar.mainmenu.costume;

public interface CostumeChangeListener {
	void onCostumeChanged();
}
