/*
 * Applies the same XOR-then-rotate scheme on 64 bits with a 13-bit rotation; decode reverses the
 * steps exactly.
 */
package com.solmerex.codec;

/**
 * The long counterpart of IntCodec.
 */
public class LongCodec {
	private static final long KEY = 0x3C96E15A7D2B4F18L;

	public static long encode(long value) {
		return Long.rotateLeft(value ^ KEY, 13);
	}

	public static long decode(long encoded) {
		return Long.rotateRight(encoded, 13) ^ KEY;
	}
}
