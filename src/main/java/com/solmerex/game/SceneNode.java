/*
 * Builds a tree of rectangular nodes, each holding bounds relative to its parent, a child array, a
 * z-order, visibility and an optional fill, and recursing through its children for update, draw,
 * touch dispatch, pause/resume, reset and anchor layout. World positions are summed up the parent
 * chain, along with each parent's scroll offset. Disposal marks a node removed; after that most
 * getters return neutral values and most setters do nothing, and the parent's next update while
 * shown drops it from the child array. attachChild makes a child focusable and raises this node's
 * attach count, which touch dispatch uses to route events into focused subtrees ahead of their
 * siblings.
 */
package com.solmerex.game;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.util.MathUtil;

public class SceneNode {
	/**
	 * Shared by every instance; initialize takes the current value and then increments it, so ids
	 * start at 1.
	 */
	private static int nextId = 1;
	private int instanceId;

	/**
	 * Position relative to the parent, plus size. dispose sets it to null, so code that reads it
	 * checks removed first.
	 */
	private FloatRect bounds;
	private boolean ignoreParentOffset;
	private boolean ignoreParent;
	/**
	 * Scroll offset that this node adds to its children's world coordinates (see getWorldX), not
	 * to its own.
	 */
	private int offsetX;
	private int offsetY;

	/**
	 * -1 means draw no fill. Any other value goes to canvas.setColor in draw, with imageIndex
	 * passed as the global alpha.
	 */
	private int imageId;
	private int imageIndex;
	private boolean visible;
	private boolean interactive;

	/**
	 * draw sorts siblings ascending by this value, so a higher z is drawn later, on top, and is
	 * checked first by touch dispatch.
	 */
	private float zOrder;
	private int tag;
	private SceneNode parent;
	/**
	 * Set to 1 by addEffect; getEffectById finds effect children by this value.
	 */
	protected int type;

	/**
	 * Set only by dispose and never cleared; nearly every method checks it first.
	 */
	public boolean removed;

	/**
	 * 更新時に呼び出される回数
	 */
	private int updateCount;

	/**
	 * Raised by attachChild and lowered when a focusable child is removed, reparented or disposed.
	 * It is clamped at zero, and getTotalAttachCount sums it over the subtree to steer touch
	 * dispatch.
	 */
	private int attachCount;

	/**
	 * May contain null slots and can be longer than childCount after removals. addChild grows it
	 * by one slot at a time, and draw's z sort reorders it in place.
	 */
	protected SceneNode[] children;
	/**
	 * Count of filled leading slots, kept by addChild and removeChild. getChildCount counts
	 * non-null, non-removed entries instead.
	 */
	protected int childCount;
	private boolean focusable;

	/**
	 * クリッピング状態か
	 */
	private boolean clipping;

	/**
	 * 寿命
	 */
	private int lifetime;

	/**
	 * Recorded by setAnchor or setAnchorDeferred. deferredAnchor decides whether a parent's
	 * setBounds applies them (false) or only applyAnchorsRecursive does (true).
	 */
	private boolean hasLeftAnchor;
	private boolean hasTopAnchor;
	private boolean hasRightAnchor;
	private boolean anchorBottom;
	private int anchorFlags;
	private boolean deferredAnchor;

	public SceneNode() {
		initialize();
	}

	public SceneNode(float x, float y, float width, float height) {
		initialize();

		this.setBounds(x, y, width, height);
	}

	/**
	 * Both constructors call this while removed is still false, so the defaults are always set and
	 * a fresh id is taken.
	 */
	private void initialize() {
		if (this.removed == false) {
			this.instanceId = SceneNode.nextId++;
			this.bounds = new FloatRect();
			this.imageId = -1;
			this.visible = true;
			this.interactive = true;
			this.zOrder = 0.0f;
			this.type = 0;
		}
	}

	/**
	 * 親要素からの相対位置 (負荷軽減のためposX, posY, width, heightが
	 * 変化したときのみに呼ぶようにする)
	 *
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void setBounds(float x, float y, float width, float height) {
		if (this.removed == false) {
			FloatRect curBound = this.getBounds();
			// The old size is copied into locals because curBound is the same object that the next
			// line overwrites. Children anchored to this node then scale from the old size to the
			// new one.
			float oldWidth = curBound.width;
			float oldHeight = curBound.height;
			this.bounds.set(x, y, width, height);

			// Anchorオブジェクトを子要素に展開する
			SceneNode[] otherObj = this.children;
			// Each child's applyAnchors skips deferred or unanchored children. When a child does
			// move, its own setBounds call cascades the layout one level further down.
			if (otherObj != null) {
				for (int i = 0; i < otherObj.length; i++) {
					if (otherObj[i] != null) {
						otherObj[i].applyAnchors(width, height, oldWidth,
								oldHeight);
					}
				}
			}
		}
	}

	/**
	 * スクロール位置を設定（サブ要素のみに適用）
	 *
	 * @param x
	 */
	public void setOffsetX(int x) {
		if (this.removed == false) {
			this.offsetX = x;
		}
	}

