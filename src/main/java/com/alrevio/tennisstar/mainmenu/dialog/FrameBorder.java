/*
 * Draws a nine-piece window frame from menuWindowImages 1 to 9 over its world rectangle, then
 * draws its children on top. The corners keep a fixed 128x160 size, and the edges and centre
 * stretch to fill the rest.
 */
package com.alrevio.tennisstar.mainmenu.dialog;

import com.solmerex.game.IntRect;
import com.solmerex.game.AnimatedSprite2;
import com.solmerex.render.Gl2dDraw;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;

public class FrameBorder extends AnimatedSprite2 {

    public FrameBorder(int x, int y, int w, int h) {
        super(x, y, w, h);
    }

    @Override
    public synchronized void draw(Gl2dDraw canvas) {
        // nine-slice frame: side columns are 128 wide, top and bottom rows 160 tall
        final int tileWidth = 128;
        final int tileHeight = 160;
        final int stretchTile = 9999;

        IntRect r = getWorldRect();

        final int a = tileWidth;
        final int b = tileHeight;
        final int c = tileWidth;

        final int x = r.x + 0;
        final int y = r.y + 0;

        // Example for an 800x600 rectangle: w=800-256=544 and h=600-320=280, so the right column
        // starts at x+672 and the bottom row at y+440.
        final int w = r.width - a - c;
        final int h = r.height - b - b;

        canvas.drawTextureRegion(MenuAssetLoader.menuWindowImages[1], x - 0, y - 0,
                a, b, 0, 0f, 0f, stretchTile, stretchTile);
        // Middle pieces start one unit early and are two units larger, so they overlap their
        // neighbours by a unit on each side.
        canvas.drawTextureRegion(MenuAssetLoader.menuWindowImages[2], x + a - 1, y - 0,
                w + 2, b, 0, 0f, 0f, stretchTile, stretchTile);
        canvas.drawTextureRegion(MenuAssetLoader.menuWindowImages[3], x + w + a, y - 0,
                c, b, 0, 0f, 0f, stretchTile, stretchTile);

        canvas.drawTextureRegion(MenuAssetLoader.menuWindowImages[4], x - 0, y + b - 1,
                a, h + 2, 0, 0f, 0f, stretchTile, stretchTile);
        canvas.drawTextureRegion(MenuAssetLoader.menuWindowImages[5], x + a - 1, y + b - 1,
                w + 2, h + 2, 0, 0f, 0f, stretchTile, stretchTile);
        canvas.drawTextureRegion(MenuAssetLoader.menuWindowImages[6], x + w + a, y + b - 1,
                c, h + 2, 0, 0f, 0f, stretchTile, stretchTile);

        canvas.drawTextureRegion(MenuAssetLoader.menuWindowImages[7], x - 0, y + b + h,
                a, b, 0, 0f, 0f, stretchTile, stretchTile);
        canvas.drawTextureRegion(MenuAssetLoader.menuWindowImages[8], x + a - 1, y + b + h,
                w + 2, b, 0, 0f, 0f, stretchTile, stretchTile);
        canvas.drawTextureRegion(MenuAssetLoader.menuWindowImages[9], x + w + a, y + b + h,
                c, b, 0, 0f, 0f, stretchTile, stretchTile);

        super.draw(canvas);
    }
}
