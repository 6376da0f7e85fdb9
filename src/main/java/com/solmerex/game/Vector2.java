/*
 * Mutable 2D float pair with public fields and a copying setter.
 */
package com.solmerex.game;

public class Vector2 {
	public float x;
	public float y;
	
	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public void set(Vector2 v) {
		x = v.x;
		y = v.y;
	}
}
