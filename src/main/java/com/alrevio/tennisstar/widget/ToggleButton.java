/*
 * Shows two scores on a panel that slides vertically over 10 frames, to y 79 when shown and y -193
 * when hidden. A tap within 300 of the panel toggles it, and while shown it hides itself 40
 * updates after the last show. The constructor places it above the screen at -237 and starts it
 * hiding. In debug mode, a tap inside also forces a 4-0 set score on the stage and scores a point
 * before the toggle runs.
 */
package com.alrevio.tennisstar.widget;

import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.FloatRect;
import com.solmerex.game.TouchEvent;
import com.solmerex.render.Gl2dDraw;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.match.GameStage;

import app.number.NumberLayout;

/**
 * Panel showing two scores that slides in or out when tapped and hides itself after a while.
 */
public class ToggleButton extends AnimatedSprite2 {

    private int leftScore;
    private int rightScore;
    private boolean showing;
    /**
     * Updates since the last show; show resets it and hide does not.
     */
    private int timer;

    public ToggleButton(int i, int leftScore, int rightScore, float x) {
        super(x - 143.0f, -237.0f, 287f, 158f);
        setTag(i);
        this.leftScore = leftScore;
        this.rightScore = rightScore;
        showing = false;
        setScale(0, 1, 0, 0, 0, 2f, 2f, 2f, 2f);
        hide();
    }

    public void setScores(int left, int right) {
        this.leftScore = left;
        this.rightScore = right;
    }

    public void show() {
        FloatRect bounds = getBounds();
        // Starts from the current local position and keeps x unchanged.
        setMove(0, 10, 0, 0, 0,
                bounds.x, bounds.y,
                bounds.x, 79.0f);
        showing = true;
        timer = 0;
    }

    public void hide() {
        FloatRect bounds = getBounds();
        setMove(0, 10, 0, 0, 0,
                bounds.x, bounds.y,
                bounds.x, -193.0f);
        showing = false;
    }

    @Override
    public int handleTouch(TouchEvent event) {
        // Debug shortcut: reset the rally, set the scores to 4-0 and score a point
        if (GameStage.isDebugMode() && event.action == 0 && containsPoint(event)) {
            GameStage stage = (GameStage) getParent();
            stage.stopLoopSound();
            if (stage.findMainBall() != null) {
                stage.findMainBall().dispose();
            }
            if (stage.getPowerGauge() != null) {
                stage.getPowerGauge().setStateFrozen();
            }
            if (stage.getPointMenu() != null) {
                stage.getPointMenu().dispose();
            }
            stage.setRallyState(0);
            stage.setScores[0] = 4;
            stage.setScores[1] = 0;
            stage.getScoreDisplay().show();
            stage.getScoreDisplay().setScores(4, 0);
            stage.scorePoint(0);
        }
        int result;
        // The debug branch does not return, so the same tap also toggles the panel.
        if (event.action == 0 && containsPointWithMargin(event, 300)) {
            if (showing) {
                hide();
            } else {
                show();
            }
            result = 0;
        } else {
            result = super.handleTouch(event);
        }
        return result;
    }

    @Override
    public synchronized int update() {
        // The post-increment compares the old value, so hide fires on the 41st update after show;
        // the timer then keeps counting, but showing is false.
        if (showing && timer++ == 40) {
            hide();
        }
        return super.update();
    }

    @Override
    public synchronized void draw(Gl2dDraw gl) {
        FloatRect bounds = getWorldBounds();
        float px = bounds.x;
        float py = bounds.y;
        gl.drawTextureRegion(ImageBank.interfaceImages[0][3], px, py, bounds.width, bounds.height, 0, 0.0f, 0.0f, 100000000f, 100000000f);
        // Left and right scores are placed at x + 62 and x + 225, both at y + 92.
        NumberLayout.drawNumberAligned(gl, this.leftScore, ImageBank.numberImages[2],
                ((int) px) + 62, ((int) py) + 92, -6 + 54, 100);
        NumberLayout.drawNumberAligned(gl, this.rightScore, ImageBank.numberImages[2],
                ((int) px) + 225, ((int) py) + 92, -6 + 54, 100);
        super.draw(gl);
    }
}
