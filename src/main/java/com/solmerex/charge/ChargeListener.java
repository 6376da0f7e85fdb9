/*
 * Receives the module's results: 0 means success, and other values are module error codes.
 */
package com.solmerex.charge;

import java.util.List;

public interface ChargeListener {

	public void onOwnedItemsResult(int result, List<String> items);
	
	public void onChargeResult(String purchaseData, String dataSignature, int result, String errorMsg);
}
