/*
 * Coupon panel with a heading and three ball buttons tagged 2, 3 and 4, which open the coupon
 * input dialog, MainMenuHandler.openFacebook and MainMenuHandler.sendEmail. A valid code goes
 * through CouponInputListener to applyCoupon, which checks the deadline and claim flags, credits
 * coins, saves and shows a popup tagged 9. Dismissing that popup starts a StatPopup with a
 * 5-second timer. The timer either restores the buttons for type 1 or shows a reward board for
 * type 2. couponType and pendingId carry state across these asynchronous steps.
 */
package com.alrevio.tennisstar.mainmenu.overlay.option;

import com.solmerex.analytics.AnalyticsTracker;
import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TimerListener;
import com.solmerex.game.TimerSprite;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.tennisstar.GameScene;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.mainmenu.MainMenuHandler;
import com.alrevio.tennisstar.mainmenu.asset.MenuSoundPlayer;
import com.alrevio.tennisstar.mainmenu.asset.MenuTextLoader;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;
import com.alrevio.tennisstar.mainmenu.save.DailyReward;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import com.alrevio.tennisstar.mainmenu.equipment.EquipmentManager;
import com.alrevio.tennisstar.mainmenu.overlay.BackgroundView;
import com.alrevio.tennisstar.mainmenu.overlay.BallSprite;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;
import com.alrevio.tennisstar.mainmenu.overlay.QuitListener;
import com.alrevio.tennisstar.mainmenu.overlay.StatPopup;
import com.alrevio.tennisstar.mainmenu.dialog.ChoiceDialog;
import com.alrevio.tennisstar.mainmenu.dialog.MenuPanel;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.match.PlayerModel;
import com.alrevio.tennisstar.costume.DialogLauncher;
import com.alrevio.tennisstar.costume.ResultPopup;
import com.alrevio.tennisstar.costume.SelectionCallback;

