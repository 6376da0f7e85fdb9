/*
 * Builds the option rows and buttons as tagged BallSprite children. Every touch comes back through
 * onResult, which toggles or cycles a field of the shared OptionSave instance and then redraws all
 * toggles from it. Sub-pages and the cloud-save dialog are attached as children with their own
 * callbacks. The cloud load runs through SnapshotHelper and ends by setting completed. Construct
 * the page, set its outside listener, then call initialize, because the toggle lookups in
 * refreshToggles and onResult need the children that buildItems adds.
 */
package com.alrevio.tennisstar.mainmenu.overlay.option;

import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.tennisstar.GameScene;
import com.alrevio.tennisstar.MainActivity;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;
import com.alrevio.tennisstar.mainmenu.asset.MenuSoundPlayer;
import com.alrevio.tennisstar.mainmenu.asset.MenuTextLoader;
import com.alrevio.tennisstar.mainmenu.dialog.ChoiceDialog;
import com.alrevio.tennisstar.mainmenu.dialog.MenuPanel;
import com.alrevio.tennisstar.mainmenu.overlay.BallSprite;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;
import com.alrevio.tennisstar.mainmenu.overlay.QuitListener;
import com.alrevio.tennisstar.mainmenu.playgames.SaveAndSubmitAction;
import com.alrevio.tennisstar.mainmenu.playgames.SnapshotHelper;
import com.alrevio.tennisstar.mainmenu.save.OptionSave;
import com.alrevio.tennisstar.mainmenu.videoshare.VideoShareMenu;

/**
 * Settings page: a toggle for each option, then buttons for the coupon page, the video share
 * menu, cloud save and cloud load. Closing it applies the orientation and the sound setting and
 * saves the options.
 */
public class PageNode extends MenuPanel implements QuitListener, DismissListener {
  // Tags 1 to 7 are the option toggles, in the order of their labels (option texts 3 to 9).
  private final int idSound = 1;
  private final int idMusic = 2;
  private final int idVibration = 3;
  private final int idOrientation = 4;
  private final int idLanguage = 5;
  private final int idSignIn = 6;
  private final int idRecord = 7;
  /**
   * Tags 8 to 11 belong to the four buttons in order, since buildItems gives them idCoupon + i.
   */
  private final int idCoupon = 8;
  private final int idVideo = 9;
  private final int idCloudSave = 10;
  private final int idCloudLoad = 11;
  /**
   * The tag that openPage gives to each sub-page.
   */
  private final int idPage = 12;
  /**
   * The tag that showSaveDialog gives to its dialog.
   */
  private final int idDialog = 13;

  /**
   * Set by OptionListener once a cloud load has been applied and saved back; the next update
   * closes the page, so its caller shows the loaded progress.
   */
  public volatile boolean completed;
  /**
   * Receives the page when it closes; when it is null, close disposes the page itself.
   */
  private DismissListener dismissListener;

  public PageNode(int x, int y, int width, int height) {
    super(x, y, width, height);
  }

