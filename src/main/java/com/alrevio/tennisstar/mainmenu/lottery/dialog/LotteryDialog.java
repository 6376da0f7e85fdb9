/*
 * Runs a coin-paid lottery popup as a scene node: a curtain and a spin button are built first, and
 * a paid spin starts a timed sequence. update walks phase from spin (a 21-tick curtain shake) to
 * reveal (12 effect frames) to done, where an item is rolled, recorded, saved and shown with equip
 * and spin-again buttons. Child views are found by integer tags, so removeButtons and disposeParts
 * clear whole screens by tag, and onResult dispatches button presses by tag. Each close path calls
 * initialize, which hands off to the LotteryListener or disposes the dialog.
 */
package com.alrevio.tennisstar.mainmenu.lottery.dialog;

import com.solmerex.analytics.AnalyticsTracker;
import com.solmerex.game.FloatRect;
import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.util.RandomUtil;
import com.alrevio.game.Logger;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.match.PlayerModel;
import com.alrevio.tennisstar.effect.LineEffect;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;
import com.alrevio.tennisstar.mainmenu.asset.MenuSoundPlayer;
import com.alrevio.tennisstar.mainmenu.asset.MenuTextLoader;
import com.alrevio.tennisstar.mainmenu.overlay.BackgroundView;
import com.alrevio.tennisstar.mainmenu.overlay.BallSprite;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;
import com.alrevio.tennisstar.mainmenu.overlay.ParticleField;
import com.alrevio.tennisstar.mainmenu.overlay.QuitListener;
import com.alrevio.tennisstar.mainmenu.costume.CostumeView;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.OptionSave;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import com.alrevio.tennisstar.mainmenu.equipment.EquipmentItem;
import com.alrevio.tennisstar.mainmenu.equipment.EquipmentManager;
import com.alrevio.tennisstar.mainmenu.equipment.LotteryUtil;
import com.alrevio.tennisstar.mainmenu.playgames.SnapshotHelper;
import com.alrevio.tennisstar.mainmenu.tracking.PurchaseTracker;
import com.alrevio.tennisstar.simplemenu.HomeScreen;
import com.alrevio.tennisstar.costume.CostumeShopScreen;
import com.alrevio.tennisstar.costume.Sparkle;

public class LotteryDialog extends SceneNode implements QuitListener, DismissListener {
    /**
     * Set by rollItem and read by buildRewardView, onResult and the tracking calls; a type of 1
     * selects the description over the title in labels.
     */
    private int itemType;
    private int itemId;
    /**
     * True when the rolled item was not owned before the roll; picks text (4, 0) over (4, 1) in
     * the reward view.
     */
    private boolean isNewItem;
    /**
     * Becomes true once a reward has been rolled and is passed to LotteryListener.onFinished, so
     * the listener learns whether a draw completed.
     */
    private boolean isPendingListen;
    private LotteryListener listener;
    /**
     * Saves after each roll and equip; released and nulled in dispose, so each use checks for
     * null.
     */
    private SaveManager effectPlayer = new SaveManager();
    /**
     * Holds one of the state constants below; phaseTicks counts update calls since the last
     * setState and doubles as the effect frame index during reveal.
     */
    private int phase;
    private int phaseTicks;

    // Child view tags
    private final int idCurtain = 1;
    private final int idGlow = 2;
    private final int idPanel = 3;
    private final int idBackdrop = 4;
    private final int idTitle = 5;
    private final int idItemCard = 6;
    private final int idRewardView = 7;
    private final int idConfirm = 9;
    private final int idSpin = 10;
    private final int idCloseButton = 11;
    private final int idFooter = 12;
    private final int idHeader = 13;

    // Animation state IDs
    private final int stateIdle = 0;
    private final int stateSpin = 1;
    private final int stateReveal = 2;
    private final int stateDone = 3;

    /**
     * initButtons and buildLayout read getWorldRect, so the rect from super must exist first;
     * starting idle means update and draw add nothing until a spin is paid.
     */
    public LotteryDialog(int x, int y, int width, int height) {
        super(x, y, width, height);
        initButtons();
        buildLayout();
        setState(stateIdle);
    }

