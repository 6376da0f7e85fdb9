/*
 * Stores one owned item as an integer type, an integer id and a new flag, and serializes it as one
 * block whose header records a version and each field's byte size. write calls pack to fill in
 * those sizes before writing the header. read consumes the same layout in the same order: type,
 * id, then the flag, which pack counts as one byte.
 */
package com.alrevio.tennisstar.mainmenu.equipment;

import storage.SaveBase;
import com.solmerex.value.IntValue;
import com.solmerex.game.ByteStream;
import com.alrevio.game.Logger;

/**
 * Persisted record of one owned item: a type, an id and a new-item flag, written as one versioned
 * block through the inherited header.
 */
public class EquipmentItem extends SaveBase {

	/**
	 * Written into every block header; read accepts any stored version of 1 or above with this
	 * same field layout.
	 */
	private final int version = 1;

	private IntValue type = new IntValue();

	private IntValue id = new IntValue();

	private boolean isNew = false;

	public EquipmentItem() {
	}

	public EquipmentItem(int type, int id, boolean isNew) {
		this.type = new IntValue(type);
		this.id = new IntValue(id);
		this.isNew = isNew;
	}

	/**
	 * Lets a caller build an item straight from a stream positioned at the start of its block, as
	 * EquipmentManager.read does for each saved item.
	 */
	public EquipmentItem(ByteStream s) {
		read(s);
	}

	/**
	 * After release, getType and getId return 0 and write emits zeros; the flag keeps its value.
	 */
	@Override
	public void release() {
		if (type != null) {
			type.reset();
			type = null;
		}
		if (id != null) {
			id.reset();
			id = null;
		}

		super.release();
	}

	public void read(ByteStream s) {
		if (s == null)
			return;

		// readVersion gives the stored version. For a block below version 1 the fields keep their
		// current values, and finishRead is still called.
		int version = header.readVersion(s);
		if (version >= 1) {
			// If the field was released, a fresh zero value is created in its place and nothing is
			// read into it.
			if (type != null) {
				type.readFrom(s);
			}
			else {
				type = new IntValue();
			}

			if (id != null) {
				id.readFrom(s);
			}
			else {
				id = new IntValue();
			}

			isNew = s.readBoolean();
		}
		header.finishRead(s);
	}

	/**
	 * Rebuilds the header's field list from scratch, so repeated calls never accumulate sizes; a
	 * released field still counts 4 bytes to match the zero int write emits for it.
	 */
	public int pack() {
		header.reset();
		if (type != null) {
			header.addField(type.getByteSize());
		}
		else {
			header.addField(4);
		}
		if (id != null) {
			header.addField(id.getByteSize());
		}
		else {
			header.addField(4);
		}
		header.addField(1);
		return header.size();
	}

	public void write(ByteStream s) {
		if (s == null)
			return;

		header.writeHeader(s, pack(), version);
		if (type != null) {
			type.writeTo(s);
		}
		else {
			// Keeps the block the same length as pack counted even when the value was released.
			s.writeInt(0);
		}
		if (id != null) {
			id.writeTo(s);
		}
		else {
			s.writeInt(0);
		}
		s.writeBoolean(isNew);

		Logger.log("", "0923 : mType = " + getType());
		Logger.log("", "0923 : count = " + getId());
		Logger.log("", "0923 : bNew = " + isNew);
	}

	public int getType() {
		return type != null ? type.getValue() : 0;
	}

	public int getId() {
		return id != null ? id.getValue() : 0;
	}

	public void setNew(boolean b) {
		isNew = b;
	}

	public boolean isNew() {
		return isNew;
	}

	public void dump(String tag) {
		if (type != null) {
			Logger.log(tag, "mType = " + type.getValue());
		}
		else {
			Logger.log(tag, "mType = null");
		}
		if (id != null) {
			Logger.log(tag, "mID = " + id.getValue());
		}
		else {
			Logger.log(tag, "mID = null");
		}
		Logger.log(tag, "bNew = " + isNew);
	}
}
