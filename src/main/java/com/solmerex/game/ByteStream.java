/*
 * Fixed-capacity byte buffer that appends ints, longs, floats and booleans at writePos. It reads
 * them back in the same order from readPos, never past what was written, and leaves element
 * encoding to MathUtil.
 */
package com.solmerex.game;

import com.solmerex.util.MathUtil;

public class ByteStream {
	public byte[] data;
	public int capacity;
	public int writePos;
	public int readPos;

	public ByteStream(int size) {
		// reset runs first so both positions start at 0. A size of 0 or less leaves data null,
		// which makes every later write return 0 and every read return zero.
		reset();

		if (size > 0) {
			capacity = size;
			data = new byte[size];
		}
	}

	public ByteStream(byte[] buf) {
		reset();

		if (buf == null || buf.length <= 0) {
			return;
		}

		// Copies the input and marks all of it as written, so it can be read at once.
		capacity = buf.length;
		data = new byte[buf.length];

		for (int i = 0; i < buf.length; i++) {
			data[i] = buf[i];
		}

		writePos = buf.length;
	}

	public int writeInt(int v) {
		int result = 0;

		// Returns 0 when there is no buffer. When the value does not fit, nothing is written and
		// the unchanged position is returned: with capacity 10 and writePos 8, writeInt returns 8.
		// The other writers follow the same rule.
		if (data == null) {
			result = 0;

		} else if (writePos + 4 > capacity) {
			result = writePos;

		} else {
			MathUtil.writeInt(data, v, writePos);
			writePos += 4;

			result = writePos;
		}

		return result;
	}

	public int writeLong(long v) {
		int result = 0;

		if (data == null) {
			result = 0;

		} else if (writePos + 8 > capacity) {
			result = writePos;

		} else {
			MathUtil.writeLong(data, v, writePos);
			writePos += 8;

			result = writePos;
		}

		return result;
	}

	public int writeFloat(float v) {
		int result = 0;

		if (data == null) {
			result = 0;

		} else if (writePos + 4 > capacity) {
			result = writePos;

		} else {
			MathUtil.writeFloat(data, v, writePos);
			writePos += 4;

			result = writePos;
		}

		return result;
	}

	public int writeBoolean(boolean b) {
		int result = 0;

		if (data == null) {
			result = 0;

		} else if (writePos + 1 > capacity) {
			result = writePos;

		} else {
			data[writePos] = (byte) (b ? 1 : 0);

			writePos += 1;

			result = writePos;
		}

		return result;
	}

	public int readInt() {
		int result = 0;

		// Too few unread bytes yields 0 without advancing, the same as a stored zero.
		if (data == null || readPos + 4 > writePos) {
			result = 0;

		} else {
			result = MathUtil.readInt(data, readPos);
			readPos += 4;
		}

		return result;
	}

	public long readLong() {
		long result = 0L;

		if (data == null || readPos + 8 > writePos) {
			result = 0L;

		} else {
			result = MathUtil.readLong(data, readPos);
			readPos += 8;
		}

		return result;
	}

	public float readFloat() {
		float result = 0.0f;

		if (data == null || readPos + 4 > writePos) {
			result = 0.0f;

		} else {
			result = MathUtil.readFloat(data, readPos);
			readPos += 4;
		}

		return result;
	}

	public boolean readBoolean() {
		boolean result = false;

		if (data == null || readPos + 1 > writePos) {
			result = false;

		} else {
			result = data[readPos] != 0;
			readPos += 1;
		}

		return result;
	}

	public byte[] getData() {
		return data;
	}

	public int getWritePos() {
		return writePos;
	}

	/**
	 * Rewinds both positions but keeps the bytes and capacity.
	 */
	public void reset() {
		writePos = 0;
		readPos = 0;
	}

	public void release() {
		reset();

		capacity = 0;
		data = null;
	}
}
