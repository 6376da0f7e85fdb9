/*
 * A sliding panel that alternates between showing the best win count and the current win count.
 * Its content is a DrawUnit tagged 1. The no-argument constructor leaves the size at zero, so
 * onParentSet centres the panel and builds it at 521 by 138; the positioned constructor sets phase
 * 0 and builds at once. Timer and tap callbacks drive the phase: timer 3, or a tap in the start
 * phase, slides the unit and arms timer 2, and timer 2 slides it back and sets the start phase.
 */
package com.alrevio.tennisstar.mainmenu.overlay;

import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.FloatRect;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TimerListener;
import com.solmerex.game.TimerSprite;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.ui.units.SelectListener;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;

public class TimedPanel extends AnimatedSprite2 implements TimerListener, SelectListener {
	/**
	 * Id of the most recent timed number image, released before the next one is added; 0 means
	 * none is pending.
	 */
	private int pendingId;
	private final int phaseStart = 1;
	private final int phaseWait = 2;
	private final int phaseEnd = 3;

	private final int toggleFirst = 1;
	private final int toggleSecond = 2;
	private final int toggleNone = 0;

	private final int displayOne = 1;
	private final int displayTwo = 2;
	private final int displayThree = 3;

	private int phase = phaseWait;
	private int toggle = toggleFirst;

	/**
	 * Zero size marks this panel for deferred layout in onParentSet.
	 */
	public TimedPanel() {
		super(0.0F, 0.0F, 0.0F, 0.0F);
	}

	public TimedPanel(int x, int y, int width, int height) {
		super(x, y, width, height);
		// a panel placed explicitly gets neither selection handling nor timed effects
		phase = 0;
		buildPanel(x, y, width, height);
	}

	@Override
	public void onParentSet(SceneNode node) {
		FloatRect rect = getBounds();

		if (rect.width == 0 && rect.height == 0) {
			resetPosition();
			buildPanel(0, 0, 521, 138);
		}

		super.onParentSet(node);
	}

	private void buildPanel(int x, int y, int width, int height) {
		DrawUnit unit = new DrawUnit(0, 0, width, height);
		unit.addImage(MenuAssetLoader.menuMenuImages[3], 0, 255);
		unit.setTag(displayOne);

		unit.addRect(0, 5, 0, 0, 0, 0, 0xff);

		addChild(unit);

		// Phase 0, set by the positioned constructor, skips selection handling; the default phase
		// also arms a 5000 ms effect with id 3.
		if (phase != 0) {
			unit.setSelectListener(this);
			unit.setPadding(-50, -50, 50, 50);
			unit.setAnchor(true, true, false, false, 17);
		}

		if (phase == phaseWait) {

			unit.addEffect(5000L, 3, this);
		}
	}

	public void showScore() {
		DrawUnit unit = (DrawUnit) getChildByTag(displayOne);
		if (unit != null) {
			FloatRect rect = getBounds();

			GameRecords records = GameRecords.getInstance();
			int digitWidth = 170;
			// The digit offset scales with the panel height: 170 at the default height of 138, and
			// 85 at 69.
			int recordX = (int) (digitWidth * (rect.height / 138.0F));

			pendingId = unit.addTimedImage(displayThree, records.getBestWinCount(), MenuAssetLoader.yellowBrownNumberImages,
					MenuAssetLoader.menuMenuImages[4], null, 0, (int) (rect.width / 2.0F), (int) (rect.height / 2.0F),
					48, recordX, 0, 8, 0);
		}
	}

	public void resetPosition() {
		getParent().getBounds();
		FloatRect parent = this.getRoot().getBounds();
		// Centres the 521-wide panel horizontally in the root, so a root width of 1280 gives x
		// 379, and places it at y -98.
		this.setBounds((float) (((int) parent.width - 521) / 2), -98.0F, 521.0F, 138.0F);
	}

	public void updateCount(int winCount) {
		// A count of zero or less disposes the panel's content unit instead of adding a number.
		if (winCount > 0) {
			DrawUnit unit = (DrawUnit) getChildByTag(displayOne);
			if (unit != null) {
				int width = (int) unit.getBounds().width;
				int height = (int) unit.getBounds().height;

				int digitWidth = 150;
				int recordX = (int) (digitWidth * (height / 138.0F));

				pendingId = unit.addTimedImage(displayTwo, winCount, MenuAssetLoader.yellowBrownNumberImages,
						MenuAssetLoader.menuMenuImages[1], null, 0, (width / 2) + 12, height / 2, 48,
						recordX, 0, 0, 0);
			}
		} else {
			if (getChildByTag(displayOne) != null) {
				getChildByTag(displayOne).dispose();
			}
		}
	}

	public void showCoins() {
		GameRecords records = GameRecords.getInstance();
		updateCount(records.getCurrentWinCount());
	}

	@Override
	public void onSelect(DrawUnit unit) {
		if (unit != null) {
			switch (unit.getTag()) {
			case 1:
				DrawUnit display = (DrawUnit) getChildByTag(displayOne);
				if (display != null) {
					if (phase == phaseStart) {
						phase = phaseWait;
						display.startMove(phaseWait, 0, 140);
						display.addEffect(5000L, 2, this);
					} else if (phase == phaseWait) {

						// Releasing the previous image first leaves only one timed number on the
						// unit.
						if (pendingId != 0) {
							display.releaseUnit(pendingId);
							pendingId = 0;
						}

						if (toggle == toggleFirst) {
							this.showScore();
							toggle = toggleSecond;
						} else if (toggle == toggleSecond) {
							this.showCoins();
							toggle = toggleFirst;
						}

						// The pending id-2 effect is disposed before a new one is added, so each
						// tap restarts the 5000 ms countdown instead of leaving an older one to
						// fire.
						if (display.getEffectById(2) != null) {
							display.getEffectById(2).dispose();
						}
						display.addEffect(5000L, 2, this);
					}
				}

			}
		}
	}

	@Override
	public void onTimerFinished(TimerSprite timer, int id) {
		if (id == 2) {
			phase = phaseStart;
			DrawUnit unit = (DrawUnit) getChildByTag(displayOne);
			unit.startMove(phaseEnd, 140, 0);
		} else if (id == phaseEnd) {
			phase = phaseWait;
			DrawUnit unit = (DrawUnit) getChildByTag(displayOne);
			unit.startMove(phaseWait, 0, 140);
			unit.addEffect(5000L, phaseWait, this);
		}
	}
}