	/**
	 * Read by children in getWorldX and getWorldY; a removed parent contributes 0.
	 */
	protected int getOffsetX() {
		return this.removed ? 0 : this.offsetX;
	}

	public void setOffsetY(int y) {
		if (this.removed == false) {
			this.offsetY = y;
		}
	}

	protected int getOffsetY() {
		return this.removed ? 0 : this.offsetY;
	}

	/**
	 * ワールド座標の計算時に親要素のオフセット位置を無視する。
	 * 初期状態はfalse
	 *
	 * @param ignore
	 */
	public void setIgnoreParentOffset(boolean ignore) {
		this.ignoreParentOffset = ignore;
	}

	/**
	 * ワールド座標の計算時に親要素の座標を無視する。 無視後 getWorldX() は bounds.x + 親のoffsetX となる
	 *
	 * @param ignore
	 */
	public void setIgnoreParent(boolean ignore) {
		this.ignoreParent = ignore;
	}

	public FloatRect getBounds() {
		return (this.removed) ? null : this.bounds;
	}

	/**
	 * 親要素からの相対座標をもとにワールド座標からの矩形位置を返す。
	 *
	 * @return
	 */
	public FloatRect getWorldBounds() {
		// Returns a new rectangle on each call, or null once removed, so callers such as
		// containsPoint must only use it on live nodes.
		FloatRect result = null;
		if (this.removed == false) {
			result = new FloatRect();
			result.set(this.getWorldX(), this.getWorldY(), this.bounds.width,
					this.bounds.height);
		}
		return result;
	}

	public IntRect getWorldRect() {
		IntRect result = null;
		if (this.removed == false) {
			result = new IntRect();
			// Width and height are truncated by the int cast; for example, 10.7 becomes 10.
			result.set(this.getWorldX(), this.getWorldY(), (int) this.bounds.width,
					(int) this.bounds.height);
		}
		return result;
	}

	/**
	 * Recursively sums the ancestors' world x plus each direct parent's offsetX. For example, a
	 * parent at world x 50 with offsetX -20 and a child with bounds.x 10 gives 40. With
	 * ignoreParent set, the result is just -20 + 10 = -10.
	 */
	public int getWorldX() {
		int result = 0;

		if (this.removed == false) {
			float posX = 0f;
			if (this.parent != null) {
				if (this.ignoreParent == false)
					posX += this.parent.getWorldX();
				if (this.ignoreParentOffset == false)
					posX += this.parent.getOffsetX();
			}
			posX += this.bounds.x;
			result = (int) posX;
		}

		return result;
	}

	public int getWorldY() {
		int result = 0;

		if (this.removed == false) {
			float posY = 0f;
			if (this.parent != null) {
				if (this.ignoreParent == false)
					posY += this.parent.getWorldY();
				if (this.ignoreParentOffset == false)
					posY += this.parent.getOffsetY();
			}
			posY += this.bounds.y;
			result = (int) posY;
		}

		return result;
	}

	public int getWidth() {
		return this.removed ? 0 : (int) this.bounds.width;
	}

	public int getHeight() {
		return this.removed ? 0 : (int) this.bounds.height;
	}

	public int getUpdateCount() {
		return this.removed ? 0 : this.updateCount;
	}

	/**
	 * 画面に表示するかの可否に使用。falseで描画しない
	 *
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		if (this.removed == false) {
			this.visible = visible;
		}
	}

	/**
	 * 自身が表示状態かどうか
	 *
	 * @return
	 */
	public boolean isShown() {
		// True only when this node and every ancestor up the parent chain are visible and not
		// removed.
		return this.removed ? false : this.visible
				&& ((this.parent == null) ? true : this.parent.isShown());
	}

	/**
	 * タッチ可能かどうか
	 *
	 * @return
	 */
	public boolean isTouchable() {
		return this.removed ? false : this.isShown() && this.interactive;
	}

	/**
	 * フォーカスを受け取るかの状態を受け取る（モーダルなど）
	 *
	 * @param focus
	 */
	public void setFocusable(boolean focus) {
		if (this.removed == false) {
			this.focusable = focus;
		}
	}

	public boolean isFocusable() {
		return this.removed ? false : this.focusable;
	}

	/**
	 * 親オブジェクトを設定 (SceneNodeオブジェクトはparentsフィールドを親、
	 * 子要素に対しchildrenフィールドを持つことで、 ツリー構造にできるようにする)
	 */
	public void setParent(SceneNode node) {
		// 親からはずれていれば解放
		if (this.parent != null && this.focusable) {
			// A focusable node that leaves its parent releases that parent's attach count, undoing
			// the retain done by attachChild. This also runs during dispose, because focusable is
			// still set at that point.
			this.parent.release();
		}
		this.parent = node;

		// Runs even when node is null, as long as this node is not removed.
		if (this.removed == false) {
			this.onParentSet(this.parent);
		}
	}

