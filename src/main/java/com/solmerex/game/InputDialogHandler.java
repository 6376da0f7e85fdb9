/*
 * Builds and shows the text input dialog when a message arrives. It stores the layout, field and
 * dialog in InputDialog's static fields, which the other handlers read. The single-line field
 * starts with InputDialog.hint, has its caret at the end and avoids full-screen extract editing.
 * EditorActionHandler submits the text, ByteLimitWatcher enforces the byte limit, and
 * ShowKeyboardHandler raises the keyboard 100 ms later on the main looper. setCancelable(false)
 * stops Back from closing the dialog.
 */
package com.solmerex.game;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

//
// Internal dialog support class for use with TextButton class.
//
class InputDialogHandler extends Handler {
	
	InputDialogHandler(Looper looper) {
		super(looper);
	}
	
	public void handleMessage(Message msg) {
		InputDialog.layout = new LinearLayout(InputDialog.context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
		(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT
		);
		InputDialog.layout.setLayoutParams(lp);
		InputDialog.layout.setGravity(Gravity.CENTER);
		InputDialog.input = new EditText(InputDialog.context);
		InputDialog.layout.addView(InputDialog.input);
		
		LinearLayout.LayoutParams editTextLayoutParams = (LinearLayout.LayoutParams)InputDialog.input.getLayoutParams();
	    // The width is a fixed 300 pixels, whatever the screen size.
	    int editTextRightMargin=300;
	    editTextLayoutParams.width = editTextRightMargin;
	    
	    int editTextHeightParams=editTextLayoutParams.WRAP_CONTENT;
	    editTextLayoutParams.height = editTextHeightParams;

	    // Apply the updated layout parameters to the edit text
	    InputDialog.input.setLayoutParams(editTextLayoutParams);
	    
	    int style=EditorInfo.IME_FLAG_NO_EXTRACT_UI;  
		InputDialog.input.setImeOptions(style);
		
		InputDialog.input.setSingleLine();
		InputDialog.input.setText(InputDialog.hint);
		InputDialog.input.setSelection(InputDialog.input.getText().length(), InputDialog.input.getText().length());
		
		Handler handler = new ShowKeyboardHandler(this, android.os.Looper.getMainLooper());
		// The delay makes the keyboard request arrive after the dialog has been created and shown
		// below.
		handler.sendEmptyMessageDelayed(0, 100);
				
		InputDialog.input.setOnEditorActionListener(new EditorActionHandler(this));
		InputDialog.input.addTextChangedListener(new ByteLimitWatcher(this));
		
		InputDialog.dialog = new AlertDialog.Builder(InputDialog.context)
			.setTitle(InputDialog.text)
			.setView(InputDialog.layout)
			.create();
		InputDialog.dialog.setCancelable(false);
		InputDialog.dialog.show();
	}
}
