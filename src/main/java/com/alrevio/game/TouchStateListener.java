/*
 * Receives the start, normal end, or cancellation of a press.
 */
package com.alrevio.game;

public interface TouchStateListener {

	public void onPressed();
	public void onReleased();
	public void onCancelled();
}