	public SceneNode getParent() {
		return (this.removed) ? null : this.parent;
	}

	/**
	 * ルートのSceneNodeオブジェクトを取得。
	 * 子階層の場合、その一番親となるSceneNodeオブジェクトを返す
	 *
	 * @return
	 */
	public SceneNode getRoot() {
		// Follows getParent to the top and returns that ancestor. A node with no parent gets null,
		// not itself; for example, C under B under A returns A, while A alone returns null.
		SceneNode result = null;

		if (this.removed == false) {
			result = this;

			SceneNode self = this;
			SceneNode found;

			// 親が見つかる限り、ループ
			do {
				found = self.getParent();
				if (found != null) {
					self = found;
				}
			} while (found != null);
			// 何も見つからなければ終了（結果はnullを返す）
			if (self == this) {
				self = null;
			}
			result = self;
		}
		return result;
	}

	/**
	 * 自動で子要素にタグ名を割り振ることで、 子要素のオブジェクトひとつひとつを管理しなくできるようにする
	 *
	 * @param tag
	 */
	public void setTag(int tag) {
		if (this.removed == false) {
			this.tag = tag;
		}
	}

	public int getTag() {
		return (this.removed) ? 0 : this.tag;
	}

	public void setImage(int id, int index) {
		if (this.removed == false) {
			this.imageId = id;
			this.imageIndex = index;
		}
	}

	/**
	 * Z座標を設定。自分自身と自分以外の兄弟に対し優先度がつく。 子要素もさらに並び変わる。
	 * 直接の親の階層よりも上のレイヤの良し悪しは変更されない。
	 */
	public void setZOrder(float z) {
		if (this.removed == false) {
			this.zOrder = z;
		}
	}

	public float getZOrder() {
		return (this.removed) ? 0.0f : this.zOrder;
	}

	/**
	 * 引数の座標がSceneNodeオブジェクトの範囲内かどうか
	 *
	 * @param event
	 * @return
	 */
	public boolean containsPoint(TouchEvent event) {
		boolean result = false;

		if (this.removed == false) {
			// タッチ座標の1x1の矩形とワールド矩形で当たり判定
			FloatRect section = this.getWorldBounds();
			// Treats the world rectangle as a box of depth 1 and the touch point as a 1x1x1 box at
			// depth 0, so any overlap counts as a hit.
			result = MathUtil.boxesIntersect(section.x, section.y, 0,
					section.width, section.height, 1,
					event.x, event.y, 0.0f,
					1.0f, 1.0f, 1.0f
			);
		}

		return result;
	}

	/**
	 * marginの分だけ当たり判定を広げ、引数の座標がSceneNodeオブジェクトの範囲内かどうか
	 *
	 * @param event
	 * @param margin
	 * @return
	 */
	public boolean containsPointWithMargin(TouchEvent event, int margin) {
		boolean result = false;

		if (this.removed == false) {
			FloatRect section = this.getWorldBounds();
			// margin / 2 is integer division: a margin of 5 shifts the box left and up by 2 but
			// widens it by 5, so the right and bottom edges gain 3.
			result = MathUtil.boxesIntersect(section.x - (margin / 2),
					section.y - (margin / 2),
					0, section.width + margin,
					section.height + margin,
					1,
					event.x, event.y, 0.0f,
					1.0f, 1.0f, 1.0f
			);
		}

		return result;
	}

	/**
	 * 参照カウンターを増加させる
	 */
	private int retain() {
		if (this.removed == false) {
			this.attachCount++;
			return this.attachCount;
		} else {
			return 0;
		}
	}

	/**
	 * 参照カウンターを減少させる
	 */
	private int release() {
		// The count is clamped so that extra releases leave it at 0, never negative.
		if (this.removed == false) {
			this.attachCount--;
			if (this.attachCount < 0) {
				// 開放されすぎたかどうか判別する
				this.attachCount = 0;
			}
			return this.attachCount;
		}

		return 0;
	}

	/**
	 * 子要素へのオブジェクト追加
	 *
	 * @param node
	 */
	public void attachChild(SceneNode node) {
		// Unlike addChild, this marks the child focusable, so dispatchTouch stops at it, and it
		// raises this node's attach count. Focus is set after addChild, so the child's onParentSet
		// sees it not yet focusable.
		if (this.removed == false && node != null) {
			// フォーカスを獲得する
			this.addChild(node);
			node.setFocusable(true);
			this.retain();
		}
	}

