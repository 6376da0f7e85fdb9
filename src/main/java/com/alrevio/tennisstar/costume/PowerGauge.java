/*
 * Draws a 160 by 200 panel holding a player avatar, a percentage label and a power bar.
 * drawContent paints a 120 wide background bar, then a fill inset by 2 pixels whose width scales
 * the power over 116 pixels.
 */
package com.alrevio.tennisstar.costume;

import com.solmerex.game.FloatRect;
import com.solmerex.game.ImageSprite;
import com.solmerex.render.Gl2dDraw;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.match.PlayerAvatar;

public class PowerGauge extends com.solmerex.game.AnimatedSprite2 {
    private int power;

    public PowerGauge(int _power, float _x, float _y) {
        super(_x, _y, 160, 200);

        power = _power;

        addChild(new PlayerAvatar(1, true, 40, 50, 80, 80));

        addChild(new ImageSprite(0, 140, 160, 30, "" + power + "%", 17, 0xffffff, 20));
    }

    @Override
    synchronized public void drawContent(Gl2dDraw gl) {
        FloatRect r = getWorldBounds();

        int bar_width = 116;

        // Integer math, e.g. power 75 gives 75 * 116 / 100 = 87 pixels of fill.
        int p = power * bar_width / 100;

        int BARHeight = 26;

        // draw the bar
        gl.drawTextureRegion(ImageBank.interfaceImages[7][12], r.x + 20, r.y + 150, 120, BARHeight, 36, 0, 0, 1e8f, 1e8f);

        // draw the fill
        gl.drawTextureRegion(ImageBank.interfaceImages[7][11], r.x + 20 + 2, r.y + 150, p, BARHeight - 4, 36, 0, 0, p, 1e8f);

        super.drawContent(gl);
    }
}
