// Stand-in for the Google Play billing client's purchase flow callback.
package com.solmerex.charge.billing;

public interface PurchaseFinishedListener {
	void onPurchaseFinished(IabResult result, Purchase purchase);
}
