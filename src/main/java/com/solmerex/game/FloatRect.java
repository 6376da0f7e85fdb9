/*
 * A mutable float rectangle whose set method keeps the half sizes consistent with width and
 * height.
 */
package com.solmerex.game;

/** A rectangle: top-left corner and size. */
public class FloatRect {
	public float x;
	public float y;
	public float width;
	public float height;
	/** Half the size, the centre's offset from x, y; kept by set(). */
	public float halfWidth;
	public float halfHeight;

	/**
	 * Write through set, because assigning width directly leaves halfWidth stale.
	 */
	public void set(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.halfWidth = width / 2;
		this.halfHeight = height / 2;
	}
}
