/*
 * Converts the helper's owned-items result for the game listener: 0 passes through with the list,
 * and any other code becomes 100, still with the list given.
 */
package com.solmerex.charge;

import com.solmerex.charge.billing.OwnedItemsListener;

import java.util.List;

class OwnedItemsHandler implements OwnedItemsListener {
	final ChargeModule m;
	OwnedItemsHandler(ChargeModule m) {
		this.m = m;
	}
	@Override
	public void onOwnedItemsResult(int result, List<String> items) {
		m.log("ChargeModule", "OnGetOwnedItemsResult(int result, List<String> items) : " + result + ", " + items);
		if (result == 0) {
			m.listener.onOwnedItemsResult(0, items);
		} else {
			m.listener.onOwnedItemsResult(100, items);
		}
	}
}
