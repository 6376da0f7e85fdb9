package com.alrevio.ui.units;

// DrawUnit 터치 다운/업/취소 리스너 
public interface TouchListener {

	/**
	 * DrawUnit skips onTouchDown while disabled but still sends up and cancel.
	 */
	public void onTouchDown(DrawUnit unit);
	public void onTouchUp(DrawUnit unit);
	public void onTouchCancel(DrawUnit unit);
}
