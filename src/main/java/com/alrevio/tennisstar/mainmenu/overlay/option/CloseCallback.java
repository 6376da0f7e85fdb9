/*
 * Dismiss listener that disposes whichever sender reports dismissal and does nothing for null.
 */
package com.alrevio.tennisstar.mainmenu.overlay.option;

import com.solmerex.game.SceneNode;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;

class CloseCallback implements DismissListener {
  final PageNode page;

  CloseCallback(PageNode page) {
    this.page = page;
  }

  @Override
  public void onDismiss(SceneNode sender) {
    if (sender != null) {
      sender.dispose();
    }
  }
}
