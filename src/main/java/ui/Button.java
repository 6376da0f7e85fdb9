/*
 * Tracks one press against an adjustable touch area around the button's world bounds. A down
 * inside sets pressed, and an up ends it and fires clickListener only if still inside; the pressed
 * flag also picks the face that draw shows. Returning 0 marks the touch as taken and -1 leaves it
 * to others.
 */
package ui;

import com.solmerex.game.FloatRect;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TouchEvent;
import com.solmerex.render.Gl2dDraw;

/**
 * A button drawn by its ButtonImage. A touch that goes down and up inside its touch area is a
 * click; while it is held the pressed face shows.
 */
public class Button extends SceneNode {
	private final ButtonImage image;
	private ClickListener clickListener;
	private boolean enabled = true;
	private boolean pressed;
	/** The touch area is the button's rect moved by x, y and grown by width, height. */
	private int touchX, touchY, touchWidth, touchHeight;

	public Button(int tag, int x, int y, int w, int h, ButtonImage image) {
		super(x, y, w, h);
		setTag(tag);
		this.image = image;
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	/**
	 * A disabled button takes no touches.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Clearing pressed stops a press begun before disabling from showing the pressed face or
		// firing on a later up.
		pressed = false;
	}

	/**
	 * Sets the touch area, relative to the button's rect: (-100, -50, 200, 100) reaches 100 px
	 * further left and right and 50 px further up and down.
	 */
	public void setBounds(int x, int y, int width, int height) {
		touchX = x;
		touchY = y;
		touchWidth = width;
		touchHeight = height;
	}

	@Override
	public int handleTouch(TouchEvent event) {
		if (removed || !enabled) {
			return -1;
		}
		FloatRect r = getWorldBounds();
		float left = r.x + touchX;
		float top = r.y + touchY;
		// Half-open ranges: a 100x40 rect at (10, 20) with touch area (-5, -5, 10, 10) takes x
		// from 5 up to but not including 115, and y from 15 up to 65.
		boolean inside = event.x >= left && event.x < left + r.width + touchWidth
				&& event.y >= top && event.y < top + r.height + touchHeight;
		// Only a down starts a press, so a move that drags into the area does not.
		if (event.action == 0 && inside) {
			pressed = true;
			return 0;
		}
		// Any up after a press ends it, so sliding off before releasing cancels the click.
		if (event.action == 1 && pressed) {
			pressed = false;
			if (inside && clickListener != null) {
				clickListener.onClick(this);
			}
			return 0;
		}
		// While a press lasts, moves are reported as taken even outside the area.
		return pressed ? 0 : -1;
	}

	@Override
	public synchronized void draw(Gl2dDraw canvas) {
		if (!removed && isShown()) {
			FloatRect r = getWorldBounds();
			image.draw(canvas, r.x, r.y, r.width, r.height, pressed);
		}
		// super.draw runs after the image, and it runs even when the button is removed or hidden.
		super.draw(canvas);
	}
}
