/*
 * Builds a UI element from child units: each add method creates an image, timed-number, text or
 * rectangle child, tags it with a generated number and returns that tag as its handle. handleTouch
 * gives the children the first chance at an event; only when they return -1 does this unit run its
 * tracker, event listener and select logic. The tracker calls back into onPressed, onReleased and
 * onCancelled, which notify the touch listener and drive mode 6 scaling.
 */
package com.alrevio.ui.units;

import com.solmerex.game.FloatRect;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TouchEvent;
import com.solmerex.render.Texture;
import com.solmerex.util.MathUtil;
import com.alrevio.game.AnimationSprite;
import com.alrevio.game.ColorData;
import com.alrevio.game.Logger;
import com.alrevio.game.TouchStateListener;
import com.alrevio.game.TouchStateTracker;

// 간단 드로잉 유닛으로 말 그대로 bounds안에 이미지를 그려 준다.
public class DrawUnit extends AnimationSprite implements TouchStateListener {

	// 기본 드로잉 모드
	// 1 = 터치 다운 시 스케일 연출
	// 6 = 눌려 있는 동안 스케일 연출
	private int mode, rightPadding, bottomPadding, leftPadding, topPadding;
	private float modeParam;

	// 이벤트 콜백 처리를 위한 리스너 
	private TouchEventListener eventListener;
	private SelectListener selectListener;
	private TouchListener touchListener;
	/**
	 * pressedInside marks a touch down inside the hit box so that a later up can select;
	 * hasSelectListener turns the select logic on.
	 */
	private boolean pressedInside, disabled, selectable, hasSelectListener;

	private final int baseId;

	// 눌림/해제 상태 추적
	private TouchStateTracker touchChecker;

	public DrawUnit(int x, int y, int width, int height) {

		super.setBounds(x, y, width, height);

		this.baseId = 90000;
		this.hasSelectListener = false;
		// The tracker reports back to this unit's onPressed, onReleased and onCancelled.
		this.touchChecker = new TouchStateTracker(this);
	}

	@Override
	public void dispose() {

		this.eventListener = null;
		this.selectListener = null;

		if (this.touchChecker != null) {

			this.touchChecker.release2();
			this.touchChecker = null;
		}

		super.dispose();
	}

	/**
	 * Probes tags baseId to baseId + 100 until it has found as many tagged children as the unit
	 * has, keeps the highest tag seen and returns one past it: no children gives 90001, and
	 * children tagged 90001 and 90002 give 90003.
	 */
	private int nextFreeTag() {

		int originId = this.baseId;
		int pageHint = 0;
		int totalLeaves = this.getChildCount();

		// The counter grows only on a hit, so children with tags outside the probed range keep the
		// loop going until the 101-probe cap stops it.
		for (int leavesSearched = 0; leavesSearched < totalLeaves;) {

			SceneNode seedLeave = this.getChildByTag(this.baseId + pageHint);
			if (seedLeave != null) {

				if (seedLeave.getTag() > originId) {

					originId = seedLeave.getTag();
				}

				leavesSearched++;
			}

			if (++pageHint > 100) {

				break;
			}
		}

		originId++;

		return originId;
	}
	
	/**
	 * Uses the same probe as nextFreeTag, so a tag outside baseId to baseId + 100 always
	 * counts as free.
	 */
	private boolean isIdFree(int inspector) {

		int originId = this.baseId;
		int pageHint = 0;
		int totalLeaves = this.getChildCount();

		for (int leavesSearched = 0; leavesSearched < totalLeaves;) {

			SceneNode seedLeave = this.getChildByTag(this.baseId + pageHint);
			if (seedLeave != null) {

				if (seedLeave.getTag() == inspector) {
					
					return false;
				}

				leavesSearched++;
			}

			if (++pageHint > 100) {

				break;
			}
		}

		return true;
	}
	
	/**
	 * Rejects a tag already held by one of this unit's own children in the probed range.
	 */
	@Override
	public void setTag(int tag) {

		// UserData는 유일값임을 보장해야됨.
		if (this.isIdFree(tag) == false) {
			
			throw new RuntimeException("Check the UserData!! You used the same UserData : " + tag);
		}
		
		super.setTag(tag);
	}

