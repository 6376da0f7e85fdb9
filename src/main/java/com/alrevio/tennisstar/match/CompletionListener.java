/*
 * Notified with an int type; PointCallSprite passes its type when it finishes.
 */
package com.alrevio.tennisstar.match;

public interface CompletionListener {
	public void onFinished(int type);
}
