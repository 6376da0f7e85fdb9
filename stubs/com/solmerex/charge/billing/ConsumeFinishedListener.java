// Stand-in for the Google Play billing client's consume callback.
package com.solmerex.charge.billing;

public interface ConsumeFinishedListener {
	void onConsumeFinished(Purchase purchase, IabResult result);
}
