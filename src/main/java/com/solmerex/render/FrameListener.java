/*
 * Callback interface with one method that takes an int program argument.
 */
package com.solmerex.render;

public interface FrameListener {
	public void apply(int program);
}
