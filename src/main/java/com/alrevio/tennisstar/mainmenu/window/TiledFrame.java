package com.alrevio.tennisstar.mainmenu.window;

import ui.ImageSprite;

import com.solmerex.game.SceneNode;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;

/**
 * A tiled window frame built from the window images, with an optional inner
 * content frame.
 * 
 * 
 */
public class TiledFrame extends SceneNode {

	/**
	 * Layout of parts.
	 * 
	 */
	private ImageSprite[] tiles;

	/**
	 * Instantiates a new tiled frame.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param w
	 *            the w
	 * @param h
	 *            the h
	 * @param cx
	 *            the cx
	 * @param cy
	 *            the cy
	 * @param cw
	 *            the cw
	 * @param ch
	 *            the ch
	 */
	public TiledFrame(int x, int y, int w, int h, int cx, int cy, int cw, int ch) {
		super(x, y, w, h);
		buildTiles(x, y, w, h, cx, cy, cw, ch);
	}

	/**
	 * Initialize.
	 */
	public void initialize() {
		if (tiles != null) {
			// Walks all 18 slots; slots 9 to 17 stay null when no inner frame was built.
			for (int x = 0; x < 18; x++) {
				if (tiles[x] != null) {
					tiles[x].dispose();
					tiles[x] = null;
				}
			}
			tiles = null;
		}
	}

	/**
	 * Builds the tiles.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param w
	 *            the w
	 * @param h
	 *            the h
	 * @param cx
	 *            the cx
	 * @param cy
	 *            the cy
	 * @param cw
	 *            the cw
	 * @param ch
	 *            the ch
	 */
	public void buildTiles(int x, int y, int w, int h, int cx, int cy, int cw,
			int ch) {
		if (tiles != null) {
			// Clears the old tiles so a rebuild does not stack sprites.
			initialize();
		}
		tiles = new ImageSprite[18];

		// Outer frame with a 128 px top band, 32 px sides and a 32 px bottom; x and y are not
		// used. It needs w >= 64 and h >= 160. With h = 400 the sides run 240 px from y 128, and
		// the bottom row starts at y 367.
		tiles[0] = new ImageSprite(MenuAssetLoader.windowImages[1], 0 + 0, 0 + 0, 0);
		addChild(tiles[0]);

		tiles[1] = new ImageSprite(MenuAssetLoader.windowImages[2], 0 + 32, 0 + 0, w - 32
				- 32, 128, 0);
		addChild(tiles[1]);

		tiles[2] = new ImageSprite(MenuAssetLoader.windowImages[3], 0 + w - 32 - 1, 0 + 0,
				0);
		addChild(tiles[2]);

		tiles[3] = new ImageSprite(MenuAssetLoader.windowImages[4], 0 + w - 32 - 1, 0 + 128,
				32, h - 128 - 32, 0);
		addChild(tiles[3]);

		tiles[4] = new ImageSprite(MenuAssetLoader.windowImages[5], 0 + w - 32 - 1, 0 + h
				- 32 - 1, 0);
		addChild(tiles[4]);

		tiles[5] = new ImageSprite(MenuAssetLoader.windowImages[6], 0 + 32, 0 + h - 32 - 1,
				w - 32 - 32, 32, 0);
		addChild(tiles[5]);

		tiles[6] = new ImageSprite(MenuAssetLoader.windowImages[7], 0 + 0, 0 + h - 32 - 1, 0);
		addChild(tiles[6]);

		tiles[7] = new ImageSprite(MenuAssetLoader.windowImages[8], 0 + 0, 0 + 128, 32, h
				- 128 - 32, 0);
		addChild(tiles[7]);

		tiles[8] = new ImageSprite(MenuAssetLoader.windowImages[9], 0 + 32, 0 + 128,
				w - 32 - 32, h - 128 - 32, 0);
		addChild(tiles[8]);

		// The inner content frame is built only when both cw and ch are non-zero. It has 32 px
		// corners at cx, cy and needs cw and ch of at least 64.
		if ((cw != 0 && ch != 0)) {

			tiles[9] = new ImageSprite(MenuAssetLoader.windowImages[10], 0 + cx, 0 + cy, 0);
			addChild(tiles[9]);

			tiles[10] = new ImageSprite(MenuAssetLoader.windowImages[11], 0 + cx + 32, 0 + cy,
					cw - 32 - 32, 32, 0);
			addChild(tiles[10]);

			tiles[11] = new ImageSprite(MenuAssetLoader.windowImages[12], 0 + cx + cw - 32 - 1,
					0 + cy, 0);
			addChild(tiles[11]);

			tiles[12] = new ImageSprite(MenuAssetLoader.windowImages[13], 0 + cx + cw - 32 - 1,
					0 + cy + 32, 32, ch - 32 - 32, 0);
			addChild(tiles[12]);

			tiles[13] = new ImageSprite(MenuAssetLoader.windowImages[14], 0 + cx + cw - 32 - 1,
					0 + cy + ch - 32 - 1, 0);
			addChild(tiles[13]);

			tiles[14] = new ImageSprite(MenuAssetLoader.windowImages[15], 0 + cx + 32, 0 + cy
					+ ch - 32 - 1, cw - 32 - 32, 32, 0);
			addChild(tiles[14]);

			tiles[15] = new ImageSprite(MenuAssetLoader.windowImages[16], 0 + cx,
					0 + cy + ch - 32 - 1, 0);
			addChild(tiles[15]);

			tiles[16] = new ImageSprite(MenuAssetLoader.windowImages[17], 0 + cx, 0 + cy + 32,
					32, ch - 32 - 32, 0);
			addChild(tiles[16]);

			tiles[17] = new ImageSprite(MenuAssetLoader.windowImages[18], 0 + cx + 32, 0 + cy
					+ 32, cw - 32 - 32, ch - 32 - 32, 0);
			addChild(tiles[17]);

		}

	}

	/**
	 * Dispose.
	 */
	@Override
	public void dispose() {
		// Tiles are disposed and the array dropped before the node itself.
		initialize();
		super.dispose();
	}
}
