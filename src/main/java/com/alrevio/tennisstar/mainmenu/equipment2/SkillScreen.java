/*
 * Skill menu screen: an EquipmentPanel row inside a ListBoard, with a detail frame for the
 * selected slot below it. The constructor fetches SkillSave before building anything. This matters
 * because addSkillList selects a start slot, and that selection calls onIndexSelected, which
 * builds the detail frame from data during construction. The detail frame offers buying 10 levels
 * for 300 coins and toggling which skill is equipped. Each successful change writes the save file
 * and updates the panel's marker or the level number in place. applyAnchorsRecursive recomputes
 * the list bounds and rebuilds the detail frame on resize, and closing goes through canTouch to
 * the DismissListener or to dispose.
 */
package com.alrevio.tennisstar.mainmenu.equipment2;

import com.solmerex.analytics.AnalyticsTracker;
import com.solmerex.game.FloatRect;
import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.alrevio.board.ListBoard;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.ui.units.RectDrawUnit;
import com.alrevio.ui.units.TimedDrawUnit;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.mainmenu.MainMenuHandler;
import com.alrevio.tennisstar.mainmenu.asset.MenuSoundPlayer;
import com.alrevio.tennisstar.mainmenu.asset.MenuTextLoader;
import com.alrevio.tennisstar.mainmenu.overlay.BackgroundView;
import com.alrevio.tennisstar.mainmenu.overlay.BallSprite;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;
import com.alrevio.tennisstar.mainmenu.overlay.QuitListener;
import com.alrevio.tennisstar.mainmenu.dialog.MessageDialog;
import com.alrevio.tennisstar.mainmenu.dialog.StyledFrame;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import com.alrevio.tennisstar.mainmenu.save.SkillSave;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.costume.Sparkle;

public class SkillScreen extends SceneNode implements QuitListener, IndexListener {

    /**
     * Told when the screen closes; without one the screen disposes itself.
     */
    private DismissListener listener;
    /**
     * Slot index shown in the detail frame; every onResult branch acts on it.
     */
    private int selectedIndex;
    /**
     * Value returned by ListBoard.addCell, later used as the tag to find the panel.
     */
    private int panelIndex;

    private final int idWidth = 300;
    /**
     * Tags of the backdrop, the retain sprite and the list board, children of the screen itself.
     */
    private final int idPreview = 1;
    private final int idList = 2;
    private final int idNumber = 3;

    /**
     * Tags of the detail view's parts, which release disposes before each rebuild.
     */
    private final int idBackground = 4;
    private final int idTitle = 5;
    private final int idSkillBox = 6;
    private final int idInfo = 7;
    private final int idBuy = 8;
    private final int idClose = 9;

    /**
     * idCoins also belongs to the detail view; idDialog tags the banner.
     */
    private final int idCoins = 11;
    private final int idDialog = 12;

    /**
     * Shared SkillSave; it is null after dispose, which onResult checks before its equip branch.
     */
    private SkillSave data;

    public SkillScreen(int x, int y, int width, int height) {
        super(x, y, width, height);
        // This must be set first, because addSkillList's selectSlot reaches showDetail, which
        // reads it.
        data = SkillSave.getInstance();
        // Children are built in order: the backdrop (tag 1), the sprite tied to onResult (tag 2),
        // the banner, then the list, which triggers the first detail view.
        initialize();
        retain();
        addBanner(width, height);
        addSkillList(width, height);
    }

    @Override
    public void dispose() {
        data = null;
        listener = null;
        super.dispose();
    }

    public void setListener(DismissListener l) {
        listener = l;
    }

    public void initialize() {
        IntRect r = getWorldRect();
        RectDrawUnit unit = new RectDrawUnit(0, 0, r.width, r.height
                , 0
                , MainMenuHandler.layoutSize
                , 1);
        unit.setTag(idPreview);
        addChild(unit);
        unit.setAnchor(
                false, false
                , true, true
                , 0
        );
    }

    /**
     * Sprite whose result reaches onResult under idList, where it runs canTouch and may close the
     * screen.
     */
    private void retain() {
        BallSprite s = new BallSprite();
        s.hitShot(9);
        s.setQuitListener(this);
        addChild(s);
        s.setTag(idList);
        s.setAnchor(
                false, false
                , false, false
                , 0
        );
    }

