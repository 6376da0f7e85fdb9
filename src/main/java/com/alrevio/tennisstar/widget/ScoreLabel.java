/*
 * Draws the best or current combo from GameRecords as digits with a small icon. It runs a scale
 * pop when the value changes to a non-zero number, then sets its own width to the measured width
 * of what it drew.
 */
package com.alrevio.tennisstar.widget;

import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.FloatRect;
import com.solmerex.render.Gl2dDraw;
import com.alrevio.game.NumberDrawer;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;

/**
 * Draws a value from GameRecords with its icon, pops when the value changes
 * and resizes itself to the drawn width.
 */
public class ScoreLabel extends AnimatedSprite2 {

    /**
     * Value seen on the previous draw; it starts at 0, so the first non-zero value pops.
     */
    private int lastValue;
    private int variant; // 1 shows the best combo, anything else the current combo

    public ScoreLabel(float x, float y, int kind) {
        super(x, y, 200f, 80f);
        variant = kind;
    }

    @Override
    public synchronized void draw(Gl2dDraw gl) {
        FloatRect bounds = getWorldBounds();
        int px = (int) bounds.x;
        float py = bounds.y;
        int yBase = (int) (py + bounds.height);
        int txtId;
        int value;

        if (variant == 1) {
            value = GameRecords.getInstance().getBestCombo();
            txtId = 60;
        } else {
            value = GameRecords.getInstance().getCurrentCombo();
            txtId = 85;
        }

        // A change to 0 does not pop, and lastValue is updated every frame either way.
        if (value != 0 && value != lastValue) {
            if (variant == 1) {
                setScale(0, 15, 2, 1, 0, 1.5f, 1.5f, 1.0f, 1.0f);
            } else {
                setScale(0, 15, 2, 1, 0, 1.3f, 1.3f, 1.0f, 1.0f);
            }
        }
        lastValue = value;

        int totalOffset;
        if (variant == 1) {
            // For the best combo the icon comes first at 0.4 scale, and the digits shift right by
            // that scaled icon width. The stored width covers only the digits, minus 5.
            int nudge = (int) (0.4f * ImageBank.numberImages[3][11].quadWidth);
            gl.drawTextureScaled(ImageBank.numberImages[3][11], px, yBase - 5, 6, 0.4f);
            NumberDrawer.drawAlignedDigits(gl, value, ImageBank.numberImages[3], nudge + px, yBase, 6, txtId, -15);
            totalOffset = NumberDrawer.measureDigits(gl, value, ImageBank.numberImages[3], txtId, -15) - 5;
        } else {
            NumberDrawer.drawAlignedDigits(gl, value, ImageBank.numberImages[3], px, yBase, 6, txtId, -15);
            int digitsWidth = NumberDrawer.measureDigits(gl, value, ImageBank.numberImages[3], txtId, -15) - 5;
            gl.drawTextureScaled(ImageBank.numberImages[3][10], px + digitsWidth, yBase - 5, 6, 0.4f);
            // Here the icon follows the digits, so the width includes it; e.g. digits measuring
            // 120 and an icon 50 wide give 115 + 20 = 135.
            totalOffset = (int) (digitsWidth + ImageBank.numberImages[3][10].quadWidth * 0.4f);
        }

        FloatRect localBounds = getBounds();
        // Only the width changes; the local position and height are kept.
        setBounds(localBounds.x, localBounds.y, totalOffset, localBounds.height);
        super.draw(gl);
    }
}
