/*
 * Two parallel fixed-size arrays of float values and short tags. add appends a pair until the
 * arrays are full and then drops further pairs; unused tag slots read -1.
 */
package com.solmerex.render;

public class FloatShortBuffer {
	public float[] values;
	public short[] tags;
	public int count;
	
	public FloatShortBuffer(int bufferSize) {
		values = new float[bufferSize];
		tags = new short[bufferSize];
		count = 0;
		for (int i = 0; i < bufferSize; i ++) {
			values[i] = 0;
			tags[i] = -1;
		}
	}
	
	public void add(float value, short tag) {
		if (count < values.length) {
			values[count] = value;
			tags[count] = tag;
			count ++;
		}
	}
}
