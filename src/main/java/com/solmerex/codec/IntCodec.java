/*
 * encode XORs with KEY and then rotates left by 7; decode undoes those steps in reverse order, so
 * decode(encode(v)) == v for every int.
 */
package com.solmerex.codec;

/**
 * Keeps an int out of plain sight in memory and in saves: a key mask and a bit rotation, undone
 * by decode.
 */
public class IntCodec {
	private static final int KEY = 0x5A3C96E1;

	public static int encode(int value) {
		return Integer.rotateLeft(value ^ KEY, 7);
	}

	public static int decode(int encoded) {
		return Integer.rotateRight(encoded, 7) ^ KEY;
	}
}
