/*
 * Holds scene nodes drawn over the match; Countdown fades a black cover in over a set number of
 * frames.
 */
package com.alrevio.tennisstar.match;

import com.solmerex.game.FloatRect;
import com.solmerex.game.SceneNode;
import com.solmerex.render.Gl2dDraw;

/**
 * Layers the stage puts over the match while a menu or dialog is open.
 */
public class Overlay {

	/**
	 * Shades the whole screen, deepening over its frames as they count down to the menus' dim
	 * (alpha 160). It stays until its owner disposes it.
	 */
	public static class Countdown extends SceneNode {
		private final int frames;
		/**
		 * Drops by one on each update and stops at 0, where the shade reaches full strength.
		 */
		private int remaining;

		public Countdown(int frames) {
			super(0, 0, 0, 0);
			this.frames = frames;
			this.remaining = frames;
		}

		@Override
		public synchronized int update() {
			if (remaining > 0) {
				remaining--;
			}
			return super.update();
		}

		@Override
		public synchronized void draw(Gl2dDraw canvas) {
			FloatRect rect = getRoot().getWorldBounds();
			// With 10 frames, after 5 updates remaining is 5 and alpha is 160 × 5 / 10 = 80; a
			// frame count of 0 skips the division and draws the full 160.
			canvas.setGlobalAlpha(frames > 0 ? 160 * (frames - remaining) / frames : 160);
			canvas.setColor(0);
			canvas.fillRect(rect.x, rect.y, rect.width, rect.height);
			canvas.resetGlobalAlpha();
			super.draw(canvas);
		}
	}
}