    public void setListener(LotteryListener l) {
        listener = l;
    }

    @Override
    public void dispose() {
        if (effectPlayer != null) {
            effectPlayer.release();
            effectPlayer = null;
        }
        listener = null;
        super.dispose();
    }

    // State transitions — drives timed animation sequences
    private void setState(int id) {
        // Resetting phaseTicks gives each phase its own count from zero.
        phase = id;
        phaseTicks = 0;
    }

    @Override
    public int canTouch() {
        int flag = super.canTouch();
        // -1 closes the dialog and is reported as 0
        if (flag == -1) {
            initialize();
            return 0;
        }
        return flag;
    }

    @Override
    public synchronized int update() {
        // Only spin and reveal are timed; idle and done go straight to the children's update.
        switch (phase) {
            case stateSpin:
                // Curtain shake, then advance to the reveal
                phaseTicks++;
                // Fires on the 21st call, since phaseTicks is incremented before the check.
                if (phaseTicks > 20) {
                    setState(stateReveal);
                    // Clears the curtain panel and spin button, or on a repeat spin the whole
                    // reward view.
                    removeButtons();
                    spawnParticles();
                    SnapshotHelper.unlockMidAchievements();
                    MenuSoundPlayer.playSound(R.raw.win);
                    AnalyticsTracker.trackScreen("Screen_LotteryReward");
                }
                break;

            case stateReveal:
                // Effect animation, then roll and show the reward
                phaseTicks++;
                // Moves on at 12, so while reveal is active phaseTicks stays in 0 to 11, the range
                // draw uses to index lotteryEffectImages.
                if (phaseTicks > 11) {
                    setState(stateDone);
                    // rollItem must run before buildRewardView, which reads itemType, itemId and
                    // isNewItem.
                    rollItem();
                    buildRewardView();
                    isPendingListen = true;
                    String item = itemType == 1 ? LotteryUtil.getDescription(itemId) : LotteryUtil.getTitle(itemId);
                    // Reports the 1000-coin cost with the same label choice as rollItem:
                    // description when itemType is 1, title otherwise.
                    PurchaseTracker.traceLotteryConsumption(
                            LotteryUtil.getFooter(itemType), item, 1000, GameRecords.getInstance().getCappedPlayCount());
                }
                break;
        }

        return super.update();
    }

    @Override
    public synchronized void draw(Gl2dDraw d_) {
        IntRect mRect = getWorldRect();

        switch (phase) {
            case stateSpin:
                // The shake is drawn here rather than by the curtain child, which removeButtons
                // disposed when the spin began.
                drawShakingCurtain(d_);
                break;
            case stateReveal:
                // Draw lottery effect image at the center of the popup.
                if (phaseTicks >= 0) {
                    d_.drawTextureRegion(MenuAssetLoader.lotteryEffectImages[phaseTicks],
                            mRect.x + mRect.halfWidth, mRect.y + mRect.halfHeight, 512.0f, 512.0f, 48,
                            0.0f, 0.0f, 9999.0f, 9999.0f);
                }
                break;
        }

        super.draw(d_);
    }

    @Override
    public void onResult(SceneNode result) {
        if (result != null) {
            switch (result.getTag()) {
                case idBackdrop:
                    // When the balance is short nothing changes and the dialog stays on its
                    // current screen.
                    if (tryPayCost()) {
                        // Both the first spin button and the spin-again button carry idBackdrop,
                        // so either one charges and restarts the spin.
                        setState(stateSpin);
                        removeButtons();
                    }
                    break;

                case idRewardView: {
                    // Equips the rolled item and clears its new flag; rollItem has already added
                    // the item when it was missing, so findItem has an entry to return.
                    EquipmentManager im = EquipmentManager.getInstance();
                    im.setEquippedItem(itemType, itemId);
                    im.findItem(itemType, itemId).setNew(false);
                    if (effectPlayer != null) {
                        effectPlayer.saveToFile();
                    }
                    // Tears down every part, including the close button, and passes false to
                    // setTopBarEnabled while the costume view is open.
                    removeButtons();
                    disposeParts();
                    setInputLocked(false);
                    showCostumeView();
                    break;
                }

                case idGlow:
                    initialize();
                    break;
            }
        }

        MenuSoundPlayer.playSound(R.raw.menu_select);
    }

