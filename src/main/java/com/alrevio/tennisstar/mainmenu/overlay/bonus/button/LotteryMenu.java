/*
 * Shows the lottery button in the bonus overlay and opens the lottery dialog from it. The button's
 * state depends only on the coin balance, and both states show the same label text. Tapping the
 * button in either state attaches a LotteryDialog as tag 12 with the LotteryListener and logs the
 * screen. It then notifies the ItemSelectListener and hides the button. isDialogOpen checks for
 * that child, and refresh rebuilds the button from the current balance.
 */
package com.alrevio.tennisstar.mainmenu.overlay.bonus.button;

import com.solmerex.analytics.AnalyticsTracker;
import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.alrevio.game.AnimationSprite;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.mainmenu.asset.MenuSoundPlayer;
import com.alrevio.tennisstar.mainmenu.asset.MenuTextLoader;
import com.alrevio.tennisstar.mainmenu.overlay.BallSprite;
import com.alrevio.tennisstar.mainmenu.overlay.QuitListener;
import com.alrevio.tennisstar.mainmenu.overlay.bonus.ItemSelectListener;
import com.alrevio.tennisstar.mainmenu.lottery.dialog.LotteryDialog;
import com.alrevio.tennisstar.mainmenu.lottery.dialog.LotteryListener;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;

public class LotteryMenu extends AnimationSprite implements QuitListener {
    private final int tagButton = 11;
    private final int tagDialog = 12;
    private ItemSelectListener itemListener;
    private LotteryListener lotteryListener;
    /**
     * 1 when the balance is at least 1000, otherwise 2; this menu never uses 0.
     */
    private int menuState;

    public LotteryMenu(int centerX, int centerY, int width, int height) {
        super.setBounds(centerX, centerY, width, height);
        computeState();
        buildButton();
    }

    @Override
    public void dispose() {
        itemListener = null;
        lotteryListener = null;
        super.dispose();
    }

    public void setItemListener(ItemSelectListener l) {
        itemListener = l;
    }

    public void setLotteryListener(LotteryListener l) {
        lotteryListener = l;
    }

    public void computeState() {
        // Example: a balance of 999 gives 2, and 1000 gives 1.
        if (CoinWallet.getInstance().getBalance() >= 1000L) {
            menuState = 1;
        } else {
            menuState = 2;
        }
    }

    public void buildButton() {
        // The active state gets icon 2 and a paused button; the inactive state uses icon 6.
        int iconId = menuState == 1 ? 2 : 6;
        BallSprite lotBtn = new BallSprite(0, 0);
        lotBtn.setupShot(10, 11, iconId, 0L);
        if (menuState == 1) {
            lotBtn.setPaused(true);
        }
        lotBtn.drawTextStyled(MenuTextLoader.getText(2, 6), 150, 140,
                4 + 14, 16777215, 20 + 3);
        lotBtn.setQuitListener(this);
        lotBtn.setTag(11);
        addChild(lotBtn);
    }

    public void removeButton() {
        if (getChildByTag(11) != null) {
            getChildByTag(11).dispose();
        }
    }

    @Override
    public void onResult(SceneNode node) {
        MenuSoundPlayer.playSound(R.raw.menu_select);
        if (node == null) return;
        switch (node.getTag()) {
            case 11:
                // The dialog is attached first, so isDialogOpen() is already true when
                // onItemSelected runs.
                openLottery();
                if (itemListener != null) {
                    itemListener.onItemSelected(this);
                }
                // The button is hidden, not disposed, so refresh's removeButton can still find and
                // dispose it.
                if (getChildByTag(11) != null)
                    getChildByTag(11).setVisible(false);
                break;
        }
    }

    private void openLottery() {
        IntRect bounds = getRoot().getWorldRect();
        getWorldRect();
        // Sized from the root's world rect and set to ignore the parent's position, so it covers the
        // screen rather than the button's area.
        LotteryDialog dlg = new LotteryDialog(0, 0, bounds.width, bounds.height);
        attachChild(dlg);
        dlg.setTag(12);
        dlg.setListener(lotteryListener);
        dlg.setAnchorDeferred(false, false, true, true, 0);
        dlg.setIgnoreParent(true);
        AnalyticsTracker.trackScreen("Screen_Lottery");
    }

    public boolean isDialogOpen() {
        return getChildByTag(12) != null;
    }

    public void refresh() {
        computeState();
        removeButton();
        buildButton();
    }
}
