/*
 * Splash node that shows a white background with a logo and character (mode 1), or a full-screen
 * texture overlay (mode 2). Each update refreshes one menu asset group. Once all groups are done,
 * it starts the stage and disposes itself. In mode 2, LoadingController is incremented on
 * construction and decremented when loading finishes. Anchor changes redo the logo layout or
 * overlay for the new size, and pausing stops update from advancing.
 */
package com.alrevio.tennisstar.mainmenu.intro;

import com.solmerex.game.SceneNode;
import com.solmerex.render.Texture;
import com.alrevio.game.LoadingController;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.ui.units.RectDrawUnit;
import com.alrevio.tennisstar.GameScene;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;
import com.alrevio.tennisstar.mainmenu.asset.MenuSoundPlayer;

public class SplashView extends SceneNode {
	/**
	 * These tags let the layout methods find existing children and reuse them instead of adding
	 * duplicates.
	 */
	private final int dimLayerId = 20;
	private final int overlayLayerId = 21;
	private final int backgroundLayerId = 22;
	private final int characterLayerId = 23;
	
	private int mode;
	/**
	 * Disposed and nulled in dispose; addOverlay draws nothing once it is null.
	 */
	private Texture loader;
	private int frameCount;
	private boolean paused;
	
	public SplashView(int x, int y, int width, int height, int type, Texture loader) {
		super(x, y, width, height);
		
		this.mode = type;
		this.loader = loader;
		
		// A mode 2 view built without a texture still gets the background.
		if (mode == 1 || loader == null) {
			addBackground(0, 0, width, height);
		}
		if (mode == 1) {
			layoutLogo(width, height);
		}
		else if (mode == 2) {
			// Paired with the decrement in update, which runs once the last asset group is
			// processed.
			LoadingController.getInstance().increment();
			addOverlay(0, 0, width, height);
		}
	}
	
	@Override
	public void dispose() {
		// Nulling the texture after disposal keeps a second dispose call from releasing it again.
		if (loader != null) {
			loader.dispose();
			loader = null;
		}
		
		super.dispose();
	}
	
	@Override
	public void resume() {
		paused = false;
		super.resume();
	}
	@Override
	public void pause() {
		paused = true;
		super.pause();
	}
	
	private void addBackground(int x, int y, int width, int height) {
		if (getChildByTag(dimLayerId) == null) {
			RectDrawUnit bg = new RectDrawUnit(0, 0, width, height, 0xFFFFFF, 255, 1);
			bg.setTag(dimLayerId);
			addChild(bg);
			bg.setAnchor(false, false, true, true, 0);
		}
	}
	
	private void addOverlay(int x, int y, int width, int height) {
		if (loader != null && getChildByTag(overlayLayerId) == null) {
			DrawUnit logo = new DrawUnit(0, 0, width, height);
			logo.addImage(loader, 0, 255);
			logo.setTag(overlayLayerId);
			addChild(logo);
			logo.setAnchor(false, false, true, true, 0);
		}
	}
	
	private void layoutLogo(int width, int height) {
		DrawUnit drawUnit = (DrawUnit)getChildByTag(backgroundLayerId);
		// A textureId of -1 means the texture is not loaded, so it is loaded before its quad size
		// is read.
		if (MenuAssetLoader.menuLogoImages[0].textureId == -1) {
			MenuAssetLoader.menuLogoImages[0].loadTexture();
		}

		// shrink the logo on portrait screens
		int imageWidth = (int)MenuAssetLoader.menuLogoImages[0].quadWidth;
		// On portrait screens the size shrinks to 90%, truncated to int. For example, quadWidth
		// 500 on a 720x1280 screen gives 450, so left = (720-450)/2 = 135.
		if (width < height) {
			imageWidth *= 0.9f;
		}
		int imageHeight = (int)MenuAssetLoader.menuLogoImages[0].quadHeight;
		if (width < height) {
			imageHeight *= 0.9f;
		}
		int left = (int) (width - imageWidth) / 2;
		int top = (int) (height - imageHeight) / 2;
		
		if (drawUnit == null) {
			DrawUnit background = new DrawUnit(left, top, imageWidth, imageHeight);
			background.addImage(MenuAssetLoader.menuLogoImages[0], 0, 255);
			addChild(background);
			background.setTag(backgroundLayerId);
			background.setAnchor(true, true, false, false, 48);
		}
		else {
			// A logo that already exists is only moved and resized, so resizing never stacks
			// copies.
			drawUnit.setBounds(left, top, imageWidth, imageHeight);
		}

		drawUnit = (DrawUnit) getChildByTag(characterLayerId);
		if (drawUnit == null) {
			// The character is pinned to the bottom-right corner at 450x657. It is created once
			// and not repositioned on later layouts.
			DrawUnit character = new DrawUnit(width-450, height-657, 450, 657);
			character.addImage(MenuAssetLoader.menuLogoImages[1], 0, 20);
			character.setTag(characterLayerId);
			character.setAnchor(true, true, false, false, 10);
			addChild(character);
		}
	}
	
	@Override
	public synchronized int update() {
		// While paused, the frame counter does not advance and super.update is skipped.
		if (paused) return 0;
		
		// load one asset group per frame, then start the stage
		if (frameCount < MenuAssetLoader.getGroupCount()) {
			MenuAssetLoader.refreshGroup(frameCount);
		}
		else if (frameCount == MenuAssetLoader.getGroupCount()) {
			if (mode == 2) {
				LoadingController.getInstance().decrement();
			}
			initialize();
			dispose();
		}
		frameCount++;
		
		// The logo sound plays on the third unpaused update, once the counter has reached 3.
		if (mode == 1 && frameCount == 3) {
			MenuSoundPlayer.playSound(R.raw.logo);
		}
		
		return super.update();
	}

	public void initialize() {
		// The stage starts only when the root exists; the root is assumed to be a GameScene.
		GameScene m = (GameScene)getRoot();
		if (m != null) {
			m.startStage();
		}
	}
	
	@Override
	public void applyAnchorsRecursive(float deltaWidth, float deltaHeight, float deltaCenterX, float deltaCenterY) {
		// The delta values are passed to the layout methods as the full width and height.
		if (mode == 1) {
			layoutLogo((int)deltaWidth, (int)deltaHeight);
		}
		else if (mode == 2) {
			addOverlay(0, 0, (int)deltaWidth, (int)deltaHeight);
		}
		super.applyAnchorsRecursive(deltaWidth, deltaHeight, deltaCenterX, deltaCenterY);
	}
}
