package com.alrevio.tennisstar.mainmenu.window;

import ui.TouchListener;

import com.solmerex.game.FloatRect;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TextSprite;
import com.solmerex.game.TouchEvent;
import com.solmerex.render.Gl2dDraw;

/**
 * A common message dialog.
 * 
 * 
 */
public class MessageDialog extends ChoiceWindow implements ButtonListener,
		TouchListener {
	private ChoiceListener choiceListener;

	/** The message. */
	private String message;

	/** The style. */
	private int style;

	/** The result. */
	private int result;

	/** The bounds. */
	private FloatRect bounds;

	/**
	 * Instantiates a new message dialog.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 * @param message
	 *            the message
	 * @param style
	 *            the style
	 * @param s
	 *            the s
	 * @param listener
	 *            the listener
	 */
	public MessageDialog(float x, float y, float width, float height,
			String message, int style, SceneNode s, ChoiceListener listener) {

		// Built at zero size, because the real size depends on the measured text; the first draw
		// rebuilds the buttons at full size. style selects the buttons: 1 gives two, 2 and 3 give
		// one, -1 gives none.
		super(0, 0, 0, 0, style, s);

		setup(x, y, width, height, message, style, listener);
	}

	/**
	 * Setup.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param w
	 *            the w
	 * @param h
	 *            the h
	 * @param message
	 *            the message
	 * @param style
	 *            the style
	 * @param listener
	 *            the listener
	 */
	public void setup(float x, float y, float w, float h, String message,
			int style, ChoiceListener listener) {
		// Only stores the layout. The UI is built on the first draw, while message is non-null.
		bounds = new FloatRect();
		bounds.set(x, y, w, h);
		this.message = message;
		this.style = style;
		this.choiceListener = listener;
		result = 0;

		setListener(this);
		setTouchListener(this);
	}

	/**
	 * Dispose.
	 */
	@Override
	public void dispose() {
		bounds = null;
		message = null;
		choiceListener = null;

		super.dispose();

	}

	/**
	 * Draw.
	 * 
	 * @param g
	 *            the g
	 */
	@Override
	public synchronized void draw(Gl2dDraw g) {
		if (this.message != null) {
			// Build the UI once, on the first draw.
			int choiceHeight = (style == -1) ? 0 : 48 + 62;
			int messageTop = 60;
			int bottomSpace = 60;
			int vSpace = 7;
			float x = bounds.x, y = bounds.y, w = bounds.width;
			g.setFontSize(30);
			float messageHeight = g.measureHeight(message, w - 120,
					bounds.height - (choiceHeight + messageTop + bottomSpace));
			float h = messageHeight + (choiceHeight + messageTop + bottomSpace);
			y += (bounds.height - h) / 2;

			// Set the whole window position and size.
			setBounds(x, -h, w, h);
			// Rebuilds at the measured size; releaseChildren drops the zero-size frame and buttons
			// made in the constructor.
			buildChoices((int) x, (int) y, (int) w, (int) h, style);
			setOffset(-(int) h, (int) y, 0);

			// Add Window Frame.
			float wfw, wfh;
			int topAdjust = (style < 0) ? -10 : 0; // special top adjustment
													// if no choice buttons.
			wfw = w - (17) - (17);
			// The frame is inset 17 px on each side and ends 7 px above the buttons; w = 500 and h
			// = 330 give 466 x 196.
			wfh = topAdjust + (h - (17) - choiceHeight - vSpace);
			addChild(new WindowFrame(17, 17, (int) wfw, (int) wfh, true));

			// Add Text.
			addChild(new TextSprite(60, 60, w - 120, messageHeight, message,
					48, 0, 30));

			message = null; /*
							 * note: Because this will be called multiple times,
							 * the UI is only built while message is not null.
							 */
		}

		// Draw Button Choice Window
		super.draw(g);
	}

	/**
	 * Handle touch.
	 * 
	 * @param event
	 *            the event
	 * @return the int
	 */
	@Override
	public int handleTouch(TouchEvent event) {
		// After a choice, touches are ignored while the close animation runs.
		if (result != 0) {
			return 0;
		}
		return super.handleTouch(event);
	}

	/**
	 * Receives on select message.
	 * 
	 * @param dialog
	 *            the dialog
	 * @param index
	 *            the index
	 */
	@Override
	public void onSelect(SceneNode dialog, int index) {
		result = index;
		if (choiceListener != null) {
			// yes is true only for the button tagged 10002, so a style 3 dialog always reports
			// false and style 2 always reports true.
			choiceListener.onChoice(this, (result == 10002));
		}

		// The listener gets onChoice now, and onDismiss once the close animation ends.
		animateClose();
	}

	/**
	 * On state changed.
	 * 
	 * @param node
	 *            the node
	 * @param action
	 *            the action
	 */
	@Override
	public void onStateChanged(SceneNode node, int action) {
		if (action == 2) {

			if (choiceListener != null) {
				choiceListener.onDismiss(this, result == 10002);
			}
			dispose();
		}
	}

	/**
	 * Can touch.
	 * 
	 * @return the int
	 */
	@Override
	public int canTouch() {
		super.canTouch();
		// Always 0, whatever the parent returns.
		return 0;
	}
}
