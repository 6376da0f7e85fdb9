/*
 * Keeps the player's owned items and a six-slot table of equipped ids in one shared instance. Both
 * are saved as a single versioned block: an item count, each item's own block, then the six slot
 * ints. Slots are addressed through LotteryUtil.toIndex, which turns item types 1..6 into indices
 * 0..5. Adding an item recounts the collection and may unlock a level achievement. getFullSetId
 * reports whether slots 1 to 5 all hold the same id.
 */
package com.alrevio.tennisstar.mainmenu.equipment;

import storage.SaveBase;
import com.solmerex.game.ByteStream;
import com.solmerex.lifecycle.ReleasableList;
import com.solmerex.util.MathUtil;
import com.alrevio.game.Logger;
import com.alrevio.tennisstar.mainmenu.playgames.SnapshotHelper;

public class EquipmentManager extends SaveBase {

	/**
	 * One int per slot is written after the items, which pack counts as 24 bytes (6 × 4).
	 */
	private static final int EQUIP_MAX = 6;

	private static EquipmentManager instance;

	// //////////////////////////////////////

	private final int version = 1;

	/**
	 * Holds only EquipmentItem objects; every reader casts its elements to that type.
	 */
	private ReleasableList items = new ReleasableList();

	/**
	 * Indexed by LotteryUtil.toIndex(type); clearItems sets every slot to -1, while a fresh
	 * instance starts with zeros.
	 */
	private int[] equipped = new int[EQUIP_MAX];

	private EquipmentManager() {
	}

	@Override
	public void release() {
		if (items != null) {
			items.releaseAll();
			items = null;
		}

		if (equipped != null) {
			equipped = null;
		}

		super.release();
	}

	public static EquipmentManager getInstance() {
		if (instance == null)
			instance = new EquipmentManager();
		return instance;
	}

	/**
	 * Clears the shared reference first so the next getInstance call builds a new manager, then
	 * releases this one.
	 */
	public void destroy() {
		instance = null;
		release();
	}

	public void clearItems() {

		Logger.log("", "0922 : init()");

		if (items != null) {
			items.clear();
		}

		if (equipped != null) {
			for (int i = 0; i < equipped.length; ++i) {
				equipped[i] = -1;
			}
		}
	}

	public void read(ByteStream s) {
		// Clearing first means a null stream leaves an empty collection with every slot at -1
		// rather than the previous contents.
		clearItems();

		if (s == null)
			return;

		int version = header.readVersion(s);
		if (version >= 1) {
			// The count is followed by that many item blocks, each read by the EquipmentItem
			// stream constructor, then one int per slot.
			int count = s.readInt();
			if (items == null) {
				items = new ReleasableList();
			}
			else {
				items.clear();
			}
			for (int i = 0; i < count; ++i) {
				items.add(new EquipmentItem(s));
			}
			if (equipped == null) {
				equipped = new int[EQUIP_MAX];
			}
			for (int i = 0; i < equipped.length; ++i) {
				equipped[i] = s.readInt();
			}
		}
		header.finishRead(s);
	}

	public void write(ByteStream s) {
		if (s == null)
			return;

		header.writeHeader(s, pack(), version);
		// This count must equal the number of item blocks that follow, because read loops exactly
		// that many times.
		int count = 0;
		if (items != null) {
			count = items.size();
		}
		s.writeInt(count);
		for (int i = 0; i < count; ++i) {
			((EquipmentItem) items.get(i)).write(s);
		}
		for (int i = 0; i < equipped.length; ++i) {
			s.writeInt(equipped[i]);
		}
	}

