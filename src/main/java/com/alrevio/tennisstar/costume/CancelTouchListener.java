/*
 * On touch-down, records result 2 (cancel) and cancels the shared dialog, which still reaches its
 * dismiss listener; returning false leaves the touch unconsumed.
 */
package com.alrevio.tennisstar.costume;

import android.view.MotionEvent;
import android.view.View;

class CancelTouchListener implements View.OnTouchListener {

    final DialogMessageHandler owner;

	CancelTouchListener(DialogMessageHandler _owner) {
		owner = _owner;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			DialogLauncher.result = 2;
            if(DialogLauncher.dialog != null) {
                DialogLauncher.dialog.cancel();
            }
            break;
		default:
			break;
		}
		return false;
	}
}
