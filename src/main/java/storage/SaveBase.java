/*
 * Gives each save block a Header that counts the block's size while writing and records, when
 * reading, where the block ends so the reader can jump there. A writer calls reset, then addField
 * once per field, then writeHeader with size() before the payload; a reader calls readVersion,
 * reads its fields, then finishRead.
 */
package storage;

import com.solmerex.game.ByteStream;
import com.solmerex.lifecycle.Releasable;

/**
 * Base of every save block. A block is [int version][int size][payload], where size counts the
 * whole block, header included; the header field sizes, writes and reads it.
 */
public abstract class SaveBase extends Releasable {

	protected final Header header = new Header();

	/**
	 * The header holds no outside resources, so there is nothing to free here.
	 */
	@Override
	public void release() {
	}

	public static class Header {

		/**
		 * Running byte count, header included.
		 */
		private int size;
		/**
		 * Absolute read position just past the block, set by readVersion.
		 */
		private int end;

		/**
		 * Starts a new count with the 8 bytes of the version and size ints.
		 */
		public void reset() {
			size = 8;
		}

		public void addField(int bytes) {
			// For example, reset followed by addField(4) twice and addField(8) gives 24.
			size += bytes;
		}

		public int size() {
			return size;
		}

		public void writeHeader(ByteStream out, int size, int version) {
			// Writes the version before the size, the order readVersion reads them back.
			out.writeInt(version);
			out.writeInt(size);
		}

		/**
		 * Returns the stored version and notes where the block ends.
		 */
		public int readVersion(ByteStream in) {
			// The start is taken before the two ints are read, so start + size lands just past the
			// header-inclusive block: a block at 100 with size 24 ends at 124.
			int start = in.readPos;
			int version = in.readInt();
			end = start + in.readInt();
			return version;
		}

		/**
		 * Moves to the end of the block, so fields that a newer version appended are skipped.
		 */
		public void finishRead(ByteStream in) {
			// This only moves forward and never past writePos: with end 124 and readPos 116,
			// reading resumes at 124.
			if (end > in.readPos)
				in.readPos = Math.min(end, in.writePos);
		}
	}
}
