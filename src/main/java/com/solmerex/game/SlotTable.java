/*
 * Indexed table of ImageSlot entries. The getters read slots[index] directly, so they throw after
 * clear has nulled the array or on an out-of-range index.
 */
package com.solmerex.game;

import com.solmerex.render.Texture;

public class SlotTable {
	ImageSlot[] slots;

	public void clear() {
		if (slots != null) {
			for (int i = 0; i < slots.length; ++i) {
				if (slots[i] != null) {
					slots[i].clear();
					slots[i] = null;
				}
			}

			slots = null;
		}
	}

	public Texture getImage(int index) {
		return slots[index].getImage();
	}

	public int getX(int index) {
		return slots[index].getX();
	}

	public int getY(int index) {
		return slots[index].getY();
	}
}
