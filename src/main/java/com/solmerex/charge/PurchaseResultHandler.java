/*
 * Handles the end of a purchase flow. Failures go to reportFailure, and consumable items are
 * consumed next, with ConsumeHandler delivering the result. Other items report success at once if
 * the helper's result code is 0.
 */
package com.solmerex.charge;

import com.solmerex.charge.billing.AsyncInProgressException;
import com.solmerex.charge.billing.IabResult;
import com.solmerex.charge.billing.Purchase;
import com.solmerex.charge.billing.PurchaseFinishedListener;

/** Callback for when a purchase is finished */
class PurchaseResultHandler implements PurchaseFinishedListener {
	final ChargeModule m;
	PurchaseResultHandler(ChargeModule m) {
		this.m = m;
	}
	
	@Override
	public void onPurchaseFinished(IabResult result, Purchase purchase) {
		m.log("ChargeModule", "Purchase finished: " + result + ", purchase: " + purchase);

		if (result.isFailure()) {
			m.reportFailure(m.helper.getResultCode());

			return;
		} // Successful purchase
			m.log("ChargeModule", "Purchase successful.");

			if (m.consumable) {
				try {
					// If consumeAsync throws because another call is running, the exception is
					// only logged and the listener hears nothing for this purchase.
					m.helper.consumeAsync(purchase, m.consumeListener);
				} catch (AsyncInProgressException e) {
					m.log("ChargeModule", "IabAsyncInProgressException : mHelper.consumeAsync(purchase, mConsumeFinishedListener)");
				}
			} else {
				m.finished = true;
				if (m.helper.getResultCode() == 0) {
					m.listener.onChargeResult(m.helper.getPurchaseData(), m.helper.getDataSignature(), 
							0, null);
				} else { //error
				    m.reportFailure(m.helper.getResultCode());
				}
			}
	}
}
