/*
 * Receives the billing setup result; a failure is only logged, and neither the listener nor any
 * module field changes in either case.
 */
package com.solmerex.charge;

import com.solmerex.charge.billing.IabResult;
import com.solmerex.charge.billing.SetupFinishedListener;

/** Callback for when the billing setup finishes. */
class SetupResultHandler implements SetupFinishedListener {
	final ChargeModule m;
	SetupResultHandler(ChargeModule m) {
		this.m = m;
	}
	@Override
	public void onSetupFinished(IabResult result) {
		if (!result.isSuccess()) {
			m.log("ChargeModule", "Setup fail!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			return;
		}
	}
}
