/*
 * Disposes the dismissed sender when it is non-null. It then asks the PageNode to refresh its
 * toggles, which happens even when the sender is null.
 */
package com.alrevio.tennisstar.mainmenu.overlay.option;

import com.solmerex.game.SceneNode;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;

class DismissCallback implements DismissListener {
  final PageNode page;

  DismissCallback(PageNode page) {
    this.page = page;
  }

  @Override
  public void onDismiss(SceneNode sender) {
    if (sender != null) {
      sender.dispose();
    }
    page.refreshToggles();
  }
}