	// decoration: 정렬 플래그
	public int addImage(Texture image, int decoration, int alpha) {

		return this.addImageWithDecorator(image, decoration, alpha, null);
	}

	public int addImageWithDecorator(Texture image, int decoration, int alpha, ColorData decorator) {

		FloatRect rect = this.getBounds();
		return this.addImageAtWithDecorator(image, 0, 0, (int) rect.width, (int) rect.height, decoration, alpha, decorator);
	}
	
	// 위치와 크기를 지정해 이미지를 추가할 때는 addImageAt() 함수를 사용하면 된다. 
	public int addImageAt(Texture image, int x, int y, int width, int height, int decoration, int alpha) {

		return this.addImageAtWithDecorator(image, x, y, width, height, decoration, alpha, null);
	}

	/**
	 * The tag is picked before the child is added, then given to it and returned as its handle for
	 * setImageOf and releaseUnit.
	 */
	public int addImageAtWithDecorator(Texture image, int x, int y, int width, int height, int decoration, int alpha, ColorData decorator) {

		int frameBase = this.nextFreeTag();

		ImageDrawUnit drawUnit = new ImageDrawUnit(image, x, y, width, height, decoration, alpha);

		this.addChild(drawUnit);

		drawUnit.setTag(frameBase);
		drawUnit.setDecorator(decorator);

		return frameBase;
	}
		
	// TimedDrawUnit
	public int addTimedImage(int mode, long time, Texture[] imgRange, 
							 Texture img, Texture img2, int singleIndex, 
							 int x, int y,
							 int originX, int originY, int columns, int rows, int frameCount) {

		int frameBase = this.nextFreeTag();

		TimedDrawUnit tProressDrawUnit = new TimedDrawUnit(mode, time, imgRange,
														   img, img2, singleIndex,
														   x, y, 
														   originX, originY, columns, rows, frameCount);
		
		this.addChild(tProressDrawUnit);

		tProressDrawUnit.setTag(frameBase);
		
		return frameBase;
	}
	
	// TextDrawUnit
	public int addText(String text, int x, int y, int align, int color, int size) {
		
		int frameBase = this.nextFreeTag();

		TextDrawUnit textDrawUnit = new TextDrawUnit(text, x, y, align, color, size);

		this.addChild(textDrawUnit);

		textDrawUnit.setTag(frameBase);

		return frameBase;
	}
	
	public int addTextAt(String text, int x, int y, int width, int height, int align, int color, int size) {
		
		int frameBase = this.nextFreeTag();
		
		TextDrawUnit textDrawUnit = new TextDrawUnit(text, x, y, width, height, align, color, size);
		
		this.addChild(textDrawUnit);
		
		textDrawUnit.setTag(frameBase);
		
		return frameBase;
	}

	// RectDrawUnit
	public int addRect(int x, int y, int width, int height, int colorIndex, int alphaLevel, int filled) {

		int frameBase = this.nextFreeTag();

		RectDrawUnit rectDrawUnit = new RectDrawUnit(x, y, width, height, colorIndex, alphaLevel, filled);

		this.addChild(rectDrawUnit);

		rectDrawUnit.setTag(frameBase);

		return frameBase;
	}

	/**
	 * The child is cast to BaseDrawUnit; among these units only ImageDrawUnit changes anything in
	 * setImage. A missing tag is ignored.
	 */
	public void setImageOf(int UserData, Texture image) {

		if (this.getChildByTag(UserData) != null) {

			((BaseDrawUnit) this.getChildByTag(UserData)).setImage(image);
		}
	}
	
	public void releaseUnit(int UserData) {

		if (this.getChildByTag(UserData) != null) {

			this.getChildByTag(UserData).dispose();
		}
	}

	// 선택 리스너를 등록하고 선택 처리를 활성화
	public void setSelectListener(SelectListener listener) {

		// The select logic stays on from here, even if null is passed.
		this.selectListener = listener;
		this.hasSelectListener = true;
	}

	// true면 터치를 처리한 뒤에도 이벤트를 넘긴다
	public void setSelectable(boolean state) {

		this.selectable = state;
	}
	
	public boolean isSelectable() {

		return this.selectable;
	}
	
