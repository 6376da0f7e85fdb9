/*
 * Drives a panel's y through AnimatedSprite2's move tween and counts the close slide's updates
 * itself, so that update can call the touch listener once, when the slide back ends. setOffset
 * must run before animateClose, because it records the start y and the easing that closing reuses.
 * Without it, closing heads for y 0 with easing 0.
 */
package ui;

import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.FloatRect;

/**
 * A panel that slides along y: setOffset slides it in, animateClose slides it back out and then
 * tells its touch listener with action 2.
 */
public class Panel extends AnimatedSprite2 {
	/** Updates a slide takes. */
	private static final int slideSteps = 8;
	private TouchListener touchListener;
	/** Where the last slide in started, and so where closing returns. */
	private int startY;
	private int easing;
	/** Updates left until the close slide ends. */
	private int closeSteps;

	public Panel(int x, int y, int w, int h) {
		super(x, y, w, h);
	}

	public void setTouchListener(TouchListener listener) {
		touchListener = listener;
	}

	/**
	 * Slides y from `from` to `to`; easing as AnimatedSprite2's (0 linear, 1 in, 2 out).
	 */
	public void setOffset(int from, int to, int easing) {
		FloatRect r = getBounds();
		startY = from;
		this.easing = easing;
		setMove(0, slideSteps, easing, 0, 0, r.x, from, r.x, to);
	}

	public void animateClose() {
		FloatRect r = getBounds();
		// The close slide starts from the current y, so a close begun mid-slide returns from
		// wherever the panel is now.
		setMove(0, slideSteps, easing, 0, 0, r.x, r.y, r.x, startY);
		// The move tween reaches its end on its (slideSteps + 1)th update.
		closeSteps = slideSteps + 1;
	}

	@Override
	public synchronized int update() {
		super.update();
		// The count only drops while it is positive, and it drops even when no listener is set, so
		// a listener set later never receives an old close. Calling animateClose again restarts
		// the count at 9.
		if (closeSteps > 0 && --closeSteps == 0 && touchListener != null) {
			touchListener.onStateChanged(this, 2);
		}
		return 0;
	}
}
