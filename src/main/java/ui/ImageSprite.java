/*
 * A scene node that draws one texture at its world position and then hands on to SceneNode's draw.
 * The texture is drawn either at its own quad size or at the size the node was given. Which of the
 * two applies is fixed by the constructor used.
 */
package ui;

import com.solmerex.game.FloatRect;
import com.solmerex.game.SceneNode;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;

/**
 * A texture drawn at a point, at its own size or a given one. anchor takes Gl2dDraw's bits: 0x10
 * centres and 8 right-aligns on x, 0x20 centres and 2 bottom-aligns on y; 0 puts the top left on
 * the point.
 */
public class ImageSprite extends SceneNode {
	private final Texture image;
	private final int anchor;
	private final boolean ownSize;

	public ImageSprite(Texture image, int x, int y, int anchor) {
		// The bounds are 0 by 0 here. draw uses image.quadWidth and quadHeight instead, so the
		// drawn size always follows the texture.
		super(x, y, 0, 0);
		this.image = image;
		this.anchor = anchor;
		ownSize = true;
	}

	public ImageSprite(Texture image, int x, int y, int w, int h, int anchor) {
		super(x, y, w, h);
		this.image = image;
		this.anchor = anchor;
		ownSize = false;
	}

	@Override
	public synchronized void draw(Gl2dDraw canvas) {
		// The texture is skipped when the node is removed, hidden or has no image. super.draw
		// below still runs in every case.
		if (!removed && isShown() && image != null) {
			FloatRect r = getWorldBounds();
			// With 0x10 | 0x20 (48), a 40 by 30 texture at (100, 100) is drawn centred, which puts
			// its top left at (80, 85).
			canvas.drawTextureRegion(image, r.x, r.y, ownSize ? image.quadWidth : r.width,
					ownSize ? image.quadHeight : r.height, anchor, 0.0f, 0.0f, 100000000.0f, 100000000.0f);
		}
		super.draw(canvas);
	}
}
