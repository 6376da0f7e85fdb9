/*
 * Draws a tiled frame from a run of menuWindowImages that the style selects, loading any unloaded
 * textures on each draw. Corners are drawn at their texture size and edge pieces stretch between
 * them. Styles 1 and 2 fill the middle with one tile stretched over the full width, while style 3
 * draws left, centre and right middle pieces. The colour is applied as global alpha around the
 * frame, and the children are drawn last.
 */
package com.alrevio.tennisstar.mainmenu.dialog;

import com.solmerex.game.FloatRect;
import com.solmerex.game.AnimatedSprite2;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;

public class StyledFrame extends AnimatedSprite2 {

    private int style;
    /**
     * Used as the global alpha while drawing; 255 is set here and nothing in this class changes
     * it.
     */
    private int color = 255;

    /**
     * firstIndex is the first image of the run for the current style, and tileCount is the number
     * of images loaded on each draw.
     */
    private int firstIndex;
    private int tileCount;

    public StyledFrame(int x, int y, int w, int h) {
        super(x, y, w, h);

        // Every frame starts as style 1 until setStyle is called again.
        setStyle(1);
    }

    // styles 1 and 2 use five tiles, style 3 uses a full nine-slice set
    public void setStyle(int style) {
        this.style = style;
        // A value other than 1, 2 or 3 keeps the previous index range.
        switch (this.style) {
            case 1:
                firstIndex = 10;
                tileCount = 5;
                break;
            case 2:
                firstIndex = 15;
                tileCount = 5;
                break;
            case 3:
                firstIndex = 21;
                tileCount = 9;
                break;
        }
    }

