/*
 * Holds the textures a button draws. draw stretches the normal or the pressed face over the
 * rectangle it is given, then draws the icon, if setIcon has supplied one, offset from the
 * button's origin.
 */
package ui;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;

/**
 * A button's look: a face for each state, stretched over the button, and an optional icon on it.
 */
public class ButtonImage {
	private final Texture normal;
	private final Texture pressed;
	private Texture icon;
	private int iconX, iconY, iconWidth, iconHeight, iconAnchor;

	public ButtonImage(Texture image) {
		// One texture serves both states, so the face does not change while the button is held
		// down.
		this(image, image);
	}

	public ButtonImage(Texture normal, Texture pressed) {
		this.normal = normal;
		this.pressed = pressed;
	}

	/**
	 * x and y are in the button's own coordinates; anchor takes Gl2dDraw's bits (48 centres the
	 * icon on x, y).
	 */
	public void setIcon(Texture icon, int x, int y, int w, int h, int anchor) {
		// A null icon is allowed: draw then shows only the face, so passing null removes an
		// earlier icon.
		this.icon = icon;
		iconX = x;
		iconY = y;
		iconWidth = w;
		iconHeight = h;
		iconAnchor = anchor;
	}

	void draw(Gl2dDraw canvas, float x, float y, float w, float h, boolean down) {
		canvas.drawTextureRegion(down ? pressed : normal, x, y, w, h, 0, 0.0f, 0.0f, 100000000.0f, 100000000.0f);
		if (icon != null) {
			// The icon's position follows the button but its size does not. With the button at x
			// 100 and iconX 20, the icon is drawn at x 120 with its own iconWidth, whatever the
			// button's width.
			canvas.drawTextureRegion(icon, x + iconX, y + iconY, iconWidth, iconHeight, iconAnchor, 0.0f, 0.0f,
					100000000.0f, 100000000.0f);
		}
	}
}
