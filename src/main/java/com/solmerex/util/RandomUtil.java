/*
 * Process-wide random helpers over one static Random, created and seeded from the clock by init()
 * and dropped by release(). While it is null, the range methods return 0.
 */
package com.solmerex.util;

import java.util.Random;

@SuppressWarnings("unused")
public class RandomUtil {
	private static Random random;
	private static long seed;
	
	public static void init() {
		random = new Random();
		seedFromTime();
	}
	
	public static void release() {
		random = null;
	}
	
	public static void setSeed(long seed) {
		RandomUtil.seed = seed;
		// Throws if init() has not run, since random is still null.
		random.setSeed(seed);
	}
	
	public static void seedFromTime() {
		setSeed(System.currentTimeMillis());
	}
	
	// range: smaller, larger
	public static int randomInt(int range0, int range1) {
		if (random == null)
			return 0;
		int rand = random.nextInt();
		int range0_actual = range0;
		int range1_actual = range1;
		if (range0 > range1) {
			range0_actual = range1;
			range1_actual = range0;
		}
		// The upper bound is exclusive: randomInt(0, 100) yields 0 to 99. Masking the sign bit
		// keeps the remainder non-negative.
		if (range1_actual != range0_actual)
			return range0_actual + 
				(rand & 0x7FFFFFFF) % (range1_actual - range0_actual);		 
		return range0_actual;
	}
	
	public static float randomFloat(float range0, float range1) {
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
	public static boolean chance(int chance) {
		// chance(0) is never true and chance(100) always is. Before init(), randomInt returns 0,
		// so any positive chance passes.
		return randomInt(0, 100) < chance;
	}

}
