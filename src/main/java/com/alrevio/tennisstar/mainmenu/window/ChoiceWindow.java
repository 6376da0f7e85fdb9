package com.alrevio.tennisstar.mainmenu.window;

import ui.Button;
import ui.ButtonImage;
import ui.ClickListener;

import com.solmerex.game.SceneNode;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;

/**
 * The Class ChoiceWindow.
 * 
 *
 */
public class ChoiceWindow extends BaseWindow implements ClickListener {
	private ButtonListener buttonListener;
	private final int frameId = 1001;

	/** The first enabled. */
	private boolean firstEnabled = true;

	/** The second enabled. */
	private boolean secondEnabled = true;

	/** The choice. */
	private int choice, selected, lastChoice;

	/**
	 * Instantiates a new choice window.
	 * 
	 * @param fw
	 *            the fw
	 * @param fh
	 *            the fh
	 * @param sw
	 *            the sw
	 * @param sh
	 *            the sh
	 * @param choice
	 *            the choice
	 * @param contentUsed
	 *            the content used
	 */
	public ChoiceWindow(int fw, int fh, int sw, int sh, int choice, SceneNode contentUsed) {
		// No tiled frame and no close button, and scrolling mode means close() animates.
		// BaseWindow's setup runs this class's releaseChildren from inside the super constructor,
		// when no tagged children exist yet.
		super(fw, fh, sw, sh, 0, 0, 0, 0, true, false, false, contentUsed);

		buildChoices(fw, fh, sw, sh, choice);
	}

	/**
	 * Builds the choices.
	 * 
	 * @param fw
	 *            the fw
	 * @param fh
	 *            the fh
	 * @param sw
	 *            the sw
	 * @param sh
	 *            the sh
	 * @param choice
	 *            the choice
	 */
	public void buildChoices(int fw, int fh, int sw, int sh, int choice) {

		// Lets buildChoices be called again with new sizes. The old border frame and buttons are
		// removed by tag first, while the content node stays.
		releaseChildren();

		// Add Border Frame Content.
		BorderFrame borderFrame = new BorderFrame(0, 0, sw, sh);
		addChild(borderFrame);
		borderFrame.setTag(frameId);

		// Any other value, such as -1, leaves just the border frame with no buttons.
		this.choice = choice;

		// Line Choices.
		if (choice == 1) {
			// This is Decision Choice.

			// First Button YES.
			ButtonImage image = new ButtonImage(MenuAssetLoader.messageWindowImages[0],
					MenuAssetLoader.messageWindowImages[1]);
			image.setIcon(MenuAssetLoader.messageWindowImages[4], 85, 36, 82, 28, 48);
			// Both buttons are 170x72 with their top at sh - 94; with sw = 500 the second starts
			// at x 284. Tags 10001 and 10002 are what releaseChildren and the listeners look for.
			Button yesButton = new Button(10001, 47, sh - 38 - 56, 170, 72, image);
			yesButton.setClickListener(this);
			addChild(yesButton);
			yesButton.setZOrder(110);
			yesButton.setEnabled(firstEnabled);

			// Second Button OK.
			image = new ButtonImage(MenuAssetLoader.messageWindowImages[0], MenuAssetLoader.messageWindowImages[1]);
			image.setIcon(MenuAssetLoader.messageWindowImages[3], 85, 36, 98, 28, 48);
			Button okButton = new Button(10002, sw - 170 - 46, sh - 38 - 56, 170, 72, image);
			okButton.setClickListener(this);
			addChild(okButton);
			okButton.setZOrder(110);
			okButton.setEnabled(secondEnabled);

		} else if (choice == 2) {
			// This is One Button Choice.

			// First Button OK.
			ButtonImage image = new ButtonImage(MenuAssetLoader.messageWindowImages[0],
					MenuAssetLoader.messageWindowImages[1]);
			image.setIcon(MenuAssetLoader.messageWindowImages[3], 85, 36, 98, 28, 48);
			// Centered: (500 - 170) / 2 = 165 for sw = 500.
			Button okButton = new Button(10002, ((sw) - 170) / 2, sh - 38 - 56, 170, 72, image);
			okButton.setClickListener(this);
			addChild(okButton);
			okButton.setZOrder(110);
			okButton.setEnabled(secondEnabled);

		} else if (choice == 3) {
			// This is Another One Button Choice.

			// First Button Yes.
			ButtonImage image = new ButtonImage(MenuAssetLoader.messageWindowImages[0],
					MenuAssetLoader.messageWindowImages[1]);
			image.setIcon(MenuAssetLoader.messageWindowImages[4], 85, 36, 98, 28, 48);
			Button yesButton = new Button(10001, ((sw) - 170) / 2, sh - 38 - 56, 170, 72, image);
			yesButton.setClickListener(this);
			addChild(yesButton);
			yesButton.setZOrder(110);
			yesButton.setEnabled(firstEnabled);

		}
	}

	/**
	 * Sets the listener.
	 * 
	 * @param listener
	 *            the new listener
	 */
	public void setListener(ButtonListener listener) {
		this.buttonListener = listener;
	}

	/**
	 * On click.
	 * 
	 * @param b
	 *            the b
	 */
	@Override
	public void onClick(Button b) {
		// Without a listener, taps are dropped and selected is not updated.
		if (b == null || buttonListener == null) {
			return;
		}

		// Only accept new selections.
		lastChoice = b.getTag();
		// selected starts at 0, so the first tap always passes. Tapping the same button again is
		// ignored, while the other button is still reported.
		if (lastChoice != selected) {
			// Temporarily Lock the buttons.
			selected = lastChoice;
			// Communicate Selection to Listener.
			buttonListener.onSelect(this, b.getTag());
		}
	}

	

	
	/**
	 * Releases children (buttons, scrollbars, etc)
	 * 
	 * note: Dispose will remove node from the parent and nullify it.
	 */
	@Override
	public void releaseChildren() {
		// This overrides BaseWindow's version, so the content node given to the constructor is not
		// disposed here.
		if (getChildByTag(frameId) != null)
			getChildByTag(frameId).dispose();

		if (getChildByTag(10002) != null)
			getChildByTag(10002).dispose();

		if (getChildByTag(10001) != null)
			getChildByTag(10001).dispose();

	}

}
