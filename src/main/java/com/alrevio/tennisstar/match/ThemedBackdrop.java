/*
 * Builds the stage scenery for one of four themes from that theme's first stage model, moving some
 * meshes under other nodes and texturing named nodes, then animates and draws it as one group.
 * Theme 0 gives each node a first image and a second image, while themes 1 to 3 hand the whole
 * image array to the group and then set one image per node. Each update advances the group and,
 * for theme 0 only, feeds a steadily rising wind phase and an oscillating bell angle into two
 * animated nodes. Draw wraps the group in depth testing between applyEffects and restoreState, and
 * dispose releases it.
 */
package com.alrevio.tennisstar.match;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Sprite;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.assets.ModelAssets;

public class ThemedBackdrop extends TintedSprite {
	
	private float[] scratchA;
	private float[] scratchB;
	private float[] scratchC;
	private Sprite sceneGroup;
	private int themeIndex;
	/**
	 * Rises by 1 on every update and is never reset.
	 */
	private float windPhase;
	/**
	 * swingSpeed gets a start value only in theme 0, so in the other themes both stay at 0.
	 */
	private float swingAngle, swingSpeed;
	private float opacity;
	
	public ThemedBackdrop(int tag, int themeIndex, float x, float y, float w, float d, float h, float opacity) {
		super(tag, x, y, w, d, 1, h);
		scratchA = new float[4];
		scratchB = new float[4];
		scratchC = new float[4];
		
		setShapeType(1);
		setAngularSpeed(-10.0f);
		this.themeIndex = themeIndex;
		this.opacity = opacity;
		
		// themeIndex must be 0 to 3; any other value leaves sceneGroup null, and the setPosition
		// call after the switch throws a NullPointerException.
		switch(themeIndex){
			case 0:
			{
				// moveMesh acts on the model held in the static ModelAssets array, so the change
				// is made to that shared model rather than to this sprite, and it runs before the
				// Sprite is created from the model.
				ModelAssets.stageModels[themeIndex][0].moveMesh("ST_flowerpot", "ST_menu", 1);
				ModelAssets.stageModels[themeIndex][0].moveMesh("ST_flower", "ST_menu", 1);
				// Theme 0 builds the group with no image array, so each textured node below is set
				// explicitly through applyToNode with a first image and a second image taken from
				// index 36, 37 or 38.
				sceneGroup = new Sprite(ModelAssets.stageModels[themeIndex][0], null, null);
				sceneGroup.applyToNode("ST_bell_02", ImageBank.stageImages[themeIndex][0], ImageBank.stageImages[themeIndex][36]);
				sceneGroup.applyToNode("ST_courtgound", ImageBank.stageImages[themeIndex][1], ImageBank.stageImages[themeIndex][36]);
				sceneGroup.applyToNode("ST_bell_01", ImageBank.stageImages[themeIndex][2], ImageBank.stageImages[themeIndex][37]);
				sceneGroup.applyToNode("ST_House_04", ImageBank.stageImages[themeIndex][3], ImageBank.stageImages[themeIndex][37]);
				sceneGroup.applyToNode("ST_House_03", ImageBank.stageImages[themeIndex][4], ImageBank.stageImages[themeIndex][37]);
				sceneGroup.applyToNode("ST_House_02", ImageBank.stageImages[themeIndex][5], ImageBank.stageImages[themeIndex][37]);
				sceneGroup.applyToNode("ST_House_01", ImageBank.stageImages[themeIndex][6], ImageBank.stageImages[themeIndex][37]);
				sceneGroup.applyToNode("ST_smalllight", ImageBank.stageImages[themeIndex][7], ImageBank.stageImages[themeIndex][38]);
				sceneGroup.applyToNode("ST_fence", ImageBank.stageImages[themeIndex][8], ImageBank.stageImages[themeIndex][38]);
				sceneGroup.applyToNode("ST_chair", ImageBank.stageImages[themeIndex][9], ImageBank.stageImages[themeIndex][38]);
				sceneGroup.applyToNode("ST_cupbread", ImageBank.stageImages[themeIndex][10], ImageBank.stageImages[themeIndex][38]);
				sceneGroup.applyToNode("ST_wall_03", ImageBank.stageImages[themeIndex][11], ImageBank.stageImages[themeIndex][38]);
				sceneGroup.applyToNode("ST_light", ImageBank.stageImages[themeIndex][12], ImageBank.stageImages[themeIndex][38]);
				sceneGroup.applyToNode("ST_flower", ImageBank.stageImages[themeIndex][13], ImageBank.stageImages[themeIndex][38]);
				sceneGroup.applyToNode("ST_score", ImageBank.stageImages[themeIndex][14], ImageBank.stageImages[themeIndex][38]);
				sceneGroup.applyToNode("ST_sign", ImageBank.stageImages[themeIndex][15], ImageBank.stageImages[themeIndex][38]);
				sceneGroup.applyToNode("ST_trashcan", ImageBank.stageImages[themeIndex][16], ImageBank.stageImages[themeIndex][38]);
				sceneGroup.applyToNode("ST_parasol", ImageBank.stageImages[themeIndex][17], ImageBank.stageImages[themeIndex][38]);
				sceneGroup.applyToNode("ST_table", ImageBank.stageImages[themeIndex][18], ImageBank.stageImages[themeIndex][38]);
				sceneGroup.applyToNode("ST_wall_01", ImageBank.stageImages[themeIndex][19], ImageBank.stageImages[themeIndex][38]);
				sceneGroup.applyToNode("ST_wall_02", ImageBank.stageImages[themeIndex][20], ImageBank.stageImages[themeIndex][38]);
				sceneGroup.applyToNode("ST_door", ImageBank.stageImages[themeIndex][21], ImageBank.stageImages[themeIndex][38]);
				sceneGroup.applyToNode("ST_enterance", ImageBank.stageImages[themeIndex][22], ImageBank.stageImages[themeIndex][38]);
				sceneGroup.applyToNode("ST_bush", ImageBank.stageImages[themeIndex][23], ImageBank.stageImages[themeIndex][38]);
				sceneGroup.applyToNode("ST_stone", ImageBank.stageImages[themeIndex][24], ImageBank.stageImages[themeIndex][38]);
				sceneGroup.applyToNode("ST_flowerpot", ImageBank.stageImages[themeIndex][25], ImageBank.stageImages[themeIndex][38]);
				// The sky, background, boat and ocean nodes get no second image.
				sceneGroup.applyToNode("ST_Sky", ImageBank.stageImages[themeIndex][26], null);
				sceneGroup.applyToNode("ST_Background_01", ImageBank.stageImages[themeIndex][27], null);
				sceneGroup.applyToNode("ST_farbackground", ImageBank.stageImages[themeIndex][28], null);
				sceneGroup.applyToNode("ST_boat", ImageBank.stageImages[themeIndex][29], null);
				sceneGroup.applyToNode("ST_Background_02", ImageBank.stageImages[themeIndex][30], null);
				sceneGroup.applyToNode("ST_Ocean_01", ImageBank.stageImages[themeIndex][31], null);
				// The two animated nodes reuse the images of ST_bell_01 (index 2) and ST_House_04
				// (index 3); these are the nodes that update drives each frame.
				sceneGroup.applyToNode("ST_bell_ring_ani", ImageBank.stageImages[themeIndex][2], null);
				sceneGroup.applyToNode("ST_House_04_wind_ani", ImageBank.stageImages[themeIndex][3], null);
				sceneGroup.applyToNode("ST_Ground", ImageBank.stageImages[themeIndex][32], ImageBank.stageImages[themeIndex][36]);
				sceneGroup.applyToNode("ST_bench", ImageBank.stageImages[themeIndex][33], ImageBank.stageImages[themeIndex][38]);
				sceneGroup.applyToNode("ST_menu", ImageBank.stageImages[themeIndex][34], ImageBank.stageImages[themeIndex][38]);
				// This start value gives the bell its first push: without it swingAngle stays at
				// exactly 0, neither branch in update fires, and the bell never moves.
				swingSpeed = -5.0f;
				break;
			}
			case 1:
			{
				// Three meshes are moved under MS_mushroomgroup01_01, which then gets image 35
				// like the others in that group below.
				ModelAssets.stageModels[themeIndex][0].moveMesh("MS_flower_01", "MS_mushroomgroup01_01", 1);
				ModelAssets.stageModels[themeIndex][0].moveMesh("MS_tree_01", "MS_mushroomgroup01_01", 1);
				ModelAssets.stageModels[themeIndex][0].moveMesh("MS_mushbackground_01", "MS_mushroomgroup01_01", 1);
				// Themes 1 to 3 pass the theme's whole image array to the Sprite and then call
				// applyToNodesSingle with false and one image per node: indices 33 to 35 here, 25
				// to 27 for theme 2 and 22 to 24 for theme 3.
				sceneGroup = new Sprite(ModelAssets.stageModels[themeIndex][0], ImageBank.stageImages[themeIndex], null);
				sceneGroup.applyToNodesSingle("MS_gound_01", false, ImageBank.stageImages[themeIndex][33]);
				sceneGroup.applyToNodesSingle("MS_gound_02", false, ImageBank.stageImages[themeIndex][33]);
				sceneGroup.applyToNodesSingle("MS_gound_03", false, ImageBank.stageImages[themeIndex][33]);
				sceneGroup.applyToNodesSingle("MS_courtgound_01", false, ImageBank.stageImages[themeIndex][33]);
				sceneGroup.applyToNodesSingle("MS_NetMS_01", false, ImageBank.stageImages[themeIndex][33]);
				sceneGroup.applyToNodesSingle("MS_yellowhouse_01", false, ImageBank.stageImages[themeIndex][34]);
				sceneGroup.applyToNodesSingle("MS_Redhouse_01", false, ImageBank.stageImages[themeIndex][34]);
				sceneGroup.applyToNodesSingle("MS_Bluehouse_01", false, ImageBank.stageImages[themeIndex][34]);
				sceneGroup.applyToNodesSingle("MS_VioletMS01_01", false, ImageBank.stageImages[themeIndex][34]);
				sceneGroup.applyToNodesSingle("MS_BlueMS03_01", false, ImageBank.stageImages[themeIndex][34]);
				sceneGroup.applyToNodesSingle("MS_roof_top", false, ImageBank.stageImages[themeIndex][34]);
				sceneGroup.applyToNodesSingle("MS_BlueMS01_02", false, ImageBank.stageImages[themeIndex][34]);
				sceneGroup.applyToNodesSingle("MS_GrayMS01_01", false, ImageBank.stageImages[themeIndex][34]);
				sceneGroup.applyToNodesSingle("MS_RedMS01_01", false, ImageBank.stageImages[themeIndex][34]);
				sceneGroup.applyToNodesSingle("MS_purplemushroom_01", false, ImageBank.stageImages[themeIndex][34]);
				sceneGroup.applyToNodesSingle("MS_mushroomgroup01_01", false, ImageBank.stageImages[themeIndex][35]);
				sceneGroup.applyToNodesSingle("MS_OrangeMS01_01", false, ImageBank.stageImages[themeIndex][35]);
				sceneGroup.applyToNodesSingle("MS_BlueMS01_01", false, ImageBank.stageImages[themeIndex][35]);
				sceneGroup.applyToNodesSingle("MS_bug_01", false, ImageBank.stageImages[themeIndex][35]);
				sceneGroup.applyToNodesSingle("MS_Board_02", false, ImageBank.stageImages[themeIndex][35]);
				sceneGroup.applyToNodesSingle("MS_ScoreBoard_01", false, ImageBank.stageImages[themeIndex][35]);
				sceneGroup.applyToNodesSingle("MS_woodtable_01", false, ImageBank.stageImages[themeIndex][35]);
				sceneGroup.applyToNodesSingle("MS_post_01", false, ImageBank.stageImages[themeIndex][35]);
				sceneGroup.applyToNodesSingle("MS_rock_01", false, ImageBank.stageImages[themeIndex][35]);
				sceneGroup.applyToNodesSingle("MS_bush_01", false, ImageBank.stageImages[themeIndex][35]);
				sceneGroup.applyToNodesSingle("MS_woodstair_01", false, ImageBank.stageImages[themeIndex][35]);
				sceneGroup.applyToNodesSingle("MS_greenvane_01", false, ImageBank.stageImages[themeIndex][35]);
				sceneGroup.applyToNodesSingle("MS_flower_01", false, ImageBank.stageImages[themeIndex][35]);
				sceneGroup.applyToNodesSingle("MS_treechair_01", false, ImageBank.stageImages[themeIndex][35]);
				sceneGroup.applyToNodesSingle("MS_stone_01", false, ImageBank.stageImages[themeIndex][35]);
				break;
			}
			case 2:
			{
				// Theme 2 moves no meshes before building the group.
				sceneGroup = new Sprite(ModelAssets.stageModels[themeIndex][0], ImageBank.stageImages[themeIndex], null);
				sceneGroup.applyToNodesSingle("KR_courtgound_01", false, ImageBank.stageImages[themeIndex][25]);
				sceneGroup.applyToNodesSingle("KR_block_01", false, ImageBank.stageImages[themeIndex][25]);
				sceneGroup.applyToNodesSingle("KR_lightpost_01", false, ImageBank.stageImages[themeIndex][26]);
				sceneGroup.applyToNodesSingle("KR_House_01_01", false, ImageBank.stageImages[themeIndex][26]);
				sceneGroup.applyToNodesSingle("KR_House_01_02", false, ImageBank.stageImages[themeIndex][26]);
				sceneGroup.applyToNodesSingle("KR_house_02", false, ImageBank.stageImages[themeIndex][26]);
				sceneGroup.applyToNodesSingle("KR_House_02_01", false, ImageBank.stageImages[themeIndex][26]);
				sceneGroup.applyToNodesSingle("KR_vasestone_01", false, ImageBank.stageImages[themeIndex][27]);
				sceneGroup.applyToNodesSingle("KR_post_01", false, ImageBank.stageImages[themeIndex][27]);
				sceneGroup.applyToNodesSingle("KR_plant_02", false, ImageBank.stageImages[themeIndex][27]);
				sceneGroup.applyToNodesSingle("KR_wind_01", false, ImageBank.stageImages[themeIndex][27]);
				sceneGroup.applyToNodesSingle("KR_spear_01", false, ImageBank.stageImages[themeIndex][27]);
				sceneGroup.applyToNodesSingle("KR_light_02", false, ImageBank.stageImages[themeIndex][27]);
				sceneGroup.applyToNodesSingle("KR_desk_01", false, ImageBank.stageImages[themeIndex][27]);
				sceneGroup.applyToNodesSingle("KR_car_01", false, ImageBank.stageImages[themeIndex][27]);
				sceneGroup.applyToNodesSingle("KR_box_01", false, ImageBank.stageImages[themeIndex][27]);
				sceneGroup.applyToNodesSingle("KR_book_01", false, ImageBank.stageImages[themeIndex][27]);
				sceneGroup.applyToNodesSingle("KR_plant_03", false, ImageBank.stageImages[themeIndex][27]);
				sceneGroup.applyToNodesSingle("KR_fence_01", false, ImageBank.stageImages[themeIndex][27]);
				sceneGroup.applyToNodesSingle("KR_plant_01", false, ImageBank.stageImages[themeIndex][27]);
				break;
			}
			case 3:
			{
				// The three cupcake moves target CV_farbackground after it has itself been moved
				// under CV_sky.
				ModelAssets.stageModels[themeIndex][0].moveMesh("CV_farbackground", "CV_sky", 1);
				ModelAssets.stageModels[themeIndex][0].moveMesh("CV_cupcake_01", "CV_farbackground", 1);
				ModelAssets.stageModels[themeIndex][0].moveMesh("CV_cupcake_02", "CV_farbackground", 1);
				ModelAssets.stageModels[themeIndex][0].moveMesh("CV_cupcake_03", "CV_farbackground", 1);
				sceneGroup = new Sprite(ModelAssets.stageModels[themeIndex][0], ImageBank.stageImages[themeIndex], null);
				sceneGroup.applyToNodesSingle("CV_ground", false, ImageBank.stageImages[themeIndex][22]);
				sceneGroup.applyToNodesSingle("CV_courtground", false, ImageBank.stageImages[themeIndex][22]);
				sceneGroup.applyToNodesSingle("CV_icecreamtree", false, ImageBank.stageImages[themeIndex][23]);
				sceneGroup.applyToNodesSingle("CV_cupcake_02", false, ImageBank.stageImages[themeIndex][23]);
				sceneGroup.applyToNodesSingle("CV_cupcake_01", false, ImageBank.stageImages[themeIndex][23]);
				sceneGroup.applyToNodesSingle("CV_cupcake_03", false, ImageBank.stageImages[themeIndex][23]);
				sceneGroup.applyToNodesSingle("CV_Fountain_01", false, ImageBank.stageImages[themeIndex][23]);
				sceneGroup.applyToNodesSingle("CV_Fountain_02", false, ImageBank.stageImages[themeIndex][23]);
				sceneGroup.applyToNodesSingle("CV_cakehouse", false, ImageBank.stageImages[themeIndex][23]);
				sceneGroup.applyToNodesSingle("CV_bush_02", false, ImageBank.stageImages[themeIndex][24]);
				sceneGroup.applyToNodesSingle("CV_bush_03", false, ImageBank.stageImages[themeIndex][24]);
				sceneGroup.applyToNodesSingle("CV_bush_01", false, ImageBank.stageImages[themeIndex][24]);
				sceneGroup.applyToNodesSingle("CV_roadlamp", false, ImageBank.stageImages[themeIndex][24]);
				sceneGroup.applyToNodesSingle("CV_fense", false, ImageBank.stageImages[themeIndex][24]);
				sceneGroup.applyToNodesSingle("CV_candypot", false, ImageBank.stageImages[themeIndex][24]);
				sceneGroup.applyToNodesSingle("CV_score_board", false, ImageBank.stageImages[themeIndex][24]);
				sceneGroup.applyToNodesSingle("CV_stone", false, ImageBank.stageImages[themeIndex][24]);
				sceneGroup.applyToNodesSingle("CV_sign", false, ImageBank.stageImages[themeIndex][24]);
				sceneGroup.applyToNodesSingle("CV_candygroup", false, ImageBank.stageImages[themeIndex][24]);
				sceneGroup.applyToNodesSingle("CV_biscuit", false, ImageBank.stageImages[themeIndex][24]);
				break;
			}
		}
		// The group always sits at the fixed point (208, 0, 451); the constructor's x and y only
		// go to the base sprite.
		sceneGroup.setPosition(208.0f, 0.0f, 451.0f);
	}
	
