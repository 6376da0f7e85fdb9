/*
 * Builds the home menu, optionally from a finished game's result: a background, a coin display,
 * two ball buttons, an ad coin menu, an optional coin menu and a lottery menu, each placed by
 * computeX and computeY and later found again by its integer tag. With a result, the constructor
 * first updates records, achievements and the daily streak, then saves. Child overlays report back
 * through the listener methods here, which dispose them, restore visibility through setAllEnabled
 * and refresh the menus through onRewardGranted. Each update keeps the record button in step with
 * Galvera recording and, once enough updates have passed, opens a pending weekly reward popup.
 */
package com.alrevio.tennisstar.simplemenu;

import com.solmerex.analytics.AnalyticsTracker;
import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.FloatRect;
import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TimerListener;
import com.solmerex.game.TimerSprite;
import com.solmerex.render.Texture;
import com.solmerex.util.RandomUtil;
import com.galvera.Galvera.Galvera;
import com.alrevio.game.Logger;
import com.alrevio.ui.units.RectDrawUnit;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.mainmenu.MainMenuHandler;
import com.alrevio.tennisstar.mainmenu.asset.MenuSoundPlayer;
import com.alrevio.tennisstar.mainmenu.galvera.GalveraManager;
import com.alrevio.tennisstar.mainmenu.galvera.UploadListener;
import com.alrevio.tennisstar.mainmenu.playgames.ShowAchievementsAction;
import com.alrevio.tennisstar.mainmenu.playgames.SnapshotHelper;
import com.alrevio.tennisstar.mainmenu.overlay.BackgroundView;
import com.alrevio.tennisstar.mainmenu.overlay.BallSprite;
import com.alrevio.tennisstar.mainmenu.overlay.CoinDisplay;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;
import com.alrevio.tennisstar.mainmenu.overlay.QuitListener;
import com.alrevio.tennisstar.mainmenu.overlay.ResultDialog;
import com.alrevio.tennisstar.mainmenu.overlay.TimedPanel;
import com.alrevio.tennisstar.mainmenu.costume.CostumeView;
import com.alrevio.tennisstar.mainmenu.lottery.dialog.LotteryDialog;
import com.alrevio.tennisstar.mainmenu.lottery.dialog.LotteryListener;
import com.alrevio.tennisstar.mainmenu.overlay.bonus.CoinSpinner;
import com.alrevio.tennisstar.mainmenu.overlay.bonus.ItemSelectListener;
import com.alrevio.tennisstar.mainmenu.overlay.bonus.Updatable;
import com.alrevio.tennisstar.mainmenu.overlay.bonus.ValueListener;
import com.alrevio.tennisstar.mainmenu.overlay.bonus.button.AdCoinMenu;
import com.alrevio.tennisstar.mainmenu.overlay.bonus.button.CoinMenu;
import com.alrevio.tennisstar.mainmenu.overlay.bonus.button.LotteryMenu;
import com.alrevio.tennisstar.mainmenu.overlay.present.RewardListener;
import com.alrevio.tennisstar.mainmenu.overlay.present.RewardMenu;
import com.alrevio.tennisstar.mainmenu.overlay.option.PageNode;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;
import com.alrevio.tennisstar.mainmenu.save.DailyReward;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.OptionSave;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import com.alrevio.tennisstar.mainmenu.equipment.EquipmentManager;
import com.alrevio.tennisstar.mainmenu.trace.TraceReporter;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.match.PlayerModel;
import com.alrevio.tennisstar.costume.CostumeShopScreen;
import com.alrevio.tennisstar.costume.ResultPopup;
import com.alrevio.tennisstar.costume.ScreenshotShareNode;
import com.alrevio.tennisstar.costume.SelectionCallback;

