/*
 * Animates a looping sprite-sheet effect that travels from (x, y) to (x2, y2) while scaling from
 * half the given scale toward 0.8. It then calls its listener once and disposes itself.
 */
package com.alrevio.tennisstar.widget;

import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.FloatRect;
import com.solmerex.render.Gl2dDraw;
import com.alrevio.tennisstar.assets.ImageBank;

/**
 * Short animated effect that moves and scales, then notifies its listener and removes itself.
 */
public class SpriteEffect extends AnimatedSprite2 {

    private EffectListener listener;
    private int kind;

    public SpriteEffect(float x, float y, float x2, float y2, int kind, float scale, EffectListener listener) {
        super(x, y, 1f, 1f);
        this.kind = kind;
        this.listener = listener;
        // Both animations last 20 frames, the same count that update waits for.
        setMove(0, 20, 0, 0, 0, x, y, x2, y2);
        setScale(0, 20, 0, 0, 0, scale * 0.5f, scale * 0.5f, 0.8f, 0.8f);
    }

    public int getKind() {
        return kind;
    }

    @Override
    public synchronized int update() {
        // Returns 0 after disposing instead of running the base update.
        if (getUpdateCount() == 20) {
            if (listener != null) {
                listener.onFinished(this);
            }
            dispose();
            return 0;
        }
        return super.update();
    }

    @Override
    public synchronized void draw(Gl2dDraw gl) {
        FloatRect bounds = getWorldBounds();
        // Cycles through 7 frames laid out 4 per row in 153 x 143 cells; frame 5 reads column 1,
        // row 1, from source (153, 143).
        int frame = getUpdateCount() % 7;
        gl.drawTextureRegion(ImageBank.gameObjectImages[0], bounds.x + (1 * 23), bounds.y - (1 * 16),
                1 * 153, 1 * 143, 48, (frame % 4) * 153, (frame / 4) * 143, 153f, 143f);
        super.draw(gl);
    }
}