	@Override
	public void dispose() {
		// Nulling the group after release lets update and draw skip it through their null checks,
		// and makes a second dispose skip the release.
		scratchA = null;
		scratchB = null;
		scratchC = null;
		if (sceneGroup != null) {
			sceneGroup.release();
			sceneGroup = null;
		}
		super.dispose();
	}
	
	@Override
	public void update() {
		// windPhase rises for every theme, though only theme 0 passes it on below.
		windPhase += 1.0f;
		// the bell swings back and forth around zero
		if (swingAngle < 0.0f)
			swingSpeed += 0.5f;
		if (swingAngle > 0.0f)
			swingSpeed -= 0.5f;
		// Worked from the theme 0 start: the angle goes 0 to -5; then speed -4.5 gives -9.5, -4
		// gives -13.5, and so on, until speed reaches 0 at -27.5. After that the speed turns
		// positive and the angle climbs back past zero, where the other branch starts slowing it.
		swingAngle += swingSpeed;
		if (sceneGroup != null) {
			sceneGroup.advanceFrame();
			// Only theme 0 has nodes driven here; the other themes just advance the group.
			switch(themeIndex) {
				case 0:
				{
					// Each call passes the current value as the third float for the named node:
					// windPhase for the wind node and swingAngle for the bell.
					sceneGroup.drawLabel("ST_House_04_wind_ani", 0.0f, 0.0f, windPhase, 1);
					sceneGroup.drawLabel("ST_bell_ring_ani", 0.0f, 0.0f, swingAngle, 1);
					break;
				}
			}
		}
		super.update();
	}
	
	@Override
	public void draw(Gl2dDraw g) {
		applyEffects(g);
		// Depth testing is on only while the group draws, and is switched off again before
		// restoreState and the base draw.
		g.setDepthTest(true);
		if (sceneGroup != null) {
			// The value stored as opacity is passed as the Y rotation on every draw.
			sceneGroup.setRotationY(opacity);
			sceneGroup.draw(g);
		}
		g.setDepthTest(false);
		restoreState(g);
		super.draw(g);
	}
}