  @Override
  public void dispose() {
    // The outside listener is dropped before the panel's own teardown, so a disposed page holds no
    // reference to its caller.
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

  public void initialize() {
    addFrameBorder();
    setIcon(MenuAssetLoader.menuTextImages[1]);
    resetHeight();
    layoutCloseButton();
    // Calling the superclass method routes the panel's own dismiss to onDismiss and then close;
    // calling this class's setListener here would only overwrite dismissListener.
    super.setListener(this);
    buildItems();
    refreshToggles();
  }

  /**
   * Two columns of option rows in landscape, one in portrait, then a row of four buttons.
   */
  private void buildItems() {
    IntRect rect = getWorldRect();
    // Landscape means wider than tall; a square page counts as portrait and gets one column.
    int columns = rect.width > rect.height ? 2 : 1;
    // A page 1280 wide gives (1280 - 70) / 2 = 605 per column, leaving 35 on each side.
    int columnWidth = (rect.width - 70) / columns;
    for (int i = 0; i < 7; i++) {
      // Rows fill left to right, so with two columns item 3 lands at x = 35 + 605 = 640 and y =
      // 165 + 1 × 105 = 270.
      int x = 35 + (i % columns) * columnWidth;
      int y = 165 + (i / columns) * 105;
      // The label starts 20 in and ends at x + columnWidth - 220, which leaves 20 before the
      // toggle at x + columnWidth - 200; the toggle's width of 180 leaves 20 at the right edge.
      DrawUnit label = new DrawUnit(x + 20, y, columnWidth - 240, 90);
      label.addTextAt(MenuTextLoader.getText(1, 3 + i), 0, 0, columnWidth - 240, 90, 36,
          0x00025086, 30);
      addChild(label);

      BallSprite toggle = new BallSprite(x + columnWidth - 200, y, 180, 90);
      toggle.setQuitListener(this);
      addChild(toggle);
      // idSound + i gives tags 1 to 7, which match the id fields the switch in onResult uses.
      toggle.setTag(idSound + i);
    }

    // Coupon, video share, cloud save and cloud load, captioned by option texts 15 to 18.
    int[] shots = {46, 30, 39, 40};
    // The button row sits below the last option row: with two columns 6 / 2 + 1 = 4 rows give y =
    // 165 + 420 + 10 = 595, and with one column seven rows give 910.
    int y = 165 + (6 / columns + 1) * 105 + 10;
    for (int i = 0; i < 4; i++) {
      // Buttons are centred at 1/8, 3/8, 5/8 and 7/8 of the inner width, less half their width of
      // 120; with an inner width of 1210, button 0 sits at 35 + 151 - 60 = 126.
      int x = 35 + (rect.width - 70) * (i * 2 + 1) / 8 - 60;
      BallSprite button = new BallSprite(x, y, 120, 120);
      button.hitShot(shots[i]);
      button.drawTextStyled(MenuTextLoader.getText(1, 15 + i), 60, 125, 17, 0x00025086, 24);
      button.setQuitListener(this);
      addChild(button);
      button.setTag(idCoupon + i);
    }
  }

  /**
   * Shows the stored options on the toggles; called again when an option or a page opened from
   * here changed them.
   */
  public void refreshToggles() {
    OptionSave option = OptionSave.getInstance();
    setToggle(idSound, option.isSoundEnabled());
    setToggle(idMusic, option.isMusicEnabled());
    setToggle(idVibration, option.isVibrationEnabled());
    // Orientation 0 sensor, 1 landscape, 2 portrait: option texts 10 to 12.
    setChoice(idOrientation, 10 + option.getOrientation());
    // Language 0 Korean, else English: option texts 13 and 14.
    setChoice(idLanguage, option.getLanguage() == 0 ? 13 : 14);
    setToggle(idSignIn, option.isAutoSignIn());
    setToggle(idRecord, option.isAutoRecord());
  }

  /**
   * ON (23) in the lit frame, or OFF (26) in the dimmed one, which still takes a touch.
   */
  private void setToggle(int tag, boolean on) {
    BallSprite toggle = (BallSprite) getChildByTag(tag);
    toggle.hitShot(on ? 23 : 26);
  }

  private void setChoice(int tag, int textIndex) {
    BallSprite toggle = (BallSprite) getChildByTag(tag);
    // Both choice rows redraw their button and write the current choice's text on each refresh, so
    // a cycled value shows at once.
    toggle.setupShot(2, 11, 2, 0L);
    toggle.drawText(MenuTextLoader.getText(1, textIndex), 0xffffff, 18);
  }

  @Override
  public void onResult(SceneNode node) {
    // The select sound plays before the null check, so even a null result is heard.
    MenuSoundPlayer.playSound(R.raw.menu_select);

    if (node == null) {
      return;
    }
    OptionSave option = OptionSave.getInstance();
    IntRect rect = getWorldRect();
    switch (node.getTag()) {
      case idSound:
        option.setSoundEnabled(!option.isSoundEnabled());
        break;
      case idMusic:
        option.setMusicEnabled(!option.isMusicEnabled());
        break;
      case idVibration:
        option.setVibrationEnabled(!option.isVibrationEnabled());
        break;
      case idOrientation:
        // Cycles 0, 1, 2 and back to 0; the change takes effect only when close calls
        // applyStoredOrientation.
        option.setOrientation((option.getOrientation() + 1) % 3);
        break;
      case idLanguage:
        // Any value other than 0 becomes 0, and 0 becomes 1.
        option.setLanguage(option.getLanguage() == 0 ? 1 : 0);
        break;
      case idSignIn:
        option.setAutoSignIn(!option.isAutoSignIn());
        break;
      case idRecord:
        option.setAutoRecord(!option.isAutoRecord());
        break;
      case idCoupon:
        // Sub-pages take this page's full size, with their origin at this page's corner.
        openPage(new CouponPage(0, 0, rect.width, rect.height));
        break;
      case idVideo:
        openPage(new VideoShareMenu(0, 0, rect.width, rect.height));
        break;
      case idCloudSave:
        showSaveDialog(rect);
        break;
      case idCloudLoad:
        // The saved-games picker opens once signed in; a chosen snapshot replaces the local save.
        SnapshotHelper.runWhenSignedIn(new SaveAndSubmitAction(
            ((GameScene) getRoot()).captureStage(), new OptionListener(this)));
        break;
    }
    // Runs after every case, the buttons included, so the toggles always show what OptionSave
    // holds.
    refreshToggles();
  }

  /**
   * The page's close hands it to DismissCallback, which disposes it and refreshes the toggles.
   */
  private void openPage(MenuPanel page) {
    // The page is attached before it is tagged and given its callback, so it is in the tree before
    // anything can dismiss it.
    attachChild(page);
    page.setTag(idPage);
    page.setListener(new DismissCallback(this));
    page.setAnchor(false, false, true, true, 0);
  }

  /**
   * Centred 700x450 yes/no dialog; yes captures the stage and saves to the cloud with it.
   */
  private void showSaveDialog(IntRect rect) {
    // A 1280 by 720 page puts the dialog at (290, 135).
    ChoiceDialog dialog = new ChoiceDialog((rect.width - 700) / 2, (rect.height - 450) / 2,
        700, 450, 2, MenuTextLoader.getText(1, 19), 1.0f);
    attachChild(dialog);
    dialog.setTag(idDialog);
    dialog.setZOrder(100.0f);
    // Yes goes to ScreenshotCallback and closing goes to CloseCallback, which both hold this page.
    dialog.setConfirmListener(new ScreenshotCallback(this));
    dialog.setListener(new CloseCallback(this));
  }

  @Override
  public void onDismiss(SceneNode page) {
    // Only the panel's own dismiss arrives here, because initialize set this page as the panel's
    // listener; it plays the sound and runs the full close.
    MenuSoundPlayer.playSound(R.raw.menu_select);

    close();
  }

  @Override
  public int canTouch() {
    // When the panel reports -1, the page closes itself and reports 0 to its caller instead.
    int val = super.canTouch();
    if (val == -1) {
      close();
      return 0;
    }
    return val;
  }

  @Override
  public synchronized int update() {
    // completed is volatile, so a write from another thread is seen here; it is cleared before
    // close, so one cloud load closes the page only once.
    if (completed) {
      completed = false;
      close();
    }
    return super.update();
  }

  /**
   * Applies the orientation and the sound setting, saves the options, then hands the page to its
   * listener, or disposes it without one.
   */
  public void close() {
    // The settings are applied and saved before the page is handed off or disposed, so whatever
    // the listener does next sees the stored options.
    GameScene scene = (GameScene) getRoot();
    ((MainActivity) scene.activity).applyStoredOrientation();
    // The sound flag is passed to setStageVisible, so a sound change made on this page takes
    // effect as the page closes.
    scene.setStageVisible(OptionSave.getInstance().isSoundEnabled());
    OptionSave.getInstance().saveLocal();

    if (dismissListener != null) {
      dismissListener.onDismiss(this);
    } else {
      dispose();
    }
  }
}
