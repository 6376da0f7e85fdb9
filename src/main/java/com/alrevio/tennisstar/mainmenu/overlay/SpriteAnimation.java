/*
 * Cycles seven frames from a sprite sheet laid out four cells per row, each cell 153 by 143,
 * stretched over the node's world rectangle.
 */
package com.alrevio.tennisstar.mainmenu.overlay;

import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.solmerex.render.Gl2dDraw;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;

public class SpriteAnimation extends SceneNode {
	private final int frameCount = 7;

	private int frameDelay = 1;

	public SpriteAnimation(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	public void setFrameDelay(int delay) {
		frameDelay = delay;
	}

	@Override
	public synchronized void draw(Gl2dDraw canvas) {

		IntRect rect = getWorldRect();

		// frameDelay divides the update count, so it must not be zero; with delay 3, update 20
		// gives frame 6, at cell x 306 and y 143.
		int index = (getUpdateCount() / frameDelay) % frameCount;
		canvas.drawTextureRegion(MenuAssetLoader.menuCoinImages[0], rect.x, rect.y, rect.width, rect.height,
				0, frameColumn(index), frameRow(index), 153.0F, 143.0F);

		super.draw(canvas);
	}

	private int frameColumn(int index) {
		return 153 * (index % 4);
	}

	private int frameRow(int index) {
		return 143 * (index / 4);
	}
}
