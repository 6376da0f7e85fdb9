/*
 * Builds a centered menu panel with three round buttons for recording, reward and sharing, an
 * auto-record toggle and an info text box, laid out in a row whose gaps come from the panel width.
 * Children are found by integer tag, so each layout method creates its child on the first pass and
 * only moves it on later passes, which lets applyAnchors rerun the whole layout after a rotation.
 * The constructor registers the panel as upload listener on the shared GalveraManager instance,
 * and dispose removes it. Each update polls the manager's recording flag and redraws the record
 * badge, its label and the camera button only when that flag changes. A completed upload credits
 * 200 coins, saves them and shows a coin popup.
 */
package com.alrevio.tennisstar.mainmenu.videoshare;

import com.solmerex.analytics.AnalyticsTracker;
import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.alrevio.game.Logger;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.ui.units.SelectListener;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;
import com.alrevio.tennisstar.mainmenu.asset.MenuSoundPlayer;
import com.alrevio.tennisstar.mainmenu.asset.MenuTextLoader;
import com.alrevio.tennisstar.mainmenu.galvera.GalveraManager;
import com.alrevio.tennisstar.mainmenu.galvera.UploadListener;
import com.alrevio.tennisstar.mainmenu.overlay.BallSprite;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;
import com.alrevio.tennisstar.mainmenu.overlay.QuitListener;
import com.alrevio.tennisstar.mainmenu.overlay.bonus.CoinSpinner;
import com.alrevio.tennisstar.mainmenu.dialog.MenuPanel;
import com.alrevio.tennisstar.mainmenu.dialog.StyledFrame;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;
import com.alrevio.tennisstar.mainmenu.save.OptionSave;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;

public class VideoShareMenu extends MenuPanel implements SelectListener, UploadListener, QuitListener, DismissListener
{
	/**
	 * Tags that identify each child for getChildByTag and for the switch statements in onResult
	 * and onSelect, so each value must be distinct.
	 */
	private final int SHARE_BTN = 3, SHARE_LABEL = 4, REWARD_BTN = 5, REWARD_LABEL = 6,
							 CAM_BTN = 7, CAM_LABEL = 8, COIN_BTN = 9, COIN_LABEL = 10, INFO_PANEL = 11, INFO_LABEL = 12, COINS_POPUP = 13;
	/**
	 * Panel size in pixels for portrait and landscape; getLayoutWidth and getLayoutHeight pick one
	 * pair from m_landscape.
	 */
	private final int WIDTH_PORT = 770, HEIGHT_PORT = 830, WIDTH_LAND = 900, HEIGHT_LAND = 700;
	/**
	 * Outer listener told when the panel should close; when it is null, finishScreen disposes the
	 * panel itself.
	 */
	private DismissListener dismissListener;
	
	private boolean m_landscape;
    private GalveraManager shareManager;
    private int shareStateCode;
    /**
     * Handles returned when text or images are added to the units, kept so the old entry can be
     * released before a new one is added; 0 means none is held.
     */
    private int shareLabelId, coinLabelId, infoLabelId;

	public VideoShareMenu(int left, int top, int width, int height)
	{
		// Must be set before setBounds below, because getLayoutWidth and getLayoutHeight read it.
		// For example, a 1280 by 720 screen is landscape, giving a 900 by 700 panel at x (1280 -
		// 900) / 2 = 190 and y (720 - 700) / 2 = 10.
		m_landscape = (width > height);
        
        shareManager = GalveraManager.getInstance();
        // Registers this panel to receive onUploadComplete; dispose clears the registration again.
        shareManager.setUploadListener(this);
        // 33 while recording, 32 otherwise
        if (shareManager.isRecording())
        	shareStateCode = 33;
        else
        	shareStateCode = 32;
		
		super.setBounds(computeX(width, height), computeY(width, height),
						getLayoutWidth(), getLayoutHeight());
	}
	
	private int computeX(int screen_width, int screen_height)
	{
		return (screen_width - getLayoutWidth()) / 2;
	}
	
	private int computeY(int screen_width, int screen_height)
	{
		return (screen_height - getLayoutHeight()) / 2;
	}
	
