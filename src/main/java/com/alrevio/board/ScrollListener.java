package com.alrevio.board;

/**
 * 스크롤 위치가 끝에 도달했을 때 알림을 받는 리스너.
 */
public interface ScrollListener
{
	/**
	 * Reached edge at top
	 */
	public void onReachTop();
	
	/**
	 * Reached edge at bottom
	 */
	public void onReachBottom();
}
