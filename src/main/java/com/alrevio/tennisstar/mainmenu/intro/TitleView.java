/*
 * Animated title sprite that centres a scaled title image and shifts it up 60 when the current win
 * count is 0. When the update count is a multiple of 5, it spawns two Sparkle effects at a point
 * derived from the title's scaled size. Layout is recomputed when the view is shown and when
 * anchors change, and the layout replaces the title image instead of adding another.
 */
package com.alrevio.tennisstar.mainmenu.intro;

import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.FloatRect;
import com.solmerex.game.IntRect;
import com.solmerex.game.TouchEvent;
import com.alrevio.game.Logger;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.costume.Sparkle;

public class TitleView extends AnimatedSprite2 {
	private final int layerId = 1;
	/**
	 * Handle returned by addImage. It is released before the image is re-added, so the unit holds
	 * one title image.
	 */
	private int imageId2;
	
	public TitleView(int x, int y, int width, int height) {
		super(x, y, width, height);
		layoutTitle(width, height);
	}

	@Override
	public int handleTouch(TouchEvent e) {
		return -1;
	}
	
	// title scale: smaller on landscape screens
	private float computeScale(int width, int height) {
		return (width > height ? 0.8f : 0.90f);
	}
	
	private int getYOffset() {
		// Shifts the title up 60 when the current win count is 0; otherwise there is no shift.
		return (GameRecords.getInstance().getCurrentWinCount() == 0 ? -60 : 0);
	}
	
	@Override
	public void setVisible(boolean flags) {
		if (flags) {
			// Uses the root's world bounds, so showing the view re-centres the title for the
			// current screen size.
			FloatRect bounds = getRoot().getWorldBounds();
			layoutTitle(bounds.width, bounds.height);
		}
		super.setVisible(flags);
	}
	
	@Override
	public void applyAnchorsRecursive(float deltaWidth, float deltaHeight, float deltaCenterX, float deltaCenterY) {
		Logger.log("TitleDraw", "1210 onParentSizeChange() width = " + deltaWidth + ", height = " + deltaHeight);
		layoutTitle(deltaWidth, deltaHeight);
		super.applyAnchorsRecursive(deltaWidth, deltaHeight, deltaCenterX, deltaCenterY);
	}
	
	public void layoutTitle(float deltaWidth, float deltaHeight) {
		int imageWidth;
		int imageHeight;
		int left;
		int top;
		if (MenuAssetLoader.menuTitleImages[0].textureId == -1) {
			MenuAssetLoader.menuTitleImages[0].loadTexture();
		}
		float scale = computeScale((int)deltaWidth, (int)deltaHeight);
		int yOffset = getYOffset();
		imageWidth = (int)(MenuAssetLoader.menuTitleImages[0].quadWidth * scale);
		imageHeight = (int)(MenuAssetLoader.menuTitleImages[0].quadHeight * scale);
		// For example, a 600x300 quad on 1280x720 uses scale 0.8, giving 480x240, left = 400 and
		// top = 240 plus the yOffset.
		left = (int)(deltaWidth - imageWidth) / 2;
		top = (int) yOffset + (int)((deltaHeight - imageHeight)/2.f);
		
		DrawUnit drawUnit = (DrawUnit)getChildByTag(layerId);
		if (drawUnit == null) {
			DrawUnit background = new DrawUnit(left, top, imageWidth, imageHeight);
			imageId2 = background.addImage(MenuAssetLoader.menuTitleImages[0], 0, 255);
			addChild(background);
			background.setZOrder(100.f);
			background.setAnchor(true, true, false, false, 0);
			background.setTag(layerId);
		}
		else {
			drawUnit.setBounds(left, top, imageWidth, imageHeight);
			// A handle of 0 is treated as meaning there is no earlier image to release.
			if (imageId2 != 0) {
				drawUnit.releaseUnit(imageId2);
			}
			imageId2 = drawUnit.addImage(MenuAssetLoader.menuTitleImages[0], 0, 255);
		}
	}
	
	private int calcTitleX() {
		IntRect bounds = getWorldRect();
		int titleWidth;
		float scale = computeScale(bounds.width, bounds.height);
		titleWidth = (int)(MenuAssetLoader.menuTitleImages[0].quadWidth * scale);
		// The title's right edge minus 138 scaled. For example, width 1280, titleWidth 480 and
		// scale 0.8 give 400 + 480 - 110 = 770.
		return (bounds.width - titleWidth)/2 + titleWidth - (int)(scale * 138);
	}
	
	private int calcTitleY() {
		IntRect bounds = getWorldRect();
		int titleHeight;
		float scale = computeScale(bounds.width, bounds.height);
		int yOffset = getYOffset();
		titleHeight = (int)(MenuAssetLoader.menuTitleImages[0].quadHeight * scale);
		// The title's top plus 58 scaled, using this view's own rect. For example, height 720,
		// titleHeight 240, no offset and scale 0.8 give 240 + 46 = 286.
		return (bounds.height - titleHeight)/2 + yOffset + (int)(scale * 58);
	}
	
	private void spawnEffects() {
		Sparkle ef;
		int j;
		// Both sparkles start at the same 200x200 spot.
		for (j = 0; j < 2; j++) {
			int x = calcTitleX();
			int y = calcTitleY();
			ef = new Sparkle(x, y, 200.f, 200.f);
			addChild(ef);
			ef.setAnchor(true, true, false, false, 48);
		}
	}
	
	@Override
	public synchronized int update() {
		if (getUpdateCount() % 5 == 0) {
			spawnEffects();
		}

		return super.update();
	}
}