	/**
	 * 子要素を追加する
	 *
	 * @param node
	 */
	public void addChild(SceneNode node) {
		if (this.removed == false && node != null) {
			// The new child goes into slot childCount. When the array is full it grows by exactly
			// one; for example, a length of 2 holding 2 children becomes length 3, and the child
			// goes into slot 2. After removals, that slot is the null left at the end.
			int newIdx = this.childCount;

			if (this.children == null) {
				// 新しく子要素を生成
				this.children = new SceneNode[1];
			} else if (this.children.length == this.childCount) {
				SceneNode[] old = this.children;

				// childrenの長さ以上に子要素が追加された場合、拡張する
				this.children = new SceneNode[this.childCount + 1];
				// 配列の内容をコピー
				for (int i = 0; i < old.length; i++) {
					this.children[i] = old[i];
					// Clears the old array so it holds no references to the moved children.
					old[i] = null;
				}
			}
			// 格納されている要素数+1
			this.childCount++;
			// setParent runs after the slot is filled, so onParentSet already sees this node
			// holding the child.
			this.children[newIdx] = node;
			// If the node was focusable under another parent, that parent's attach count is
			// released inside setParent.
			this.children[newIdx].setParent(this);
		}
	}

	/**
	 * 所持している子要素から取り除く
	 *
	 * @param node
	 */
	private void detachChild(SceneNode node) {
		if (this.removed == false) {
			this.removeChild(node);
		}
	}

	/**
	 * 所持している子要素から、引数のオブジェクトをもとに取り除く。
	 *
	 * @param node
	 */
	public void removeChild(SceneNode node) {
		// Finds the node by identity anywhere in the array and releases one attach count if it is
		// focusable. It then shifts the later slots left; for example, removing A from [A,B,C]
		// leaves [B,C,null] with childCount 2. The removed node keeps its parent reference.
		if (this.removed == false) {
			if (node == null || this.children == null) {
				return;
			}
			for (int i = 0; i < this.children.length; i++) {
				if (this.children[i] == node) {
					// オブジェクトを開放
					if (this.children[i].isFocusable()) {
						this.children[i].setFocusable(false);
						this.release();
					}
					this.children[i] = null;
					this.childCount--;

					// 配列のずらし
					for (; i < this.childCount; i++) {
						this.children[i] = this.children[i + 1];
					}
					this.children[this.childCount] = null;
					return;
				}
			}
		}
	}

	/**
	 * タグをもとに子要素を取得。 取得するものは同じタグを持っているものが複数ある場合、最初に見つかったものを返す。
	 *
	 * @param tag
	 * @return
	 */
	public SceneNode getChildByTag(int tag) {
		// Returns the first match in the current array order, which draw's z sort can change
		// between calls.
		SceneNode result = null;

		if (this.removed == false) {
			if (this.children != null) {
				for (int i = 0; i < this.children.length; i++) {
					if (this.children[i] != null && this.children[i].tag == tag) {
						return this.children[i];
					}
				}
				return null;
			} else {
				return null;
			}
		}

		return result;
	}

	/**
	 * タグをもとにn番目の子要素を取得。
	 *
	 * @param tag
	 * @return
	 */
	public SceneNode getNthChildByTag(int tag, int nth) {
		// nth counts down on each match: 0 returns the first match and 1 the second. A negative
		// nth never reaches 0, so the result is null.
		SceneNode result = null;

		if (this.removed == false) {
			if (this.children != null) {
				for (int i = 0; i < this.children.length; i++) {
					if (this.children[i] != null && this.children[i].tag == tag) {
						if (nth == 0)
							return this.children[i];
						nth--;
					}
				}
				return null;
			} else {
				return null;
			}
		}

		return result;
	}

	/**
	 * オブジェクトの種別をもとにn番目のオブジェクトを取り出す
	 *
	 * @param type
	 * @param nth
	 * @return
	 */
	private SceneNode getNthChildByType(int type, int nth) {
		// Same search as getNthChildByTag but keyed on type; getEffectById uses it with type 1.
		SceneNode result = null;
		if (this.removed == false) {
			if (this.children != null) {
				for (int i = 0; i < this.children.length; i++) {
					if (this.children[i] != null && this.children[i].type == type) {
						if (nth == 0)
							return this.children[i];
						nth--;
					}
				}
				return null;
			} else {
				return null;
			}
		}
		return result;
	}

	/**
	 * 子要素のすべてを開放する
	 */
	public void disposeChildren() {
		// Has no removed check, so dispose can call it after setting removed. Each child's dispose
		// notifies this node through onChildRemoved but leaves its slot filled; update's cleanup
		// pass or the caller clears it later.
		if (this.children != null) {
			for (int i = 0; i < this.children.length; i++) {
				if (this.children[i] != null) {
					this.children[i].dispose();
				}
			}
		}
	}

	/**
	 * 有効な子要素の数
	 */
	public int getChildCount() {
		// Skips removed children that are still in the array, so the result can be lower than
		// childCount until update's cleanup runs.
		int num = 0;

		if (this.removed == false) {
			if (this.children != null) {
				for (int i = 0; i < this.children.length; i++) {
					if (this.children[i] != null && this.children[i].removed == false) {
						num++;
					}
				}
			}
		}
		return num;
	}

