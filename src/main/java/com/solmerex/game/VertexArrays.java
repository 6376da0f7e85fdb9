/*
 * Holds position, normal and texture-coordinate float arrays; allocate replaces each with a new
 * three-element array.
 */
package com.solmerex.game;

public class VertexArrays {
	public float[] positions;
	public float[] normals;
	public float[] texCoords;
	
	public VertexArrays() {
		allocate();
	}
	
	public void allocate() {

		positions = new float[3];
		normals = new float[3];
		texCoords = new float[3];
	}
}
