/*
 * Builds a window frame as child sprites of one node: four corner images at their own size, four
 * edge strips and a center stretched between them, and, when the flag is set, four small ornaments
 * near the corners. All pieces are added once in the constructor, and this class has no method to
 * rebuild them for a new size.
 */
package com.alrevio.tennisstar.mainmenu.window;

import ui.ImageSprite;

import com.solmerex.game.SceneNode;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;

/**
 * The Class WindowFrame.
 *
 *
 */
public class WindowFrame extends SceneNode {

	/** The border size. */
	private final int borderSize = 18;

	/**
	 * Instantiates a new window frame.
	 *
	 * @param x the x
	 * @param y the y
	 * @param w the w
	 * @param h the h
	 * @param scrollback the scrollback
	 */
	public WindowFrame(int x, int y, int w, int h, boolean scrollback) {
		super(x, y, w, h);

		// Pieces assume 32-pixel tiles: for w = 200 the right column starts at x = 167 and the top
		// strip spans 136 pixels, so width and height need to be at least 64 for the strips to
		// have non-negative size.
		addChild(new ImageSprite(MenuAssetLoader.windowImages[10], 0 + 0, 0 + 0, 0));
		addChild(new ImageSprite(MenuAssetLoader.windowImages[11], 0 + 32, 0 + 0, w - 32 - 32, 32, 0));
		addChild(new ImageSprite(MenuAssetLoader.windowImages[12], 0 + w - 32 - 1, 0 + 0, 0));
		addChild(new ImageSprite(MenuAssetLoader.windowImages[13], 0 + w - 32 - 1, 0 + 32, 32, h - 32 - 32, 0));
		addChild(new ImageSprite(MenuAssetLoader.windowImages[14], 0 + w - 32 - 1, 0 + h - 32 - 1, 0));
		addChild(new ImageSprite(MenuAssetLoader.windowImages[15], 0 + 32, 0 + h - 32 - 1, w - 32 - 32, 32, 0));
		addChild(new ImageSprite(MenuAssetLoader.windowImages[16], 0 + 0, 0 + h - 32 - 1, 0));
		addChild(new ImageSprite(MenuAssetLoader.windowImages[17], 0 + 0, 0 + 32, 32, h - 32 - 32, 0));
		addChild(new ImageSprite(MenuAssetLoader.windowImages[18], 0 + 32, 0 + 32, w - 32 - 32, h - 32 - 32, 0));

		if (scrollback) {

			// The ornaments sit borderSize + 1 = 19 pixels in from the left and top edges, and at
			// w - 19 and h - 19 on the other two sides.
			addChild(new ImageSprite(MenuAssetLoader.messageWindowImages[2],
					0 + borderSize + 1,
					0 + borderSize + 1, borderSize, borderSize, 48));
			addChild(new ImageSprite(MenuAssetLoader.messageWindowImages[2],
					0 + w - borderSize - 1,
					0 + borderSize + 1, borderSize, borderSize, 48));
			addChild(new ImageSprite(MenuAssetLoader.messageWindowImages[2],
					0 + borderSize + 1,
					0 + h - borderSize - 1, borderSize, borderSize, 48));
			addChild(new ImageSprite(MenuAssetLoader.messageWindowImages[2],
					0 + w - borderSize - 1,
					0 + h - borderSize - 1, borderSize, borderSize, 48));
		}
	}
}