	/**
	 * 自身の参照カウンターが持つ値
	 *
	 * @return
	 */
	public int getAttachCount() {
		return this.removed ? 0 : this.attachCount;
	}

	/**
	 * 自身の参照カウンター + 自身の子要素の参照カウンターの数値
	 *
	 * @return
	 */
	public int getTotalAttachCount() {
		// Adds this node's count to the recursive totals of its live children. A non-zero result
		// switches dispatchTouch and findTouchTarget into attached-subtree mode.
		int result = 0;
		if (this.removed == false) {
			result += this.attachCount;
			if (this.children != null) {
				for (int i = 0; i < this.children.length; i++) {
					if (this.children[i] != null && this.children[i].removed == false) {
						result += this.children[i].getTotalAttachCount();
					}
				}
			}
		}
		return result;
	}

	/**
	 * 親要素のサイズのクリッピングを行うかどうかの設定
	 *
	 * @param clipping
	 */
	public void setClipping(boolean clipping) {
		if (this.removed == false) {
			this.clipping = clipping;
		}
	}

	/**
	 * The number of update calls before the node disposes itself; 0 or less disables the
	 * countdown. For example, 3 disposes the node during its third update.
	 */
	public void setLifetime(int num) {
		this.lifetime = num;
	}

	public int getLifetime() {
		return this.lifetime;
	}

	/**
	 * 現在のオブジェクトを破棄状態にした上で、 関連付いているオブジェクトの参照に対する処理を行う。
	 */
	public void dispose() {
		// Notifies the parent first, then marks the node removed, detaches it, resets its fields
		// and disposes its children. Fields are nulled last, so onChildRemoved still sees a
		// complete node.
		if (this.removed == false) {
			if (this.parent != null) {
				this.parent.onChildRemoved(this);
			}
			// removed is set before setParent(null), so onParentSet is not called with null.
			this.removed = true;
			// 親との関連付けを解除
			this.setParent(null);

			// ----------------------
			// 主要な初期化処理
			this.visible = false;
			this.interactive = true;
			this.focusable = false;
			this.updateCount = 0;
			this.attachCount = 0;
			// Runs before children is nulled, so each child is disposed and notifies this node.
			this.disposeChildren();
			this.tag = 0;
			this.type = 0;
			this.bounds = null;
			this.children = null;
		}
	}

	/**
	 * 更新処理。子要素に対しても実施
	 */
	public synchronized int update() {
		// The lifetime countdown runs even while hidden. Child updates, removed-child cleanup and
		// updateCount only advance while isShown is true.
		if (this.removed == false) {
			if (this.lifetime > 0) {
				this.lifetime--;
				if (this.lifetime == 0) {
					this.dispose();
					return 0;
				}
			}
			if (this.isShown()) { // 自身が表示状態

				// いったん自身が持つオブジェクトを更新
				if (this.children != null) {
					for (int i = 0; i < this.children.length; i++) {
						if (this.children[i] != null && !this.children[i].removed && this.children[i].isShown()) {
							this.children[i].update();
						}
						// Checked after each child because a child's update can reach back into
						// this node, for example through onChildRemoved, and dispose it or clear
						// its children.
						if (this.removed || this.children == null) {
							return 0;
						}
					}
					// オブジェクトの片付き
					for (int i = 0; i < this.children.length; i++) {
						if (this.children[i] != null && this.children[i].removed) {
							this.detachChild(this.children[i]);
							i--;
						}
						if (this.removed || this.children == null) {
							return 0;
						}
					}
				}

				// Counts only updates made while shown.
				this.updateCount++;
			}
		}

		return 0;
	}

