/*
 * Dismiss listener for CouponPage popups. For the success popup tagged 9, it first shows the
 * StatPopup with the pending coin amount, then disposes the dismissed node.
 */
package com.alrevio.tennisstar.mainmenu.overlay.option;

import com.solmerex.game.SceneNode;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;

class CouponResultCallback implements DismissListener {
  final CouponPage page;
  private final int action;

  CouponResultCallback(CouponPage page, int action) {
    this.page = page;
    this.action = action;
  }

  @Override
  public void onDismiss(SceneNode child) {
    // action is the popup tag given in showPopup, so error popups tagged 8 are only disposed.
    if (action == 9) {
      page.showTimeoutDialog(page.pendingId);
    }
    if (child != null) {
      child.dispose();
    }
  }
}