    private void spawnParticles() {
        // All 30 sparkles start at the rect's half width and half height.
        FloatRect r = getWorldBounds();
        for (int i = 0; i < 30; i++) {
            addChild(new Sparkle(r.halfWidth, r.halfHeight));
        }
    }

    /**
     * Charges 1000 coins only when the balance covers it (1000 leaves 0, 999 is refused) and saves
     * at once, so the charge is stored before the spin runs.
     */
    private boolean tryPayCost() {
        CoinWallet s = CoinWallet.getInstance();
        if (s.getBalance() >= 1000L) {
            s.addToBalance(-1000L);
            SaveManager m = new SaveManager();
            m.saveToFile();
            return true;
        }
        return false;
    }

    /**
     * Returning from the costume view (idSpin) passes true to setTopBarEnabled before the dialog
     * finishes.
     */
    @Override
    public void onDismiss(SceneNode child) {
        if (child.getTag() == idSpin) {
            setInputLocked(true);
        }
        initialize();
    }

    private void initButtons() {
        // The returned rect is not used; this button is placed by its anchor rather than by
        // coordinates.
        getWorldRect();

        BallSprite mBtnL = new BallSprite();
        mBtnL.hitShot(9);
        mBtnL.setQuitListener(this);
        addChild(mBtnL);

        // removeButtons skips idGlow, so this button survives the spin and the reward view. Only
        // disposeParts removes it.
        mBtnL.setTag(idGlow);

        mBtnL.setAnchor(false, false, false, false, 0);
    }

    private void removeButtons() {
        // Each tag is looked up again before dispose and missing tags are skipped, so this can run
        // on either the curtain screen or the reward screen.
        if (getChildByTag(idPanel) != null) getChildByTag(idPanel).dispose();
        if (getChildByTag(idBackdrop) != null) getChildByTag(idBackdrop).dispose();
        if (getChildByTag(idTitle) != null) getChildByTag(idTitle).dispose();
        if (getChildByTag(idItemCard) != null) getChildByTag(idItemCard).dispose();
        if (getChildByTag(idFooter) != null) getChildByTag(idFooter).dispose();
        if (getChildByTag(idHeader) != null) getChildByTag(idHeader).dispose();
        if (getChildByTag(idCloseButton) != null) getChildByTag(idCloseButton).dispose();
        if (getChildByTag(idRewardView) != null) getChildByTag(idRewardView).dispose();
    }

    // Local item rolling
    private void rollItem() {
        // A type is drawn first, then an id within that type.
        itemType = LotteryUtil.getLotteryType();
        itemId = LotteryUtil.getRandomCount(itemType);

        EquipmentManager im = EquipmentManager.getInstance();
        // An owned item is not added again; only isNewItem records the duplicate.
        if (!im.hasItem(itemType, itemId)) {
            EquipmentItem item = new EquipmentItem(itemType, itemId, true);
            im.addItem(item);
            isNewItem = true;
        } else {
            isNewItem = false;
        }

        Logger.log("LOTTERY", "setItem() iItemType = " + itemType + ", iItemID = " + itemId);

        GameRecords r = GameRecords.getInstance();
        // Counted for duplicates as well as new items.
        r.addLotteryCount(1);
        if (effectPlayer != null) effectPlayer.saveToFile();

        if (itemType == 1) {
            AnalyticsTracker.trackEvent("Lottery", LotteryUtil.getFooter(itemType),
                    LotteryUtil.getDescription(itemId));
        } else {
            AnalyticsTracker.trackEvent("Lottery", LotteryUtil.getFooter(itemType),
                    LotteryUtil.getTitle(itemId));
        }
    }

