/*
 * Decides the next charge step from the inventory the helper returns for itemId. An owned
 * consumable item is consumed first, an owned non-consumable item is rejected, and an unowned item
 * starts the purchase flow, whose result goes to PurchaseResultHandler.
 */
package com.solmerex.charge;

import com.solmerex.charge.billing.AsyncInProgressException;
import com.solmerex.charge.billing.IabResult;
import com.solmerex.charge.billing.Inventory;
import com.solmerex.charge.billing.QueryInventoryListener;

class QueryInventoryHandler implements QueryInventoryListener {
	final ChargeModule m;
	QueryInventoryHandler(ChargeModule m) {
		this.m = m;
	}
	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		// Is it a failure?
		m.log("ChargeModule", "Query inventory finished.");
		if (result.isFailure()) {
			m.reportFailure(m.helper.getResultCode());

			return;
		}

		m.log("ChargeModule", "Query inventory was successful.");
		// For example, a consumable item still owned from an earlier purchase is consumed here
		// instead of being bought again, and ConsumeHandler reports the outcome.
		if (inventory.hasPurchase(m.itemId)) {
			if (m.consumable) {
				try {
					m.log("ChargeModule",
							"mHelper.consumeAsync(inventory.getPurchase(mCharge_PID), mConsumeFinishedListener) : "
									+ m.itemId);
					m.helper.consumeAsync(inventory.getPurchase(m.itemId), m.consumeListener);
				} catch (AsyncInProgressException e) {
					m.log("ChargeModule",
							"IabAsyncInProgressException : mHelper.consumeAsync(inventory.getPurchase(mCharge_PID), mConsumeFinishedListener)");
				}
			} else {
				m.log("ChargeModule", "GoogleChargeModuleFail(IabHelper.VERIFYSERVER_RESULT_DUPLICATE_ORDER)");
				// reportFailure turns code 1 into 103 for the listener.
				m.reportFailure(1);
			}
		} else {
			try {
				m.log("ChargeModule", "mHelper.launchPurchaseFlow(mActivityGoogle, mCharge_PID, RC_REQUEST, mPurchaseFinishedListener) : "
						+ m.itemId);
				// m.activity is the ChargeActivity, whose onActivityResult hands the purchase
				// result back to the helper.
				m.helper.launchPurchaseFlow(m.activity, m.itemId, ChargeModule.RC_REQUEST, m.purchaseListener);
			} catch (AsyncInProgressException e) {
				m.log("ChargeModule", "IabAsyncInProgressException : mHelper.launchPurchaseFlow(mActivityGoogle, mCharge_PID, RC_REQUEST, mPurchaseFinishedListener)");
			}
			m.log("ChargeModule", "Initial inventory query finished; enabling main UI.");
		}
	}
}
