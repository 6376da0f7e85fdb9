package com.alrevio.tennisstar.mainmenu.window;

import ui.Button;
import ui.ButtonImage;
import ui.ClickListener;
import ui.Panel;
import ui.TouchListener;

import com.solmerex.game.SceneNode;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;

/**
 * Base window with optional content, frame and close button.
 * 
 */
public class BaseWindow extends Panel implements ClickListener, TouchListener {
	private final String windowName = "GlobalBaseWindow";
	private boolean closing;
	private WindowListener listener;
	
	private Button closeButton;
	private SceneNode content; // attach your own content here
	private TiledFrame frame;
	private boolean autoClose;

public BaseWindow(int fw, int fh, int sw, int sh, int cx, int cy,
		int cw, int ch, boolean scrollbar, boolean closeFirst,
		boolean hasCloseButton, SceneNode contentUsed) {

	super(fw, fh, sw, sh);
	setup(fw, fh, sw, sh, cx, cy, cw, ch, scrollbar, closeFirst,hasCloseButton,contentUsed);
}

public void setup(int fw, int fh, int sw, int sh, int cx, int cy,
		int cw, int ch, boolean scrollbar, boolean closeFirst,
		boolean hasCloseButton, SceneNode contentUsed) {
	// Disposes whatever a previous setup attached, except content passed in again, so setup can be
	// called again to rebuild the window. A subclass override of releaseChildren also runs here
	// during construction.
	SceneNode previousContent = content;
	if (contentUsed == previousContent)
		content = null;
	releaseChildren();
	// Scrolling windows close by animation. Other windows close at once in close().
	autoClose = scrollbar;

	// Attach the content.
	if (contentUsed != null) {
		content = contentUsed;
		if (contentUsed != previousContent)
			addChild(content);
	}

	// Add the tiled frame.
	if (closeFirst) {
		frame = new TiledFrame(0, 0, sw, sh, cx, cy, cw, ch);
		addChild(frame);
	}
	// Add Close button top right.
	if (hasCloseButton) {
		closing = false;
		// The 53x53 button's right edge sits 12 px in from the window edge; with sw = 500 it spans
		// x 435 to 488.
		closeButton = new Button(10001, sw - 65, 0 + 10, 53, 53,
				new ButtonImage(MenuAssetLoader.windowImages[0]));
		addChild(closeButton);
		closeButton.setClickListener(this);
		closeButton.setBounds(-100, -50, 200, 100);// make click area bigger
		closeButton.setZOrder(110);
	}
	// Build UI for scrolling mode.
	if (scrollbar) {
		setBounds(fw, -sh, sw, sh);
		setOffset(-sh, fw, 0);
		setTouchListener(this);
	}

}


	public void releaseChildren() {
		if (content != null)
			content.dispose();
		content = null;

		if (frame != null)
			frame.dispose();
		frame = null;

		if (closeButton != null)
			closeButton.dispose();
		closeButton = null;
	}

	@Override
	public void onClick(Button b) {
		close();
	}

	public void close() {
		// Repeated clicks while a close is under way do nothing.
		if (closing == true) {
			return;
		}
		closing = true;

		if (autoClose) {
			animateClose();
		} else if (listener != null) {
			listener.onWindowClosed(this);
		} else {
			dispose();
		}
	}

	@Override
	public void onStateChanged(SceneNode node, int action) {
		// Action 2 ends an animated close: the listener takes over the window, or the window
		// disposes itself.
		if (action == 2) {
			if (listener != null) {
				listener.onWindowClosed(this);
			} else {
				dispose();
			}
		}
	}


}
