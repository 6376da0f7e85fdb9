/*
 * Shows the coin-for-ad button in the bonus overlay and pays its reward. On the first update it
 * sets adState from network availability, whether ad slot 0 is loaded and whether the saved
 * last-play time is already behind the clock, then builds the button. refresh repeats those steps.
 * Tapping the button asks MainMenuHandler to show the ad with this menu as listener and raises the
 * loading counter. The ad result resets that counter. A successful type-0 result grants a reward
 * that shrinks with each ad watched, saves it with a cooldown, and notifies the Updatable and
 * ValueListener.
 */
package com.alrevio.tennisstar.mainmenu.overlay.bonus.button;

import com.solmerex.analytics.AnalyticsTracker;
import com.solmerex.game.SceneNode;
import com.alrevio.ads.AdNetworks;
import com.alrevio.ads.AdResultListener;
import com.alrevio.game.AnimationSprite;
import com.alrevio.game.ElapsedTimer;
import com.alrevio.game.LoadingController;
import com.alrevio.game.Logger;
import com.alrevio.game.SystemUtils;
import com.alrevio.tennisstar.GameScene;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.mainmenu.MainMenuHandler;
import com.alrevio.tennisstar.mainmenu.asset.MenuTextLoader;
import com.alrevio.tennisstar.mainmenu.overlay.BallSprite;
import com.alrevio.tennisstar.mainmenu.overlay.QuitListener;
import com.alrevio.tennisstar.mainmenu.overlay.bonus.Updatable;
import com.alrevio.tennisstar.mainmenu.overlay.bonus.ValueListener;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import com.alrevio.tennisstar.mainmenu.trace.TraceReporter;

public class AdCoinMenu extends AnimationSprite implements AdResultListener, QuitListener {
    private final int adTag = 11;
    private final int panelTag = 12;
    private Updatable updatable;
    private ValueListener valueListener;
    // 0: ad unavailable, 1: ad ready, 2: reward collected
    private int adState;
    private int coinReward;
    /**
     * Makes ensureLayout run once until dispose clears it. resolveState casts getRoot() to
     * GameScene, so layout happens in update rather than in the constructor.
     */
    private boolean checked;

    public AdCoinMenu(int centerX, int centerY, int width, int height) {
        super.setBounds(centerX, centerY, width, height);
    }

    @Override
    public void dispose() {
        valueListener = null;
        checked = false;
        super.dispose();
    }

    public void setUpdatable(Updatable u) {
        updatable = u;
    }

    public void setValueListener(ValueListener l) {
        valueListener = l;
    }

    private void ensureLayout() {
        if (!checked) {
            resolveState();
            buildAdButton();
            checked = true;
        }
    }

    /**
     * The ad counts as ready (1) only when the network is up, a slot-0 ad is loaded, and the saved
     * last-play time is positive and already passed by a non-zero ElapsedTimer reading. Example: a
     * grant at clock 10 000 stores 160 000, so the button stays unavailable until the clock passes
     * 160 000.
     */
    private void resolveState() {
        if (SystemUtils.isNetworkAvailable(((GameScene) getRoot()).context)) {
            if (MainMenuHandler.getInstance().isAdLoaded(0)) {
                long pl = GameRecords.getInstance().getLastPlayTime();
                if (ElapsedTimer.getElapsed() != 0L && pl > 0L && pl < ElapsedTimer.getElapsed()) {
                    adState = 1;
                } else {
                    adState = 0;
                    // first visit: start the initial waiting period
                    if (pl == 0L) postponeAd();
                }
            } else {
                adState = 0;
            }
        } else {
            adState = 0;
        }
    }

    public void buildAdButton() {
        // Ready uses icon 1 and a paused BallSprite. Every other state, including 2 after a
        // reward, uses icon 6.
        int iconId = adState == 1 ? 1 : 6;
        BallSprite adBtn = new BallSprite(0, 0);
        adBtn.setupShot(1, 11, iconId, 0L);
        if (adState == 1) {
            adBtn.setPaused(true);
            AnalyticsTracker.trackScreen("Screen_AdEnable");
        }
        adBtn.drawTextStyled(MenuTextLoader.getText(2, 0), 150, 140,
                4 + 14, 16777215, 20 + 3);
        adBtn.setQuitListener(this);
        // Tag 11 is what removeButton looks up and what onResult switches on, so the button must
        // keep it.
        adBtn.setTag(11);
        addChild(adBtn);
    }

