/*
 * Handles the module's three message codes as queued work. Each case checks that the module still
 * has its activity, asks the helper to check the server, prepares verification data, and starts
 * one async call whose answer goes to the module's callback objects. AsyncInProgressException is
 * only logged, so an overlapping request ends without a callback.
 */
package com.solmerex.charge;

import android.os.Handler;
import android.os.Message;

import com.solmerex.charge.billing.AsyncInProgressException;

class ChargeHandler extends Handler {
	final ChargeModule m;
	ChargeHandler(ChargeModule m) {
		this.m = m;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ChargeModule.MESSAGE_CHARGE:
			// After reset the activity is null, so a message queued before release is ignored.
			if (m.activity != null) {
				m.log("ChargeModule", "mHelper.checkSvr() 1");
				if (m.helper.checkServer()) {
					m.log("ChargeModule", "mHelper.InitVerifyData(mCharge_PID, mCharge_Consumable) : " + m.itemId
							+ ", " + m.consumable);
					// initVerifyData is only called once checkServer() has succeeded
					m.helper.initVerifyData(m.itemId, m.consumable);
					
					try {
						// QueryInventoryHandler gets the answer and then consumes, rejects or buys
						// itemId.
						m.helper.queryInventoryAsync(m.queryListener);
					} catch (AsyncInProgressException e) {
						m.log("ChargeModule", "IabAsyncInProgressException : mHelper.queryInventoryAsync(mGotInventoryListener)");
					}
				} else {
					// A failed server check reaches the charge listener through reportFailure,
					// using the helper's result code.
					m.reportFailure(m.helper.getResultCode());
				}
			}
			// finished is cleared whether or not the flow started, and the consume and purchase
			// handlers set it again on success.
			m.finished = false;
			break;
			
		case ChargeModule.MESSAGE_QUERY_OWNED_ITEMS:
			if (m.activity != null) {
				m.log("ChargeModule", "mHelper.checkSvr() 2");
				boolean checkServer = m.helper.checkServer();
				if (checkServer) {
					// A null item id is passed because only owned items are listed here.
					m.helper.initVerifyData(null, false);
					
					try {
						m.helper.getOwnedItemsAsync(m.ownedItemsListener);
					} catch (AsyncInProgressException e) {
						m.log("ChargeModule", "IabAsyncInProgressException : mHelper.GetOwnedItemsAsync(mGetOwnedItemsListener)");
					}
				} else {
					// A failed check gives the caller 104 with no item list, and no query is made.
					m.listener.onOwnedItemsResult(104, null);
				}
			}
			break;
			
		case ChargeModule.MESSAGE_CHECK_SERVER:
			if (m.activity!=null) {
				m.log("ChargeModule", "mHelper.checkSvr() 3");
				// Unlike the other cases, a failed check here reports nothing to any listener.
				if (m.helper.checkServer()) {
					m.helper.initVerifyData(null, false);

					try {
						m.helper.verifyServer();
					} catch (AsyncInProgressException e) {
						m.log("ChargeModule", "IabAsyncInProgressException : mHelper.InitVerifyData(null, false)");
					}
				}
			}
			break;
			
		default :
			break;
		}
	}
}
