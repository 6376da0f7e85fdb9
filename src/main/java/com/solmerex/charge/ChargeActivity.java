/*
 * Game activity that owns at most one billing module. init creates the module once, charge and
 * setListener hand work to it, activity results go to it first, and onDestroy releases it.
 */
package com.solmerex.charge;

import android.content.Intent;

import com.solmerex.game.GameActivity;

public class ChargeActivity extends GameActivity {

	private ChargeModule chargeModule;

	@Override
	protected void onDestroy() {

		if (chargeModule!=null) {
			// Releasing the module before the superclass teardown disposes the billing helper, so
			// later charge or setListener calls do nothing.
			chargeModule.release();
			chargeModule = null;
		}				
		super.onDestroy();
	}
	
	public void init(String basekey, String verifyUrl, String applicationId) {
		// Repeat calls are ignored, so the first key, URL and id stay in use until onDestroy.
		if (chargeModule == null)
			chargeModule = new ChargeModule(this, basekey, verifyUrl, applicationId);
	}

	public ChargeModule getChargeModule() {
		return chargeModule;
	}
	
	public void charge(String pid, boolean consumable, ChargeListener listener) {
		if (chargeModule != null){
			chargeModule.setListener(listener);
			chargeModule.charge(pid, consumable);
		}
	}
	
	public void setListener(ChargeListener listener) {
		if (chargeModule != null) {
			chargeModule.setListener(listener);
			// Registering a listener also starts an owned-items query, and its answer arrives on
			// that listener.
			chargeModule.queryOwnedItems();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass sees only results the module reports as unhandled, and with no module
		// nothing is passed on.
		if (chargeModule != null && !chargeModule.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
