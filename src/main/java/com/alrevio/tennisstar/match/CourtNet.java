/*
 * Builds the net model for one of four stage themes, giving each theme's net node or nodes a
 * theme-specific image pair, and keeps it animated and drawn inside the owning sprite. The net
 * group is created in the constructor, advanced in update, drawn with depth testing in draw and
 * released in dispose.
 */
package com.alrevio.tennisstar.match;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Sprite;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.assets.ModelAssets;

public class CourtNet extends TintedSprite {
	
	private int themeIndex;
	private float netOpacity;
	
	public Sprite netGroup;
	
	public CourtNet(int tag, int themeIndex, float x, float z, float w, float d, float opacity) {
		// The sprite's y is minus half of d, so d = 10 gives y = -5, while the net group itself is
		// placed at y = 0 below.
		super(tag, x, -d / 2.0f, z, w, d, 1.0f);
		setShapeType(1);
		this.themeIndex = themeIndex;
		netOpacity = opacity;
		// themeIndex must be 0 to 3; any other value leaves netGroup null, and the setPosition
		// call after the switch throws a NullPointerException.
		switch(themeIndex){
			case 0:
			{
				netGroup = new Sprite(ModelAssets.stageModels[themeIndex][1], null, null);
				netGroup.applyToNode("ST_court_net", ImageBank.stageImages[themeIndex][35], ImageBank.stageImages[themeIndex][36]);
				netGroup.applyToNode("ST_court_net_fall", ImageBank.stageImages[themeIndex][35], ImageBank.stageImages[themeIndex][36]);
				break;
			}
			case 1:
			{
				netGroup = new Sprite(ModelAssets.stageModels[themeIndex][1], null, null);
				netGroup.applyToNode("MS_NetMS_01", ImageBank.stageImages[themeIndex][32], ImageBank.stageImages[themeIndex][33]);
				break;
			}
			case 2:
			{
				netGroup = new Sprite(ModelAssets.stageModels[themeIndex][1], null, null);
				netGroup.applyToNode("KR_Net", ImageBank.stageImages[themeIndex][24], ImageBank.stageImages[themeIndex][25]);
				break;
			}
			case 3:
			{
				netGroup = new Sprite(ModelAssets.stageModels[themeIndex][1], null, null);
				netGroup.applyToNode("CV_net", ImageBank.stageImages[themeIndex][21], ImageBank.stageImages[themeIndex][22]);
				break;
			}
		}
		netGroup.setPosition(x, 0.0f, z);
	}
	
	@Override
	public void dispose() {
		// Nulling after release lets update and draw skip the group through their null checks, and
		// makes a second dispose skip the release.
		if (netGroup != null) {
			netGroup.release();
			netGroup = null;
		}
		super.dispose();
	}
	
	@Override
	public void update() {
		if (netGroup != null)
			netGroup.advanceFrame();
		super.update();
	}
	
	@Override
	public void draw(Gl2dDraw g) {
		GameStage mainGame = (GameStage) getGame();
		applyEffects(g);
		
		g.setDepthTest(true);
		if (netGroup != null) {
			// The value stored as netOpacity is passed as the Y rotation on every draw.
			netGroup.setRotationY(netOpacity);
			netGroup.draw(g);
		}
		g.setDepthTest(false);
		restoreState(g);
		super.draw(g);
	}
}
