/*
 * Runs on the given looper and, for each message, records the owner's last frame time and asks its
 * view to render when the owner's canvas has a GL object.
 */
package com.solmerex.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class RenderHandler extends Handler {
	final GameRenderer owner;

	RenderHandler(GameRenderer owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (owner.view != null) {
			owner.lastFrameTime = System.currentTimeMillis();
			if (owner.canvas != null &&
				owner.canvas.getGl() != null) {
				// 描画を要求
				owner.view.requestRender();
			}
		}
	}
}
