/*
 * Static helpers for little-endian byte-array encoding, zero-terminated string lengths and
 * decoding, min/max/abs, and 2D angle and collision math. The angle helpers share one convention:
 * 0° points to -Y and 180° to +Y, and the x and y component functions follow it. When both points
 * are equal, angleBetween takes a random angle from RandomUtil.
 */
package com.solmerex.util;

import java.io.UnsupportedEncodingException;

@SuppressWarnings("unused")
public class MathUtil {
	
	public static float PI = 3.1415926535897932384626433832795f;
	public static float DEG_TO_RAD = 0.017453292f;
	
	public static int cStringLength(byte[] array, int start) {
		int len = 0;
		if (array == null)
			return len;
		final int s = array.length;
		// Counts from start up to the first zero byte or the array end; a null array or a start at
		// or past the end gives 0.
		for (int i=start; i < s && array[i] != 0; ++i)
			len++;
		return len;
	}
	
	public static int charStringLength(char[] arrayChar) {
		int len = 0;
		if (arrayChar == null)
			return len;
		int s = arrayChar.length;
		for (int i=0; i < s && arrayChar[i] != 0; ++i) {
			len++;
		}
		return len;
	}
	
	/**
	 * Indices below 10 are zero-padded, so index 3 replaces every "*03" and index 12 every "*12".
	 * replaceAll treats $ and \ in the replacement specially.
	 */
	public static String replaceWildcard(String in, int index, String replace) {
		if (index < 10)
			return in.replaceAll("\\*0"+index, replace);
		else
			return in.replaceAll("\\*"+index, replace);
	}
	
	public static int readInt(byte[] a, int start) {
		// Little-endian: bytes 0x01, 0x02, 0x00, 0x00 read as 0x0201 = 513. Needs four bytes from
		// start.
		return (a[start] & 0xff) | ((a[start+1] & 0xff) << 8)
		| ((a[start+2] & 0xff) << 16) | ((a[start+3] & 0xff) << 24);
	}
	
	public static void writeInt(byte[] dst, int src, int start) {
		for (int i=0; i < 4; ++i) {
			dst[start+i] = ((byte) ((src>>i*8) & 0xff));
		}
	}
	
	public static long readLong(byte[] a, int start) {
		// Masking with 0xffL keeps each byte in long arithmetic, so shifts of 32 and above land in
		// the upper half.
		return (a[start] & 0xffL) | ((a[start+1] & 0xffL) << 8)
		| ((a[start+2] & 0xffL) << 16) | ((a[start+3] & 0xffL) << 24)
		| ((a[start+4] & 0xffL) << 32) | ((a[start+5] & 0xffL) << 40)
		| ((a[start+6] & 0xffL) << 48) | ((a[start+7] & 0xffL) << 56);
	}
	
	public static void writeLong(byte[] dst, long src, int start) {
		for (int i=0; i < 8; ++i) {
			dst[start+i] = ((byte) ((src>>i*8) & 0xff));
		}
	}
	
	public static float readFloat(byte[] a, int start) {
		int tmp = (a[start] & 0xff) | ((a[start+1] & 0xff) << 8)
				| ((a[start+2] & 0xff) << 16) | ((a[start+3] & 0xff) << 24);
		return Float.intBitsToFloat(tmp);
	}
	
	public static void writeFloat(byte[] dst, float src, int start) {
		int tmp = Float.floatToIntBits(src);
		for (int i=0; i < 4; ++i) {
			dst[start+i] = ((byte) ((tmp>>i*8) & 0xff));
		}
	}
	
	public static short readShort(byte[] a, int start) {
		return (short)((a[start] & 0xff) | ((a[start+1] & 0xff) << 8));
	}
	
	public static String readString(byte[] in, int start) {
		String str;
		try {
			// Decodes the bytes up to the zero terminator as EUC-KR, falling back to the platform
			// default charset if that one is unsupported.
			str = new String(in, start, cStringLength(in, start), "EUC-KR");
		} catch (UnsupportedEncodingException ex) {
			str = new String(in, start, cStringLength(in, start));
		}
		return str;
	}
	
	public static void clearArray(int[] a) {
		for (int i=0, s=a.length; i < s; ++i)
			a[i] = 0;
	}
	
	public static int abs(int a) {
		// ~a+1 is two's-complement negation; for Integer.MIN_VALUE it wraps, and the result stays
		// negative.
		return a > 0 ? a : ~a+1;
	}
	
	public static int max(int a, int b) {
		return a > b ? a : b;
	}
	public static int min(int a, int b) {
		return a < b ? a : b;
	}
	
	public static float abs(float a) {
		return a > 0 ? a : -a;
	}
	public static float max(float a, float b) {
		return a > b ? a : b;
	}
	public static float min(float a, float b) {
		return a < b ? a : b;
	}
	