    @Override
    public synchronized void draw(Gl2dDraw canvas) {
        FloatRect r = getWorldBounds();

        for (int i = firstIndex; i < firstIndex + tileCount; i++) {
            if (MenuAssetLoader.menuWindowImages[i].textureId == -1) {
                MenuAssetLoader.menuWindowImages[i].loadTexture();
            }
        }

        canvas.setGlobalAlpha(color);

        float x = 0;
        float y = 0;

        // Offsets from firstIndex, where offset 0 is always the top-left corner: u and v are
        // top-middle and top-right; t, e and d are middle-left, centre and middle-right; c, b and
        // a are bottom-left, bottom-middle and bottom-right.
        int a, b, c;
        int d, e;
        int t, u, v;

        if (style == 1 || style == 2) {
            // Styles 1 and 2 use offset 2 for the top, middle and bottom bands, so only five
            // images are needed.
            a = 4;
            b = 2;
            c = 3;

            d = 0;
            e = 0;

            t = 0;
            u = 2;
            v = 1;
        } else {
            a = 8;
            b = 7;
            c = 6;

            d = 5;
            e = 4;

            t = 3;
            u = 1;
            v = 2;
        }

        // Despite the names, w is the stretched middle height and h is the stretched middle width.
        // For example, a 730x510 frame with 40x40 corners gives w=430 and h=650.
        float w = r.height;

        w -= MenuAssetLoader.menuWindowImages[firstIndex + 0].quadHeight;
        w -= MenuAssetLoader.menuWindowImages[firstIndex + c].quadHeight;

        float h = r.width;
        h -= MenuAssetLoader.menuWindowImages[firstIndex + 0].quadWidth;
        h -= MenuAssetLoader.menuWindowImages[firstIndex + v].quadWidth;

        canvas.drawTextureRegion(MenuAssetLoader.menuWindowImages[firstIndex + 0], x + r.x, y + r.y,
                MenuAssetLoader.menuWindowImages[firstIndex + 0].quadWidth,
                MenuAssetLoader.menuWindowImages[firstIndex + 0].quadHeight, 0, 0f, 0f, 9999f,
                9999f);
        canvas.drawTextureRegion(MenuAssetLoader.menuWindowImages[firstIndex + u],
                x + r.x + MenuAssetLoader.menuWindowImages[firstIndex + 0].quadWidth, y + r.y, h,
                MenuAssetLoader.menuWindowImages[firstIndex + u].quadHeight, 0, 0f, 0f, 9999f,
                9999f);
        canvas.drawTextureRegion(MenuAssetLoader.menuWindowImages[firstIndex + v],
                r.x + MenuAssetLoader.menuWindowImages[firstIndex + 0].quadWidth + h, y + r.y,
                MenuAssetLoader.menuWindowImages[firstIndex + v].quadWidth,
                MenuAssetLoader.menuWindowImages[firstIndex + v].quadHeight, 0, 0f, 0f, 9999f,
                9999f);

        if (style == 1 || style == 2) {
            Texture tex = MenuAssetLoader.menuWindowImages[firstIndex + u];
            // The middle band covers the full frame width, edges included, in a single stretched
            // tile.
            canvas.drawTextureRegion(tex, x + r.x,
                    y + r.y + MenuAssetLoader.menuWindowImages[firstIndex + 0].quadHeight, r.width, w,
                    0, 0f, 0f, 9999f, 9999f);

        } else if (style == 3) {
            canvas.drawTextureRegion(MenuAssetLoader.menuWindowImages[firstIndex + t], x + r.x,
                    y + r.y + MenuAssetLoader.menuWindowImages[firstIndex + 0].quadHeight,
                    MenuAssetLoader.menuWindowImages[firstIndex + t].quadWidth, w, 0, 0f, 0f, 9999f,
                    9999f);
            canvas.drawTextureRegion(MenuAssetLoader.menuWindowImages[firstIndex + e],
                    x + r.x + MenuAssetLoader.menuWindowImages[firstIndex + t].quadWidth,
                    y + r.y + MenuAssetLoader.menuWindowImages[firstIndex + v].quadHeight, h, w, 0,
                    0f, 0f, 9999f, 9999f);
            canvas.drawTextureRegion(MenuAssetLoader.menuWindowImages[firstIndex + d],
                    x + r.x + MenuAssetLoader.menuWindowImages[firstIndex + t].quadWidth + h,
                    y + r.y + MenuAssetLoader.menuWindowImages[firstIndex + u].quadHeight,
                    MenuAssetLoader.menuWindowImages[firstIndex + d].quadWidth, w, 0, 0f, 0f, 9999f,
                    9999f);
        }

        // The bottom row starts at the top-left height plus the middle height w.
        canvas.drawTextureRegion(MenuAssetLoader.menuWindowImages[firstIndex + c], x + r.x,
                y + r.y + MenuAssetLoader.menuWindowImages[firstIndex + 0].quadHeight + w,
                MenuAssetLoader.menuWindowImages[firstIndex + c].quadWidth,
                MenuAssetLoader.menuWindowImages[firstIndex + c].quadHeight, 0, 0f, 0f, 9999f,
                9999f);
        canvas.drawTextureRegion(MenuAssetLoader.menuWindowImages[firstIndex + b],
                x + r.x + MenuAssetLoader.menuWindowImages[firstIndex + c].quadWidth, y + r.y
                        + MenuAssetLoader.menuWindowImages[firstIndex + u].quadHeight + w, h,
                MenuAssetLoader.menuWindowImages[firstIndex + b].quadHeight, 0, 0f, 0f, 9999f,
                9999f);
        canvas.drawTextureRegion(MenuAssetLoader.menuWindowImages[firstIndex + a],
                x + r.x + MenuAssetLoader.menuWindowImages[firstIndex + c].quadWidth + h, y + r.y
                        + MenuAssetLoader.menuWindowImages[firstIndex + 0].quadHeight + w,
                MenuAssetLoader.menuWindowImages[firstIndex + a].quadWidth,
                MenuAssetLoader.menuWindowImages[firstIndex + a].quadHeight, 0, 0f, 0f, 9999f,
                9999f);

        canvas.resetGlobalAlpha();

        super.draw(canvas);
    }

}