	private int getLayoutWidth()
	{
		return m_landscape ? WIDTH_LAND : WIDTH_PORT;
	}
	
	private int getLayoutHeight()
	{
		return m_landscape ? HEIGHT_LAND : HEIGHT_PORT;
	}

	@Override
	public void onParentSet(SceneNode child)
	{
		addFrameBorder();
		super.setIcon(MenuAssetLoader.menuTextImages[0]);
		
		resetHeight();
		
		layoutCloseButton();
		// Calls the base setter directly, because the override below only stores the outer
		// listener. The panel's own dismiss requests then arrive at onDismiss here.
		super.setListener(this);
		
		// The first layout pass, which creates every child; later passes from applyAnchors only
		// move them.
		layoutItems();
		
		super.onParentSet(child);
	}
	
	@Override
	public void dispose()
	{
		dismissListener = null;
        // Undoes the constructor's registration, so the shared manager no longer holds this panel
        // as its upload listener.
        if (shareManager != null)
            shareManager.setUploadListener(null);
        shareManager = null;
		super.dispose();
	}
	
	@Override
	public void setListener(DismissListener l)
	{
		dismissListener = l;
	}

	@Override
	public void onDismiss(SceneNode child)
	{
		MenuSoundPlayer.playSound(R.raw.menu_select);
		finishScreen();
	}
	
	@Override
	public int canTouch()
	{
		int result = super.canTouch();
		
		// A result of -1 from the base class is treated as a request to close the panel, and 0 is
		// returned in its place.
		if (result == -1)
		{
			finishScreen();
			result = 0;
			
		}
		
		return result;
	}
	
	private void finishScreen()
	{
		if (dismissListener != null)
			dismissListener.onDismiss(this);
		else
			dispose();
	}
	
	@Override
	public void applyAnchors(float screen_width, float screen_height, float change_x, float change_y)
	{
		// Orientation is recomputed from the new screen size, so a rotation switches between the
		// 770 by 830 and 900 by 700 layouts and recenters the panel.
		m_landscape = (screen_width > screen_height);
		
		int w = getLayoutWidth();
		int h = getLayoutHeight();
		
		float nx = (screen_width - w) / 2.0f;
		float ny = (screen_height - h) / 2.0f;
		super.relayout(nx, ny, w, h);
		
		// Existing children are found by tag and only moved, so this pass does not add duplicates.
		layoutItems();
	}
	
	private void layoutItems()
	{
		layoutShareButton();
		layoutShareLabel();
		
		layoutRewardItems();
		layoutVideoItems();
		layoutCoinItems();
		layoutInfoPanel();
	}
	
	private int getMargin()
	{
		return 35;
	}
	
	private int getStartY()
	{
		return m_landscape ? 190 : 220;
	}
	
	/**
	 * Splits the width left after two 35 pixel margins and three 150 pixel items into four equal
	 * gaps. In portrait this is (770 - 70 - 450) / 4 = 62, and in landscape (900 - 70 - 450) / 4 =
	 * 95. It reads the current bounds, so it gives the right value only after setBounds or
	 * relayout.
	 */
	private int getItemSpacing()
	{

 		Logger.log("", "1120 : w = " + getBounds().width);
		int padding = 70;
		int item_width = 450;
		int final_width = (int)getBounds().width - padding - item_width;
		return final_width / 4;
	}

	
	private void layoutShareButton()
	{
		// First column. In portrait x = 35 + 62 = 97. The other columns add 150 per earlier item
		// and one more gap each, giving 309 and 521, so the last item ends at 671.
		int x = getMargin() + getItemSpacing();
		int y = getStartY();
		
		if (getChildByTag(SHARE_BTN) == null)
		{
			BallSprite obj = new BallSprite(x, y);
			addChild(obj);
			obj.setQuitListener(this);
			obj.setTag(SHARE_BTN);
		}
		else
		{
			BallSprite obj = (BallSprite)getChildByTag(SHARE_BTN);
			obj.setSquareBounds(x, y);
		}

		// Reapplied on every layout pass so the badge matches shareStateCode.
		updateShareBadge();
	}
	
