/*
 * Holds up to a fixed number of balls in insertion order, filled by add and emptied by clear or
 * release, both of which dispose each stored ball. Lookups scan the stored slots: nearest compares
 * x/z distance, findBounceAtBaseline scans in reverse, and stepsBetween measures distance along
 * the stored order.
 */
package com.alrevio.tennisstar.match;

import com.solmerex.util.MathUtil;

public class BallPool {
	public int count;
	public Ball[] items;	
		
	public BallPool(int n) {
		items = new Ball[n];
		clear();
	}

	public void clear() {
		if (items != null) {
			for (int i = 0; i < items.length; ++i) {
				if (items[i] != null) {
					items[i].dispose();
					items[i] = null;
				}
			}
		}
		count = 0;
	}

	public void release() {
		clear();
		items = null;
	}

	public void add(Ball ball) {
		if (items == null || count >= items.length)
			return;

		// Stores a new Ball built from the argument, not the argument itself; add silently does
		// nothing when the pool is full or after release.
		items[count] = new Ball(ball);
		++count;
	}

	public Ball nearest(float x, float z) {
		int nearindex = 0;
		float nearest = 9999999.f;

		for (int i = 0; i < count; ++i) {
			float dist = MathUtil.abs(MathUtil.distance(x, z, items[i].position.x, items[i].position.z));
			if (dist < nearest) {
				nearest = dist;
				nearindex = i;
			}
		}

		return items[nearindex];
	}

	public Ball findBounceAtBaseline() {
		if (items != null) {
			// Scanning from the highest index returns the most recently added match first.
			for (int i = items.length-1; i >= 0; --i) {
				if (items[i] != null && items[i].bounceCount == 0 && items[i].bounceSide == 2) {
					if ( items[i].position.y > -90 && items[i].position.y < -75 &&
						 (	items[i].stateTimer == 0 && items[i].position.z > 466 || 
							items[i].stateTimer == 1 && items[i].position.z < 436)) {
						return items[i];
					}
				}
			}
		}
		return null;
	}

	public int indexOfBall(Ball ball, float x, float y, float z) {
		if (ball == null || ball.predictor == null)
			return -1;

		return stepsBetween(ball.position.x, ball.position.y, ball.position.z, x, y, z);
	}

	public int stepsBetween(float sx, float sy, float sz, float ex, float ey, float ez) {
		int steps = 0;
		if (items == null) {
			return steps;
		}

		int i;
		for (i = 0; i < count; ++i) {
			if (items[i].position.x == sx && items[i].position.y == sy && items[i].position.z == sz)
				break;
		}

		// Counts the slots from the start match up to the end match, so a start at index 2 and an
		// end at index 5 give 3. A missing start or end leaves i at count and yields -1.
		for (; i < count; ++i) {
			if (items[i].position.x == ex && items[i].position.y == ey && items[i].position.z == ez)
				break;
			++steps;
		}

		if (i >= count) {
			steps = -1;
		}
		return steps;
	}
}
