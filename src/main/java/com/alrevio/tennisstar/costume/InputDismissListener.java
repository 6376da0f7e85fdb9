/*
 * Runs however the dialog closes. It hides the soft keyboard, passes the typed text and the
 * recorded result to the callback, then clears the shared static state so the next show() starts
 * fresh.
 */
package com.alrevio.tennisstar.costume;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alrevio.tennisstar.R;

class InputDismissListener implements DialogInterface.OnDismissListener {

    final DialogMessageHandler owner;

	InputDismissListener(DialogMessageHandler _owner) {
		owner = _owner;
	}

    @Override
    public void onDismiss(DialogInterface _dialog) {
        EditText editText = DialogLauncher.dialog.findViewById(R.id.EditText);
        InputMethodManager inputMethodManager = (InputMethodManager)DialogLauncher.context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if(DialogLauncher.callback != null) {
            DialogLauncher.callback.onInputResult(editText.getText().toString(), DialogLauncher.result);
        }
        // These fields are cleared last because the EditText lookup and the callback above read
        // them.
        DialogLauncher.dialog = null;
        DialogLauncher.context = null;
        DialogLauncher.callback = null;
    }

}
