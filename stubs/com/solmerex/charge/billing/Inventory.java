// Stand-in for the Google Play billing client's inventory: the purchases owned when it was
// queried.
package com.solmerex.charge.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases;

	Inventory(Map<String, Purchase> purchases) {
		this.purchases = new HashMap<>(purchases);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
