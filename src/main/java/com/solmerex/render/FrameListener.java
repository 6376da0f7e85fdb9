package com.solmerex.render;

public interface FrameListener {
	public void onFrame(int frame);
}
