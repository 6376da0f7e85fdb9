package com.alrevio.ui.units;

// 기타 일반이벤트는 간단하게 별도로 구분 
public interface TouchEventListener {

	/**
	 * Receives every event that no child handled, with its raw type.
	 */
	public void onEvent(DrawUnit unit, boolean containsPoint, int eventType);
}
