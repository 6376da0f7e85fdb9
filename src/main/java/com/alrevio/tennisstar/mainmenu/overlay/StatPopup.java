/*
 * Shows a number with a looping sprite animation behind it, and adds a BouncingShell child at the
 * centre on each update while the update count is below 40. showPopup sizes the number from its
 * digit count and the digit texture width, then places the animation and a NumberSprite relative
 * to the same x.
 */
package com.alrevio.tennisstar.mainmenu.overlay;

import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.FloatRect;
import com.solmerex.game.IntRect;
import com.alrevio.game.SystemUtils;
import com.alrevio.tennisstar.costume.BouncingShell;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;

import app.number.NumberSprite;

public class StatPopup extends AnimatedSprite2 {
	private final int countLimit = 40;
	private final int countStep = 1;
	private final int countRate = 2;

	public StatPopup(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	public void showPopup(int amount) {
		IntRect rect = getWorldRect();
		int digits = (int) SystemUtils.digitCount(amount);
		int digitWidth = 70;

		// The texture has to be loaded before its quadWidth is read for the width calculation.
		if (MenuAssetLoader.yellowWhiteNumberImages[0].textureId == -1) {
			MenuAssetLoader.yellowWhiteNumberImages[0].loadTexture();
		}

		int numberWidth = (int) (digits * ((MenuAssetLoader.yellowWhiteNumberImages[0].quadWidth) * 200)) / 100;

		int frameWidth = 229;
		int frameHeight = 214;

		// For 3 digits with a quad width of 30, the number is 180 wide; in a 600-wide rect, x
		// becomes rect.x + (600-229+70-180)/2 = rect.x + 130.
		int x = rect.x + (rect.width - frameWidth + digitWidth - numberWidth) / 2;
		int y = rect.y;

		y += rect.halfHeight - 85;

		SpriteAnimation animation = new SpriteAnimation(x, y - 46, frameWidth, frameHeight);
		addChild(animation);
		animation.setTag(1);
		animation.setFrameDelay(3);
		animation.setAnchor(true, true, false, false, 48);

		NumberSprite drawNode = new NumberSprite(amount, MenuAssetLoader.yellowWhiteNumberImages, null, null,
				x + frameWidth - digitWidth, y + 107 - 15, 36, 200, 0);
		drawNode.setTag(2);
		drawNode.setMode(1);
		addChild(drawNode);
		drawNode.setAnchor(true, true, false, false, 48);
	}

	@Override
	public synchronized int update() {
		FloatRect rect = getWorldBounds();
		
		if (this.getUpdateCount() < countLimit) {
			BouncingShell node = new BouncingShell(rect.halfWidth, rect.halfHeight);
			addChild(node);
		}

		return super.update();
	}
}
