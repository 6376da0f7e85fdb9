/*
 * Keeps an ordered list of PlayerModel items in a scroll panel, one every spacing units along its
 * axis, and selects the item nearest the centre of the view. Each touch sets needsLayout, so the
 * next update reruns layoutChildren. That method repositions every item, enlarges the nearest one
 * and reports a changed selection to the SelectionListener. addItem and clearChildren lay out at
 * once.
 */
package com.alrevio.tennisstar.costume;

import com.solmerex.game.FloatRect;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TouchEvent;
import com.solmerex.util.MathUtil;
import com.alrevio.tennisstar.match.PlayerModel;

public class SelectableList extends ScrollPanel {
	private int spacing;
	private SceneNode[] items;
	private int itemCount;
	private int selectedIndex;
	private boolean needsLayout;
	private SelectionListener listener;

	public SelectableList(int x, int y, int width, int height, int orien, int spacing) {
		super(x, y, width, height, orien);
		this.setClipping(true);
		this.spacing = spacing;
		selectedIndex = -1;
		needsLayout = true;
	}

	public int addItem(SceneNode child) {
		if (items == null) {
			items = new SceneNode[1];
		} else if (items.length <= itemCount) {
			SceneNode[] array = items;
			items = new SceneNode[itemCount + 1];
			for (int n = 0; n < array.length; ++n) {
				items[n] = array[n];
			}
		}
		items[itemCount] = child;
		++itemCount;
		// getSelectedIndex reports -1 for an index at or past itemCount, so this re-fires only
		// when the stored index already points at the new slot.
		if (itemCount - 1 == getSelectedIndex()) {
			setSelectedIndex(itemCount - 1);
		}
		layoutChildren();
		return itemCount - 1;
	}

	public void clearChildren() {
		itemCount = 0;
		selectedIndex = -1;
		if (items != null) {
			// Every slot is disposed and cleared, but the array keeps its length; with itemCount 0
			// the layout sets maxOffset to 0.
			for (int n = 0; n < items.length; ++n) {
				if (items[n] != null) {
					items[n].dispose();
					items[n] = null;
				}
			}
			layoutChildren();
		}
	}

	public SceneNode getChild(int position) {
		return (items == null || position < 0 || position >= itemCount) ? null : items[position];
	}

	public int indexOf(SceneNode child) {
		if (items != null) {
			for (int n = 0; n < items.length; ++n) {
				if (items[n] == child) {
					return n;
				}
			}
			return -1;
		}
		return -1;
	}

	public int getActiveCount() {
		int contCnt = 0;
		if (items != null) {
			for (int n = 0; n < items.length; ++n) {
				if (items[n] != null) {
					++contCnt;
				}
			}
		}
		return contCnt;
	}

	private void setSelectedIndex(int selectedIndex) {
		// The index is clamped to the last item, and the listener is called before it is stored,
		// so the listener receives the previous item, or null when nothing was selected.
		int idx = (selectedIndex >= itemCount) ? (itemCount - 1) : selectedIndex;
		if (idx < 0) {
			idx = -1;
		}
		if (idx >= 0 && listener != null) {
			listener.onSelectionChanged(this, items[idx], (this.selectedIndex == -1) ? null : items[this.selectedIndex]);
		}
		this.selectedIndex = idx;
	}

	public int getSelectedIndex() {
		return (selectedIndex >= itemCount) ? -1 : selectedIndex;
	}

	public int offsetOf(SceneNode child) {
		// An absent child gives -spacing here, which setOffset clamps to 0.
		return indexOf(child) * spacing;
	}

	public void scrollToChild(SceneNode child) {
		setOffset(offsetOf(child));
	}

	public void layoutChildren() {
		for (int n = 0; n < itemCount; ++n) {
			this.removeChild(items[n]);
		}
		// With n items, the last one sits at (n - 1) * spacing, which is also the furthest offset.
		setMaxOffset((itemCount - 1) * spacing);
		FloatRect b = getBounds();
		int selecting = -1;
		// the child nearest to the centre of the view becomes the selection
		if (this.getOrientation() == 0) {
			float minRng = 1e8f;
			for (int n = 0; n < itemCount; ++n) {
				FloatRect r2 = items[n].getBounds();
				items[n].setBounds(r2.x, n * spacing + b.halfHeight - r2.halfHeight, r2.width, r2.height);
				this.addChild(items[n]);
				((PlayerModel)items[n]).setTargetScale(1);
				((PlayerModel)items[n]).setTargetOffsetX(0);
				FloatRect r3 = items[n].getBounds();
				// The item's centre minus the scroll offset is compared with the view centre; with
				// spacing 100 and offset 230 the distances are 230, 130, 30, 70, so item 2 wins,
				// and on a tie the earlier item stays.
				float rng = MathUtil.distance(0.0f, r3.halfHeight + r3.y - this.getOffset(), 0.0f, b.halfHeight);
				if (rng < minRng) {
					selecting = n;
					minRng = rng;
				}
			}
		} else {
			float minRng2 = 1e8f;
			for (int j = 0; j < itemCount; ++j) {
				FloatRect r4 = items[j].getBounds();
				items[j].setBounds(j * spacing + b.halfWidth - r4.halfWidth, r4.y, r4.width, r4.height);
				this.addChild(items[j]);
				((PlayerModel)items[j]).setTargetScale(1);
				((PlayerModel)items[j]).setTargetOffsetX(0);
				FloatRect r5 = items[j].getBounds();
				float rng2 = MathUtil.distance(r5.halfWidth + r5.x - this.getOffset(), 0.0f, b.halfWidth, 0.0f);
				if (rng2 < minRng2) {
					selecting = j;
					minRng2 = rng2;
				}
			}
		}
		// Only the nearest item gets target scale 2 and offset 1000; every item was reset to 1 and
		// 0 above, and the casts require each item to be a PlayerModel.
		if (selecting != -1) {
			((PlayerModel)items[selecting]).setTargetScale(2);
			((PlayerModel)items[selecting]).setTargetOffsetX(1000);
			items[selecting].getBounds();
			if (selectedIndex != selecting) {
				setSelectedIndex(selecting);
			}
		}
	}

	@Override
	public synchronized int update() {
		if (needsLayout) {
			layoutChildren();
			needsLayout = false;
		}
		return super.update();
	}

	@Override
	public void dispose() {
		itemCount = 0;
		listener = null;
		items = null;
		super.dispose();
	}

	@Override
	public int handleTouch(TouchEvent e) {
		int didTap = -1;
		// This is set for every touch, even outside the panel, so the next update re-lays out the
		// items and picks the selection again.
		needsLayout = true;
		if (!containsPoint(e)) {
			return didTap;
		}
		int whichTouch = super.handleTouch(e);
		if (whichTouch != -1) {
			didTap = whichTouch;
		}
		return didTap;
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}
}
