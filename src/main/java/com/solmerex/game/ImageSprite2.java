/*
 * Sprite whose content is its texture stretched over its world bounds, drawn inside
 * AnimatedSprite2's transform, alpha and tint. dispose drops the reference, while reset unloads
 * the texture but keeps the reference.
 */
package com.solmerex.game;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;

public class ImageSprite2 extends AnimatedSprite2 {
	private Texture image;
	
	public ImageSprite2(Texture image, float x, float y, float w, float h) {
		super(x, y, w, h);
		this.image = image;
	}
	
	@Override
	public void drawContent(Gl2dDraw canvas) {
		FloatRect r = getWorldBounds();
		canvas.drawTextureRegion(image, r.x, r.y, r.width, r.height, 0, 0.0f, 0.0f, 100000000.0f, 100000000.0f);
	}
	
	@Override
	public void dispose() {
		image = null;
		super.dispose();
	}
	
	@Override
	public void reset () {
		if (image != null) {
			image.unload();
		}
		
		super.reset();
	}
}
