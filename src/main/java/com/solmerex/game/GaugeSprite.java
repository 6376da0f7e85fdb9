/*
 * Vertical scroll gauge whose value is an offset clamped to [0, maxValue] that shifts content up
 * through setOffsetY. Dragging sets velocity from the finger movement between events. update keeps
 * scrolling by that velocity and decays it each frame until it stops. draw renders the children,
 * then a 4-pixel bar at the right edge whose thumb size and position follow value and maxValue.
 */
package com.solmerex.game;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.util.MathUtil;

public class GaugeSprite extends SceneNode {
	private float value;
	private float maxValue;
	private float velocity;
	private boolean dragging;
	private boolean armed;
	
	/**
	 * For example, with value 95 and maxValue 100, a delta of 10 gives 105, which is clamped to
	 * 100, and the offset becomes -100.
	 */
	public void scroll(float delta) {
		value += delta;
		
		//
		// 범위 제한을 수행한다.
		// #. 0에서 한계 값까지 스크롤링이 발생하도록 범위 제한을 수행한다.
		//
		value = MathUtil.max(value, 0.0f);
		value = MathUtil.min(value, maxValue);
		
		//
		// 이 스크롤바를 이동시킨다.
		//
		setOffsetY((int)-value);
	}
	
	public float getValue() {
		return value;
	}
	
	public void setMaxValue(float newValue) {
		maxValue = newValue;
		// A negative maximum is stored as 0, so the clamp in scroll never inverts.
		if (maxValue < 0.0f) {
			maxValue = 0.0f;
		}
	}
	
	public float getMaxValue() {
		return maxValue;
	}
	
	public void dispose() {
		value = 0.0f;
		maxValue = 0.0f;
		velocity = 0.0f;
		dragging = false;
		armed = false;
		
		super.dispose();
	}
	
	public int update() {
		//
		// 지정된 속도에 따라 이 자식을 스크롤한다.
		//
		scroll(velocity);
		
		if (velocity != 0.0f) {
			//
			// 저항을 적용한다.
			//
			velocity -= velocity / 4;
			
			if (velocity > 0) {
				velocity -= 0.2f;
				if (velocity < 0.0f) {
					velocity = 0.0f;
				}
			}
			if (velocity < 0.0f) {
				velocity += 0.2f;
				if (velocity > 0.0f) {
					velocity = 0.0f;
				}
			}
		}
		
		super.update();
		
		return 0;
	}
	
	public void draw(Gl2dDraw gl2d) {
		if (true == isShown()) {
			super.draw(gl2d);
			IntRect rect = getWorldRect();
			drawBar(gl2d, rect.x + rect.width, rect.y, 4, rect.height, 0);
		}
	}
	
	public int handleTouch(TouchEvent event) {
		int returned = super.handleTouch(event);
		
		// Only events that no child consumed are handled. Action 0 arms the gauge when the touch
		// is inside, 1 disarms it, and 2 drags while armed.
		if (-1 == returned) {
			if (0 == event.action) {
				if (true == containsPoint(event)) {
					armed = true;
				}
			}
			else if (1 == event.action) {
				armed = false;
				dragging = false;
			}
			else if (2 == event.action && true == armed) {
				//
				// 이 스크롤바를 드래깅 모드로 활성화 한다.
				//
				dragging = true;
				
				// Moving the finger up lowers y, which gives a positive velocity and a larger
				// value.
				velocity = event.lastY - event.y;
			
				//
				// 이 스크롤바를 지정된 속도만큼 이동시킨다.
				//
				scroll(velocity);
			}
		}
		
		return returned;
	}
	
	void drawBar(Gl2dDraw gl, int x, int y, int width, int height, int scrollPage) {
		float pageValue = value;
		float itemCount = maxValue;
		// The bar is hidden when maxValue is 1 or less, which also keeps the divisor at 753 above
		// zero.
		if (itemCount <= 1.0f || itemCount <= 0.0f) {
			return;
		}
		IntRect rect = getWorldRect();
		// Example: with rect.height 200, height 200 and maxValue 200, the thumb is 100 tall. At
		// value 100 its top is 100*(198-100)/199, which is 49.
		int sliderBarHeight = (int)(rect.height * height / (rect.height + itemCount));
		int sliderBarTop = (int)(pageValue * (height - 2 - sliderBarHeight) / (itemCount - 1.0f));
		
		if (scrollPage == 1) {
			gl.setColor(0x6b5d08);
		}
		else if (scrollPage == 2) {
			gl.setColor(0x085d08);
		}
		else {
			gl.setColor(0xff754a);
		}
		gl.fillRect(x, y, width, height);
		
		if (scrollPage == 1) {
			gl.setColor(0x7b7508);
		}
		else if (scrollPage == 2) {
			gl.setColor(0x087d18);
		}
		else {
			gl.setColor(0xb62b00);
		}
		gl.fillRect(x + 1, y + 1, width - 2, height - 2);
		
		if (scrollPage == 1) {
			gl.setColor(0xcec708);
		}
		else if (scrollPage == 2) {
			gl.setColor(0x08e729);
		}
		else {
			gl.setColor(0xffd4c7);
		}
		gl.fillRect(x + 1, y + 1 + sliderBarTop, width - 2, sliderBarHeight);
	}
}