	public synchronized void draw(Gl2dDraw canvas) {
		if (this.removed == false && this.isShown()) {
			// Saves the canvas rectangle so it can be restored after each clipped child draw.
			float tmpX = canvas.posX;
			float tmpY = canvas.posY;
			float tmpWidth = canvas.width;
			float tmpHeight = canvas.height;

			IntRect section = this.getWorldRect();

			// 自身の描画
			if (this.imageId != -1) {
				// アルファ値変更
				canvas.setColor(this.imageId);
				// imageIndex is passed as the global alpha; resetGlobalAlpha afterwards keeps it
				// from affecting the children.
				canvas.setGlobalAlpha(this.imageIndex);

				canvas.fillRect(section.x, section.y, section.width, section.height);

				// GLに戻す
				canvas.resetGlobalAlpha();
			}

			// 子要素の描画
			if (this.children != null) {
				// 内部のZソート
				for (int i = this.childCount - 1; i > 0; i--) {
					// Bubble sort over the first childCount slots, ascending by zOrder, so higher
					// z is drawn later and on top. Equal z keeps array order, and a null slot
					// compares as greater and moves back. The sort reorders the real array, which
					// also changes touch priority and tag lookups.
					for (int j = 0; j < i; j++) {
						boolean found = (this.children[j] == null) ? true
								: (this.children[j].zOrder > this.children[j + 1].zOrder);
						if (found) {
							SceneNode tmp = this.children[j];
							this.children[j] = this.children[j + 1];
							this.children[j + 1] = tmp;
						}
					}
				}

				// Zソートがされた状態で、objを表示
				for (int i = 0; i < this.children.length; i++) {
					if (this.children[i] != null && this.children[i].removed == false && this.children[i].isShown()) {
						boolean show = true;

						// クリッピングが有効な場合、親のwidth, height以内になっているか箇所を判別する
						if (this.clipping) {
							// With clipping on, a child whose world rectangle does not overlap
							// this node's is skipped. Drawn children are clipped to this node's
							// rectangle, and the saved canvas rectangle is restored afterwards.
							IntRect objSection = this.children[i].getWorldRect();
							boolean intersect = MathUtil.boxesIntersect(section.x, section.y, 0, section.width,
									section.height, 1, objSection.x, objSection.y, 0, objSection.width,
									objSection.height, 1);
							if (intersect == false) {
								show = false;
							}
						}
						if (show) {
							if (this.clipping) {
								// 領域設定
								canvas.clipTo(section.x, section.y, section.width, section.height);
							}
							this.children[i].draw(canvas);

							if (this.clipping) {
								// 戻す
								canvas.setRect(tmpX, tmpY, tmpWidth, tmpHeight);
							}
						}
					}
					// 配列からの除去の可能性＝＝＞処理離脱
					if (this.children == null) {
						// A child's draw can clear this node's children; stopping here avoids
						// indexing a null array.
						return;
					}
				}
			}
		}
	}

	// --------------------------------------------
	// 画面からのイベント関連処理

	/**
	 * タッチイベントを引き渡す
	 *
	 * @param event
	 * @return 0: 処理が行われた, -1: 処理なし・破棄されたオブジェクト, -2: タッチ不可能
	 */
	public int handleTouch(TouchEvent event) {
		// A hidden node returns -2 without dispatching. Otherwise the children get the event
		// first; if none handles it, a non-touchable node reports -2 and a touchable one -1. In
		// this class, 0 comes only from a child.
		int handled = -1;

		if (this.removed == false) {
			if (!this.isShown()) {
				return -2;
			}
			handled = this.dispatchTouch(event);
			if (handled != 0) {
				// 自身がタッチ不可能
				if (!this.isTouchable()) {
					handled = -2;
				}
			}
		}

		return handled;
	}

	/**
	 * 引数のタッチ座標を所持している要素に割り振る。 条件を満たす要素に対しhandleTouchの処理を行う。
	 *
	 * @param event
	 * @return 0: 処理された, -1: 処理なし
	 */
	public int dispatchTouch(TouchEvent event) {
		int handled = -1;

		if (this.removed == false) {
			// action 1: タッチ解除
			if (this.clipping && event.action != 1) {
				// クリッピングが有効な場合、自身の範囲内にタッチされた座標がなければ終了
				if (this.containsPoint(event) == false) {
					return -1;
				}
			}

			if (this.children != null) {
				// Includes this node's own count, so a node that called attachChild routes only
				// into subtrees with attached nodes.
				int attachCount = this.getTotalAttachCount();

				// 後ろがより優先
				for (int i = this.children.length - 1; i >= 0; i--) {
					if (this.children[i] != null && this.children[i].removed == false) {
						// A focusable child ends the scan with 0 whether or not it is touchable,
						// blocking every sibling behind it.
						if (this.children[i].isFocusable()) {
							if (this.children[i].isTouchable()) {
								// 子要素へのタッチディスパッチ
								this.children[i].handleTouch(event);
							}
							// 処理不可能でもこれより上位でタッチディスパッチを行わない
							return 0;
						} else {
							// 参照カウンターありと分岐
							if (attachCount > 0) {
								// 子要素の処理も加味する場合 (ピンチアウト動作時のフォーカス取得など)
								if (this.children[i].isShown() && this.children[i].getTotalAttachCount() > 0) {
									// 子要素の子要素をたどる
									this.children[i].dispatchTouch(event);

									// タッチイベント処理済みの状態として終了（常に0扱い）
									return 0;
								}
							} else {
								// 処理済みとなれば、即抜ける
								if (this.children[i].isTouchable()) {
									// In normal mode, children are tried in turn until one reports
									// 0.
									if (this.children[i].handleTouch(event) == 0) {
										return 0;
									}
								}
							}
						}
					}
					if (this.children == null) {
						// オブジェクトの片付き
						return -1;
					}
				}
			}
		}

		return handled;
	}

	/**
	 * タッチ座標を解析し、受け取るオブジェクトが設定されているかどうか
	 *
	 * @return 0: タッチ対象あり; -1:対象なし
	 */
	public int canTouch() {
		// 0 when this node is live and findTouchTarget finds a receiver, otherwise -1.
		return (this.removed == false && this.findTouchTarget() == 0) ? 0 : -1;
	}