	private void updateShareBadge()
	{
		BallSprite obj = (BallSprite)getChildByTag(SHARE_BTN);
		if (obj != null)
			obj.hitShot(shareStateCode);
	}
	
	private void layoutShareLabel()
	{
		int x = getMargin() + getItemSpacing();
		// Labels sit 150 pixels below their button, plus the 10 pixel offset passed to the unit.
		int y = getStartY() + 150;
		
		if (getChildByTag(SHARE_LABEL) == null)
		{
			DrawUnit obj = new DrawUnit(x, y + 10, 150, 100);
			addChild(obj);
			obj.setTag(SHARE_LABEL);
		}
		else
		{
			DrawUnit obj = (DrawUnit)getChildByTag(SHARE_LABEL);
			obj.setBounds(x, y + 10, 150, 100);
		}
		
		updateShareLabel();
	}
	
	private void updateShareLabel()
	{
		DrawUnit obj = (DrawUnit)getChildByTag(SHARE_LABEL);
		if (obj != null)
		{
			// Releases the previous text before adding the new one, so repeated calls from layout
			// and update do not stack texts. Text 5 is shown while recording (33), text 0
			// otherwise.
			if (shareLabelId != 0)
				obj.releaseUnit(shareLabelId);
			
			shareLabelId = obj.addText(MenuTextLoader.getText(7, shareStateCode == 33 ? 5 : 0), 75, 0, 17, 0, 35);
		}
	}
	
	private void hideShareLabel()
	{
		if (getChildByTag(SHARE_LABEL) != null)
			getChildByTag(SHARE_LABEL).dispose();
	}
	
	private void layoutRewardItems()
	{
		int x = getMargin() + 150 + getItemSpacing() * 2;
		int y = getStartY();
		
		if (getChildByTag(REWARD_BTN) == null)
		{
			BallSprite obj = new BallSprite(x, y);
			// The reward and camera buttons get fixed codes, 34 and 7, once at creation, unlike
			// the share button, whose code follows shareStateCode.
			obj.hitShot(34);
			obj.setQuitListener(this);
			addChild(obj);
			obj.setTag(REWARD_BTN);
		}
		else
		{
			BallSprite obj = (BallSprite)getChildByTag(REWARD_BTN);
			obj.setSquareBounds(x, y);
		}
		
		y += 150;
		
		if (getChildByTag(REWARD_LABEL) == null)
		{
			DrawUnit obj = new DrawUnit(x, y + 10, 150, 100);
			// Static text, added once; later passes only move the unit.
			obj.addText(MenuTextLoader.getText(7, 1), 75, 0, 17, 0, 35);
			addChild(obj);
			obj.setTag(REWARD_LABEL);
		}
		else
		{
			DrawUnit obj = (DrawUnit)getChildByTag(REWARD_LABEL);
			obj.setBounds(x, y + 10, 150, 100);
		}
	}
	
	private void layoutVideoItems()
	{
		int x = getMargin() + 300 + getItemSpacing() * 3;
		int y = getStartY();
		
		if (getChildByTag(CAM_BTN) == null)
		{
			BallSprite obj = new BallSprite(x, y);
			obj.hitShot(7);
			obj.setQuitListener(this);
			addChild(obj);
			obj.setTag(CAM_BTN);
		}
		else
		{
			BallSprite obj = (BallSprite)getChildByTag(CAM_BTN);
			obj.setSquareBounds(x, y);
		}
		
		y += 150;
		
		if (getChildByTag(CAM_LABEL) == null)
		{
			DrawUnit obj = new DrawUnit(x, y + 10, 150, 100);
			obj.addText(MenuTextLoader.getText(7, 2), 75, 0, 17, 0, 35);
			addChild(obj);
			obj.setTag(CAM_LABEL);
		}
		else
		{
			DrawUnit obj = (DrawUnit)getChildByTag(CAM_LABEL);
			obj.setBounds(x, y + 10, 150, 100);
		}
        
        // Runs on each layout pass and on each recording change in update, so the camera button
        // follows canShowSharing.
        refreshShareButtonState();
	}
    