    private void addBanner(int width, int height) {
        // The banner is centred horizontally 20 px from the top and ignores the parent's position.
        int boxWidth = 521;
        int boxHeight = 138;
        // (width - 521) / 2 centers the banner: a 1280 px screen gives x = 379.
        BackgroundView view = new BackgroundView((width - boxWidth) / 2,
                20,
                boxWidth, boxHeight);
        view.drawBackground();
        addChild(view);
        view.setTag(idDialog);
        view.setIgnoreParentOffset(true);
        view.setAnchor(
                true, true
                , false, false
                , 17
        );
    }

    /**
     * The four helpers below feed both addSkillList and applyAnchorsRecursive, so the board gets
     * the same geometry at creation and after a resize. This one is always 0.
     */
    private int topOffset(int width, int height) {
        int rowY = 0;
        return rowY;
    }

    private int rowHeight(int width, int height) {
        // 250 in portrait (width < height), 150 otherwise.
        int rowH = (width < height) ? 250 : 150;
        return rowH;
    }

    /**
     * Equals the full screen width.
     */
    private int leftOffset(int width, int height) {
        int rowX = width;
        return rowX;
    }

    /**
     * Always 350; it is used both as a board bounds argument and as the cell height.
     */
    private int boxHeight(int width, int height) {
        int boxH = 350;
        return boxH;
    }

    private void addSkillList(int width, int height) {
        EquipmentPanel panel = new EquipmentPanel();
        panel.setListener(this);
        // The row width is measured before the board is built and becomes the cell width, about
        // 3590 for 12 slots.
        int panelWidth = panel.getRowWidth();

        int rowY = topOffset(width, height);
        int rowH = rowHeight(width, height);
        int rowX = leftOffset(width, height);
        int boxH = boxHeight(width, height);

        ListBoard board = new ListBoard(
                rowY, rowH
                , rowX, boxH
                , 2);

        board.setCellSize(panelWidth, boxH);
        addChild(board);

        // The returned value is kept in panelIndex; onResult looks the panel up by it as a tag.
        panelIndex = board.addCell(panel);
        board.setTag(idNumber);
        board.setAnchor(
                false, false
                , true, true
                , 0
        );

        // Start on the slot marked last opened. If none (-1), start on the equipped skill's slot
        // when an id above 0 is equipped, else on slot 0.
        int index = data.findLastOpened();

        if (index == -1) {
            if (data.getEquippedSkillId() > 0)
                index = data.findSkillIndex(data.getEquippedSkillId());
            else
                index = 0;
        }

        // This also fires onIndexSelected, so the first detail frame is built here.
        panel.selectSlot(index);

        // Scrolls the chosen slot toward the middle: with width 1280 and index 3, 890 - (1280 -
        // 290) / 2 = 395.
        board.setScrollPosition(
                (float) (panel.slotX(index) - ((rowX - panel.slotX(1)) / 2))
        );
        // The last-opened mark is used once and the cleared state is saved at once, so a later
        // visit falls back to the equipped slot.
        data.clearOpened();
        saveProgress();
    }

    /**
     * Negative indexes are ignored and leave the current detail frame in place.
     */
    @Override
    public void onIndexSelected(int idx) {
        if (idx >= 0) {
            selectedIndex = idx;
            showDetail();
        }
    }

    /**
     * Removes the previous detail view; each lookup is null-checked because none of these children
     * exist on the first call.
     */
    private void release() {
        if (getChildByTag(idBackground) != null)
            getChildByTag(idBackground).dispose();
        if (getChildByTag(idTitle) != null)
            getChildByTag(idTitle).dispose();
        if (getChildByTag(idSkillBox) != null)
            getChildByTag(idSkillBox).dispose();
        if (getChildByTag(idInfo) != null)
            getChildByTag(idInfo).dispose();
        if (getChildByTag(idBuy) != null)
            getChildByTag(idBuy).dispose();
        if (getChildByTag(idCoins) != null)
            getChildByTag(idCoins).dispose();
        if (getChildByTag(idClose) != null)
            getChildByTag(idClose).dispose();
    }

