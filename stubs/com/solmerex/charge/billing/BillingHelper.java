// Stand-in for the Google Play in-app billing client with server-side purchase verification,
// which can't be had here. It answers unpaid: there is no store to pay in, so a purchase flow
// ends not bought (result code 4, cancelled) and no item is owned; the verification server is
// never reached. Only a test may put a purchase in the store (addPurchase). Answers come on the
// main looper after the call returns, as the real client's do.
package com.solmerex.charge.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingHelper {
	/** The purchases owned by this device's account: empty unless a test adds one. */
	private static final Map<String, Purchase> store = new LinkedHashMap<>();

	private final Handler main = new Handler(Looper.getMainLooper());
	private int resultCode;
	private String purchaseData;

	public BillingHelper(Activity activity, String verifyUrl, String applicationId) {
	}

	/** For tests only: the account now owns the item sku. */
	public static void addPurchase(String sku) {
		store.put(sku, new Purchase(sku));
	}

	public void enableDebugLogging(boolean enable) {
		// This stand-in writes no log.
	}

	public void startSetup(SetupFinishedListener listener) {
		main.post(() -> listener.onSetupFinished(new IabResult(0, "Setup successful.")));
	}

	public void dispose() throws AsyncInProgressException {
		// Answers not yet given are dropped.
		main.removeCallbacksAndMessages(null);
	}

	/** No verification server is reached, so none can be found down. */
	public boolean checkServer() {
		return true;
	}

	/** Starts a verification for itemId (null when only ownership is asked). */
	public void initVerifyData(String itemId, boolean consumable) {
		resultCode = 0;
		purchaseData = null;
	}

	public void queryInventoryAsync(QueryInventoryListener listener) throws AsyncInProgressException {
		main.post(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."),
				new Inventory(store)));
	}

	public void getOwnedItemsAsync(OwnedItemsListener listener) throws AsyncInProgressException {
		main.post(() -> listener.onOwnedItemsResult(0, new ArrayList<>(store.keySet())));
	}

	/** Would send pending purchases to the verification server, which is not reached here. */
	public void verifyServer() throws AsyncInProgressException {
	}

	public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) throws AsyncInProgressException {
		main.post(() -> {
			boolean owned = store.remove(purchase.sku) != null;
			if (owned)
				purchaseData = purchase.toString();
			listener.onConsumeFinished(purchase, new IabResult(owned ? 0 : 8, owned ? "Consumed." : "Item not owned."));
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener)
			throws AsyncInProgressException {
		main.post(() -> {
			resultCode = 4;
			listener.onPurchaseFinished(new IabResult(1, "No store to pay in: not bought."), null);
		});
	}

	/** No purchase screen is started here, so no activity result is this helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getPurchaseData() {
		return purchaseData;
	}

	/** Nothing signs purchases here. */
	public String getDataSignature() {
		return null;
	}
}
