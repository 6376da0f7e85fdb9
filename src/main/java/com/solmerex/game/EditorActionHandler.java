/*
 * Handles any editor action on the dialog field: it hides the soft keyboard, passes the text with
 * all whitespace removed to InputDialog.listener if one is set, then dismisses the dialog.
 */
package com.solmerex.game;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class EditorActionHandler implements TextView.OnEditorActionListener {
	final InputDialogHandler owner;
	
	EditorActionHandler(InputDialogHandler owner) {
		this.owner = owner;
	}
	
	public boolean onEditorAction
	(
		TextView v,
		int actionId,
		KeyEvent event
	)
    {
		InputMethodManager imm = (InputMethodManager)InputDialog.context.getSystemService(InputDialog.context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(InputDialog.input.getWindowToken(), 0);
        if (null != InputDialog.input) {
        	if (null != InputDialog.listener) {
        		// For example, " ab c " arrives as "abc".
        		InputDialog.listener.onTextEntered(InputDialog.input.getText().toString().replaceAll("(\\p{Space})", ""));
        	}
        }
        InputDialog.dismiss();
		// Returning true marks the action as consumed.
		return true;
    }
}
