/*
 * Shows the free-present button in the bonus overlay and opens the present dialog from it. The
 * constructor derives menuState from the auto-time setting and the saved next-present time in
 * PlayTimeSave, then builds a matching button. Tapping it attaches a RewardMenu as tag 12 carrying
 * the RewardListener, notifies the ItemSelectListener and hides the button. isDialogOpen reports
 * whether that child still exists. refresh recomputes the state and replaces the button.
 */
package com.alrevio.tennisstar.mainmenu.overlay.bonus.button;

import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.alrevio.game.AnimationSprite;
import com.alrevio.game.ElapsedTimer;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.mainmenu.MainMenuHandler;
import com.alrevio.tennisstar.mainmenu.asset.MenuSoundPlayer;
import com.alrevio.tennisstar.mainmenu.asset.MenuTextLoader;
import com.alrevio.tennisstar.mainmenu.overlay.BallSprite;
import com.alrevio.tennisstar.mainmenu.overlay.QuitListener;
import com.alrevio.tennisstar.mainmenu.overlay.bonus.ItemSelectListener;
import com.alrevio.tennisstar.mainmenu.overlay.present.RewardListener;
import com.alrevio.tennisstar.mainmenu.overlay.present.RewardMenu;
import com.alrevio.tennisstar.mainmenu.overlay.present.TimeText;
import com.alrevio.tennisstar.mainmenu.save.PlayTimeSave;

public class CoinMenu extends AnimationSprite implements QuitListener {
    private final int tagButton = 11;
    private final int tagReward = 12;
    private ItemSelectListener itemListener;
    private RewardListener rewardListener;
    /**
     * 0 when auto time is disabled, 1 when a present can be claimed, 2 while the saved time is
     * still ahead of the clock.
     */
    private int menuState;

    public CoinMenu(int centerX, int centerY, int width, int height) {
        super.setBounds(centerX, centerY, width, height);
        computeState();
        buildButton();
    }

    @Override
    public void dispose() {
        itemListener = null;
        super.dispose();
    }

    public void setItemListener(ItemSelectListener l) {
        itemListener = l;
    }

    public void setRewardListener(RewardListener l) {
        rewardListener = l;
    }

    public void computeState() {
        PlayTimeSave pts = PlayTimeSave.getInstance();
        // Example: with the clock at 100 000 and a saved time of 280 000 the state is 2. A saved
        // time of 0, or one at or below the clock, gives 1, and so does a clock reading of 0.
        if (MainMenuHandler.getInstance().isAutoTimeEnabled()) {
            // still waiting for the next present while the saved time lies ahead
            if (ElapsedTimer.getElapsed() != 0L &&
                    pts.getElapsed() > 0L &&
                    pts.getElapsed() > ElapsedTimer.getElapsed()) {
                menuState = 2;
            } else {
                menuState = 1;
            }
        } else {
            menuState = 0;
        }
    }

    public void buildButton() {
        // Only the claimable state gets icon 4, a paused button and the label text. State 2 shows
        // the time left instead, and state 0 shows icon 6 with no text.
        int iconId = menuState == 1 ? 4 : 6;
        BallSprite coinBtn = new BallSprite(0, 0);
        coinBtn.setupShot(11, 11, iconId, 0L);
        if (menuState == 1) {
            coinBtn.setPaused(true);
            coinBtn.drawTextStyled(MenuTextLoader.getText(2, 2), 150, 140,
                    4 + 14, 16777215, 20 + 3);
        } else if (menuState == 2) {
            // The remaining time is drawn once per buildButton call, so the text changes only when
            // refresh rebuilds the button.
            coinBtn.drawTextStyled(TimeText.formatRemaining(ElapsedTimer.getElapsed()),
                    150, 140,
                    4 + 14, 16777215, 20 + 3);
        }
        coinBtn.setQuitListener(this);
        coinBtn.setTag(11);
        addChild(coinBtn);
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
                // The dialog is attached before the listener runs, so isDialogOpen() is already
                // true inside onItemSelected.
                openReward();
                if (itemListener != null) {
                    itemListener.onItemSelected(this);
                }
                if (getChildByTag(11) != null) {
                    // The button is hidden rather than disposed; refresh's removeButton disposes
                    // it later.
                    getChildByTag(11).setVisible(false);
                }
                break;
        }
    }

    private void openReward() {
        IntRect bounds = getRoot().getWorldRect();
        RewardMenu reward = new RewardMenu(0, 0, bounds.width, bounds.height);
        attachChild(reward);
        reward.setTag(12);
        // If rewardListener is still null, RewardMenu disposes itself when closed.
        reward.setListener(rewardListener);
        reward.setAnchorDeferred(false, false, true, true, 0);
        // Sizing comes from the root's world rect, so the dialog spans the screen instead of this
        // button's bounds.
        reward.setIgnoreParent(true);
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
