/*
 * Receives the text typed into the coupon input dialog and passes it to CouponPage. The text is
 * checked against two key verifications in order. The first match applies coupon type 1 with 10000
 * or type 2 with 20000, and any other non-empty text shows the error popup tagged 8.
 */
package com.alrevio.tennisstar.mainmenu.overlay.option;

import com.solmerex.analytics.AnalyticsTracker;
import com.alrevio.tennisstar.keycheck.KeyVerifier;
import com.alrevio.tennisstar.mainmenu.asset.MenuTextLoader;
import com.alrevio.tennisstar.costume.InputCallback;

class CouponInputListener implements InputCallback {
  final CouponPage page;

  CouponInputListener(CouponPage page) {
    this.page = page;
  }

  @Override
  public void onInputResult(String text, int result) {
    // Other result codes are ignored completely, including for analytics tracking.
    if (result == 1) {
      AnalyticsTracker.trackEvent("Coupon", "Try", text);
      if (text != null) {
        if (KeyVerifier.checkKey(null, text)) {
          page.applyCoupon(1, 10000, text);
        } else if (KeyVerifier.checkKey("<COUPON_KEY_SALT>", text)) {
          page.applyCoupon(2, 20000, text);
        } else if (text.compareTo("") != 0) {
          page.showPopup(MenuTextLoader.getText(1, 24),
              8);
        }
      }
    }
  }
}
