/*
 * Shows a framed panel with a message containing the app name and a ball sprite below it.
 * onParentSet sets up the frame and close button, registers the dialog as the panel's listener and
 * builds the children before calling the superclass. The ball reports back through onResult, where
 * tag 2 opens the store page and closes the dialog; a dismissal or a touch result of -1 also
 * closes it.
 */
package com.alrevio.tennisstar.mainmenu.overlay;

import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.tennisstar.mainmenu.MainMenuHandler;
import com.alrevio.tennisstar.mainmenu.asset.MenuTextLoader;
import com.alrevio.tennisstar.mainmenu.dialog.MenuPanel;

public class ResultDialog extends MenuPanel implements QuitListener, DismissListener {
	
	private final int stateIdle = 1;
	private final int stateActive = 2;

	public ResultDialog(int x, int y, int width, int height) {
		super(x, y, width, height);

	}

	@Override
	public void onParentSet(SceneNode node) {
		this.setShowBackground(true);
		this.addFrameBorder();
		this.layoutFrame(45);
		this.layoutCloseButton();
		super.setListener(this);
		buildContent();
		super.onParentSet(node);
	}

	private void buildContent() {
		IntRect rect = getWorldRect();
		
		String message = String.format(MenuTextLoader.getText(3,8), MainMenuHandler.getInstance().getAppName());
		int padding = 20;
		// With a panel width of 500, padding 20 leaves a 460-wide message box, and the text is
		// centred at x 230.
		int messageWidth = rect.width-padding*2;
		int messageHeight = 150;
		DrawUnit message2 = new DrawUnit(padding, 50, messageWidth, messageHeight);
		message2.addText(message, messageWidth/2, 50, 17, 21371, 0x23);
		this.addChild(message2);
		message2.setTag(1);

		int ballWidth = 150;
		// The 150-square ball is centred horizontally and sits 60 above the bottom, so a 400-high
		// panel gives py 190.
		int px = (rect.width - ballWidth)/2;
		int ballHeight = ballWidth;
		int py = rect.height - ballHeight - 60;
		BallSprite ballSprite = new BallSprite(px, py);
		this.addChild(ballSprite);
		ballSprite.setupShot(42, 10, 3, 0L);
		ballSprite.setQuitListener(this);
		ballSprite.setTag(2);
	}

	@Override
	public void dispose() {
		super.dispose();
	}
	
	@Override
	public void onDismiss(SceneNode node){
		close();
	}

	@Override
	public int canTouch(){
		int result = super.canTouch();
		// A -1 from the panel closes the dialog and is reported to the caller as 0.
		if(result == -1){
			close();
			result = 0;
		}
		return result;
	}

	private void close() {
		this.dispose();
	}

	@Override
	public void onResult(SceneNode node) {
		if(node != null){
			switch(node.getTag()){
				case 2:
					MainMenuHandler.getInstance().openStorePage();
					close();
					break;
			}
		}
	}
}
