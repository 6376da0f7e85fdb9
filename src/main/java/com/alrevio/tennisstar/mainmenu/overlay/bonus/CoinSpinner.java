/*
 * Plays a short coin-award animation. While getUpdateCount() is below spinFrames (40) it adds a
 * random number of Sparkle children at its world origin each frame. When the count equals 40 it
 * marks itself finished, shows a StatPopup with the amount from setSpinCoins and plays a cash
 * sound. The popup's 5000 ms effect reports back through onTimerFinished with id slowStep, which
 * disposes the spinner. Once finished, a handled touch with action 0 disposes it sooner.
 * setSpinCoins has to be called before the count reaches 40, or the popup shows the old amount.
 */
package com.alrevio.tennisstar.mainmenu.overlay.bonus;

import com.solmerex.game.FloatRect;
import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TimerListener;
import com.solmerex.game.TimerSprite;
import com.solmerex.game.TouchEvent;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.costume.Sparkle;
import com.alrevio.tennisstar.mainmenu.asset.MenuSoundPlayer;
import com.alrevio.tennisstar.mainmenu.overlay.StatPopup;

public class CoinSpinner extends SceneNode implements TimerListener {
    private final int fastStep = 1;
    private final int slowStep = 2;
    private final int finalStep = 101;
    private final int spinFrames = 40;
    private int spinCoins;
    private boolean finished;

    public CoinSpinner(int centerX, int centerY, int width, int height) {
        super(centerX, centerY, width, height);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public synchronized int update() {
        FloatRect bounds = getWorldBounds();
        // Sparkles spawn only while the count is below 40. The popup is built only on the update
        // where the count equals 40, so later frames add nothing.
        if (getUpdateCount() < spinFrames) {
            int burstCount = RandomUtil.randomInt(0, 3);
            for (int c = 0; c < burstCount; c++) {
                addChild(new Sparkle(bounds.x, bounds.y));
            }
        } else if (getUpdateCount() == spinFrames) {
            // finished gates handleTouch, so touches made before the popup exists are ignored.
            finished = true;
            initialize();
            MenuSoundPlayer.playSound(R.raw.menu_cash);
        }
        return super.update();
    }

    public void setSpinCoins(int coins) {
        spinCoins = coins;
    }

    private void initialize() {
        IntRect bounds = getWorldRect();
        StatPopup popup = new StatPopup(0, 0, bounds.width, bounds.height);
        addChild(popup);
        popup.showPopup(spinCoins);
        popup.setTag(1);
        // slowStep (2) is the timer id here; onTimerFinished matches it to dispose the spinner
        // when the 5000 ms effect ends.
        popup.addEffect(5000L, slowStep, this);
        popup.setAnchor(true, true, false, false, 48);
    }

    @Override
    public void onTimerFinished(TimerSprite timer, int id) {
        switch (id) {
            case slowStep: dispose(); break;
        }
    }

    @Override
    public int handleTouch(TouchEvent ev) {
        if (finished) {
            // Only a touch the base class handles (non-zero result) with action 0 closes the
            // spinner. The method returns 0 in every case.
            if (super.handleTouch(ev) != 0) {
                if (ev.action == 0) {
                    dispose();
                }
            }
        }
        return 0;
    }
}
