/*
 * Mutable 3D float triple with public fields; both the copy constructor and set copy the values of
 * another vector.
 */
package com.solmerex.game;

public class Vector3 {
	public float x;
	public float y;
	public float z;
	
	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public Vector3(Vector3 v) {
		this.x = v.x;
		this.y = v.y;
		this.z = v.z;
	}
	
	public void set(Vector3 v) {
		x = v.x;
		y = v.y;
		z = v.z;
	}
}