	/**
	 * Mode 1 scales on a down handled by the select logic, and mode 6 scales while the tracker
	 * reports a press; other modes do neither.
	 */
	public void setMode(int mode, float param) {

		this.mode = mode;
		this.modeParam = param;
	}

	public void setPadding(int x, int y, int w, int h) {

		this.leftPadding = x;
		this.topPadding = y;
		this.rightPadding = w;
		this.bottomPadding = h;
	}
	
	@Override
	public boolean containsPoint(TouchEvent event) {

		FloatRect rect = this.getWorldBounds();

		// The hit box is shifted by the offsets and grown by the paddings. x=10, width=100,
		// leftPadding=-5 and rightPadding=5 cover 5 to 115.
		return MathUtil.boxesIntersect(rect.x + leftPadding, rect.y + topPadding, 0.0F, 
									   rect.width + rightPadding - (leftPadding), rect.height + bottomPadding - (topPadding), 1.0F, 
				                       event.x, event.y, 0.0F, 
				                       1.0F, 1.0F, 1.0F);
	}

	/**
	 * Returns 0 when the select logic consumes the touch on a unit that is not selectable,
	 * otherwise the children's result or -1.
	 */
	@Override
	public int handleTouch(TouchEvent event) {

		int result = super.handleTouch(event);
		// -1: 하위 유닛에서 처리되지 않음
		if (result == -1) {

			if (this.touchChecker != null) {

				this.touchChecker.handleEvent(this.containsPoint(event), event);
			}
			
			if (this.eventListener != null) {
				
				this.eventListener.onEvent(this, this.containsPoint(event), event.action);
			}

			// Mode 1 scaling and selection need a select listener to have been set; move events
			// are ignored here.
			if (this.hasSelectListener) {

				switch (event.action) {
				// 터치 다운 
				case 0:

					// A disabled unit never sets pressedInside, so it cannot be selected.
					if (this.containsPoint(event) && this.disabled == false) {

						this.pressedInside = true;

						if (this.mode == 1) {
	
							this.saveState();
							this.startScale(1, this.modeParam);
						}

						// 선택 가능 상태가 아니면 여기서 처리 완료
						if (this.isSelectable() == false) {
							return 0;
						}
					}

					break;
					
				// 터치 업 
				case 1:

					if (this.mode == 1) {

						this.restoreState();
					}

					// Selection needs both the down and the up inside; a press that is dragged out
					// and released outside gives no onSelect.
					if (this.containsPoint(event) && pressedInside) {

						if (this.selectListener != null) {

							this.selectListener.onSelect(this);
						}

						// 선택 가능 상태가 아니면 여기서 처리 완료
						if (this.isSelectable() == false ) {
							this.pressedInside = false;
							return 0;
						}
					}

					// pressedInside is cleared on every up, so the next gesture starts fresh.
					this.pressedInside = false;

					break;
					
				}
			}

			result = -1;
		}

		return result;
	}

	/**
	 * Disabling drops any pending selection and cancels the tracker, which calls onCancelled even
	 * if nothing was pressed; enabling changes nothing else.
	 */
	public void setDisabled(boolean disabled) {

		this.disabled = disabled;
		if (this.disabled) {

			this.pressedInside = false;
			if (this.touchChecker != null) {

				this.touchChecker.cancel();
			}
		}
	}

	/**
	 * While disabled the tracker still marks a press, and onReleased below still runs for it
	 * because it does not check disabled.
	 */
	@Override
	public void onPressed() {

		if (this.disabled == false) {
			
			if (this.touchListener != null) {
	
				this.touchListener.onTouchDown(this);
			}
			
			Logger.log("DrawUnit", "onTouchDown()");

			if (this.mode == 6) {

				this.saveState();
				this.startScale(6, this.modeParam);
			}
		}
	}
	
	@Override
	public void onReleased() {

		if (this.touchListener != null) {

			this.touchListener.onTouchUp(this);
		}

		// Ends the mode 6 scale and returns to the state saved on press.
		if (this.mode == 6) {

			this.markFinished();
			this.restoreState();
		}
	}
	
	@Override
	public void onCancelled() {

		if (this.touchListener != null) {

			this.touchListener.onTouchCancel(this);
		}

		if (this.mode == 6) {

			this.markFinished();
			this.restoreState();
		}
	}
}
