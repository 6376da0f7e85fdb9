// Stand-in for the Google Play billing client's purchase: the id of the item bought.
package com.solmerex.charge.billing;

public class Purchase {
	final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	/** The purchase's data, as the helper hands it on. */
	@Override
	public String toString() {
		return "{\"productId\":\"" + sku + "\"}";
	}
}
