/*
 * Draws a shadow that follows its owner Player along the ground and, for groups 10009 to 10012,
 * three spinning ring textures beneath it. update counts frames, and draw turns that count into
 * ring angles. draw brackets the rings with TintedSprite's applyEffects and restoreState, then
 * runs the base draw.
 */
package com.alrevio.tennisstar.match;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;
import com.alrevio.tennisstar.assets.ImageBank;

public class ShadowSprite extends TintedSprite {
	
	public Player player;
	public int frameCount = 0;
	
	public ShadowSprite(int type, Player owner) {
		super(type, 0.f, 0.f, 0.f, 1.f, 1.f, 1.f);
		setAngularSpeed(-8.f);
		frameCount = 0;
		this.player = owner;
	}
	
	@Override
	public void update() {
		super.update();
		++frameCount;
	}

	@Override
	public void draw(Gl2dDraw gl) {
		if(player!=null){
			// Only x and z follow the player; y stays fixed at -0.1.
			setPosition(player.position.x, -.1f, player.position.z);
			// When the owner is not active, only the base drawing runs: no rings and no
			// effects.
			if(!player.active){
				super.draw(gl);
				return;
			}
		}

		applyEffects(gl);

		gl.setDepthTest(false);

		Texture t1 = null;
		Texture t2 = null;
		Texture t3 = null;
		switch(group) {
		case 10009:
		case 10010:
		case 10011:
		case 10012:
			if (group == 10009) {
				t1 = ImageBank.effectImages[7][1];
				t2 = ImageBank.effectImages[7][2];
				t3 = ImageBank.effectImages[7][0];
			}
			else if (group == 10010) {
				t1 = ImageBank.effectImages[8][1];
				t2 = ImageBank.effectImages[8][2];
				t3 = ImageBank.effectImages[8][0];
			}
			else if (group == 10011) {
				t1 = ImageBank.effectImages[9][1];
				t2 = ImageBank.effectImages[9][2];
				t3 = ImageBank.effectImages[9][0];
			}
			else if (group == 10012) {
				t1 = ImageBank.effectImages[10][1];
				t2 = ImageBank.effectImages[10][2];
				t3 = ImageBank.effectImages[10][0];
			}
			
			t1.loadTexture();
			t2.loadTexture();
			t3.loadTexture();
			
			// Half-sizes of 35, 45 and 60 give three nested square rings centred on the pivot.
			t1.setVertices(-35.f, 0, -35.f, 35.f, 0, -35.f, -35.f, 0, 35.f, 35.f, 0, 35.f);
			t2.setVertices(-45.f, 0, -45.f, 45.f, 0, -45.f, -45.f, 0, 45.f, 45.f, 0, 45.f);
			t3.setVertices(-60.f, 0, -60.f, 60.f, 0, -60.f, -60.f, 0, 60.f, 60.f, 0, 60.f);
			
			t1.setDepth(position.z);
			t2.setDepth(position.z);
			t3.setDepth(position.z);
			
			t1.setPivot(0, 0, 0);
			t2.setPivot(0, 0, 0);
			t3.setPivot(0, 0, 0);
			
			// Angles grow with frameCount. At frame 10 the rings sit at 50, -50 and -200, so the
			// last spins four times as fast as the first, in the opposite direction.
			gl.setRotateY(frameCount * 5);
			gl.drawTexture(t1, position.x, 0, 0);
			gl.setRotateY(frameCount * -5);
			gl.drawTexture(t2, position.x, 0, 0);
			gl.setRotateY(frameCount * -20);
			gl.drawTexture(t3, position.x, 0, 0);
			gl.resetRotateY();
			break;
		}

		// restoreState puts back the gl values saved by applyEffects before the base draw runs.
		restoreState(gl);
		super.draw(gl);
	}
	
}