	/**
	 * Walks the children in the same order and with the same modes as dispatchTouch, but only
	 * reports whether a receiver exists. A node without children returns -1, so a 0 can only come
	 * from an override somewhere in the subtree.
	 */
	public int findTouchTarget() {
		int result = -1;
		if (this.removed == false) {
			if (this.children != null) {
				int attachCount = this.getTotalAttachCount();

				// 後ろがより優先
				for (int i = this.children.length - 1; i >= 0; i--) {
					if (this.children[i] != null && this.children[i].removed == false) {
						// フォーカスが得られている場合はその中で処理終了
						if (this.children[i].isFocusable() && this.children[i].isTouchable()
								&& this.children[i].canTouch() == 0) {
							return 0;
						}
						// 参照カウンターが有効な場合は追跡
						if (attachCount > 0 && this.children[i].isShown()
								&& this.children[i].getTotalAttachCount() > 0
								&& this.children[i].findTouchTarget() == 0) {
							return 0;
						}
						// フォーカス不可能＝＞下位へ伝搬
						if (this.children[i].isFocusable() == false && this.children[i].isTouchable()
								&& this.children[i].canTouch() == 0) {
							return 0;
						}
					}
					if (this.children == null) {
						// オブジェクトの片付き
						return -1;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Only recurses into the children; subclasses override it to react, and pause mirrors it.
	 */
	public void resume() {
		if (this.removed == false) {
			if (this.children != null) {
				for (int i = 0; i < this.children.length; i++) {
					if (this.children[i] != null) {
						this.children[i].resume();
					}
				}
			}
		}
	}

	public void pause() {
		if (this.removed == false) {
			if (this.children != null) {
				for (int i = 0; i < this.children.length; i++) {
					if (this.children[i] != null) {
						this.children[i].pause();
					}
				}
			}
		}
	}

	/**
	 * オブジェクトの位置合わせ指定
	 *
	 * @param leftAnchor
	 *            左に合わせる場合はtrue
	 * @param topAnchor
	 *            上に合わせる場合はtrue
	 * @param rightAnchor
	 *            右に合わせる場合はtrue
	 * @param bottomAnchor
	 *            下に合わせる場合はtrue
	 * @param flags
	 *            位置合わせのフラグ(重複可)
	 */
	public void setAnchor(boolean leftAnchor, boolean topAnchor, boolean rightAnchor, boolean bottomAnchor, int flags) {
		// Anchors applied immediately whenever the parent's setBounds changes its size.
		setAnchorState(leftAnchor, topAnchor, rightAnchor, bottomAnchor, flags, false);
	}

	/**
	 * オブジェクトの位置合わせ指定 （自動では位置合わせせず、applyAnchorsRecursiveから適用）
	 *
	 * @param leftAnchor
	 *            左に合わせる場合はtrue
	 * @param topAnchor
	 *            上に合わせる場合はtrue
	 * @param rightAnchor
	 *            右に合わせる場合はtrue
	 * @param bottomAnchor
	 *            下に合わせる場合はtrue
	 * @param flags
	 *            位置合わせのフラグ(重複可)
	 */
	public void setAnchorDeferred(boolean leftAnchor, boolean topAnchor, boolean rightAnchor, boolean bottomAnchor,
			int flags) {
		// Anchors ignored by the parent's setBounds and applied only when applyAnchorsRecursive
		// reaches this node.
		setAnchorState(leftAnchor, topAnchor, rightAnchor, bottomAnchor, flags, true);
	}

	/**
	 * Stores the settings without checking removed and does no layout itself.
	 */
	private void setAnchorState(boolean leftAnchor, boolean topAnchor, boolean rightAnchor, boolean bottomAnchor,
			int flags, boolean deferred) {
		this.hasLeftAnchor = leftAnchor;
		this.hasTopAnchor = topAnchor;
		this.hasRightAnchor = rightAnchor;
		this.anchorBottom = bottomAnchor;
		this.anchorFlags = flags;
		this.deferredAnchor = deferred;
	}

	/**
	 * A right anchor scales the width by the ratio of new to old parent width, and a bottom anchor
	 * does the same for the height. With a left anchor, flag 0x10 keeps the offset from the centre
	 * and flag 8 keeps the distance from the right edge; 0x10 wins if both are set. For example, a
	 * parent going from 100 to 200 with x 70 and width 20 gives x 170 under flag 8. Under 0x10, x
	 * 40 becomes 90.
	 */
	protected void applyAnchorLayout(float parentWidth, float parentHeight, float oldParentWidth, float oldParentHeight,
			boolean leftAnchor, boolean topAnchor, boolean rightAnchor, boolean bottomAnchor, int flags) {
		if (this.removed == false) {
			FloatRect section = this.getBounds();
			if (section != null) {
				float newWidth = section.width;
				float newHeight = section.height;
				if (rightAnchor) {
					newWidth = (section.width * parentWidth) / oldParentWidth;
				}
				if (bottomAnchor) {
					newHeight = (section.height * parentHeight) / oldParentHeight;
				}

				float px = section.x;
				if (leftAnchor) {
					// 0x10: 水平中央寄せ, 8: 右寄せ
					if ((flags & 0x10) == 0x10) {
						px = (parentWidth / 2) + (section.x - (oldParentWidth / 2))
								+ ((section.width - newWidth) / 2);
					} else if ((flags & 8) == 8) {
						px = section.x - oldParentWidth + parentWidth + (section.width - newWidth);
					}
				}

				float py = section.y;
				// The vertical case mirrors the horizontal one: 0x20 keeps the offset from the
				// middle, 2 keeps the distance from the bottom, and with neither flag y is
				// unchanged.
				if (topAnchor) {
					// 0x20: 垂直中央寄せ, 2: 下寄せ
					if ((flags & 0x20) == 0x20) {
						py = (parentHeight / 2) + (section.y - (oldParentHeight / 2))
								+ ((section.height - newHeight) / 2);
					} else if ((flags & 2) == 2) {
						py = section.y - oldParentHeight + parentHeight + (section.height - newHeight);
					}
				}
				// Calling setBounds also re-anchors this node's own children against its new size.
				this.setBounds(px, py, newWidth, newHeight);
			}
		}
	}

	/**
	 * オブジェクトの位置合わせ処理（自分オブジェクト向け処理）
	 *
	 * @param parentWidth
	 *            新しい親の幅
	 * @param parentHeight
	 *            新しい親の高さ
	 * @param oldParentWidth
	 *            親の前回サイズ幅
	 * @param oldParentHeight
	 *            親の前回サイズ高さ
	 */
	public void applyAnchors(float parentWidth, float parentHeight, float oldParentWidth, float oldParentHeight) {
		// Called by the parent's setBounds; deferred nodes and nodes with no anchor flag are
		// skipped.
		if (this.removed == false && deferredAnchor == false) {
			if (this.hasLeftAnchor || this.hasTopAnchor || this.hasRightAnchor || this.anchorBottom) {
				applyAnchorLayout(parentWidth, parentHeight, oldParentWidth, oldParentHeight, this.hasLeftAnchor,
						this.hasTopAnchor, this.hasRightAnchor, this.anchorBottom, this.anchorFlags);
			}
		}
	}

	/**
	 * オブジェクトの位置合わせ処理（自分管理のオブジェクト向け処理）
	 *
	 * @param parentWidth
	 * @param parentHeight
	 * @param oldParentWidth
	 * @param oldParentHeight
	 */
	public void applyAnchorsRecursive(float parentWidth, float parentHeight, float oldParentWidth, float oldParentHeight) {
		// Applies deferred anchors across the whole subtree, passing the same parent sizes to
		// every level rather than each node's own parent size. Removed nodes are skipped inside
		// applyAnchorLayout.
		if (deferredAnchor) {
			if (this.hasLeftAnchor || this.hasTopAnchor || this.hasRightAnchor || this.anchorBottom) {
				applyAnchorLayout(parentWidth, parentHeight, oldParentWidth, oldParentHeight, this.hasLeftAnchor,
						this.hasTopAnchor, this.hasRightAnchor, this.anchorBottom, this.anchorFlags);
			}
		}

		if (this.children != null) {
			for (int i = 0; i < this.children.length; i++) {
				if (this.children[i] != null) {
					this.children[i].applyAnchorsRecursive(parentWidth, parentHeight, oldParentWidth, oldParentHeight);
				}
			}
		}
	}

	// オーバーライド向けの関数声明 ------------------------------

	/**
	 * 親が設定された時に呼び出される
	 */
	public void onParentSet(SceneNode node) {
	}

	/**
	 * 子要素から削除された時に呼び出される
	 *
	 * @param node
	 */
	public void onChildRemoved(SceneNode node) {
	}

	/**
	 * Only recurses into the children; subclasses override it to clear their own state.
	 */
	public void reset() {
		if (this.removed == false) {
			if (this.children != null) {
				for (int i = 0; i < this.children.length; i++) {
					if (this.children[i] != null) {
						this.children[i].reset();
					}
				}
			}
		}
	}

	public TimerSprite addEffect(long lifetime, int key, TimerListener listener) {
		// Marked type 1 so getEffectById can find it. It is added with addChild, so it gets no
		// focus or attach count.
		TimerSprite obj = new TimerSprite(lifetime, key, listener);
		obj.type = 1;
		this.addChild(obj);
		return obj;
	}

	/**
	 * Scans type-1 children in array order and casts each to TimerSprite, comparing the value
	 * returned by its initialize() with id. Returns null once the type-1 children run out.
	 */
	public TimerSprite getEffectById(int id) {
		int nth = 0;
		while (true) {
			TimerSprite obj = (TimerSprite) this.getNthChildByType(1, nth++);
			if (obj == null) {
				return null;
			}
			if (obj.initialize() == id) {
				return obj;
			}
		}
	}
}
