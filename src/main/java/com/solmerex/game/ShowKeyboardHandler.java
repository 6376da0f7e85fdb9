/*
 * Raises the soft keyboard for the dialog field on the main looper, and does nothing while the
 * context or dialog is unset.
 */
package com.solmerex.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardHandler extends Handler {
	final InputDialogHandler owner;
	
	ShowKeyboardHandler(InputDialogHandler owner, Looper mainLooper) {
		super(mainLooper);
		this.owner = owner;
	}
	
	public void handleMessage(Message msg) {
		if (null != InputDialog.context && null != InputDialog.dialog) {
			InputMethodManager imm = (InputMethodManager)InputDialog.context.getSystemService(InputDialog.context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(InputDialog.input, InputMethodManager.SHOW_FORCED);
		}
	}
}
