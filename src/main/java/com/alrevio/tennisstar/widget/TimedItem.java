/*
 * Drives a tappable item button from a ProgressTracker. update watches for the gauge being full
 * with uses remaining, and plays a spin, tint and sound once on each entry into that state. Until
 * then, draw greys the button and lays a dark pie over it, and it prints the remaining count
 * whenever that count is above 0. Taps reach the listener whatever the gauge state, and
 * startCharge activates the tracker only when it is idle and full.
 */
package com.alrevio.tennisstar.widget;

import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.FloatRect;
import com.solmerex.game.TouchEvent;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.util.RandomUtil;
import com.alrevio.game.NumberDrawer;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.match.Player;
import com.alrevio.tennisstar.match.ProgressTracker;

/**
 * Item button backed by a ProgressTracker; greyed out until the gauge is full
 * and tells its listener when tapped.
 */
public class TimedItem extends AnimatedSprite2 {

    private Player player;
    private ProgressTracker gauge;
    private TimedItemListener listener;
    private int frames;
    /**
     * True once the ready effects have fired for the current ready period. It is cleared when the
     * gauge stops being ready, so the next ready period fires them again.
     */
    private boolean itemReady;

    public TimedItem(int tag, int x, int y, int w, int h, Player player, ProgressTracker gaugeProgressView, TimedItemListener listener) {
        this.setup(tag, x, y, w, h, player, gaugeProgressView, listener);
    }

    @Override
    public void dispose() {
        // References are dropped here, and update and draw read the gauge, so setup has to supply
        // them again before either runs.
        this.player = null;
        this.gauge = null;
        this.listener = null;
        super.dispose();
    }

    public void setup(int tag, int x, int y, int w, int h, Player player, ProgressTracker gaugeProgressView, TimedItemListener listener) {
        super.setBounds(x, y, w, h);
        setTag(tag);
        this.player = player;
        this.gauge = gaugeProgressView;
        this.listener = listener;
    }

    @Override
    public synchronized int update() {
        frames++;
        if (this.gauge.getProgress() == 1.0f && this.gauge.getRemaining() > 0) {
            if (!itemReady) {
                // Spin direction is a 50/50 pick between +2000 and -2000.
                setRotate(0, 20, 2, 0, 0, RandomUtil.chance(50) ? 2000 : -2000, 0.0f);
                setTint(0, 10, 0, 0, 0, 0.2f, 0.2f, 0.2f, 0.0f, 0.0f, 0.0f);
                ((GameStage) getParent()).playSound(R.raw.itemready, false);
                itemReady = true;
            }
        } else {
            this.itemReady = false;
        }
        return super.update();
    }

    public void celebrate() {
        setScale(0, 10, 0, 0, 0, 1.3f, 1.3f, 1.0f, 1.0f);
        setTint(0, 10, 0, 0, 0, 0.2f, 0.2f, 0.2f, 0.0f, 0.0f, 0.0f);
    }

    @Override
    public int handleTouch(TouchEvent event) {
        // Children get the event first; any result other than -1 is returned unchanged.
        int events = super.handleTouch(event);
        if (events != -1) {
            return events;
        }
        // Only action 0 inside the bounds counts. The listener is told even when the item is not
        // ready, so it must check the gauge itself.
        if (event.action != 0 || !containsPoint(event)) {
            return -1;
        }
        if (listener != null) {
            listener.onTimedItemReady(this);
        }
        return 0;
    }

    @Override
    public synchronized void draw(Gl2dDraw gl) {
        float percent = this.gauge.getProgress();
        FloatRect bounds = getWorldBounds();
        int remaining = this.gauge.getRemaining();
        float px = bounds.x + bounds.halfWidth;
        float py = bounds.y + bounds.halfHeight;
        if (percent < 1.0f || remaining <= 0) {
            gl.setShadowRgb(-0.3f, -0.3f, -0.3f);
        }
        if (percent < 1.0f || remaining <= 0) {
            gl.drawTextureRegion(ImageBank.interfaceImages[6][0], px, py, 1.09f * bounds.width, 1.09f * bounds.height, 48, 0.0f, 0.0f, 100000000f, 100000000f);
        } else {
            gl.drawTextureRegion(ImageBank.interfaceImages[6][1], px, py, 1.09f * bounds.width, 1.09f * bounds.height, 48, 0.0f, 0.0f, 100000000f, 100000000f);
        }
        // The icon index is the gauge id plus 1, because indices 0 and 1 hold the idle and ready
        // frames drawn above.
        gl.drawTextureRegion(ImageBank.interfaceImages[6][gauge.getId() + 1], px, py, bounds.width, bounds.height, 48, 0.0f, 0.0f, 100000000f, 100000000f);
        gl.resetShadow();
        // Dark pie overlay showing how far the gauge has charged
        if (percent < 1.0f || this.gauge.getRemaining() <= 0) {
            // The sweep starts at 360 * percent and runs to 359.9; e.g. a quarter charge gives 90.
            gl.setAngles(360.0f * percent, 359.9f);
            gl.setGlobalAlpha(160);
            gl.setTintColor(0);
            gl.drawTextureRegion(ImageBank.interfaceImages[6][0], px, py, 1.09f * bounds.width, 1.09f * bounds.height, 48, 0.0f, 0.0f, 100000000f, 100000000f);
            gl.resetTint();
            gl.resetGlobalAlpha();
            gl.resetAngles();
        }
        // The remaining count is drawn 60 right and 60 down from the centre after the clip is
        // cleared.
        if (remaining > 0) {
            gl.clearClip();
            NumberDrawer.drawAlignedDigits(gl,
                    remaining,
                    ImageBank.numberImages[3],
                    (int) px + 60,
                    (int) py + 60,
                    48,
                    40,
                    -10);
        }
        super.draw(gl);
    }

    public ProgressTracker getGauge() {
        return gauge;
    }

    public void startCharge() {
        // Needs an idle, full gauge; otherwise the call does nothing.
        if (!this.gauge.isActive() && this.gauge.getProgress() == 1.0f) {
            this.gauge.activate();
        }
    }

    public boolean isCharging() {
        return gauge.isActive();
    }
}
