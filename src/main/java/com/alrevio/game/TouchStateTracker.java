/*
 * Turns touch actions into press, release and cancel callbacks; press and release fire only when
 * the pressed flag flips, so a run of moves inside gives one onPressed.
 */
package com.alrevio.game;

import com.solmerex.game.TouchEvent;

public class TouchStateTracker {

	private TouchStateListener listener;
	private boolean pressed;

	public TouchStateTracker(TouchStateListener listener) {

		this.listener = listener;
	}

	public void release2() {
		
		// Pressed state still changes after this, but no callbacks fire.
		this.listener = null;
		Logger.log("TouchChecker", "release()");
	}
	
	public void handleEvent(boolean containsPoint, TouchEvent event) {
		
		switch(event.action) {
			case 0: // 터치 다운
				if (containsPoint) {

					this.press();
				}
				break;
			case 1: // 터치 업
				this.unpress();
				break;
			// Moving out of the area releases, and moving back in presses again.
			case 2: // 터치 이동
				if (containsPoint) {

					this.press();
				}
				else {

					this.unpress();
				}
				break;
		}
	}

	public void press() {

		if (!this.pressed) {

			this.pressed = true;
			if (listener != null) {

				this.listener.onPressed();
			}
		}
	}

	public void unpress() {

		if (this.pressed) {

			this.pressed = false;
			if (listener != null) {

				this.listener.onReleased();
			}
		}
	}
	
	/**
	 * Fires onCancelled even when nothing was pressed.
	 */
	public void cancel() {

		this.pressed = false;
		if (listener != null) {

			this.listener.onCancelled();
		}
	}
}
