// Stand-in for the Google Play billing client's inventory query callback.
package com.solmerex.charge.billing;

public interface QueryInventoryListener {
	void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