    // Curtain and spin button shown before the draw
    private void buildLayout() {
        // With a 720x1280 rect the curtain lands at (213, 334), centered then lifted 50, and the
        // spin button at (210, 1120), 10 above the bottom.
        IntRect mRect = getWorldRect();
        int width = 294;
        int height = 511;

        int x = (mRect.width - width) / 2;
        int y = (mRect.height - height) / 2 - 50;
        DrawUnit mCurtain = new DrawUnit(x, y, width, height);
        mCurtain.addImage(MenuAssetLoader.lotteryWindowImages[0], 0, 255);
        addChild(mCurtain);
        mCurtain.setTag(idPanel);
        mCurtain.setAnchor(true, true, false, false, 48);

        // Spin button — centered horizontally near the bottom
        width = 300;
        height = 150;
        x = (mRect.width - width) / 2;
        y = mRect.height - height - 10;
        BallSprite mBtnL = new BallSprite(x, y);
        mBtnL.hitShotAt(36, 1000L);
        mBtnL.setQuitListener(this);
        addChild(mBtnL);
        mBtnL.setTag(idBackdrop);
        mBtnL.setAnchor(true, true, false, false, 18);
    }

    private void drawShakingCurtain(Gl2dDraw d_) {
        // Repeats the geometry of buildLayout so the shaken curtain sits where the disposed panel
        // was; each frame offsets it by a fresh random amount between -10 and 10 on each axis.
        IntRect mRect = getWorldRect();
        int width = 294;
        int height = 511;
        int x = (mRect.width - width) / 2;
        int y = (mRect.height - height) / 2 - 50;

        int shakeX = x + RandomUtil.randomInt(-10, 10);
        int shakeY = y + RandomUtil.randomInt(-10, 10);
        d_.drawTextureRegion(MenuAssetLoader.lotteryWindowImages[0], shakeX, shakeY, width, height,
                0, 0.0f, 0.0f, 9999.0f, 9999.0f);
    }

    // Reward view — built after rollItem sets itemType/itemId
    private void buildRewardView() {
        IntRect mRect = getWorldRect();

        int bW = 300;
        int bH = 300;
        int posY = (mRect.height - bH) / 2;
        int posX = (mRect.width - bW) / 2;
        // pad puts the line effect at the box center: with a 720x1280 rect the box starts at (210,
        // 490) and the effect sits at (360, 640).
        int pad = 150;

        // Particle field behind player
        ParticleField particleField = new ParticleField(0, 0, mRect.width, mRect.height);
        // Reusing idCloseButton lets removeButtons and disposeParts clear the particle field with
        // the rest of the reward view.
        particleField.setTag(idCloseButton);
        addChild(particleField);
        // A negative z order places the field behind the player model.
        particleField.setZOrder(-10.0f);
        particleField.setAnchor(true, true, false, false, 0);

        LineEffect mLineEffect = new LineEffect(posX + pad, posY + pad, 2.0f);
        addChild(mLineEffect);
        mLineEffect.setTag(idHeader);

        PlayerModel player = new PlayerModel(itemType, itemId, posX, posY, bW, bH);
        addChild(player);
        player.setFlags(true);
        player.setTag(idTitle);
        player.setAnchor(true, true, false, false, 48);

        BackgroundView background = new BackgroundView(
                mRect.halfWidth - 260, mRect.halfHeight - 380, 521, 138);
        addChild(background);
        background.showItem(itemType, itemId);
        background.setTag(idItemCard);
        background.setAnchor(true, true, false, false, 48);

        // The text band is 50 high and its top sits 240 above the rect bottom.
        int ty = mRect.y + mRect.height - 200 - 40;
        int th = 50;
        DrawUnit mTextDrawer = new DrawUnit(0, ty, mRect.width, th);
        EquipmentManager im = EquipmentManager.getInstance();
        im.dump("Item");

        String text = isNewItem ? MenuTextLoader.getText(4, 0)
                : MenuTextLoader.getText(4, 1);
        mTextDrawer.addText(text, mRect.halfWidth, 0, 17, 0xFFFFFF, th);
        addChild(mTextDrawer);
        mTextDrawer.setTag(idFooter);
        mTextDrawer.setAnchor(true, true, false, false, 18);

        // Equip button (left)
        pad = mRect.x + (mRect.width - 470) / 2;
        bH = mRect.y + mRect.height - 100 - 60;
        BallSprite btn = new BallSprite(pad, bH);
        btn.hitShot(5);
        btn.setQuitListener(this);
        addChild(btn);
        btn.setTag(idRewardView);
        btn.setAnchor(true, true, false, false, 18);

        // Spin-again button (right) — style depends on whether the balance covers another draw
        pad += 170;
        bH = mRect.y + mRect.height - 100 - 60;
        CoinWallet economy = CoinWallet.getInstance();
        // Style 3 when another 1000-coin draw is affordable, 6 otherwise; the balance is read once
        // here, so the style does not follow later changes.
        int type = 6;
        if (economy.getBalance() >= 1000L) {
            type = 3;
        }
        BallSprite pBtnL = new BallSprite(pad, bH);
        pBtnL.setupShot(36, 11, type, 1000L);
        pBtnL.setQuitListener(this);
        addChild(pBtnL);
        // Tagged idBackdrop so onResult charges and spins again, and so removeButtons clears this
        // button on that spin.
        pBtnL.setTag(idBackdrop);
        pBtnL.setAnchor(true, true, false, false, 18);
    }