	// returns the angle difference going in the shortest direction,
	// positive for CW, negative for CCW
	public static float angleDifference(float startAngle, float endAngle) {
		// Example: start 350, end 10 gives CW -340 → 20 and CCW 340, so the result is 20; swapping
		// the two angles gives -20. A tie at 180 returns -180.
		final float CW = (endAngle - startAngle) % 360f;
		final float CCW = (startAngle - endAngle) % 360f;
		final float CWnormalized = CW < 0f ? CW + 360f : CW;
		final float CCWnormalized = CCW < 0f ? CCW + 360f : CCW;
		return CWnormalized < CCWnormalized ? CWnormalized : -CCWnormalized;
	}
	
	// 0 deg points to -Y, 180 deg to +Y; a random angle when both points are equal
	public static float angleBetween(float startX, float startY, float endX, float endY) {
		final float dx = endX - startX;
		final float dy = endY - startY;
		float angle = 0f;
		if (dx == 0f) {
			if (startY > endY)
				angle = 0f;
			else if (startY < endY)
				angle = 180f;
			else
				angle = RandomUtil.randomFloat(0f, 360f);
		} else {
			// atan gives -90 to 90. Adding 90 for a target to the right and 270 for one to the
			// left maps it onto the 0-at-minus-Y circle, so a point straight right gives 90.
			angle = (float)(Math.atan(dy / dx) * 180 / Math.PI);
			if (endX >= startX) {
				angle += 90f;				
			} else {
				angle += 270f;				
			}
		}
		return angle;
	}
	
	public static boolean boxesIntersect(int start1x, int start1y, int start1z, int width1, int height1, int depth1, int start2x, int start2y, int start2z, int width2, int height2, int depth2) {
		// The comparisons are inclusive, so boxes that only touch at an edge count as
		// intersecting.
		return start1x <= (start2x + width2) && start2x <= (start1x + width1) &&
				start1y <= (start2y + height2) && start2y <= (start1y + height1) &&
				start1z <= (start2z + depth2) && start2z <= (start1z + depth1);
	}
	
	public static boolean boxesIntersect(float start1x, float start1y, float start1z, float width1, float height1, float depth1, float start2x, float start2y, float start2z, float width2, float height2, float depth2 ) {
		return start1x <= (start2x + width2) && start2x <= (start1x + width1) &&
				start1y <= (start2y + height2) && start2y <= (start1y + height1) &&
				start1z <= (start2z + depth2) && start2z <= (start1z + depth1);
	}
	
	public static boolean circleCollides(float x1, float y1, float radius1, float x2, float y2, float radius2) {
		// Uses half of each size: sizes 4 and 6 collide only when the centres are closer than 5.
		return radius1/2f + radius2/2f > distance(x1, y1, x2, y2);
	}
	
	public static float distance(float x1, float y1, float x2, float y2) {
		float dx = x2 - x1;
		float dy = y2 - y1;
		if (dx < 0)
			dx = -dx;
		if (dy < 0)
			dy = -dy;
		return (float)Math.sqrt(dx*dx+dy*dy);
	}

	
	public static byte[] copyBytes(byte[] src, int index, int length) {
		byte[] dst = new byte[length];
		for (int i=0; i < length; ++i) {
			// An index or length past the end of src throws ArrayIndexOutOfBoundsException.
			dst[i] = src[index+i];
		}
		return dst;
	}
	
	public static float mirrorAngle(float plugAngle, float axis) {
		// Example: plugAngle 30, axis 0 gives 210, then 90 - 210 + 90 = -30, wrapped to 330. An
		// axis above 180 is folded down by 180 first.
		float newA = plugAngle + 180f;
		float newB = 90f + (axis > 180f ? axis - 180f : axis);
		newA = newA > 360f ? newA - 360f : newA;
		newA = newB - newA + newB;
		newA = newA < 0f ? 360f + newA : newA;
		newA = newA > 360f ? newA - 360f : newA;
		return newA;
	}
	
	// NOTE: +Y when angle is 90 deg (or PI/2 Rad)
	public static float yComponent(float angle, float radius)  {
		// Java's % keeps the sign, so -90 becomes 270 and yields -radius. The exact quadrant
		// angles are special-cased to avoid sine rounding residue.
		float angleNormalized = angle % 360f;
		if (angleNormalized < 0)
			angleNormalized += 360;
		float y;
		if (angleNormalized == 0f || angleNormalized == 180f)
			y = 0f;
		else if (angleNormalized == 90f)
			y = radius;
		else if (angleNormalized == 270f)
			y = -radius;
		else
			y = (float) (Math.sin(angleNormalized * Math.PI / 180) * radius);
		return y;
	}
	
	// NOTE: -X when angle is 0 deg, +X when angle is 180 deg
	public static float xComponent(float angle, float radius) {
		float angleNormalized = angle % 360f;
		if (angleNormalized < 0)
			angleNormalized += 360;
		float x;
		// 0° maps to -radius, in line with the 0-at-minus-Y convention, and the general case
		// negates the cosine for the same reason.
		if (angleNormalized == 0f)
			x = -radius; 
		else if (angleNormalized == 90f || angleNormalized == 270f)
			x = 0f;
		else if (angleNormalized == 180f)
			x = radius;
		else
			x = (float) -(Math.cos(angleNormalized * Math.PI / 180) * radius);
		return x;
	}
}
