/*
 * Keeps one shared millisecond total: restart seeds it and starts timing, accumulate adds the time
 * since the last tick, and reset zeroes it and stops timing.
 */
package com.alrevio.game;

import android.os.SystemClock;

public class ElapsedTimer {
	
	private static long elapsed = 0;
	private static long lastTick = 0;
	
	public static void restart(long ms) {
		
		elapsed = ms;
		lastTick = SystemClock.elapsedRealtime();
	}
	
	public static void reset() {

		elapsed = 0;
		lastTick = 0;
	}

	public static void accumulate() {

		// A lastTick of 0 means stopped.
		if (lastTick != 0) {
		
			final long currentTime = SystemClock.elapsedRealtime();
			long delta = currentTime - lastTick;
			
			// 혹시 모를 경우를 대비한 처리
			if (delta < 0) {
				delta = 0;
			}
			
			elapsed = elapsed + delta;
			lastTick = currentTime;
		}
	}

	public static long getElapsed() {
		return elapsed;
	}
}
