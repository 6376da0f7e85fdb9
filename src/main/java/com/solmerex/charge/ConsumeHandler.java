/*
 * Final step for consumable items: it tells the listener the outcome, reporting success only when
 * the consume succeeded and the helper's verification result code is 0.
 */
package com.solmerex.charge;

import com.solmerex.charge.billing.ConsumeFinishedListener;
import com.solmerex.charge.billing.IabResult;
import com.solmerex.charge.billing.Purchase;

/**
 * Callback that notifies when a consumption operation finishes.
 */
class ConsumeHandler implements ConsumeFinishedListener {
	final ChargeModule m;
	ConsumeHandler(ChargeModule m) {
		this.m = m;
	}
	
	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		m.log("ChargeModule", "Consumption finished. Purchase: " + purchase + ", result: " + result);

		if (result.isSuccess()) {
			// finished is set on any successful consume, even when verification then reports a
			// failure.
			m.finished = true;
			if (m.helper.getResultCode() == 0) {
				m.listener.onChargeResult(m.helper.getPurchaseData(), m.helper.getDataSignature(), 
						0, null);
			} else {
				m.reportFailure(m.helper.getResultCode());
			}
			
		} else {
			m.reportFailure(m.helper.getResultCode());
		}

		m.log("ChargeModule", "End consumption flow.");
	}
}
