/*
 * Per-instance counterpart of RandomUtil: each object owns a Random seeded from the clock and
 * remembers the seed, so setSeed(getSeed()) replays the same sequence. After release(), the range
 * methods return 0.
 */
package com.solmerex.util;

import java.util.Random;

public class SeededRandom {
	private long seed;
	private Random random;
	
	public SeededRandom() {
		random = new Random();
		reseed();
	}
	
	public void release() {
		random = null;
	}
	
	public void setSeed(long seed) {
		this.seed = seed;
		// After release(), random is null and this call throws a NullPointerException.
		random.setSeed(seed);
	}
	
	public void reseed() {
		setSeed(System.currentTimeMillis());
	}
	
	public long getSeed() {
		return seed;
	}
	
	// range: smaller, larger
	public int nextInt(int range0, int range1) {
		if (random == null)
			return 0;
		int rand = random.nextInt();
		int range0_actual = range0;
		int range1_actual = range1;
		if (range0 > range1) {
			range0_actual = range1;
			range1_actual = range0;
		}
		// Half-open range: nextInt(5, 2) swaps its bounds to [2, 5) and returns 2, 3 or 4; equal
		// bounds return that bound.
		if (range1_actual != range0_actual)
			return range0_actual + 
				(rand & 0x7FFFFFFF) % (range1_actual - range0_actual);		 
		return range0_actual;
	}
	
	public float nextFloat(float range0, float range1) {
		if (random == null)
			return 0;
		float rand = random.nextFloat();
		float range0_actual = range0;
		float range1_actual = range1;
		if (range0 > range1) {
			range0_actual = range1;
			range1_actual = range0;
		}
		if (range1_actual != range0_actual)
			return range0_actual + 
				rand * (range1_actual - range0_actual);	
		return range0_actual;
	}
	
	// chance in %, 0 - 100
	public boolean chance(int chance) {
		return nextInt(0, 100) < chance;
	}

}
