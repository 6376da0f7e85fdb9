/*
 * Runs the free-present dialog: a closing button, a centred animated dialog and a tap target above
 * it. Tapping the target while idle stops the dialog animation and starts a spin. On the 24th
 * update the spin ends and the coin amount is rolled from the number of presents already taken.
 * Effects, a coin counter, a cooldown label and a close button are then added, and the coins,
 * next-present time and count are saved. Either button, or a base touch result of -1, leads to
 * finish. finish hands the menu and its rewarded flag to the RewardListener, or disposes the menu
 * when no listener is set.
 */
package com.alrevio.tennisstar.mainmenu.overlay.present;

import com.solmerex.analytics.AnalyticsTracker;
import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.FloatRect;
import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.solmerex.util.RandomUtil;
import com.alrevio.game.ElapsedTimer;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.costume.AnimatedSpriteNode;
import com.alrevio.tennisstar.costume.Sparkle;
import com.alrevio.tennisstar.mainmenu.asset.MenuSoundPlayer;
import com.alrevio.tennisstar.mainmenu.overlay.BallSprite;
import com.alrevio.tennisstar.mainmenu.overlay.ParticleField;
import com.alrevio.tennisstar.mainmenu.overlay.QuitListener;
import com.alrevio.tennisstar.mainmenu.overlay.StatPopup;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.PlayTimeSave;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import com.alrevio.tennisstar.mainmenu.trace.TraceReporter;

public class RewardMenu extends AnimatedSprite2 implements QuitListener {
    private final int idOne = 1;
    private final int idTwo = 2;
    private final int idThree = 3;
    private final int idFour = 4;
    private final int idFive = 5;
    private final int idSix = 6;
    private final int idSeven = 7;
    private final int stateIdle = 0;
    private final int stateSpin = 1;
    private final int stateDone = 2;
    private RewardListener listener;
    private int ticks;
    private int rewardCoins;
    private boolean rewarded;
    /**
     * Moves only forward, from idle to spin to done, and always through setState so ticks restarts
     * at 0.
     */
    private int state;

    public RewardMenu(int centerX, int centerY, int width, int height) {
        super(centerX, centerY, width, height);
        buildButtons();
        buildLayout();
        rewarded = false;
        state = stateIdle;
    }

    @Override
    public void dispose() {
        listener = null;
        super.dispose();
    }

    public void setListener(RewardListener l) {
        listener = l;
    }

    private void setState(int s) {
        state = s;
        ticks = 0;
    }

    @Override
    public synchronized int update() {
        switch (state) {
            case stateSpin:
                // ticks was zeroed when the spin began, so the grant fires on the 24th update. It
                // fires only once, because the state then leaves stateSpin.
                if (++ticks > 23) {
                    setState(stateDone);
                    grantReward();
                    MenuSoundPlayer.playSound(R.raw.lottery_get);
                }
                break;
        }
        return super.update();
    }

    private void buildButtons() {
        BallSprite claimBtn = new BallSprite();
        claimBtn.hitShot(9);
        claimBtn.setQuitListener(this);
        addChild(claimBtn);
        claimBtn.setTag(idOne);
        claimBtn.setAnchor(false, false, false, false, 0);
    }

    private void clearBadges() {
        if (getChildByTag(idThree) != null) {
            getChildByTag(idThree).dispose();
        }
        if (getChildByTag(idSeven) != null) {
            getChildByTag(idSeven).dispose();
        }
    }

    private void buildLayout() {
        IntRect bounds = getWorldRect();
        // Example: on a 1280-wide area the 750×480 dialog starts at x 265. Its y lies 260 below
        // the area's height.
        int dialogX = (bounds.width - 750) / 2;
        int dialogY = bounds.height - 240 - 20;
        AnimatedSpriteNode dialog = new AnimatedSpriteNode(dialogX, dialogY, 750, 480);
        addChild(dialog);
        dialog.setTag(idTwo);
        dialog.setAnchor(true, true, false, false, 48);

        int boxSize = 150;
        int topBarX = (bounds.width - boxSize) / 2;
        // topBar and the later close button share this centred 150-pixel box. The close button
        // takes its place after clearBadges disposes topBar.
        int topBarY = bounds.height - boxSize - 10;
        BallSprite topBar = new BallSprite(topBarX, topBarY);
        topBar.hitShot(9 + 26);
        topBar.setQuitListener(this);
        addChild(topBar);
        topBar.setTag(idThree);
        topBar.setAnchor(true, true, false, false, 18);
    }

    private void addCoinParticles() {
        FloatRect bounds = getWorldBounds();
        for (int p = 0; p < 30; p++) {
            addChild(new Sparkle(bounds.x, bounds.y));
        }
    }

    private void addRayEffect() {
        IntRect bounds = getWorldRect();
        ParticleField rays = new ParticleField(0, 0, bounds.width, bounds.height);
        rays.setTag(idSeven);
        addChild(rays);
        rays.setZOrder(-10.0f);
        rays.setAnchor(true, true, false, false, 0);
    }

