/*
 * Draws one interface image at the bottom-right corner of the sprite's world bounds, passing the
 * stored angle value to drawTextureScaled and turning the image about Z by the update count.
 */
package com.alrevio.tennisstar.effect;

import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.FloatRect;
import com.solmerex.render.Gl2dDraw;
import com.alrevio.tennisstar.assets.ImageBank;

public class LineEffect extends AnimatedSprite2 {

    private float angle;

    public LineEffect(float ix, float iy, float ia) {
        super(ix, iy, 1, 1);
        angle = ia;
    }

    public synchronized void draw(Gl2dDraw gl) {
        FloatRect r = getWorldBounds();
        int updateCount = getUpdateCount();

        gl.setBlendMode(8);
        // Rotation is the raw update count, so it grows one unit per update for as long as the
        // sprite lives.
        gl.setRotateZ(updateCount);
        gl.drawTextureScaled(
                ImageBank.interfaceImages[7][7],
                r.x + r.width,
                r.y + r.height, 
                48,
                angle);
        gl.resetRotateZ();
        gl.resetBlendMode();
        super.draw(gl);
    }
}
