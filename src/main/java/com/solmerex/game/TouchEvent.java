/*
 * A plain mutable record of one touch; Button reads its action, x and y, and ImageButton passes it
 * whole to containsPoint.
 */
package com.solmerex.game;

/** One touch: action 0 down, 1 up, 2 move; positions in the display's or (after mapping) logical pixels. */
public class TouchEvent {
	public int action;
	public int pointerId;
	public int x;
	public int y;
	public int startX;
	public int startY;
	public int lastX;
	public int lastY;
	public int displayWidth;
	public int displayHeight;
}
