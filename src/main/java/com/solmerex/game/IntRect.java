/*
 * The int twin of FloatRect, with the same fields and the same set.
 */
package com.solmerex.game;

/** A rectangle in whole pixels: top-left corner and size. */
public class IntRect {
	public int x;
	public int y;
	public int width;
	public int height;
	/** Half the size, the centre's offset from x, y; kept by set(). */
	public int halfWidth;
	public int halfHeight;

	public void set(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// Integer division truncates: width 7 gives halfWidth 3, so x + halfWidth sits half a
		// pixel left of the true centre.
		this.halfWidth = width / 2;
		this.halfHeight = height / 2;
	}
}