    /**
     * Ends the dialog: the listener decides what follows, and without one the dialog disposes
     * itself.
     */
    public void initialize() {
        if (listener != null) listener.onFinished(this, isPendingListen);
        else dispose();
    }

    /**
     * Unlike removeButtons, also clears idCurtain, idGlow and idConfirm, leaving no dialog parts.
     */
    public void disposeParts() {
        if (getChildByTag(idCurtain) != null) getChildByTag(idCurtain).dispose();
        if (getChildByTag(idGlow) != null) getChildByTag(idGlow).dispose();
        if (getChildByTag(idPanel) != null) getChildByTag(idPanel).dispose();
        if (getChildByTag(idBackdrop) != null) getChildByTag(idBackdrop).dispose();
        if (getChildByTag(idTitle) != null) getChildByTag(idTitle).dispose();
        if (getChildByTag(idItemCard) != null) getChildByTag(idItemCard).dispose();
        if (getChildByTag(idFooter) != null) getChildByTag(idFooter).dispose();
        if (getChildByTag(idHeader) != null) getChildByTag(idHeader).dispose();
        if (getChildByTag(idCloseButton) != null) getChildByTag(idCloseButton).dispose();
        if (getChildByTag(idRewardView) != null) getChildByTag(idRewardView).dispose();
        if (getChildByTag(idConfirm) != null) getChildByTag(idConfirm).dispose();
    }

    /**
     * The idSpin tag lets onDismiss recognise this view when it closes.
     */
    public void showCostumeView() {
        // The view covers the whole dialog rect, opens on the saved costume tab and scrolls to the
        // item just equipped.
        IntRect mRect = getWorldRect();
        CostumeView mCostumeView = new CostumeView(0, 0, mRect.width, mRect.height);
        addChild(mCostumeView);
        mCostumeView.setTag(idSpin);
        mCostumeView.setSceneListener(this);
        mCostumeView.setPetIndex(0);
        mCostumeView.populateItems(OptionSave.getInstance().getCostumeTab());
        CostumeShopScreen mScreen = mCostumeView.getShopScreen();
        mScreen.setAnchor(false, false, true, true, 0);
        mScreen.scrollToItem(itemType, itemId);
        mCostumeView.setAnchor(false, false, true, true, 0);
    }

    private void setInputLocked(boolean state) {
        // Requires a parent, and the grandparent must be a HomeScreen or null; the null check
        // covers a missing grandparent, while any other type fails the cast.
        HomeScreen homeView = (HomeScreen) getParent().getParent();
        if (homeView != null) homeView.setTopBarEnabled(state);
    }
}
