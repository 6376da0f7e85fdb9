/*
 * Draws the coin balance from the CoinWallet singleton as grouped digits near the right edge, with
 * a coin icon placed just left of the number; the wallet reference is held from construction until
 * dispose.
 */
package com.alrevio.tennisstar.mainmenu.overlay;

import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.IntRect;
import com.solmerex.render.Gl2dDraw;
import com.alrevio.game.Logger;
import com.alrevio.game.NumberDrawer;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;

public class CoinDisplay extends AnimatedSprite2 {
	private CoinWallet coinAssets;

	public CoinDisplay(int x, int y, int width, int height) {
		super(x, y, width, height);

		Logger.log("", "1002 : CoinDraw()");

		this.coinAssets = CoinWallet.getInstance();
	}

	@Override
	public void dispose() {
		coinAssets = null;
		super.dispose();
	}

	@Override
	public synchronized int update() {
		return super.update();
	}

	@Override
	public synchronized void drawContent(Gl2dDraw canvas) {

		IntRect rect = this.getWorldRect();
		// The 66-pixel-high icon scaled by 0.7 gives a digit height of 46, and a digit scale of
		// 46*100/41 = 112.
		float zoom = 0.7f;
		int bitmapWidth = 64;
		int bitmapHeight = 66;
		int height = (int) ((float) bitmapHeight * zoom);
		int scale = height * 100 / 41;

		// The value drawGrouped returns, plus 10, is subtracted from coinX so the icon lands left
		// of the number; the digits sit (66-46)/2 = 10 pixels below the top.
		int coinX = rect.x + rect.width - 20;
		int coinY = rect.y;

		// the amount is drawn right-aligned, the coin icon goes left of it
		coinX -= NumberDrawer.drawGrouped(canvas, coinAssets.getBalance(), MenuAssetLoader.brownBorderNumberImages,
				MenuAssetLoader.brownBorderNumberImages[10], coinX, coinY + (bitmapHeight - height) / 2, 9, scale, -3, -6) + 10;

		canvas.drawTextureRegion(MenuAssetLoader.menuCoinImages[2], coinX, coinY, bitmapWidth, bitmapHeight, 9, 0.0F, 0.0F,
				9999.0F, 9999.0F);

		super.drawContent(canvas);

	}

}
