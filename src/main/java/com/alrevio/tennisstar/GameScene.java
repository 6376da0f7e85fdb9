/*
 * Acts as the game's root renderer: initialize loads the device helpers, font, audio, images and
 * models, sends inventory and play-count analytics, saves records, resets stage statics and shows
 * the opening splash. Screens live as tagged children: the splash uses tag 2, and the match stage
 * made by startStage uses tag 1, the tag that getStage, setStageVisible and captureStage look up.
 * The suspended flag is shared by pause, resume and startStage, so a stage built while the
 * renderer is paused starts paused. Each update first flushes pending main-menu work, then runs
 * the base frame.
 */
package com.alrevio.tennisstar;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.solmerex.analytics.AnalyticsTracker;
import com.solmerex.audio.AudioPlayer;
import com.solmerex.game.FloatRect;
import com.solmerex.game.GameRenderer;
import com.solmerex.render.Texture;
import com.solmerex.util.SoundManager;
import com.solmerex.util.VibrationHelper;
import com.alrevio.tennisstar.mainmenu.MainMenuHandler;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.OptionSave;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import com.alrevio.tennisstar.mainmenu.equipment.EquipmentManager;
import com.alrevio.tennisstar.mainmenu.intro.SplashView;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.match.SurfaceSetup;
import com.alrevio.tennisstar.multiplayer.RealtimeMultiplayer;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.assets.ModelAssets;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameScene extends GameRenderer {
    private final int stateOne = 1;
    private final int stateTwo = 2;
    /**
     * Set by pause and cleared by resume; startStage reads it to pause a newly built stage.
     */
    private boolean suspended;

    public GameScene(int gWidth, int gHeight, int width, int height) {
        super(gWidth, gHeight, width, height);
        setMaxFrameSkip(1);
    }

    @Override
    public void initialize() {
        super.initialize();

        VibrationHelper.init(activity);
        canvas.mlLoadFont("NanumGothic.ttf", activity);

        SoundManager.release();
        AudioPlayer.init(activity, 44100, 1);

        ImageBank.loadAll(activity);
        ModelAssets.load();
        MainMenuHandler.getInstance().closeBanner();

        String version = getVersionName();
        long coin = CoinWallet.getInstance().getBalance();
        // coin balance reported as a range
        String coinRange;
        // Only upper bounds are checked, so negative balances also land in "0 ~ 9"; e.g. coin 150
        // fails < 100, passes < 200 and becomes "100 ~ 199", while 1,000,000 or more is sent as
        // the exact number.
        if (coin < 10) {
            coinRange = "0 ~ 9";
        } else if (coin < 50) {
            coinRange = "10 ~ 49";
        } else if (coin < 100) {
            coinRange = "50 ~ 99";
        } else if (coin < 200) {
            coinRange = "100 ~ 199";
        } else if (coin < 500) {
            coinRange = "200 ~ 499";
        } else if (coin < 1000) {
            coinRange = "500 ~ 999";
        } else if (coin < 2000) {
            coinRange = "1000 ~ 1999";
        } else if (coin < 5000) {
            coinRange = "2000 ~ 4999";
        } else if (coin < 10000) {
            coinRange = "5000 ~ 9999";
        } else if (coin < 20000) {
            coinRange = "10000 ~ 19999";
        } else if (coin < 50000) {
            coinRange = "20000 ~ 49999";
        } else if (coin < 100000) {
            coinRange = "50000 ~ 99999";
        } else if (coin < 200000) {
            coinRange = "100000 ~ 199999";
        } else if (coin < 500000) {
            coinRange = "200000 ~ 499999";
        } else if (coin < 1000000) {
            coinRange = "500000 ~ 999999";
        } else {
            coinRange = coin + "";
        }

        int itemTotal = EquipmentManager.getInstance().getCount();
        // The costume event sends the item count both as text in the third argument and as the
        // numeric fourth; the coin event sends the bucket as text and the exact balance as the
        // number.
        AnalyticsTracker.trackEvent("InventoryCostume", version, itemTotal + "", itemTotal);
        AnalyticsTracker.trackEvent("InventoryCoin", version, coinRange, coin);

        GameStage.setMenuState(0);

        GameRecords record = GameRecords.getInstance();
        long play = record.getGamePlayCount();
        // Only sent once at least one game has been played; the event counter it reports is zeroed
        // just below, so each report covers events since the previous initialize.
        if(play > 0) {
            AnalyticsTracker.trackEvent("OncePlayCount", version, "" + record.getEventCount());
        }

        record.setEventCount(0);
        // Writes the zeroed event counter to file, then releases the save manager.
        SaveManager saveMgr = new SaveManager();
        if (saveMgr != null) {
            saveMgr.saveToFile();
            saveMgr.release();
        }

        GameStage.resetStatics();
        // Kind 1 splash with no texture, added after the stage statics are reset.
        showEffect(1, null);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // Runs after the base setup every time a surface is created, not only on first start.
        SurfaceSetup.init();
    }

    @Override
    public void reset() {
        // Images are recycled and the menu cleared before the base reset runs.
        ImageBank.recycleAll();
        MainMenuHandler.getInstance().clearMenu();
        super.reset();
    }

    @Override
    public void dispose() {
        ImageBank.releaseAll();
        ModelAssets.unload();
        super.dispose();
    }

    @Override
    public synchronized int update() {
        // Queued menu changes are applied before this frame's update; synchronized with the base
        // update call.
        MainMenuHandler.getInstance().flushPending();
        return super.update();
    }

    /**
     * Builds a SplashView covering the current bounds and adds it under tag 2, apart from the
     * stage's tag 1.
     */
    public void showEffect(int kind, Texture tex) {
        FloatRect bound = getBounds();
        SplashView v = new SplashView(0, 0, (int)bound.width, (int)bound.height, kind, tex);

        addChild(v);
        v.setTag(2);
        v.setAnchor(false, false, true, true, 0);
    }

    /**
     * The current win is cleared only when a game has started; combo and combo record are always
     * reset, then the records are saved.
     */
    private void resetGame() {
        GameRecords record = GameRecords.getInstance();
        if(record != null && record.isGameStarted()) {
            record.clearCurrentWin();
        }
        record.resetCombo();
        record.resetComboRecord();
        SaveManager saveMgr = new SaveManager();
        if (saveMgr != null) {
            saveMgr.saveToFile();
            saveMgr.release();
        }
    }

    /**
     * Single-player: no session and no peer, so the tutorial depends only on the play count.
     */
    public void startStage() {
        startStage(null, null);
    }

    /**
     * With a session whose room has peerId connected, the stage plays the match against that
     * peer, with no tutorial.
     */
    public void startStage(RealtimeMultiplayer session, String peerId) {
        resetGame();
        // Read after resetGame, so the level reflects any clear of the current win made there.
        int level = GameRecords.getInstance().getCurrentWinCount();
        // The tutorial flag passed on is true only for a first game without a session; e.g. play
        // count 0 with a session gives false.
        boolean first = GameRecords.getInstance().getGamePlayCount() == 0;
        FloatRect bound = getBounds();
        GameStage s = new GameStage(0.0F, 0.0F, bound.width, bound.height, activity, level, first && session == null, session, peerId);
        if(suspended) {
            s.pause();
        }
        // Tag 1 is the key getStage, setStageVisible and captureStage use to find this stage.
        s.setTag(1);
        addChild(s);
        // The stored sound option sets the stage's menu flags.
        setStageVisible(OptionSave.getInstance().isSoundEnabled());
    }

    public void setStageVisible(boolean show) {
        GameStage s = (GameStage)getChildByTag(1);
        if(s != null) {
            // true gives flags (1, 1, 0), false gives (0, 0, 0); with no stage child nothing
            // happens.
            s.setMenuFlags(show ? 1 : 0, show ? 1 : 0, 0);
        }
    }

    public GameStage getStage() {
        return (GameStage)getChildByTag(1);
    }

    /**
     * Returns null when no stage is present; otherwise captures with argument 0 and returns the
     * stage's photo bitmap.
     */
    public Bitmap captureStage() {
        Bitmap bmp = null;
        GameStage s = getStage();
        if(s != null) {
            s.capturePhoto(0);
            bmp = s.getPhotoBitmap();
        }
        return bmp;
    }

    public String getVersionName() {
        String version = "unknown";
        // Any exception while reading package info leaves the result as "unknown".
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = pi.versionName;

        } catch (Exception e) {}
        return version;
    }

    @Override
    public void pause() {
        // The flag is set before the base pause so a stage started meanwhile is built paused.
        suspended = true;
        super.pause();
    }

    @Override
    public void resume() {
        suspended = false;
        super.resume();
    }
}