    /**
     * The cooldown grows with presents already taken: 3 min, 6 min, 30 min, 1 h, then 6 h from the
     * fifth present on.
     */
    private long getCooldownMillis() {
        long count = GameRecords.getInstance().getPresentGetCount();
        if (count == 0) return 180000L;
        else if (count == 1) return 360000L;
        else if (count == 2) return 1800000L;
        else if (count == 3) return 3600000L;
        else return 21600000L;
    }

    private void rollRewardCoins() {
        long count = GameRecords.getInstance().getPresentGetCount();
        // The first three presents give 1100 coins. The fourth multiplies randomInt(60, 81) by 10,
        // and later ones multiply randomInt(50, 101) by 10.
        if (count == 0 || count == 1 || count == 2) {
            rewardCoins = 1100;
        } else if (count == 3) {
            rewardCoins = RandomUtil.randomInt(60, 81) * 10;
        } else {
            rewardCoins = RandomUtil.randomInt(50, 101) * 10;
        }
    }

    private int getRewardCoins() {
        return rewardCoins;
    }

    private void addCoinCounter() {
        IntRect bounds = getWorldRect();
        StatPopup popup = new StatPopup(0, 0, bounds.width, bounds.height);
        addChild(popup);
        popup.showPopup(getRewardCoins());
        popup.setTag(idFive);
        popup.setAnchor(true, true, false, false, 48);
    }

    private void addTimerLabel() {
        IntRect bounds = getWorldRect();
        int labelY = bounds.y + bounds.height - 110 - 110;
        DrawUnit label = new DrawUnit(0, labelY, bounds.width, 50);
        long cooldown = getCooldownMillis();
        // The label shows the full cooldown, not a live countdown, and seconds are fixed at 0.
        // Example: 1 800 000 ms gives h 0 and m 30, so formatHms picks the minutes text.
        int h = (int) (cooldown / 3600000L);
        int m = (int) (cooldown % 3600000L / 60000L);
        int s = 0;
        String timeStr = TimeText.formatHms(h, m, s);
        label.addText(timeStr, bounds.halfWidth, 0, 1 + 16, 16777215, 50);
        addChild(label);
        label.setTag(idSix);
        label.setAnchor(true, true, false, false, 18);

        int boxSize = 150;
        int btnX = (bounds.width - boxSize) / 2;
        int btnY = bounds.height - boxSize - 10;
        BallSprite closeBtn = new BallSprite(btnX, btnY);
        closeBtn.hitShot(9 - 1);
        closeBtn.setQuitListener(this);
        addChild(closeBtn);
        closeBtn.setTag(idFour);
        closeBtn.setAnchor(true, true, false, false, 18);
    }

    private void saveReward() {
        CoinWallet.getInstance().addToBalance(getRewardCoins());
        // The next-present time is the clock plus the cooldown. CoinMenu compares against this
        // value to choose its countdown state.
        PlayTimeSave.getInstance().setElapsed(ElapsedTimer.getElapsed() + getCooldownMillis());
        GameRecords.getInstance().addPresentGetCount(1);
        SaveManager sm = new SaveManager();
        sm.saveToFile();
    }

    private void grantReward() {
        // Several steps here read the present count: rollRewardCoins, addTimerLabel and
        // saveReward. saveReward increments it only after computing the cooldown, so the coins,
        // label and saved time all use the same count.
        rollRewardCoins();
        clearBadges();
        addRayEffect();
        addCoinCounter();
        addTimerLabel();
        addCoinParticles();
        saveReward();
        rewarded = true;

        AnalyticsTracker.trackEvent("GetCoin", "Present",
                "" + (getRewardCoins()), getRewardCoins());
        AnalyticsTracker.trackScreen("Screen_PresentReward");
        TraceReporter.traceFreeGiftCoin(
                getRewardCoins(), GameRecords.getInstance().getCappedPlayCount());
    }

    @Override
    public void onResult(SceneNode node) {
        MenuSoundPlayer.playSound(R.raw.menu_select);
        if (node == null) return;

        switch (node.getTag()) {
            case 1: finish(); break;
            case 3:
                // Only a tap while idle starts the spin; later taps on tag 3 do nothing.
                if (state == stateIdle) {
                    AnimatedSpriteNode dialog = (AnimatedSpriteNode) getChildByTag(idTwo);
                    if (dialog != null) dialog.stop();
                    setState(stateSpin);
                }
                break;
            case 4: finish(); break;
        }
    }

    private void finish() {
        if (listener != null) {
            // rewarded tells the listener whether saveReward ran. With a listener set, the menu
            // does not dispose itself.
            listener.onRewardClosed(this, rewarded);
        } else {
            dispose();
        }
    }

    @Override
    public int canTouch() {
        int code = super.canTouch();
        // A base result of -1 is treated as a request to close and reported to the caller as 0.
        if (code == -1) {
            finish();
            code = 0;
        }
        return code;
    }
}
