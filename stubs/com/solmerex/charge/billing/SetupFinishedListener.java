// Stand-in for the Google Play billing client's setup callback.
package com.solmerex.charge.billing;

public interface SetupFinishedListener {
	void onSetupFinished(IabResult result);
}