    /**
     * Stacks 16 Sparkle effects at one point, 25 + 120 px below the detail frame's top: y = 645 in
     * landscape and 795 in portrait. It is called only after a purchase.
     */
    private void addPlaceholders() {
        FloatRect r = getBounds();
        int top = 500;
        if (r.width < r.height)
            top = 650;
        int padding = 5 * 5;
        int progressY = top + padding;
        int count = 16;
        int x = 203;
        int y = progressY + 120;
        float w = 200.0f;
        float h = 200.0f;

        for (int i = 0; i < count; ++i) {
            Sparkle s = new Sparkle(x, y, w, h);
            addChild(s);
            s.setAnchor(
                    true, true
                    , false, false
                    , 48
            );
        }
    }

    /**
     * Rebuilds the detail frame for selectedIndex below the list. Portrait gives a 520 px tall
     * frame at y 650, landscape a 300 px one at y 500, both width - 100 wide at x 50. Title, icon,
     * level and description sit at fixed offsets inside the frame, and the bottom row depends on
     * whether the slot is unlocked.
     */
    private void showDetail() {
        // 기존 detail 뷰를 없엔다
        release();
        FloatRect r = getBounds();
        int boxWidth = (int) r.width - 100;
        int boxHeight;
        int top;
        if (r.width < r.height) {
            boxWidth = (int) r.width - 100;
            boxHeight = 520;
            top = 650;
        } else {
            boxHeight = 300;
            top = 500;
        }

        int iconSize = 240;
        int coinWidth = 270;
        int coinHeight = 135;
        int buttonWidth = coinHeight; // square
        int buttonHeight = buttonWidth;
        // Offset from a name's text entry to its description entry in group 10.
        int stepToTextSkill = 12;

        int x = 50;
        int idx = selectedIndex;
        // The slot index drives level and unlock lookups; the skill id drives icon and text
        // lookups.
        int skillId = data.getSkillId(idx);

        // 배경화면을 놓고 그 위에 그리기 시작
        StyledFrame bg = new StyledFrame(x, top, boxWidth, boxHeight);
        bg.setStyle(3);
        bg.setTag(idBackground);
        addChild(bg);

        // 타이틀 영역
        int textIndex = IndexMapper.skillIdToTextIndex(skillId);
        String title = MenuTextLoader.getText(10, textIndex);
        DrawUnit skillNameUnit = new DrawUnit(
                320, 65, 400, 100
        );
        skillNameUnit.addText(
                title
                , 0, 0
                , 5
                , 0xC70E00
                , 90
        );
        bg.addChild(skillNameUnit);
        skillNameUnit.setTag(idSkillBox);

        // 스킬 아이콘
        DrawUnit skillUnit = new DrawUnit(
                33, 25
                , iconSize, iconSize
        );
        skillUnit.addImage(
                ImageBank.interfaceImages[6][0],
                0, 255
        );
        skillUnit.addImageAt(
                ImageBank.interfaceImages[6][IndexMapper.skillIdToImageIndex(skillId) + 2],
                iconSize / 2, iconSize / 2,
                iconSize, iconSize,
                48, 255
        );
        bg.addChild(skillUnit);
        skillUnit.setTag(idTitle);

        // 스킬 숫자 아이콘
        TimedDrawUnit levelUnit = new TimedDrawUnit(
                1, data.getLevel(idx)
                , ImageBank.numberImages[3], null, null
                , 0, 223, 225, 48
                , 70, -15, 0, 0
        );
        bg.addChild(levelUnit);
        // Tagged idBuy so the purchase branch of onResult can refresh this number in place.
        levelUnit.setTag(idBuy);

        // 스킬 설명 부분
        DrawUnit levelTextUnit = new DrawUnit(
                320, 165
                , 320, 100
        );
        levelTextUnit.addTextAt(
                MenuTextLoader.getText(10, textIndex + stepToTextSkill)
                , 0, 0, 320, 100
                , 0
                , 0xEC5044
                , 26
        );
        bg.addChild(levelTextUnit);
        levelTextUnit.setTag(idInfo);

        // 데이터 세이브에서 스킬 열렸는지 아닌지에 확인
        if (data.isUnlocked(idx)) {
            // 밑에 구매 버튼영역
            int y = boxHeight - 210;
            // Both buttons share the row 210 px above the frame's bottom: y 90 in landscape, 310
            // in portrait.
            BallSprite coinSprite = new BallSprite(
                    boxWidth - 490, y,
                    coinWidth, coinHeight);
            coinSprite.setQuitListener(this);
            coinSprite.setupShot(49, 11, 3, 300L);
            coinSprite.setAnchor(
                    true, true
                    , false, false
                    , 10
            );
            bg.addChild(coinSprite);
            coinSprite.setTag(idCoins);

            // 10 matches the levels that onResult adds with addLevel when the 300-coin purchase
            // succeeds.
            int num = 10;
            DrawUnit numUnit = new DrawUnit(0, 0, coinWidth, coinHeight);
            numUnit.addText(String.format(
                    MenuTextLoader.getText(10, 24), num),
                    coinWidth / 2, coinHeight - 11,
                    18,
                    0x2D5D, 22);

            coinSprite.addChild(numUnit);

            // Image 21 shows when the skill has levels but is not equipped, otherwise 22. onResult
            // keeps this rule, setting 22 after equipping and 21 after unequipping.
            int btnIndex = 22;
            if (data.getLevelById(skillId) > 0 && data.getEquippedSkillId() != skillId)
                btnIndex = 21;

            BallSprite button = new BallSprite(
                    boxWidth - 195, y,
                    buttonWidth, buttonHeight);
            button.setQuitListener(this);
            button.hitShot(btnIndex);
            coinSprite.setAnchor(
                    true, true
                    , false, false
                    , 10
            );
            bg.addChild(button);
            button.setTag(idClose);

        } else {
            // 현재 아직 열리지 않은 스킬
            String msg = String.format(MenuTextLoader.getText(10, 25)
                    , data.countLockedUpTo(idx));

            // Locked slots get only a text label in place of the buttons, built from the same text
            // and countLockedUpTo value as the panel's label under the slot.
            DrawUnit priceUnit = new DrawUnit(boxWidth - 520,
                    boxHeight - 210, 520, 135);

            priceUnit.addText(msg, 260, 67, 48
                     , 0x2D5D, 60);
            bg.addChild(priceUnit);
            priceUnit.setTag(idInfo);
        }
    }

