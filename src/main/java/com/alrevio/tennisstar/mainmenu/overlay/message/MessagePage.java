/*
 * A framed menu panel that displays one block of text. onParentSet sets up the background, border,
 * icon, height and close button, and registers the panel as its own dismiss listener before
 * handing over to the superclass. showMessage then creates the text unit, or resizes an existing
 * one, inside a 50-pixel margin. Child pages that report dismissal play the select sound and are
 * disposed, and a -1 from the base canTouch disposes the panel itself.
 */
package com.alrevio.tennisstar.mainmenu.overlay.message;

import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.alrevio.game.Logger;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;
import com.alrevio.tennisstar.mainmenu.asset.MenuSoundPlayer;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;
import com.alrevio.tennisstar.mainmenu.dialog.MenuPanel;

public class MessagePage extends MenuPanel implements DismissListener {
  private final int mode;

  public MessagePage(int x, int y, int width, int height) {
    super(x, y, width, height);
    this.mode = 1;
  }

  @Override
  public void dispose() {
    super.dispose();
  }

  @Override
  public void onParentSet(SceneNode child) {
    setShowBackground(true);
    addFrameBorder();
    setIcon(MenuAssetLoader.menuTextImages[2]);
    resetHeight();
    layoutCloseButton();
    // Registered as its own listener so closing child pages arrive at onDismiss below.
    super.setListener(this);
    super.onParentSet(child);
  }
  
  @Override
  public void onDismiss(SceneNode page) {
    MenuSoundPlayer.playSound(R.raw.menu_select);
    
    // A null page still plays the sound; only a non-null page is logged and disposed.
    if (page!=null) {
      Logger.log("@@@", "page.GetUserData() = "+ page.getTag());
      
      page.dispose();
    }
  }
  
  @Override
  public int canTouch() {
    int val = super.canTouch();
    // When the base reports -1, the panel disposes itself and returns 0 instead of passing -1 up.
    if (val == -1) {
      dispose();
      return 0;
    }
    return val;
  }

  public void showMessage(String message) {
    IntRect rect = getWorldRect();
    // The 50-pixel margin is taken from each side, so a 600x400 world rect gives a 500x300 text
    // area.
    int width = rect.width-50-50;
    int height = rect.height-50-50;
    // Tag 1 marks the text unit, so a later call only resizes it and the new message text is not
    // applied.
    if (getChildByTag(1) == null) {
      // A null message on the first call adds nothing, so a later call can still create the unit.
      if (message != null) {
        DrawUnit drawUnit = new DrawUnit (50, 50, width, height);
        drawUnit.addTextAt(message,
            0, 0, width, height,
            48,
            21371, 30);
        addChild(drawUnit);
        drawUnit.setTag(1);
      }
    } else {
      DrawUnit drawUnit = (DrawUnit) getChildByTag(1);
      drawUnit.setBounds (50, 50, width, height);
    }
  }

}