    /**
     * The reward steps down by 200 per ad already watched: 1200 for the first and 200 from the
     * sixth on. For example, a play count of 3 gives 600.
     */
    private void computeReward() {
        long count = GameRecords.getInstance().getAdPlayCount();
        if (count == 0) coinReward = 1200;
        else if (count == 1) coinReward = 1000;
        else if (count == 2) coinReward = 800;
        else if (count == 3) coinReward = 600;
        else if (count == 4) coinReward = 400;
        else coinReward = 200;
    }

    private int getCoinReward() {
        return coinReward;
    }

    /**
     * buildAdButton never removes an old button, so refresh disposes the existing one here before
     * building a new one.
     */
    public void removeButton() {
        if (getChildByTag(11) != null) {
            getChildByTag(11).dispose();
        }
    }

    /**
     * Call after an overlay closes, to rebuild the button for the ad's current state.
     */
    public void refresh() {
        resolveState();
        removeButton();
        buildAdButton();
    }

    @Override
    public synchronized int update() {
        ensureLayout();
        return super.update();
    }

    /**
     * Stores a last-play time 150 000 ms ahead of the clock. resolveState keeps the button
     * unavailable until the clock passes that time. The records are then written through a fresh
     * SaveManager.
     */
    private void grantCoins() {
        CoinWallet.getInstance().addToBalance(getCoinReward());
        GameRecords records = GameRecords.getInstance();
        records.addAdPlayCount(1);
        records.setLastPlayTime(150000L + ElapsedTimer.getElapsed());
        SaveManager sm = new SaveManager();
        sm.saveToFile();
        sm.release();
    }

    /**
     * Sets a stored time 60 000 ms ahead so the stored value becomes positive. The ad can then
     * turn ready once the clock passes it.
     */
    private void postponeAd() {
        GameRecords.getInstance().setLastPlayTime(60000L + ElapsedTimer.getElapsed());
        SaveManager sm = new SaveManager();
        sm.saveToFile();
        sm.release();
    }

    @Override
    public void onResult(SceneNode node) {
        com.alrevio.tennisstar.mainmenu.asset.MenuSoundPlayer
                .playSound(R.raw.menu_select);
        // The select sound plays even when node is null.
        if (node == null) return;
        switch (node.getTag()) {
            case 11:
                // The loading counter incremented below is reset in onResult for every result.
                MainMenuHandler.getInstance().loadAd(0, this);
                AnalyticsTracker.setProductInfo("Ad",
                        "\uad11\uace0\ubcf4\uae30\uc0c1\ud488", 0.0025f, 1);
                AnalyticsTracker.trackPurchase("Screen_Ad");
                AnalyticsTracker.trackScreen("Screen_AdClick");
                LoadingController.getInstance().increment();
                break;
        }
    }

    @Override
    public void onResult(boolean result, int id, int adType) {
        Logger.log("Ad", "SimpleMenu.onAdResult() : result = " + result
                + ", ad_id = " + id + ", ad_type = " + adType);
        // The counter is reset before the adType check, so a result of any type ends loading. Only
        // adType 0 with a true result changes coins or state.
        LoadingController.getInstance().resetCount();
        if (adType != 0)
            return;
        if (result) {
            computeReward();
            grantCoins();
            // The button is not rebuilt here; it only changes when refresh runs.
            adState = 2;
            if (updatable != null) updatable.onRewardGranted();
            // Both listeners may be null. dispose clears valueListener but leaves updatable set.
            if (valueListener != null) valueListener.onValue(getCoinReward());
            AnalyticsTracker.trackEvent("GetCoin", "Ad",
                    "" + (getCoinReward()), getCoinReward());
            AnalyticsTracker.trackScreen("Screen_AdReward");
            AnalyticsTracker.trackEvent("Ad",
                    MainMenuHandler.getInstance().getVersionName(),
                    AdNetworks.getNetworkName(id));
            AnalyticsTracker.trackEvent("AdType", "CoinAd",
                    AdNetworks.getNetworkName(id));
            TraceReporter
                    .traceAdsCoin(getCoinReward(), GameRecords.getInstance().getCappedPlayCount());
            TraceReporter.traceAdReward(0, id,
                    GameRecords.getInstance().getCappedPlayCount());
        }
    }
}
