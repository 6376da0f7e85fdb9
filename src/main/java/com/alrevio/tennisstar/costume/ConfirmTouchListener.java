/*
 * On touch-down, records result 1 (confirm) and dismisses the shared dialog, which fires the
 * dismiss listener that reports the result; returning false leaves the touch unconsumed.
 */
package com.alrevio.tennisstar.costume;

import android.view.MotionEvent;
import android.view.View;

class ConfirmTouchListener implements View.OnTouchListener {

    final DialogMessageHandler owner;

	ConfirmTouchListener(DialogMessageHandler _owner) {
		owner = _owner;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
            DialogLauncher.result = 1;
            if(DialogLauncher.dialog != null) {
                DialogLauncher.dialog.dismiss();
            }
            break;
		default:
			break;
		}
		return false;
	}
}