public class CouponPage extends MenuPanel implements TimerListener, SelectionCallback,
    QuitListener, DismissListener {
  /**
   * Only idEighth (error popups) and idNinth (success popup) are used. CouponResultCallback
   * recognises the success popup by the value 9.
   */
  private final int idFirst = 1;
  private final int idSecond = 2;
  private final int idThird = 3;
  private final int idFourth = 4;
  private final int idFifth = 5;
  private final int idSixth = 6;
  private final int idSeventh = 7;
  private final int idEighth = 8;
  private final int idNinth = 9;
  private final int idTenth = 10;
  private final int idEleventh = 11;
  
  /**
   * Set only after a successful applyCoupon, and read when the StatPopup timer ends to choose the
   * follow-up step.
   */
  private int couponType;
  /**
   * Outer listener told about dismissal. When it is null, the page disposes itself.
   */
  private DismissListener dismissListener;

  public CouponPage(int x, int y, int width, int height) {
    super(x, y, width, height);
  }

  @Override
  public void onParentSet(SceneNode child) {
    addFrameBorder();
    layoutFrame(45);
    layoutCloseButton();
    // Goes through super because this class's setListener override only stores dismissListener.
    super.setListener(this);
    buildButtons();
    super.onParentSet(child);
  }
  
  @Override
  public void dispose() {
    // Drops the outer listener before the base disposal.
    this.dismissListener = null;
    super.dispose();
  }
  
  /**
   * Outside callers only set dismissListener; the panel keeps this page as its own listener.
   */
  @Override
  public void setListener(DismissListener listener) {
    this.dismissListener = listener;
  }

  @Override
  public void onDismiss(SceneNode page) {
    MenuSoundPlayer.playSound(R.raw.menu_select);
    
    dismiss();
  }

  @Override
  public int canTouch() {
    int val = super.canTouch();
    // A -1 from the base is turned into a dismissal and reported as 0.
    if (val == -1) {
      dismiss();
      return 0;
    }
    return val;
  }

  /**
   * The outer listener receives this page and takes over its disposal; without one, the page
   * disposes itself.
   */
  private void dismiss() {
    if (dismissListener != null) {
      dismissListener.onDismiss(this);
    } else {
      dispose();
    }
  }
  
  private void buildButtons() {
    IntRect rect = getWorldRect();
    DrawUnit drawUnit = new DrawUnit (0, 0, rect.width, rect.height);
    drawUnit.addText(MenuTextLoader.getText(1, 20), rect.halfWidth, 80,
        17, 151686, 60);
    addChild(drawUnit);
    // Tag 1 is the heading, which setChildrenVisible hides and shows along with the buttons.
    drawUnit.setTag(1);
    
    int iconWidth = 150;
    int spacingWidth = 40;
    // The three 150-wide icons with 40 spacing are centred. For example, an 800-wide rect gives
    // startX (800-450-80)/2 = 135, and the other buttons sit 190 and 380 further right.
    int startX = (rect.width - iconWidth*3 - spacingWidth*2) / 2 + 0;
    // The row sits above a 45 frame and a 40 margin, so a 600-high rect gives topY 365.
    int topY = rect.height - 150 - 45 - 40;
    
    BallSprite ballSprite = new BallSprite (startX, topY, iconWidth, iconWidth);
    ballSprite.hitShot(47);
    ballSprite.setQuitListener(this);
    addChild(ballSprite);
    ballSprite.setTag(2);
    
    startX = (rect.width - iconWidth*3 - spacingWidth*2) / 2 + 190;
    ballSprite = new BallSprite (startX, topY, iconWidth, iconWidth);
    ballSprite.hitShot(45);
    ballSprite.setQuitListener(this);
    addChild(ballSprite);
    ballSprite.setTag(3);
    
    startX = (rect.width - iconWidth*3 - spacingWidth*2) / 2 + 380;
    ballSprite = new BallSprite (startX, topY, iconWidth, iconWidth);
    ballSprite.hitShot(43);
    ballSprite.setQuitListener(this);
    addChild(ballSprite);
    ballSprite.setTag(4);
  }

  @Override
  public void onResult(SceneNode page) {
    MenuSoundPlayer.playSound(R.raw.menu_select);
    
    if (page!=null) {
      // Tags other than 2 to 4 only play the sound.
      switch (page.getTag()) {
        case 2:
          DialogLauncher.show(((GameScene) getRoot()).context,
              MenuTextLoader.getText(1, 22), "#025086",
              R.drawable.board, R.drawable.button_ok, R.drawable.button_cancel,
              new CouponInputListener(this));
          break;
        case 3:
          MainMenuHandler.getInstance().openFacebook();
          break;
        case 4:
          MainMenuHandler.getInstance().sendEmail();
          break;
      }
    }
  }
  
  /**
   * couponCode is the coin amount credited, and it is kept in pendingId for the StatPopup. The
   * method returns silently when DailyReward has no instance.
   */
  void applyCoupon(int couponType, int couponCode, String keyStr) {
    DailyReward weekday = DailyReward.getInstance();
    if (weekday == null) {
      return;
    }
    
    // An expired deadline takes precedence over already-claimed. A type other than 1 or 2 passes
    // both checks and reaches the credit branch with textIndex 0.
    if ((couponType==1 && !weekday.isBeforeDeadline(1))
        || (couponType==2 && !weekday.isBeforeDeadline(2))) {
      showPopup(MenuTextLoader.getText(1, 26),
          idEighth);
    } else if ((couponType==1 && weekday.isDayClaimed())
      || (couponType==2 && weekday.isMonthClaimed())) {
      showPopup(MenuTextLoader.getText(1, 25), idEighth);
    } else {
      int textIndex = 0;
      if (couponType==1) {
        weekday.setDayClaimed(true);
        AnalyticsTracker.trackEvent("Coupon", "Mobi", keyStr);
      } else if (couponType==2) {
        // Type 2 sets both the month and year claimed flags, and sets hit flag 13 on the active
        // player.
        weekday.setMonthClaimed(true);
        weekday.setYearClaimed(true);
        textIndex = 1;
        ((GameScene) getRoot()).getStage().findActivePlayer().setHitFlag(12+1);
        AnalyticsTracker.trackEvent("Coupon", "MobiSpecial", keyStr);
      }
    
      // Coins and claim flags are changed before saving, so the saved file holds the new balance.
      CoinWallet coinWallet = CoinWallet.getInstance();
      coinWallet.addToBalance(couponCode);
        
      SaveManager manager = new SaveManager();
      manager.saveToFile();
      manager.release();
      
      // textIndex 0 or 1 selects the success text. Tag 9 makes CouponResultCallback start the
      // StatPopup when this popup is dismissed.
      showPopup(MenuTextLoader.getText(8, textIndex), idNinth);
      this.couponType = couponType;
      pendingId = couponCode;
      
      // The heading and buttons stay hidden until the timer ends for type 1, or until onSelected
      // receives action 1.
      setChildrenVisible(false);
    }
  }
  
  /**
   * Coin amount from the last successful coupon, passed as the action to StatPopup.showPopup.
   */
  int pendingId;

  void showPopup(String message, int tag) {
    IntRect bounds = getWorldRect();
    int width = 700;
    int height = 450;
    // The fixed 700x450 dialog is centred, so an 800x600 page places it at (50, 75).
    int startX = (bounds.width - width) / 2;
    int startY = (bounds.height - height) / 2;
    ChoiceDialog dialog = new ChoiceDialog(startX, startY, width, height,
        1, message, 1.0f);
    attachChild(dialog);
    dialog.setTag(tag);
    dialog.setAnchor(true, true, false, false, 48);
    dialog.setZOrder(100.0f);
    
    // The tag passed to the callback decides whether dismissal continues to the StatPopup.
    dialog.setListener(new CouponResultCallback(this, tag));
  }
  
  @Override
  public void setChildrenVisible(boolean visible) {
    // Tags 1 to 5 are toggled one by one before the base handles the remaining children.
    if (getChildByTag(1) != null) {
      getChildByTag(1).setVisible(visible);
    }
    if (getChildByTag(2) != null) {
      getChildByTag(2).setVisible(visible);
    }
    if (getChildByTag(3) != null) {
      getChildByTag(3).setVisible(visible);
    }
    if (getChildByTag(4) != null) {
      getChildByTag(4).setVisible(visible);
    }
    if (getChildByTag(5) != null) {
      getChildByTag(5).setVisible(visible);
    }
    super.setChildrenVisible(visible);
  }

  final void showTimeoutDialog(int action) {
    IntRect offset = getWorldRect();
    IntRect bounds = getRoot().getWorldRect();
    // The negative offset makes the popup cover the root's full area from inside this page. For
    // example, a page at (100, 50) places it at (-100, -50).
    StatPopup statPopup = new StatPopup(-offset.x, -offset.y,
        bounds.width, bounds.height);
    addChild(statPopup);
    statPopup.showPopup(action);
    statPopup.setTag(6);
    // After 5000 ms, onTimerFinished on this page receives action 7.
    statPopup.addEffect(5000L, 7, this);
    statPopup.setAnchor(true, true, false, false, 48);
  }

  @Override
  public void onTimerFinished(TimerSprite timer, int action) {
    // Only action 7 is handled.
    switch (action) {
      case 7:
        // The StatPopup is found by its tag 6 and disposed before the next step runs.
        StatPopup statPopup = (StatPopup) getChildByTag(6);
        if (statPopup != null) {
          statPopup.dispose();
        }
        if (couponType==1) {
          setChildrenVisible(true);
        } else if (couponType==2) {
          showRewardBoard();
        }
        break;
    }
  }
  
  private void showRewardBoard() {
    PlayerModel playerIcon = new PlayerModel(1, 5, 0, 30, 300, 380);
    playerIcon.setFlags(true);
    playerIcon.setEffect(0);
    playerIcon.setOffsetX(5000.0f);
        
    BackgroundView backgroundView = new BackgroundView (-32, 0,
        364, 96);
    backgroundView.showItem(1, 5);
    playerIcon.addChild(backgroundView);
        
    String rewardString = GameStage.getGameExtendText(13);
    ResultPopup resultPopup = new ResultPopup (playerIcon, rewardString,
        3, this);
    resultPopup.setZOrder(100.0f);
    resultPopup.setIgnoreParentOffset(true);
    attachChild(resultPopup);
    // The reward popup reports back through onSelected on this page.
    resultPopup.setTag(10);
  }
  
  @Override
  public void onSelected(int action) {
    switch (action) {
      case 1:
        setChildrenVisible(true);
        break;
      case 3:
        EquipmentManager equipManager = EquipmentManager.getInstance();
        equipManager.setEquippedItem(1, 5);
        
        SaveManager manager = new SaveManager();
        if (manager != null) {
          manager.saveToFile();
          manager.release();
        }
        
        // The parent is cast to PageNode, so this page must be attached under one.
        PageNode container = (PageNode) getParent();
        container.close();
        
        dispose();
        break;
    }
  }
  
}
