/*
 * Draws a vertical gauge whose fill rises from the bottom in proportion to the player's
 * knockdownTimer over knockdownDelay. On any draw where that value differs from the last one seen,
 * it pulses a tint and adds three Sparkle children at the top of the fill. With no player, only
 * the children are drawn.
 */
package com.alrevio.tennisstar.widget;

import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.FloatRect;
import com.solmerex.render.Gl2dDraw;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.costume.Sparkle;
import com.alrevio.tennisstar.match.Player;

/**
 * Vertical gauge that fills from the bottom with the player's current value
 * and sparkles when that value changes.
 */
public class PowerGauge extends AnimatedSprite2 {

    private Player player;
    private float lastRatio;

    public PowerGauge(Player Player, float x, float y, float w, float h) {
        super(x, y, w, h);
        this.player = Player;
        if (this.player != null) {
            // Seeding with the current value keeps the first draw from sparkling.
            lastRatio = this.player.knockdownTimer;
        }
    }

    @Override
    public synchronized void draw(Gl2dDraw gl) {
        FloatRect bounds = getWorldBounds();
        if (this.player != null) {
            float ratio = this.player.knockdownTimer;
            float speed = this.player.knockdownDelay;
            float maxH = bounds.height - 4.0f;
            // Fill height scales with knockdownTimer / knockdownDelay; at 104 high, 3 / 6 gives 50 of
            // the usable 100.
            float fillH = maxH * ratio / speed;
            if (lastRatio != ratio) {
                setTint(0, 10, 2, 0, 0, 0.5f, 0.5f, 0.5f, 0.0f, 0.0f, 0.0f);
                for (int i = 0; i < 3; i++) {
                    // Sparkles are placed at half the width and at the fill's top edge.
                    addChild(new Sparkle(bounds.halfWidth, (maxH - fillH) + 2.0f, 25.0f, 25.0f, 0.15f));
                }
                lastRatio = ratio;
            }
            gl.setShadowEnabled(false);
            gl.drawTextureRegion(ImageBank.interfaceImages[7][10], bounds.x, bounds.y, bounds.width, bounds.height, 0, 0.0f, 0.0f, 100000000f, 100000000f);
            gl.setShadowEnabled(true);
            // The fill is inset 2 on each side and anchored to the bottom. Its source y starts 496
            // * (1 - ratio / speed) into the texture, e.g. 248 at half full.
            gl.drawTextureRegion(ImageBank.interfaceImages[7][9],
                    2.0f + bounds.x,
                    (maxH - fillH) + (bounds.y + 2.0f),
                    bounds.width - 4.0f,
                    fillH,
                    0,
                    0.0f, 496.0f - (496.0f * ratio / speed),
                    100000000f,
                    100000000f);
        }
        super.draw(gl);
    }
}
