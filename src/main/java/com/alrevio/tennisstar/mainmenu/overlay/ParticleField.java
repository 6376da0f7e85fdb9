/*
 * Animates up to 40 rising particles in parallel arrays indexed by slot, where a kind of -1 marks
 * a free slot. The constructor clears every slot and seeds ten particles at random heights. Each
 * update may spawn one more at y 1480, moves every live particle up by its speed and frees those
 * above -200. draw renders each live slot under shared alpha and outline settings.
 */
package com.alrevio.tennisstar.mainmenu.overlay;

import com.solmerex.game.SceneNode;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;

public class ParticleField extends SceneNode {
	private final int capacity = 40;

	int[] kinds = new int[capacity];
	int[] xs = new int[capacity];
	int[] ys = new int[capacity];
	int[] speeds = new int[capacity];
	
	int nextSlot = 0;

	public ParticleField(int x, int y, int width, int height) {
		super(x, y, width, height);

		initialize();

		for (int i = 0; i < 10; i++) {
			spawn(RandomUtil.randomInt(0, 1280));
		}
	}

	@Override
	public void dispose() {
		kinds = null;
		xs = null;
		ys = null;
		speeds = null;
		super.dispose();
	}

	private void initialize() {

		
		for (int i = 0; i < kinds.length; i++) {
			clearSlot(i);
		}

	}

	private void clearSlot(int slotId) {
		kinds[slotId] = -1;
		xs[slotId] = 0;
		ys[slotId] = 0;
		speeds[slotId] = 0;
	}

	private int findFreeSlot() {
		for (int i = 0; i < kinds.length; i++) {
			if (kinds[i] == -1) {
				return i;
			}
		}

		return -1;
	}

	private void addParticle(int kind, int x, int y, int speed) {
		int slotId = findFreeSlot();
		// When all 40 slots are taken, the new particle is dropped.
		if (slotId != -1) {
			kinds[slotId] = kind;
			xs[slotId] = x;
			ys[slotId] = y;
			speeds[slotId] = speed;
		}
	}

	private void spawn(int y) {

		// spread particles over three horizontal columns in turn
		int kind = RandomUtil.randomInt(1, 13);
		// The column is nextSlot % 3 times 426 plus a random offset, so nextSlot 4 gives column 1
		// and an x from 426 upward.
		int x = ((nextSlot % 3) * 426) + (RandomUtil.randomInt(0, 426));
		int speed = RandomUtil.randomInt(3, 15);
		addParticle(kind, x, y, speed);
		
		nextSlot ++;
		if(nextSlot > 100){
			nextSlot = 0;
		}
	}

	@Override
	public synchronized int update() {

		if (kinds != null) {

			if (RandomUtil.randomInt(0, 100) > 50) {
				spawn(1480);
			}

			for (int i = 0; i < kinds.length; i++) {

				if (kinds[i] == -1) {
					continue;
				}

				// With speed 3, a particle spawned at 1480 needs 561 updates to pass -200 and be
				// freed.
				ys[i] -= speeds[i];
				if (ys[i] < -200) {
					clearSlot(i);
				}
			}
		}

		return super.update();
	}

	@Override
	public synchronized void draw(Gl2dDraw canvas) {

		// Alpha and outline are set once for all particles and reset afterwards, so super.draw and
		// later drawing are unaffected.
		canvas.setGlobalAlpha(100);
		canvas.setOutline(0xffffff, 150);

		if (kinds != null) {
			for (int i = 0; i < kinds.length; i++) {

				if (kinds[i] == -1) {
					continue;
				}

				canvas.drawTexture(MenuAssetLoader.menuPresentImages[kinds[i] + 1], xs[i], ys[i], 48);
			}
		}

		canvas.resetOutline();
		canvas.resetGlobalAlpha();

		super.draw(canvas);
	}
}
