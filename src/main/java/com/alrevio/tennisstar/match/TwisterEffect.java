/*
 * Draws a ground-level effect sprite as either an animated model or a cycling flat texture, and
 * draws nothing while the game's shotCount is non-zero. The constructor builds the model only for
 * tag 10006, update advances it and counts frames, and draw picks by group between a 150 by 150
 * textured quad and the half-transparent model.
 */
package com.alrevio.tennisstar.match;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Sprite;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.assets.ModelAssets;

public class TwisterEffect extends TintedSprite {
	
	public int frameCount = 0;
	public Sprite effectGroup;
	
	public TwisterEffect(int tag, float x, float z, float w, float d) {
		super(tag, x, -0.1f, z, w, 1.0f, d);
		setShapeType(2);
		// Only tag 10006 gets a model, posed from the second smash-point model at frame 0 and
		// turned 180 degrees; any other tag leaves effectGroup null and sets angular speed -3
		// instead.
		if (tag == 10006) {
			effectGroup = new Sprite(ModelAssets.smashPointModels[0], null, null);
			effectGroup.applyToNode("twister", ImageBank.smashPointImages[1], null);
			effectGroup.applyToNode("blue_01", ImageBank.smashPointImages[0], null);
			effectGroup.applyToNode("blue_02", ImageBank.smashPointImages[0], null);
			effectGroup.applyToNode("blue_03", ImageBank.smashPointImages[0], null);
			effectGroup.applyToNode("blue_04", ImageBank.smashPointImages[0], null);
			effectGroup.findNode("Sparkling", false).resetToBind();
			effectGroup.setScale(1.5f, 1.5f, 1.5f);
			effectGroup.setRotationY(180.0f);
			effectGroup.setPose(ModelAssets.smashPointModels[1]);
			effectGroup.setFrame(0);
			setAngularSpeed(0.0f);
		} else {
			setAngularSpeed(-3.0f);
		}
		frameCount = 0;
	}
	
	@Override
	public void dispose() {
		if (effectGroup != null) {
			effectGroup.release();
			effectGroup = null;
		}
		super.dispose();
	}
	
	@Override
	public void update() {
		super.update();
		if (effectGroup != null)
			effectGroup.advanceFrame();
		frameCount++;
	}
	
	@Override
	public void draw(Gl2dDraw g) {
		// Returning here also skips applyEffects and restoreState, so the two stay paired.
		if (((GameStage) getGame()).shotCount != 0)
			return;
		applyEffects(g);
		switch(group) {
			case 10005: {
				float startX = position.x;
				float startY = position.y;
				float startZ = position.z;
				float endY = size.y;
				// cycles through 15 effect frames
				int getPlace = frameCount % 15;
				// frameCount 32 gives frame 32 % 15 = 2; the quad spans 75 units either side of
				// the position in x and z, at the sprite's y.
				ImageBank.effectImages[6][getPlace].restoreSize();
				ImageBank.effectImages[6][getPlace].setVertices(startX - 150.0f / 2, startY, startZ - 150.0f / 2,
													  				 startX + 150.0f / 2, startY, startZ - 150.0f / 2,
													  				 startX - 150.0f / 2, startY, startZ + 150.0f / 2,
													  				 startX + 150.0f / 2, startY, startZ + 150.0f / 2);
				g.drawTexture(ImageBank.effectImages[6][getPlace], 0.0f, 0.0f, 0);
				break;
			}
			default: {
				if (effectGroup != null) {
					// Blend mode and global alpha are reset right after the model draws, so later
					// draws are unaffected.
					g.setBlendMode(8);
					g.setGlobalAlpha(128);
					effectGroup.setPosition(position.x, 0.0f, position.z);
					effectGroup.draw(g);
					g.resetGlobalAlpha();
					g.resetBlendMode();
				}
				break;
			}
		}
		restoreState(g);
		super.draw(g);
	}
}