    private void refreshShareButtonState()
    {
        updateShareButtonState(shareManager.canShowSharing());
    }
    
    private void updateShareButtonState(boolean on)
    {
        Logger.log("", "Video : changeShareButtonState() : " + on);
        BallSprite obj = (BallSprite)getChildByTag(CAM_BTN);
        if (obj != null)
        {
            // Image 3 when sharing can be shown, 6 otherwise.
            int imgID = on ? 3 : 6;
            obj.setupShot(7, 10, imgID, 0L);
        }
    }

	
	private int getCoinY()
	{
		// The coin row sits below the labels: 190 + 230 = 420 in landscape and 220 + 230 + 60 =
		// 510 in portrait.
		int y = getStartY() + 150 + 80;
		if (!m_landscape)
			y += 60;
		return y;
	}
	
	private void layoutCoinItems()
	{
		int x = getMargin() + getItemSpacing();
		int y = getCoinY();
		
		if (getChildByTag(COIN_BTN) == null)
		{
			DrawUnit btn = new DrawUnit(x, y, 43, 43);
			btn.addImage(MenuAssetLoader.menuMenuImages[5], 0, 255);
			btn.setSelectListener(this);
			btn.setMode(1, 1.2f);
			btn.setTag(COIN_BTN);
			btn.setPadding(-50, -50, 50, 50);
			addChild(btn);
		}
		else
		{
			DrawUnit btn = (DrawUnit)getChildByTag(COIN_BTN);
			btn.setBounds(x, y, 43, 43);
		}
		
		x += 80;
		y += 5;
		if (getChildByTag(COIN_LABEL) == null)
		{
			DrawUnit label = new DrawUnit(x, y, 120, 43);
			label.addText(MenuTextLoader.getText(7, 3), 0, 0, 5, 0, 40);
			label.setTag(COIN_LABEL);
			// Both the image and the text send taps to onSelect, where either tag toggles the same
			// setting.
			label.setSelectListener(this);
			label.setPadding(-50, -50, 50, 50);
			addChild(label);
		}
		else
		{
			DrawUnit label = (DrawUnit)getChildByTag(COIN_LABEL);
			label.setBounds(x, y, 120, 43);
		}
		
		updateCoinLabel();
	}
	
	/**
	 * Shows the overlay image on the coin button only while auto-record is on. coinLabelId guards
	 * both branches, so repeated calls do not add a second overlay or release one twice.
	 */
	private void updateCoinLabel()
	{
		DrawUnit btn = (DrawUnit)getChildByTag(COIN_BTN);
		if (btn != null)
		{
			boolean on = OptionSave.getInstance().isAutoRecord();
			if (on)
			{
				if (coinLabelId == 0)
					coinLabelId = btn.addImageAt(MenuAssetLoader.menuMenuImages[6], -20, -40, 100, 76, 0, 255);
			}
			else
			{
				if (coinLabelId != 0)
				{
					btn.releaseUnit(coinLabelId);
					coinLabelId = 0;
				}
			}
		}
	}

	private void layoutInfoPanel()
	{
		// Info box example: portrait gives x = 55, y = 830 - 130 - 70 = 630 and width 770 - 110 =
		// 660; landscape gives y = 500 and width 790.
		int x = getMargin() + 20, panel_height = 130;
		int y = (int)getBounds().height - panel_height - 70;
		int width = (int)getBounds().width - x * 2;
		
		if (getChildByTag(INFO_PANEL) == null)
		{
			StyledFrame panel = new StyledFrame(x, y, width, panel_height);
			panel.setStyle(2);
			panel.setTag(INFO_PANEL);
			addChild(panel);
		}
		else
		{
			StyledFrame panel = (StyledFrame)getChildByTag(INFO_PANEL);
			panel.setBounds(x, y, width, panel_height);
		}
		
		if (getChildByTag(INFO_LABEL) == null)
		{
			DrawUnit label = new DrawUnit(x, y, width, panel_height);
			infoLabelId = label.addTextAt(MenuTextLoader.getText(7, 4), 20, 0, width - 20, panel_height, 36, 0x00025086, 35);
			addChild(label);
			label.setTag(INFO_LABEL);
		}
		else
		{
			DrawUnit label = (DrawUnit)getChildByTag(INFO_LABEL);
			label.setBounds(x, y, width, panel_height);
			// The text is rebuilt rather than moved, so its area width, width - 20, follows the
			// new panel width.
			if (infoLabelId != 0)
			{
				label.releaseUnit(infoLabelId);
				infoLabelId = label.addTextAt(MenuTextLoader.getText(7, 4), 20, 0, width - 20, panel_height, 36, 0x00025086, 35);
			}
		}
	}

