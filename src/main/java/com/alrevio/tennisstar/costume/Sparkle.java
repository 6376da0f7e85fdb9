/*
 * A one-shot sparkle particle. Each instance picks a random size, spin, lifetime, frame and tint,
 * then moves from its start toward a random point within the given spread over its lifetime. Its
 * age advances once per draw, so it disposes itself after lifetime draws and fades over the last
 * ten.
 */
package com.alrevio.tennisstar.costume;

import com.solmerex.game.AnimatedSprite2;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.assets.ImageBank;

public class Sparkle extends AnimatedSprite2 {

    private float angle;
    private float spin;
    private float size;
    private int age;
    private int lifetime2;
    private int frameIndex;
    private int color;

    public Sparkle( float _x, float _y )
    {
        super(_x, _y, 1, 1);

        // Default spread is 130 pixels each way, at scale 1.
        init(_x, _y, 130, 130, 1);
    }

    public Sparkle( float _x, float _y, float _dx, float _dy )
    {
        super(_x, _y, 1, 1);

        init(_x, _y, _dx, _dy, 1);
    }

    public Sparkle( float _x, float _y, float _dx, float _dy, float _scale )
    {
        super(_x, _y, 1, 1);

        init(_x, _y, _dx, _dy, _scale);
    }

    private void init( float _x, float _y, float _dx, float _dy, float _scale )
    {
        size = RandomUtil.randomFloat(0.3f, 2.0f) * _scale;
        age = 0;
        angle = RandomUtil.randomFloat(0, 360);
        spin = RandomUtil.randomFloat(-60, 60);
        lifetime2 = RandomUtil.randomInt(15, 30);
        frameIndex = RandomUtil.randomInt(0, 4);
        color = RandomUtil.randomInt(0, 0xffffff);

        setMove(0, lifetime2, 2, 0, 0, _x, _y, _x + RandomUtil.randomFloat(-_dx, _dx), _y + RandomUtil.randomFloat(-_dy, _dy));
    }

	@Override
	synchronized public void draw(Gl2dDraw gl) {
        // Age counts draws, not updates; the draw that reaches the lifetime disposes the particle
        // instead of drawing it.
        if( age++ >= lifetime2 ) {
            dispose();
        }
        else {
            // Only frames 0 and 1 turn, but spin still decays 5% per draw, e.g. 40 becomes 38,
            // then 36.1.
            if( frameIndex < 2 ) {
                angle += spin;
            }
            spin *= 0.95f;

            float x = getWorldX();
            float y = getWorldY();
            int frame = frameIndex;

            if( age >= lifetime2 - 10 ) {
                // Fades linearly, e.g. lifetime 20 at age 15 gives 5 * 255 / 10 = 127.
                gl.setGlobalAlpha((lifetime2 - age) * 255 / 10);
            }
            gl.setTintColor(color);
            gl.setRotateZ(angle);
            gl.setBlendMode(8);
            gl.drawTextureScaled(ImageBank.effectImages[11][frame], x, y, 48, size);
            if( frame >= 2 ) {
                // Frames 2 and up are sometimes drawn a second time in the same draw.
                if( RandomUtil.chance(15) ) {
                    gl.drawTextureScaled(ImageBank.effectImages[11][frame], x, y, 48, size);
                }
            }
            gl.resetBlendMode();
            gl.resetRotateZ();
            gl.resetGlobalAlpha();
            gl.resetTint();

            super.draw(gl);
        }
    }
}