public class HomeScreen extends AnimatedSprite2 implements TimerListener,
		SelectionCallback, UploadListener, QuitListener, LotteryListener,
		DismissListener, RewardListener, ValueListener, ItemSelectListener, Updatable {
	/**
	 * Tags for getChildByTag: idTopLeft and idTopRight are the ball buttons, idMiddleRight the ad
	 * coin menu, idBottomLeft the coin menu, idBottomRight the lottery menu, idTip the coin
	 * display; idShare is a timer parameter rather than a child tag.
	 */
	private final int idBase = 1;
	private final int idTopLeft = 2;
	private final int idTopRight = 4;
	private final int idMiddleLeft = 5;
	private final int idMiddleRight = 6;
	private final int idBottomLeft = 7;
	private final int idBottomRight = 8;
	private final int idHeader = 13;
	private final int idPopup = 14;
	private final int idTip = 15;
	private final int idReward = 16;
	private final int idShare = 17;
	private final int idResult = 18;
	private final int idIntro = 19;
	private final int idSettings = 20;
	private final int idPlay = 21;
	/**
	 * Choice codes received by onSelected; only selectClose and selectEquip have a case there, so
	 * selectOther leaves the screen as it is.
	 */
	private final int selectClose = 1;
	private final int selectOther = 2;
	private final int selectEquip = 3;
	/**
	 * Set by the constructor when the weekly reward is claimed, and cleared by update when it
	 * opens the intro popup, so that popup opens at most once per screen.
	 */
	private boolean rewardPending;

	public HomeScreen(float layoutX, float layoutY, float layoutWidth,
			float layoutHeight, GameState gameResult) {
		super(layoutX, layoutY, layoutWidth, layoutHeight);

		addBackground();

		CoinDisplay coinDisplay = new CoinDisplay((int) layoutWidth - 200, 30,
				200, 100);
		addChild(coinDisplay);
		coinDisplay.setTag(idTip);
		coinDisplay.setAnchor(true, true, false, false, 9);

		DailyReward dailyReward = DailyReward.getInstance();

		// With a null result no record, streak or save work happens; the buttons and menus are
		// still built below.
		if (gameResult != null) {
			SaveManager saveManager = new SaveManager();

			GameRecords gameRecords = GameRecords.getInstance();
			// An active result adds a win and a lottery point and submits the new win count;
			// otherwise clearCurrentWin is called and progress rises by only 1.
			if (gameResult.active) {
				gameRecords.addWinCount(1);
				gameRecords.addLotteryPoint(1);
				SnapshotHelper.submitScore(gameRecords.getCurrentWinCount());
				// The first win in a row gives 2 progress, any later one 3: after addWinCount, a
				// count of 1 yields 2 and a count of 4 yields 3.
				int incrementAmount = gameRecords.getCurrentWinCount() == 1 ? 2
						: 3;
				SnapshotHelper.incrementProgress(incrementAmount);
				if (gameResult.limit == 0) {
					SnapshotHelper.unlockEndAchievements();
				}
			} else {
				gameRecords.clearCurrentWin();
				SnapshotHelper.incrementProgress(1);
			}

			TraceReporter.traceCoinGain(gameResult.step,
					gameRecords.getCappedPlayCount());

			SnapshotHelper.submitLevel(gameRecords.getComboRecord());

			gameRecords.setGameStarted(false);

			// Reading the capped count on both sides of addGamePlayCount detects a level change;
			// once the count sits at its cap both reads match and no level-up is traced.
			int levelBefore = gameRecords.getCappedPlayCount();
			gameRecords.addGamePlayCount(1);
			int levelAfter = gameRecords.getCappedPlayCount();
			if (levelBefore != levelAfter) {
				TraceReporter.traceLevelUp(levelAfter);
			}

			gameRecords.addEventCount(1);

			// The streak grows only when the day is already claimed; the weekly reward fires once,
			// needing a streak of at least 10 and isBeforeDeadline(1), and setting weekClaimed
			// stops it from repeating on later games.
			if (dailyReward != null) {
				if (dailyReward.isDayClaimed()) {
					dailyReward.addStreak(1);
				}

				if (!dailyReward.isWeekClaimed()) {
					if (dailyReward.getStreak() >= 10) {
						if (dailyReward.isBeforeDeadline(1)) {
							dailyReward.setWeekClaimed(true);
							rewardPending = true;
						}
					}
				}
			}

			// Saved once, after every record and streak change above, so a single file write holds
			// them all.
			saveManager.saveToFile();
		}

		TraceReporter.traceGameEnd();

		// Buttons and menus must exist before setAllEnabled runs, because it only changes children
		// it can find by tag.
		addTopButtons(layoutWidth, layoutHeight);

		layoutAll(layoutX, layoutY, layoutWidth, layoutHeight);

		setAllEnabled(true);

		// Only with auto recording on does this screen stop recording and register itself to
		// receive onUploadComplete.
		if (OptionSave.getInstance().isAutoRecord()) {
			AnalyticsTracker.trackScreen("Screen_VideoShare");
			GalveraManager.getInstance().stopRecording();
			GalveraManager.getInstance().setUploadListener(this);
		}
	}

	/**
	 * Shows or hides only the coin display; setEnabledExcept can show it but never hides it, so
	 * hiding must go through this method.
	 */
	public void setTopBarEnabled(boolean visible) {
		CoinDisplay coinDisplay = (CoinDisplay) getChildByTag(idTip);
		if (coinDisplay != null) {
			coinDisplay.setVisible(visible);
		}
	}

	/**
	 * Clears the upload listener registered in the constructor, so GalveraManager no longer calls
	 * onUploadComplete on a disposed screen.
	 */
	@Override
	public void dispose() {
		GalveraManager.getInstance().setUploadListener(null);
		super.dispose();
	}

	@Override
	public synchronized int update() {
		// Runs every frame, so the record button follows Galvera recording even while overlays are
		// open.
		syncRecording();
		
		// Waits until getUpdateCount exceeds 50, then hides every button and the coin display
		// before the popup; onSelected with selectClose brings them back.
		if (rewardPending) {
			if (getUpdateCount() > 50) {
				rewardPending = false;
				setAllEnabled(false);
				setTopBarEnabled(false);
				showIntro();
			}
		}

		int numChild = getAttachCount();
		if (numChild > 0) {
			Logger.log("@@@", "count = " + numChild);
		}

		return super.update();
	}

	/**
	 * Fills the whole world rect with a rectangle and tags it idBase, a tag setEnabledExcept never
	 * touches, so the background stays visible when buttons hide.
	 */
	public void addBackground() {
		IntRect layoutRect = getWorldRect();

		RectDrawUnit background = new RectDrawUnit(0, 0, layoutRect.width,
				layoutRect.height, 0, MainMenuHandler.layoutSize, 1);
		background.setTag(idBase);
		addChild(background);
		background.setAnchor(false, false, true, true, 0);
	}

	/**
	 * This screen is the quit listener of both ball buttons, and onResult then acts on their tags,
	 * idTopLeft for settings and idTopRight for showResult.
	 */
	private void addTopButtons(float layoutWidth, float layoutHeight) {
		int xPos = computeX(idTopLeft, layoutWidth, layoutHeight);
		int yPos = computeY(idTopLeft, layoutWidth, layoutHeight);
		BallSprite button = new BallSprite(xPos, yPos);
		button.hitShot(6);
		button.setQuitListener(this);
		addChild(button);
		button.setTag(idTopLeft);
		button.setAnchor(true, true, true, false, 5);

		int xPos2 = computeX(idTopRight, layoutWidth, layoutHeight);
		int yPos2 = computeY(idTopRight, layoutWidth, layoutHeight);
		BallSprite button2 = new BallSprite(xPos2, yPos2);
		button2.hitShot(8);
		button2.setQuitListener(this);
		addChild(button2);
		button2.setTag(idTopRight);
		button2.setAnchor(true, true, true, false, 5);
	}

	/**
	 * The coin menu is added only with auto time enabled, which is why every later lookup of
	 * idBottomLeft checks for null.
	 */
	private void layoutAll(float layoutX, float layoutY, float layoutWidth,
			float layoutHeight) {
		addLeftPanel(layoutWidth, layoutHeight);

		if (MainMenuHandler.getInstance().isAutoTimeEnabled()) {
			addRightPanel(layoutWidth, layoutHeight);
		}

		addBottomPanel(layoutWidth, layoutHeight);
	}

	/**
	 * Landscape puts buttons in a column near the right edge: at width 1280, idTopLeft gets 950,
	 * idTopRight 1120 and the others 960. Portrait starts from a side margin, (width - 600) / 3
	 * with auto time or else (width - 530) / 2, and offsets per button.
	 */
	private int computeX(int buttonNum, float layoutWidth, float layoutHeight) {
		int resultX;
		if (layoutWidth > layoutHeight) {
			if (buttonNum == idTopLeft) {
				resultX = (int) layoutWidth - 300 - 20 - 10;
			} else if (buttonNum == idTopRight) {
				resultX = (int) layoutWidth - 300 - 20 + 150 + 10;
			} else {
				resultX = (int) layoutWidth - 300 - 20;
			}
		} else {
			// portrait: start from the side margin, then offset per button
			if (MainMenuHandler.getInstance().isAutoTimeEnabled()) {
				resultX = (int) (layoutWidth - 600.0F) / 3;
			} else {
				resultX = (int) (layoutWidth - 530.0F) / 2;
			}

			// Portrait example, width 720 with auto time: margin 40, so idMiddleRight and
			// idBottomRight stay at 40, idBottomLeft gets 380, idTopLeft 370 and idTopRight 540.
			// Without auto time the margin is 95 and both top buttons get 720 - 150 - 95 = 475;
			// any other tag gets 0.
			if (buttonNum != idMiddleRight && buttonNum != idBottomRight) {
				if (buttonNum == idBottomLeft) {
					resultX += resultX + 300;
				} else if (buttonNum == idTopLeft) {
					if (MainMenuHandler.getInstance().isAutoTimeEnabled()) {
						resultX = resultX + (resultX + 300) - 10;
					} else {
						resultX = (int) layoutWidth - 150 - resultX;
					}
				} else if (buttonNum == idTopRight) {
					if (MainMenuHandler.getInstance().isAutoTimeEnabled()) {
						resultX = resultX + (resultX + 300) - 10 + 150 + 20;
					} else {
						resultX = (int) layoutWidth - 150 - resultX;
					}
				} else {
					resultX = 0;
				}
			}
		}

		return resultX;
	}

	/**
	 * Auto time uses tighter spacing 10 and margin 20, otherwise 40 and 40; landscape stacks rows
	 * up from the bottom edge.
	 */
	private int computeY(int buttonNum, float layoutWidth, float layoutHeight) {
		int yPos = 0;
		int spacing;
		int bottomMargin;

		if (MainMenuHandler.getInstance().isAutoTimeEnabled()) {
			spacing = 10;
			bottomMargin = 20;
		} else {
			spacing = 40;
			bottomMargin = 40;
		}

		// Landscape example, height 720 with auto time: top buttons 540, idBottomRight 380,
		// idBottomLeft 220, idMiddleRight 60; without auto time idMiddleRight and idBottomLeft
		// both get 110.
		if (layoutWidth > layoutHeight) {
			if (buttonNum == idMiddleRight) {
				if (MainMenuHandler.getInstance().isAutoTimeEnabled()) {
					yPos = (int) (layoutHeight - 600.0F - spacing * 4)
							- bottomMargin;
				} else {
					yPos = (int) (layoutHeight - 450.0F - spacing * 3)
							- bottomMargin;
				}
			} else if (buttonNum == idBottomLeft) {
				yPos = (int) (layoutHeight - 450.0F - spacing * 3)
						- bottomMargin;
			} else if (buttonNum == idBottomRight) {
				yPos = (int) (layoutHeight - 300.0F - spacing * 2)
						- bottomMargin;
			} else if (buttonNum == idTopLeft || buttonNum == idTopRight) {
				yPos = (int) (layoutHeight - 150.0F - spacing) - bottomMargin;
			}
		} else if (buttonNum != idMiddleRight && buttonNum != idBottomLeft) {
			if (buttonNum == idBottomRight) {
				yPos = (int) (layoutHeight - 150.0F - 10.0F);
			} else if (buttonNum == idTopLeft) {
				if (MainMenuHandler.getInstance().isAutoTimeEnabled()) {
					yPos = (int) (layoutHeight - 150.0F - 10.0F);
				} else {
					yPos = (int) (layoutHeight - 320.0F);
				}
			} else if (buttonNum == idTopRight) {
				yPos = (int) (layoutHeight - 150.0F - 10.0F);
			}
		} else {
			yPos = (int) (layoutHeight - 320.0F);
		}

		return yPos;
	}

	/**
	 * The ad coin menu takes the idMiddleRight slot. This screen receives its onRewardGranted and
	 * onValue calls.
	 */
	private void addLeftPanel(float layoutWidth, float layoutHeight) {
		int xPos = computeX(idMiddleRight, layoutWidth, layoutHeight);
		int yPos = computeY(idMiddleRight, layoutWidth, layoutHeight);
		AdCoinMenu adCoinMenu = new AdCoinMenu(xPos, yPos, 300, 150);
		addChild(adCoinMenu);
		adCoinMenu.setTag(idMiddleRight);
		adCoinMenu.setUpdatable(this);
		adCoinMenu.setValueListener(this);
		adCoinMenu.setAnchor(true, true, true, false, 5);
	}

	/**
	 * The coin menu sits in the idBottomLeft slot and reports to onItemSelected and
	 * onRewardClosed.
	 */
	private void addRightPanel(float layoutWidth, float layoutHeight) {
		int xPos = computeX(idBottomLeft, layoutWidth, layoutHeight);
		int yPos = computeY(idBottomLeft, layoutWidth, layoutHeight);
		CoinMenu rewardMenu = new CoinMenu(xPos, yPos, 300, 150);
		addChild(rewardMenu);
		rewardMenu.setTag(idBottomLeft);
		rewardMenu.setItemListener(this);
		rewardMenu.setRewardListener(this);
		rewardMenu.setAnchor(true, true, true, false, 5);
	}

	@Override
	public void onRewardClosed(RewardMenu panel, boolean processed) {
		if (panel != null) {
			panel.dispose();
		}

		setAllEnabled(true);
		onRewardGranted();

		if (processed) {
			maybeShowReward();
		}

	}

	/**
	 * Runs only while the lottery is disabled. The first ticket needs zero tickets and either at
	 * least 5 events or at least 20 games; later tickets need at least 5 events and randomInt(0,
	 * 100) below 5. Each award shows the popup, adds a ticket, enables the lottery and saves, so
	 * this method stays silent while the lottery remains enabled.
	 */
	private void maybeShowReward() {
		GameRecords gameRecords = GameRecords.getInstance();

		if (gameRecords != null) {
			Logger.log("0224",
					"getLikeCount() = " + gameRecords.getTicketCount()
							+ ", getOncePlayCount() = "
							+ gameRecords.getEventCount());
			if (!gameRecords.isLotteryEnabled()) {
				if ((gameRecords.getTicketCount() == 0 && gameRecords.getEventCount() >= 5)
						|| (gameRecords.getTicketCount() == 0 && gameRecords
								.getGamePlayCount() >= 20)) {
					showRewardPopup();
					gameRecords.addTicketCount(1);
					gameRecords.setLotteryEnabled(true);
					SaveManager saveManager = new SaveManager();
					saveManager.saveToFile();
					saveManager.release();
				} else if ((gameRecords.getTicketCount() > 0 && gameRecords
						.getEventCount() >= 5)
						&& (RandomUtil.randomInt(0, 100) < 5)) {
					showRewardPopup();
					gameRecords.addTicketCount(1);
					gameRecords.setLotteryEnabled(true);
					SaveManager saveManager = new SaveManager();
					saveManager.saveToFile();
					saveManager.release();
				}
			}
		}
	}

	/**
	 * Centers a 700 by 450 dialog: in a 1280 by 720 world rect it lands at (290, 135); z-order 100
	 * draws it above the menus.
	 */
	private void showRewardPopup() {
		IntRect layoutRect = getWorldRect();

		int popupWidth = 700;
		int popupHeight = 450;
		int popupX = (layoutRect.width - popupWidth) / 2;
		int popupY = (layoutRect.height - popupHeight) / 2;

		ResultDialog popup = new ResultDialog(popupX, popupY, popupWidth,
				popupHeight);
		attachChild(popup);
		popup.setTag(idResult);
		popup.setListener(this);
		popup.setZOrder(100);
		popup.setAnchor(true, true, false, false, 48);
	}

	/**
	 * The lottery menu sits in the idBottomRight slot and reports to onItemSelected and
	 * onFinished.
	 */
	private void addBottomPanel(float layoutWidth, float layoutHeight) {
		int xPos = computeX(idBottomRight, layoutWidth, layoutHeight);
		int yPos = computeY(idBottomRight, layoutWidth, layoutHeight);
		LotteryMenu lotteryMenu = new LotteryMenu(xPos, yPos, 300, 150);
		addChild(lotteryMenu);
		lotteryMenu.setTag(idBottomRight);
		lotteryMenu.setItemListener(this);
		lotteryMenu.setLotteryListener(this);
		lotteryMenu.setAnchor(true, true, true, false, 5);
	}

	@Override
	public void onFinished(LotteryDialog panel, boolean processed) {
		if (panel != null) {
			panel.dispose();
		}

		setAllEnabled(true);
		onRewardGranted();

		if (processed) {
			maybeShowReward();
		}

	}

	/**
	 * Landscape uses a fixed x of 199; portrait centers the 521-wide panel, so width 720 gives
	 * (720 - 521) / 2 = 99.5, truncated to 99.
	 */
	private int computeHeaderX(float layoutWidth, float layoutHeight) {
		int x;
		if (layoutWidth > layoutHeight) {
			x = 199;
		} else {
			x = (int) ((layoutWidth - 521) / 2f);
		}
		return x;
	}

	/**
	 * Landscape puts the header at y 30, portrait at 110.
	 */
	private int computeHeaderY(float layoutWidth, float layoutHeight) {
		int y;
		if (layoutWidth > layoutHeight) {
			y = 30;
		} else {
			y = 110;
		}
		return y;
	}

	/**
	 * Reached from onTimerFinished with idShare, so the timed panel appears only after the delay
	 * started in onParentSet.
	 */
	private void addHeaderPanel() {
		FloatRect worldRect = getWorldBounds();
		int iX = computeHeaderX(worldRect.width, worldRect.height);
		int iY = computeHeaderY(worldRect.width, worldRect.height);

		TimedPanel timedPopup = new TimedPanel(iX, iY, 521, 138);
		addChild(timedPopup);
		timedPopup.setTag(idPopup);
		timedPopup.setAnchor(true, true, true, false, 5);

		timedPopup.showCoins();

		// Z-order 11 keeps the panel above the screenshot's 10 but below the coin spinner's 12 and
		// the popups' 100.
		timedPopup.setZOrder(11);

		// stay hidden while another overlay or a busy menu is showing
		if (getChildByTag(idHeader) != null || getChildByTag(idSettings) != null || 
				getChildByTag(idBottomLeft) != null && ((CoinMenu) getChildByTag(idBottomLeft)).isDialogOpen() ||
				getChildByTag(idBottomRight) != null && ((LotteryMenu) getChildByTag(idBottomRight)).isDialogOpen()) {
			timedPopup.setVisible(false);
		}
	}

	/**
	 * Tag 0 matches none of the checked tags, so every listed child changes.
	 */
	private void setAllEnabled(boolean enabled) {
		setEnabledExcept(enabled, 0);
	}

	/**
	 * Sets visibility, not an enabled flag, for the two ball buttons, idMiddleLeft, the three
	 * menus, the timed panel and the screenshot, skipping whichever child carries exceptTag;
	 * missing children are skipped.
	 */
	private void setEnabledExcept(boolean enabled, int exceptTag) {
		if (exceptTag != idTopLeft) {
			if (getChildByTag(idTopLeft) != null) {
				getChildByTag(idTopLeft).setVisible(enabled);
			}
		}

		if (exceptTag != idTopRight) {
			if (getChildByTag(idTopRight) != null) {
				getChildByTag(idTopRight).setVisible(enabled);
			}
		}

		if (exceptTag != idMiddleLeft) {
			if (getChildByTag(idMiddleLeft) != null) {
				getChildByTag(idMiddleLeft).setVisible(enabled);
			}
		}

		if (exceptTag != idMiddleRight) {
			if (getChildByTag(idMiddleRight) != null) {
				getChildByTag(idMiddleRight).setVisible(enabled);
			}
		}

		if (exceptTag != idBottomLeft) {
			if (getChildByTag(idBottomLeft) != null) {
				getChildByTag(idBottomLeft).setVisible(enabled);
			}
		}

		if (exceptTag != idBottomRight) {
			if (getChildByTag(idBottomRight) != null) {
				getChildByTag(idBottomRight).setVisible(enabled);
			}
		}

		if (exceptTag != idPopup) {
			if (getChildByTag(idPopup) != null) {
				getChildByTag(idPopup).setVisible(enabled);
			}
		}

		if (exceptTag != idReward) {
			if (getChildByTag(idReward) != null) {
				getChildByTag(idReward).setVisible(enabled);
			}
		}

		if (enabled) {
			setTopBarEnabled(enabled);
		}

	}

	/**
	 * The parent must be a GameStage; before attachment getParent gives null, which onParentSet
	 * checks.
	 */
	public GameStage getGame() {
		return (GameStage) getParent();
	}

	@Override
	public void onResult(SceneNode result) {
		if (result != null) {
			Logger.log("", "0924 : onButton() " + result.getTag());

			MenuSoundPlayer.playSound(R.raw.menu_select);

			int tag = result.getTag();

			switch (tag) {
			case idTopLeft:
				showSettings();
				break;
			case idTopRight:
				getGame().showResult();
				break;
			case idMiddleLeft:
				SnapshotHelper.runWhenSignedIn(new ShowAchievementsAction());
				break;
			}

		}

	}

	/**
	 * The settings panel uses tag idHeader, which addHeaderPanel checks. Its dismissal comes back
	 * through onDismiss, which restores the buttons.
	 */
	private void showSettings() {
		IntRect worldRect = getWorldRect();
		PageNode settingsPanel = new PageNode(worldRect.x,
				worldRect.y, worldRect.width, worldRect.height);
		attachChild(settingsPanel);
		settingsPanel.setTag(idHeader);
		settingsPanel.setListener(this);
		settingsPanel.setAnchor(false, false, true, true, 0);
		settingsPanel.initialize();
		// Runs after the settings panel is attached, and its tag idHeader is not in
		// setEnabledExcept's list, so the panel stays visible while the buttons hide.
		setAllEnabled(false);
	}

	/**
	 * When the parent's canTouch returns -1, this calls showResult unless the coin spinner
	 * (idIntro) is up, and always turns the -1 into 0.
	 */
	@Override
	public int canTouch() {
		int canTouch = super.canTouch();
		if (canTouch == -1) {
			if (getChildByTag(idIntro) == null) {
				getGame().showResult();
			}
			canTouch = 0;
		}
		return canTouch;
	}

	@Override
	public void onItemSelected(SceneNode panel) {
		int buttonTag = panel.getTag();

		setEnabledExcept(false, buttonTag);
	}

	/**
	 * The panel argument is ignored; every listed child is shown again.
	 */
	public void showNextButton(SceneNode panel) {
		setAllEnabled(true);
	}
	
	@Override
	public void onDismiss(SceneNode child) {
		if (child != null) {
			showNextButton(child);
			child.dispose();
			onRewardGranted();
		}
	}

	@Override
	public void onRewardGranted() {
		if (getChildByTag(idMiddleRight) != null) {
			((AdCoinMenu) getChildByTag(idMiddleRight)).reset();
			((AdCoinMenu) getChildByTag(idMiddleRight)).refresh();
		}

		if (getChildByTag(idBottomLeft) != null) {
			((CoinMenu) getChildByTag(idBottomLeft)).refresh();
		}

		if (getChildByTag(idBottomRight) != null) {
			((LotteryMenu) getChildByTag(idBottomRight)).refresh();
		}
	}

	@Override
	public void onValue(int value) {
		showMessage(value);
	}

	/**
	 * Sized to the root's world rect and ignoring the parent's position, so the spinner covers the root.
	 * Its tag idIntro blocks canTouch from calling showResult while it is up.
	 */
	private void showMessage(int coins) {
		IntRect worldRect = getRoot().getWorldRect();

		CoinSpinner coinSpinner = new CoinSpinner(0, 0, worldRect.width,
				worldRect.height);
		addChild(coinSpinner);
		coinSpinner.setTag(idIntro);
		coinSpinner.setIgnoreParent(true);
		coinSpinner.setZOrder(12);
		coinSpinner.setSpinCoins(coins);
		coinSpinner.setAnchor(false, false, true, true, 0);
	}

	@Override
	public void applyAnchors(float halfWidth, float halfHeight,
			float layoutWidth, float layoutHeight) {
		if (getChildByTag(idPopup) != null) {
			((TimedPanel) getChildByTag(idPopup)).setBounds(
					computeHeaderX(halfWidth, halfHeight),
					computeHeaderY(halfWidth, halfHeight), 521.0F, 138.0F);
		}

		if (getChildByTag(idMiddleRight) != null) {
			((AdCoinMenu) getChildByTag(idMiddleRight)).setBounds(
					computeX(idMiddleRight, halfWidth, halfHeight),
					computeY(idMiddleRight, halfWidth, halfHeight),
					300.0F, 150.0F);
		}

		if (getChildByTag(idBottomLeft) != null) {
			((CoinMenu) getChildByTag(idBottomLeft)).setBounds(
					computeX(idBottomLeft, halfWidth, halfHeight),
					computeY(idBottomLeft, halfWidth, halfHeight),
					300.0F, 150.0F);
		}

		if (getChildByTag(idBottomRight) != null) {
			((LotteryMenu) getChildByTag(idBottomRight)).setBounds(
					computeX(idBottomRight, halfWidth, halfHeight),
					computeY(idBottomRight, halfWidth, halfHeight),
					300.0F, 150.0F);
		}

		if (getChildByTag(idTopLeft) != null) {
			((BallSprite) getChildByTag(idTopLeft)).setBounds(
					computeX(idTopLeft, halfWidth, halfHeight),
					computeY(idTopLeft, halfWidth, halfHeight),
					150.0F, 150.0F);
		}

		if (getChildByTag(idTopRight) != null) {
			((BallSprite) getChildByTag(idTopRight)).setBounds(
					computeX(idTopRight, halfWidth, halfHeight),
					computeY(idTopRight, halfWidth, halfHeight),
					150.0F, 150.0F);
		}

		super.applyAnchors(halfWidth, halfHeight, layoutWidth, layoutHeight);
	}

	@Override
	public void onParentSet(SceneNode child) {
		GameStage game = getGame();

		if (game != null) {
			FloatRect rect = getBounds();

			String outputPath = game.getPhotoPath(1);
			int outputWidth = game.getPhotoWidth();
			int outputHeight = game.getPhotoHeight();
			Texture texture = new Texture(game.getPhotoBitmap(), false);

			float scaledWidth = 0.9f * outputWidth;
			float scaledHeight = 0.9f * outputHeight;
			ScreenshotShareNode screenshot = new ScreenshotShareNode(texture,
					rect.halfWidth - (scaledWidth / 2.0f), rect.height, scaledWidth,
					scaledHeight, null, outputPath);
			screenshot.setZOrder(10.f);
			screenshot.setIgnoreParentOffset(true);
			screenshot.setState(40);
			screenshot.setTag(idReward);
			screenshot.setStartRect(50f, 110f, 700f, 820f);
			screenshot.setAltRect(30f, 30f, 900f, 740f);
			attachChild(screenshot);
			addEffect(2000L, idShare, this);
		}

		super.onParentSet(child);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.solmerex.game.TimerListener#onTimerFinished(com.solmerex.game
	 * .TimerSprite, int)
	 */
	@Override
	public void onTimerFinished(TimerSprite sprite, int param) {
		// Only idShare is handled; other timer parameters are ignored.
		switch (param) {
		case idShare:
			addHeaderPanel();
			break;
		}
	}

	// keeps the record button's paused state in step with Galvera recording
	private void syncRecording() {
		BallSprite recordButton = (BallSprite) getChildByTag(idTopLeft);
		if (recordButton != null) {
			// True when Galvera is not recording. The button changes only when its paused state
			// differs.
			boolean isPlaying = !Galvera.isRecording();
			if (isPlaying) {
				if (recordButton.isPaused()) {
					recordButton.setPaused(false);
					recordButton.drawShadow(22);
				}
			} else {
				if (!recordButton.isPaused()) {
					recordButton.setPaused(true);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.alrevio.tennisstar.mainmenu.galvera.UploadListener#onUploadComplete()
	 */
	@Override
	public void onUploadComplete() {
		// A fixed 200 coins: the balance is credited and saved first, then menus refresh, so the
		// spinner shows a reward already stored.
		int reward = 200;

		grantPoints(reward);
		onRewardGranted();
		showMessage(reward);
		AnalyticsTracker.trackScreen("Screen_VideoShareReward");
	}

	/**
	 * Persists right after crediting, so the coins survive even if the screen is left before any
	 * other save.
	 */
	private void grantPoints(int amount) {
		CoinWallet.getInstance().addToBalance(amount);
		SaveManager saveManager = new SaveManager();
		saveManager.saveToFile();
		saveManager.release();
	}
	
	/**
	 * Builds a player preview with item (1, 4) inside a result popup, with this screen as the
	 * callback that receives the choice in onSelected; tag idSettings keeps addHeaderPanel's panel
	 * hidden while it is open.
	 */
	private void showIntro() {
		PlayerModel playerModel = new PlayerModel(1, 4, 0, 30, 300, 380);
		playerModel.setFlags(true);
		playerModel.setEffect(0);
		playerModel.setOffsetX(5000.0F);

		BackgroundView panel = new BackgroundView(-32, 0, 364, 96);
		panel.showItem(1, 4);
		playerModel.addChild(panel);

		String title = GameStage.getGameExtendText(12);
		ResultPopup resultPopup = new ResultPopup(playerModel, title, 3, this);
		resultPopup.setZOrder(100);
		resultPopup.setIgnoreParentOffset(true);
		attachChild(resultPopup);
		resultPopup.setTag(idSettings);
	}

	@Override
	public void onSelected(int selection) {
		switch (selection) {
		case selectClose:
			setAllEnabled(true);
			setTopBarEnabled(true);
			break;
		case selectEquip:
			EquipmentManager.getInstance().setEquippedItem(1, 4);
			
			SaveManager saveManager = new SaveManager();
			if (saveManager != null) {
				saveManager.saveToFile();
				saveManager.release();
			}
			
			showResult();
			break;
		}
	}

	/**
	 * Opens a full-size costume view on the saved costume tab and scrolls its shop screen to item
	 * (1, 4), the item just equipped in onSelected.
	 */
	private void showResult() {
		IntRect layoutRect = getWorldRect();
		CostumeView costumeView = new CostumeView(0, 0, layoutRect.width, layoutRect.height);
		addChild(costumeView);
		costumeView.setTag(idPlay);
		costumeView.setSceneListener(this);
		costumeView.setPetIndex(0);
		costumeView.populateItems(OptionSave.getInstance().getCostumeTab());
		CostumeShopScreen shopScreen = costumeView.getShopScreen();
		shopScreen.setAnchor(false, false, true, true, 0);
		shopScreen.scrollToItem(1, 4);
		costumeView.setAnchor(false, false, true, true, 0);
	}
}