	/**
	 * Taps on the three round buttons arrive here and are dispatched by the sender's tag. The
	 * click sound plays even when the sender is null or its tag matches no case.
	 */
	@Override
	public void onResult(SceneNode sender)
	{
		MenuSoundPlayer.playSound(R.raw.menu_select);
		
		if (sender != null)
		{
			int senderID = sender.getTag();
			switch (senderID)
			{
				case SHARE_BTN:
                    // Only toggles recording. shareStateCode is not changed here, so the badge and
                    // label switch when update next sees the new recording flag.
                    if (shareManager != null) {
                        if (shareManager.isRecording()) {
                            AnalyticsTracker.trackScreen("Screen_VideoShare");
                            shareManager.stopRecording();
                        } else {
                            shareManager.startRecording();
                        }
                    }
                    
					break;
				case REWARD_BTN:
                    if (shareManager != null)
                    {
                        shareManager.showGalvera();
                    }
					break;
				case CAM_BTN:
                    if (shareManager != null)
                        shareManager.showSharingModal();
					break;
			}
		}
	}
	
	@Override
	public void onSelect(DrawUnit sender)
	{
		if (sender != null)
		{
			int senderID = sender.getTag();
			switch (senderID)
			{
				// Flips the auto-record option and saves it, then redraws the coin overlay from
				// the stored value.
				case COIN_BTN:
				case COIN_LABEL:
					OptionSave option = OptionSave.getInstance();
					if (option != null)
					{
						option.setAutoRecord(!option.isAutoRecord());
						option.saveLocal();
					}
					updateCoinLabel();
					break;
			}
		}
	}

	@Override
	synchronized public int update()
	{
        // Polled on every update. The relayout below runs only when the state changes between 33
        // and 32.
        if (shareManager.isRecording())
        {
            if (shareStateCode != 33)
            {
                shareStateCode = 33;
                updateShareBadge();
                // Disposes the current label before layoutShareLabel, which creates a label if no
                // child with that tag is found and otherwise moves it and swaps its text.
                hideShareLabel();
                layoutShareLabel();
                
                refreshShareButtonState();
            }
        }
        else
        {
            if (shareStateCode != 32)
            {
                shareStateCode = 32;
                updateShareBadge();
                hideShareLabel();
                layoutShareLabel();
                
                refreshShareButtonState();
            }
        }

		return super.update();
	}

	@Override
	public void onUploadComplete() {
		// Credits 200 coins and shows the same amount in the popup; the coins are saved before the
		// popup appears.
		addCoins(200);
		showRewardPopup(200);
        AnalyticsTracker.trackScreen("Screen_VideoShareReward");
	}
	
	private void addCoins(int n)
	{
		CoinWallet.getInstance().addToBalance(n);
		// A new save object is created, written to file and released on every call.
		SaveManager saveFile = new SaveManager();
		saveFile.saveToFile();
		saveFile.release();
	}
	
	private void showRewardPopup(int n)
	{
		// Uses the root's world rect, so the popup is sized to the root rather than to this panel.
		IntRect rect = getRoot().getWorldRect();
		getWorldRect();
		// The popup spans the root's full rect. setIgnoreParent keeps it from shifting by this
		// panel's position, and z order 12 draws it above the menu items.
		CoinSpinner d = new CoinSpinner(0, 0, rect.width, rect.height);
		addChild(d);
		d.setTag(COINS_POPUP);
        
		d.setIgnoreParent(true);
		
		d.setZOrder(12.0f);
		d.setSpinCoins(n);
		d.setAnchor(false, false, true, true, 0);
	}

}
