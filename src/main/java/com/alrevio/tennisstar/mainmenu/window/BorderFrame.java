package com.alrevio.tennisstar.mainmenu.window;

import ui.ImageSprite;

import com.solmerex.game.SceneNode;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;

/**
 * A nine-part frame built from the message window images.
 * 
 * 
 */
public class BorderFrame extends SceneNode {

	/**
	 * Tags for contents.
	 */
	private final int idTopLeft = 1001, idTop = 1002, idTopRight = 1003,
			idRight = 1004, idBottomRight = 1005, idBottom = 1006,
			idBottomLeft = 1007, idLeft = 1008, idCenter = 1009;

	/**
	 * Instantiates a new border frame.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param w
	 *            the w
	 * @param h
	 *            the h
	 */
	public BorderFrame(int x, int y, int w, int h) {
		super(x, y, w, h);
		buildParts(x, y, w, h);
	}

	/**
	 * Sets the bounds.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param w
	 *            the w
	 * @param h
	 *            the h
	 */
	@Override
	public void setBounds(float x, float y, float w, float h) {
		// Parts are rebuilt from the new size before the node's own bounds change. buildParts
		// clears the old parts first, so nothing is stacked.
		buildParts((int) x, (int) y, (int) w, (int) h);
		super.setBounds(x, y, w, h);
	}

	/**
	 * Builds the parts.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param w
	 *            the w
	 * @param h
	 *            the h
	 */
	public void buildParts(int x, int y, int w, int h) {

		// Removes the previous nine parts by tag, so repeated calls do not pile up sprites.
		initialize();

		// x and y are not used; parts are laid out in the frame's own coordinates. Corners are 32
		// px with edges stretched between them, so w or h below 64 gives negative edge sizes. The
		// right and bottom parts start at w - 33 and h - 33.
		ImageSprite s = new ImageSprite(MenuAssetLoader.messageWindowImages[5],
				0 + 0, 0 + 0, 0);
		addChild(s);
		s.setTag(idTopLeft);

		s = new ImageSprite(MenuAssetLoader.messageWindowImages[6], 0 + 32, 0
				+ 0, w - 32 - 32, 32, 0);
		addChild(s);
		s.setTag(idTop);

		s = new ImageSprite(MenuAssetLoader.messageWindowImages[7], 0 + w - 32
				- 1, 0 + 0, 0);
		addChild(s);
		s.setTag(idTopRight);

		s = new ImageSprite(MenuAssetLoader.messageWindowImages[8], 0 + w - 32
				- 1, 0 + 32, 32, h - 32 - 32, 0);
		addChild(s);
		s.setTag(idRight);

		s = new ImageSprite(MenuAssetLoader.messageWindowImages[9], 0 + w - 32
				- 1, 0 + h - 32 - 1, 0);
		addChild(s);
		s.setTag(idBottomRight);

		s = new ImageSprite(MenuAssetLoader.messageWindowImages[10], 0 + 32, 0
				+ h - 32 - 1, w - 32 - 32, 32, 0);
		addChild(s);
		s.setTag(idBottom);

		s = new ImageSprite(MenuAssetLoader.messageWindowImages[11], 0 + 0, 0
				+ h - 32 - 1, 0);
		addChild(s);
		s.setTag(idBottomLeft);

		s = new ImageSprite(MenuAssetLoader.messageWindowImages[12], 0 + 0, 0
				+ 32, 32, h - 32 - 32, 0);
		addChild(s);
		s.setTag(idLeft);

		s = new ImageSprite(MenuAssetLoader.messageWindowImages[13], 0 + 32, 0
				+ 32, w - 32 - 32, h - 32 - 32, 0);
		addChild(s);
		s.setTag(idCenter);
	}

	/**
	 * Initialize.
	 */
	public void initialize() {
		// Each part has its own tag so it can be found and disposed here. A missing part is
		// skipped.
		if (getChildByTag(idTopLeft) != null)
			getChildByTag(idTopLeft).dispose();

		if (getChildByTag(idTop) != null)
			getChildByTag(idTop).dispose();

		if (getChildByTag(idTopRight) != null)
			getChildByTag(idTopRight).dispose();

		if (getChildByTag(idRight) != null)
			getChildByTag(idRight).dispose();

		if (getChildByTag(idBottomRight) != null)
			getChildByTag(idBottomRight).dispose();

		if (getChildByTag(idBottom) != null)
			getChildByTag(idBottom).dispose();

		if (getChildByTag(idBottomLeft) != null)
			getChildByTag(idBottomLeft).dispose();

		if (getChildByTag(idLeft) != null)
			getChildByTag(idLeft).dispose();

		if (getChildByTag(idCenter) != null)
			getChildByTag(idCenter).dispose();

	}

}
