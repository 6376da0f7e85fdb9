/*
 * Keeps the shared dialog input within a byte limit. After each change, if the text's EUC-KR
 * encoding is longer than InputDialog.inputType bytes, the field is set back to the last accepted
 * text in InputDialog.hint and the caret moves to the end.
 */
package com.solmerex.game;

import android.text.Editable;
import android.text.TextWatcher;

class ByteLimitWatcher implements TextWatcher {
	final InputDialogHandler owner;
	
	ByteLimitWatcher(InputDialogHandler owner) {
		this.owner = owner;
	}
	
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			byte[] array = s.toString().getBytes("EUC-KR");
			if (null != array) {
				if (array.length > InputDialog.inputType) {
			        InputDialog.input.setText(InputDialog.hint);
			        InputDialog.input.setSelection(InputDialog.input.getText().length(), InputDialog.input.getText().length());
	    		}
	    	}
		}
		catch (Exception e) {			
		}
		// This runs even after a rejection or an encoding failure, so hint always matches the
		// field.
		InputDialog.hint = InputDialog.input.getText().toString();
    }
	public void afterTextChanged(Editable s) {
	}				
}
