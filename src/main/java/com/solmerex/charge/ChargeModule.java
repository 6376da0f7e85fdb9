/*
 * Wraps a billing helper for one game activity. The constructor builds the helper and starts
 * setup, while charge and queryOwnedItems record their inputs and post messages to ChargeHandler.
 * The callback objects below carry each async answer back through the shared package fields
 * itemId, consumable, finished, helper and listener, so these must stay set while a flow runs.
 * reset disposes the helper and clears everything, and after that queued messages and activity
 * results are ignored.
 */
package com.solmerex.charge;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.solmerex.charge.billing.AsyncInProgressException;
import com.solmerex.charge.billing.BillingHelper;
import com.solmerex.charge.billing.ConsumeFinishedListener;
import com.solmerex.charge.billing.OwnedItemsListener;
import com.solmerex.charge.billing.PurchaseFinishedListener;
import com.solmerex.charge.billing.QueryInventoryListener;

/** Google Play In-app Billing */
public class ChargeModule {

	private boolean debug = false;

	ChargeActivity activity;

	BillingHelper helper;

	int state;

	private String basekey;

	String itemId;

	boolean consumable;

	boolean finished;

	ChargeListener listener;


	public ChargeModule(ChargeActivity activity, String basekey, String verifyUrl, String applicationId) {
		super();
		// reset runs while helper is still null, so it only clears fields, and basekey and
		// activity are assigned afterwards.
		reset();

		this.basekey = basekey;

		helper = new BillingHelper(activity, verifyUrl, applicationId);

		helper.enableDebugLogging(debug);

		helper.startSetup(new SetupResultHandler(this));

		this.activity = activity;
		this.state = STATE_BILLING_HELPER_INITIALIZE;
	}

	void log(String tag, String logstr) {
		// Logging is off because debug starts false and is never written.
		if (debug) {
			Log.e(tag, logstr);
		}
	}

	public void reset() {
		// Clearing activity turns every later ChargeHandler message into a no-op. Clearing helper
		// makes handleActivityResult return false.
		state = STATE_NONE;
		itemId = null;
		consumable = false;
		basekey = null;
		activity = null;
		listener = null;
		finished = false;

		if (helper != null) {
			try {
				// dispose may throw if an async call is still running; the exception is logged and
				// helper is nulled anyway.
				helper.dispose();
			} catch (AsyncInProgressException e) {
				log("ChargeModule", "IabAsyncInProgressException : mHelper.dispose()");
			}
			helper = null;
		}
	}

	public void release() {
		reset();
	}

	/**
	 * The back key, which the activity does not handle itself: it goes to the game view's
	 * renderer. Does nothing once the module has been reset.
	 */
	public void handleBack() {
		if (activity != null && activity.getGameView() != null)
			activity.getGameView().notifyRenderer();
	}

	public void setListener(ChargeListener listener) {
		this.listener = listener;
	}

	public void charge(String packageCode, boolean consumable) {
		log("ChargeModule", "Charge(String itemid, boolean consumable) : " + packageCode + ", " + consumable);
		this.itemId = packageCode;
		this.consumable = consumable;
		// The work runs later from the handler's message queue, not inside this call, so itemId
		// and consumable must not change until the flow reports back.
		if (handler!=null) handler.sendEmptyMessage(MESSAGE_CHARGE);
	}
	
	public void queryOwnedItems() {
		if (handler!=null) handler.sendEmptyMessage(MESSAGE_QUERY_OWNED_ITEMS);
	}

	/**
	 * The listener is called without a null check, so setListener must have run before any charge
	 * flow can fail.
	 */
	void reportFailure(int result) {
		log("ChargeModule", "GoogleChargeModuleFail(int verifyServerResult) : " + result);

		// Maps the helper's verification result to the listener's result code
		switch (result) {
		// For example, QueryInventoryHandler passes 1 for an already-owned non-consumable item,
		// and the listener gets 103; 2, 3 and 4 become 104, 105 and 106, and any other value, such
		// as 0, becomes 100.
		case 1:
			listener.onChargeResult(helper.getPurchaseData(), helper.getDataSignature(), 
					103, null);
			break;
		case 2:
			listener.onChargeResult(helper.getPurchaseData(), helper.getDataSignature(), 
					104, null);
			break;			
		case 3:
			listener.onChargeResult(helper.getPurchaseData(), helper.getDataSignature(), 
					105, null);
			break;
		case 4:
			listener.onChargeResult(helper.getPurchaseData(), helper.getDataSignature(), 
					106, null);
			break;
		default:
			listener.onChargeResult(helper.getPurchaseData(), helper.getDataSignature(), 
					100, null);
			break;
		}
	}

	/**
	 * Field initializers run before the constructor body, so these callback objects exist before
	 * startSetup is called.
	 */
	Handler handler = new ChargeHandler(this);

	OwnedItemsListener ownedItemsListener = new OwnedItemsHandler(this);

	QueryInventoryListener queryListener = new QueryInventoryHandler(this);

	ConsumeFinishedListener consumeListener = new ConsumeHandler(this);

	PurchaseFinishedListener purchaseListener = new PurchaseResultHandler(this);

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		log("ChargeModule", "handleActivityResult(int requestCode, int resultCode, Intent data) : " + requestCode
				+ ", " + resultCode);
		// After reset there is no helper, so the activity passes the result to its superclass.
		if (helper == null) {
			return false;
		}

		return helper.handleActivityResult(requestCode, resultCode, data);
	}

	public static final int STATE_NONE = -1;

	public static final int STATE_BILLING_HELPER_INITIALIZE = 3;

	public static final int MESSAGE_CHARGE = 0;

	public static final int MESSAGE_QUERY_OWNED_ITEMS = 1;

	public static final int MESSAGE_CHECK_SERVER = 2;

	/**
	 * Request code that QueryInventoryHandler passes when it launches the purchase flow.
	 */
	final static int RC_REQUEST = 10001;
}
