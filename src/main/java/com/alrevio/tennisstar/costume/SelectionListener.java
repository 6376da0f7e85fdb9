/*
 * Receives the newly selected item and the previous one, null on first selection.
 */
package com.alrevio.tennisstar.costume;

import com.solmerex.game.SceneNode;

public interface SelectionListener {
  public void onSelectionChanged(SelectableList list, SceneNode newItem, SceneNode oldItem);
}
