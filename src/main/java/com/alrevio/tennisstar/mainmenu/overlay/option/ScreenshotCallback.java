/*
 * Touch handler for a dialog on a PageNode. It captures the current stage as a bitmap from the
 * root GameScene and passes a SaveSnapshotAction to SnapshotHelper.runWhenSignedIn. It then
 * dismisses the touched dialog.
 */
package com.alrevio.tennisstar.mainmenu.overlay.option;

import android.graphics.Bitmap;

import com.solmerex.game.SceneNode;
import com.alrevio.tennisstar.GameScene;
import com.alrevio.tennisstar.mainmenu.playgames.SaveSnapshotAction;
import com.alrevio.tennisstar.mainmenu.playgames.SnapshotHelper;
import com.alrevio.tennisstar.mainmenu.overlay.TouchListener;
import com.alrevio.tennisstar.mainmenu.dialog.ChoiceDialog;

class ScreenshotCallback implements TouchListener {
  final PageNode page;

  ScreenshotCallback(PageNode page) {
    this.page = page;
  }

  @Override
  public void onTouch(SceneNode sender) {
    GameScene scene = (GameScene) page.getRoot();
    Bitmap bitmap = scene.captureStage();
    
    // The capture happens at touch time, so the snapshot shows the stage as it is when the dialog
    // is touched.
    SnapshotHelper.runWhenSignedIn(new SaveSnapshotAction(bitmap, null));
    
    // The sender is cast to ChoiceDialog, so this listener must only be attached to one.
    ChoiceDialog dialog = (ChoiceDialog) sender;
    dialog.dismiss();
  }
}