    /**
     * Reapplies the four layout helpers for the new size, measuring the row with a freshly built
     * EquipmentPanel. It then rebuilds the detail frame so its portrait or landscape geometry
     * follows, before the base class applies anchors.
     */
    @Override
    public void applyAnchorsRecursive(float width, float height, float oldWidth, float oldHeight) {
        // 리스트의 크기를 다시 맞춘다.
        ListBoard board = (ListBoard) getChildByTag(idNumber);
        if (board != null) {
            int rowY = topOffset((int) width, (int) height);
            int rowH = rowHeight((int) width, (int) height);
            int rowX = leftOffset((int) width, (int) height);
            int boxH = boxHeight((int) width, (int) height);

            board.setBounds(rowY, rowH, rowX, boxH);
            // The panel built here is not added to the tree; it runs its full constructor only so
            // getRowWidth can be read.
            board.setCellSize(new EquipmentPanel().getRowWidth(), boxH);
            board.updateScrollExtent();
        }

        showDetail();
        super.applyAnchorsRecursive(width, height, oldWidth, oldHeight);
    }

    @Override
    public void onResult(SceneNode sender) {
        boolean equipped = true;
        // Set only by a successful purchase, which plays its own sound, so the select sound at the
        // end is skipped.
        boolean soundPlayed = false;
        if (sender != null) {
            int tag = sender.getTag();
            String title;
            switch (tag) {
                // The sprite from retain: runs canTouch, which closes the screen on -1.
                case idList:
                    canTouch();
                    break;
                case idClose:
                    if (data != null) {
                        // Equip toggle. With levels, pressing on the equipped skill clears the
                        // equipped id to 0, and on any other skill equips it. With no levels, a
                        // 2-second message is shown and the break skips the button, marker and
                        // save updates.
                        if(data.getLevel(selectedIndex) > 0) {
                            int skillId = data.getSkillId(selectedIndex);
                            if(data.getEquippedSkillId() == skillId) {
                                data.setEquippedSkillId(0);
                                equipped = false;
                            }
                            else {
                                data.setEquippedSkillId(data.getSkillId(selectedIndex));
                            }
                        } else {
                            attachChild(new MessageDialog(
                                    MenuTextLoader.getText(3, 14)
                                    , 0, 40
                                    , 2000L));
                            break;
                        }

                        // The button image follows the new state: 22 once equipped, 21 once
                        // cleared.
                        BallSprite buttonSprite = (BallSprite) ((StyledFrame) getChildByTag(idBackground)).getChildByTag(idClose);
                        if (buttonSprite != null) {
                            if(equipped) {
                                buttonSprite.hitShot(22);
                            } else {
                                buttonSprite.hitShot(21);
                            }
                        }
                        ListBoard board = (ListBoard) getChildByTag(idNumber);
                        if (board != null) {
                            EquipmentPanel panel = (EquipmentPanel) board.getChildByTag(panelIndex);
                            if (panel != null) {
                                // The old marker goes first so only one exists; a new one is added
                                // on the equipped slot only when a skill is equipped.
                                panel.removeEquipMark();
                                if(equipped)
                                    panel.makeEquipMark();
                            }
                        }
                        saveProgress();
                    }
                    break;
                case idCoins:
                    // Purchase: 300 coins for 10 levels of the selected slot, taken only when the
                    // wallet exists and holds at least 300.
                    CoinWallet wallet = CoinWallet.getInstance();
                    if (wallet != null && wallet.getBalance() >= 300L) {
                        wallet.addToBalance(-300L);
                        if (data != null)
                            data.addLevel(selectedIndex, 10);
                        SceneNode parentSceneNode =  getChildByTag(idBackground);
                        if (parentSceneNode != null) {
                            TimedDrawUnit number = (TimedDrawUnit) parentSceneNode.getChildByTag(idBuy);
                            if (number != null) {
                                // Refreshes the level number in the detail frame without
                                // rebuilding it.
                                number.setStartTime((long) data.getLevel(selectedIndex));
                            }
                        }

                        BallSprite buttonSprite = (BallSprite) ((StyledFrame) getChildByTag(idBackground)).getChildByTag(idClose);
                        if (buttonSprite != null) {
                           buttonSprite.hitShot(21);
                        }
                        saveProgress();
                        addPlaceholders();
                        MenuSoundPlayer.playSound(R.raw.menu_asset);
                        // The analytics event BuySkill carries the app version and the skill's
                        // name.
                        title = MenuTextLoader.getText(10,
                                IndexMapper.skillIdToTextIndex(data.getSkillId(selectedIndex)));
                        AnalyticsTracker.trackEvent("BuySkill",
                                MainMenuHandler.getInstance().getVersionName()
                                , title);
                        soundPlayed = true;

                    } else {
                        // 동전이 부족합니다.
                        title = MenuTextLoader.getText(3, 13);
                        // With too few coins or no wallet, a 2-second message is shown and nothing
                        // else changes.
                        attachChild(new MessageDialog(title, 0, 40, 2000L));
                    }
                    break;
            }
        }

        if (!soundPlayed)
            MenuSoundPlayer.playSound(R.raw.menu_select);
    }

    /**
     * Writes the whole save through a new SaveManager and releases it; called after each change to
     * the equipped skill, levels or last-opened state.
     */
    private void saveProgress() {
        SaveManager save = new SaveManager();
        if (save != null) {
            save.saveToFile();
            save.release();
        }
    }

    @Override
    public int canTouch() {
        // A -1 from the base class closes the screen and is reported as 0.
        int result = super.canTouch();
        if (result == -1)
        {
            closeScreen();
            result = 0;
        }
        return result;
    }

    /**
     * With a DismissListener set, disposal is left to it; otherwise the screen disposes itself.
     */
    private void closeScreen() {
       if (listener != null)
           listener.onDismiss(this);
        else
            dispose();
    }
}