	/**
	 * Lists 4 bytes for the count, each item's packed size, and 24 bytes for the slots; with two
	 * items packing to n each, the fields are 4, n, n, 24.
	 */
	public int pack() {
		header.reset();
		header.addField(4);
		if (items != null) {
			int count = items.size();
			for (int i = 0; i < count; ++i) {
				header.addField(((EquipmentItem) items.get(i)).pack());
			}
		}
		header.addField(24);
		return header.size();
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public void addItem(EquipmentItem item) {
		if (items != null) {
			items.add(item);
		}
		// Runs on every add, so the achievement check sees the new item immediately.
		checkCollection();
	}

	public EquipmentItem findItem(int type, int id) {
		if (items != null) {
			int count = items.size();
			for (int i = 0; i < count; ++i) {
				EquipmentItem item = (EquipmentItem) items.get(i);
				if (item.getType() == type && item.getId() == id) {
					return item;
				}
			}
		}
		return null;
	}

	public boolean hasItem(int type, int id) {
		if (items != null) {
			int count = items.size();
			for (int i = 0; i < count; ++i) {
				EquipmentItem item = (EquipmentItem) items.get(i);
				if (item.getType() == type && item.getId() == id) {
					return true;
				}
			}
		}
		return false;
	}

	public void checkCollection() {
		if (items != null) {
			// counts non-type-1 items per id 1..8
			int[] collect = new int[8];
			MathUtil.clearArray(collect);

			int count = items.size();
			for (int i = 0; i < count; ++i) {
				EquipmentItem item = (EquipmentItem) items.get(i);
				if (item.getType() != 1 && item.getId() >= 1 && item.getId() <= 8) {
					collect[item.getId() - 1]++;
				}
			}

			for (int i = 0; i < collect.length; ++i) {
				// Only an exact count of 5 triggers. For example, five items of types 2..6 that
				// all have id 3 give collect[2] == 5 and unlock level 3. A sixth such item raises
				// the count to 6, and it no longer matches.
				if (collect[i] == 5) {
					SnapshotHelper.unlockLevelAchievement(i + 1);
				}
			}
		}
	}

	public boolean hasNewItem() {
		int count = items.size();
		for (int i = 0; i < count; ++i) {
			EquipmentItem item = (EquipmentItem) items.get(i);
			if (item != null) {
				if (item.isNew()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Indices outside 0..5 are ignored without any effect.
	 */
	public void setEquipped(int index, int id) {
		if (equipped != null) {
			if (index >= 0 && index <= 5) {
				equipped[index] = id;
			}
		}
	}

	public int getEquipped(int index) {
		return equipped != null ? equipped[index] : 0;
	}

	/**
	 * Types 1..6 map to slots 0..5; any other type maps to -1, which setEquipped ignores.
	 */
	public void setEquippedItem(int type, int id) {
		setEquipped(LotteryUtil.toIndex(type), id);
	}

	public boolean isEquipped(int type, int id) {
		if (equipped != null) {
			int mappedType = LotteryUtil.toIndex(type);
			if (equipped[mappedType] == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Slot 0 (type 1) is not checked. For example, slots {4, 3, 3, 3, 3, 3} return 3. A -1 or 0 in
	 * slot 1, or any slot from 2 to 5 differing from slot 1, returns -1.
	 */
	public int getFullSetId() {
		int ret = -1;

		if (equipped == null) {
			return ret;
		}

		for (int i = 0; i < 6; ++i) {
			Logger.log("", "1021 : getSetEquipItem()  [" + i + "] = " + equipped[i]);
		}

		int hat = equipped[1];
		if (hat < 1) {
			return ret;
		}

		for (int i = 2; i < 6; ++i) {
			if (equipped[i] != hat) {
				return ret; // set 아님
			}
		}

		return hat;
	}

	public void dump(String tag) {
		if (items != null) {
			int count = items.size();
			Logger.log(tag, "count = " + count);
			for (int i = 0; i < count; ++i) {
				((EquipmentItem) items.get(i)).dump(tag);
			}
		}

		if (equipped != null) {
			for (int i = 0; i < equipped.length; ++i) {
				Logger.log(tag, "iEquipItemIDList[" + i + "] = " + equipped[i]);
			}
		}
	}
}
