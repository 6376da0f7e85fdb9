package com.alrevio.ui.units;

// DrawUnit 선택 이벤트 리스너
public interface SelectListener {

	/**
	 * Called on touch up inside a DrawUnit that was first pressed inside.
	 */
	public void onSelect(DrawUnit unit);
}
