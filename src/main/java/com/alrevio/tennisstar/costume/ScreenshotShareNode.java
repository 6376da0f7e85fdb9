/*
 * Shows a captured screenshot as a framed card, in one of two modes chosen by whether a target
 * sprite is given. With a target, the first touch sets state to 0, and the next update shrinks the
 * card into the target's centre over 20 steps, re-aiming on each update while lifetime remains.
 * Without a target, the card sits small at a start rect or an alternate rect. A press inside it
 * enlarges it to the parent's centre and starts a 500 timer, whose onTimerFinished forces portrait
 * and asks MainMenuHandler to share. pause restores the saved orientation and sets state 0, which
 * shrinks the card back.
 */
package com.alrevio.tennisstar.costume;

import android.content.pm.ActivityInfo;

import com.solmerex.analytics.AnalyticsTracker;
import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.FloatRect;
import com.solmerex.game.ImageSprite2;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TimerListener;
import com.solmerex.game.TimerSprite;
import com.solmerex.game.TouchEvent;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.GameScene;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.mainmenu.MainMenuHandler;

public class ScreenshotShareNode extends AnimatedSprite2 implements TimerListener {
	private final int kind;
	private Texture screenshot;
	private float originX, originY, width, height;
	/**
	 * startX/startY and altStartX/altStartY are the small card's position, while endX/endY and
	 * altEndX/altEndY are its size, turned into scales by dividing by the full width and height.
	 */
	private float startX, startY, endX, endY, altStartX, altStartY, altEndX, altEndY;
	/**
	 * Works as a one-shot trigger: update acts when it reads 0 and then counts it down to -1, so
	 * each setState(0) starts exactly one collapse.
	 */
	private int state;
	/**
	 * pendingTap lets only the first qualifying touch start a collapse, and orientationSaved marks
	 * that savedOrientation holds the orientation for pause to restore.
	 */
	private boolean opened, pendingTap, orientationSaved;
	private AnimatedSprite2 target;
	private String eventKey;
	private int savedOrientation;
	public ScreenshotShareNode(Texture screenshot, float x, float y, float width, float height, AnimatedSprite2 obj, String evtKey) {
		super(x, y, width, height);
		kind = 1;
		this.screenshot = screenshot;
		this.target = obj;
		state = -1;
		this.eventKey = evtKey;
		pendingTap = true;
		this.originX = x;
		this.originY = y;
		this.width = width;
		this.height = height;
        ImageSprite2 actionItem;
        actionItem = new ImageSprite2(ImageBank.interfaceImages[7][8], width - 110,
                height - 110, 80, 80);
        actionItem.setTag(1);
        actionItem.setColor(1, 1, 0, 0, 0, 0, 0);
        actionItem.setAnchor(true, true, false, false, 10);
        addChild(actionItem);
		if (obj != null) {
			this.setAnchorDeferred(true, true, false, false, 48);
		}
	}
	public void setStartRect(float sx, float sy, float ex, float ey) {
		startX = sx;
		startY = sy;
		endX = ex;
		endY = ey;
	}
	public void setAltRect(float sx, float sy, float ex, float ey) {
		altStartX = sx;
		altStartY = sy;
		altEndX = ex;
		altEndY = ey;
	}
	@Override
	public void onParentSet(SceneNode child) {
		// Runs for the first parent only: the card drops to the vertical centre of the given
		// node's bounds and untwists from a random tilt of -40 to 40 over 70 steps.
		if (!opened) {
			opened = true;
			FloatRect childRect = child.getBounds();
			FloatRect rect = getBounds();
			setMove(0, 70, 2, 0, 0, rect.x, rect.y, rect.x, childRect.halfHeight - rect.halfHeight);
			setRotate(0, 70, 2, 0, 0, RandomUtil.randomFloat(-40, 40), 0);
		}
		super.onParentSet(child);
	}
	@Override
	public void applyAnchorsRecursive(float anchorLeft, float anchorRight, float anchorBottom, float anchorTop) {
		if (target == null) {
			SceneNode parent = getParent();
			FloatRect rect = getBounds();
			FloatRect parentRect = parent.getBounds();
			// A focusable card recentres in the parent, otherwise anchorLeft < anchorRight picks
			// the start rect and any other case picks the alternate rect; for example, width 600
			// with endX 150 gives scale 0.25.
			if (isFocusable()) {
				setMove(0, 3, 0, 0, 0, rect.x, rect.y,
					parentRect.halfWidth - width / 2,
					parentRect.halfHeight - height / 2);
			} else {
				if (anchorLeft < anchorRight) {
					setMove(0, 3, 0, 0, 0, rect.x, rect.y, startX, startY);
					setScale(0, 3, 0, 0, 0, getScaleX(), getScaleY(), endX / width, endY / height);
				} else {
					setMove(0, 3, 0, 0, 0, rect.x, rect.y, altStartX, altStartY);
					setScale(0, 3, 0, 0, 0, getScaleX(), getScaleY(), altEndX / width, altEndY / height);
				}
			}
		}
		super.applyAnchorsRecursive(anchorLeft, anchorRight, anchorBottom, anchorTop);
	}
	public void activate() {
		// Activation is skipped while the effect with id 0 added here still exists, so repeated
		// presses don't add a second timer.
		if (getEffectById(0) == null) {
			addEffect(500L, 0, this);
			dismiss();
		}
	}
	private void dismiss() {
		// Nothing happens for a card that follows a target or is focusable; any other card grows
		// to full size at the parent's centre, fades its action icon out and is re-added to the
		// parent.
		if (target == null && !isFocusable()) {
			SceneNode parent = getParent();
			FloatRect rect = getBounds();
			FloatRect parentRect = parent.getBounds();
			setMove(0, 10, 0, 0, 0, rect.x, rect.y, 
				parentRect.halfWidth - width / 2,
				parentRect.halfHeight - height / 2);
			setScale(0, 10, 0, 0, 0, getScaleX(), getScaleY(), 1, 1);
			setState(-1);
			parent.removeChild(this);
			parent.attachChild(this);
			ImageSprite2 actionItem = (ImageSprite2)this.getChildByTag(1);
			if (actionItem != null) {
				actionItem.setColor(0, 10, 0, 0, 0, actionItem.getAlpha(), 0);
			}
		}
	}
	public void setState(int s) {
		state = s;
	}
	@Override
	public synchronized int update() {
		if (state == 0) {
			if (target != null) {
				FloatRect rect = getBounds();
				FloatRect targetRect = target.getWorldBounds();
				setMove(0, 20, 0, 0, 0, rect.x, rect.y,
					targetRect.x + targetRect.halfWidth - rect.halfWidth,
					targetRect.halfHeight + targetRect.y - rect.halfHeight);
				setScale(0, 20, 0, 0, 0, getScaleX(), getScaleY(), 0, 0);
				setLifetime(20);
			} else {
				SceneNode parent = getParent();
				FloatRect rect = getBounds();
				FloatRect parentRect = parent.getBounds();
				// Without a target, the parent's shape picks the rect: width < height uses the
				// start rect, and anything else uses the alternate one.
				if (parentRect.width < parentRect.height) {
					setMove(0, 10, 0, 0, 0, rect.x, rect.y, startX, startY);
					setScale(0, 10, 0, 0, 0, getScaleX(), getScaleY(), endX / width, endY / height);
				} else {
					setMove(0, 10, 0, 0, 0, rect.x, rect.y, altStartX, altStartY);
					setScale(0, 10, 0, 0, 0, getScaleX(), getScaleY(), altEndX / width, altEndY / height);
				}
				parent.removeChild(this);
				parent.addChild(this);
				ImageSprite2 actionItem = (ImageSprite2)getChildByTag(1);
				if (actionItem != null) {
					actionItem.setColor(0, 50, 0, 0, 0, actionItem.getAlpha(), 255);
				}
			}
		}
		if (state >= 0) {
			state--;
		}
		if (target != null) {
			// keep following the target while the shrink animation runs
			int remaining = getLifetime();
			if (remaining > 0) {
				FloatRect rect = getBounds();
				FloatRect targetRect = target.getWorldBounds();
				setMove(1, remaining, 0, 0, 0, rect.x, rect.y,
					targetRect.x + targetRect.halfWidth - rect.halfWidth,
					targetRect.halfHeight + targetRect.y - rect.halfHeight);
				setScale(1, remaining, 0, 0, 0, getScaleX(), getScaleY(), 0, 0);
			}
		}
		return super.update();
	}
	@Override
	public int handleTouch(TouchEvent e) {
		int didTap = 0;
		if (target != null) {
			if (pendingTap) {
				pendingTap = false;
				setState(0);
			}
		} else if (isFocusable()) {
			// Action 0 is the press, so in focusable mode only a press starts the collapse, while
			// with a target any touch does.
			if (e.action == 0) {
				if (pendingTap) {
					pendingTap = false;
					setState(0);
				}
			}
		} else {
			// Touches outside the card return -1 and are left unclaimed.
			if (!containsPoint(e)) {
				return -1;
			}
			if (e.action == 0) {
				activate();
			}
		}
		return didTap;
	}
	@Override
	public void drawContent(Gl2dDraw graphics) {
		if (target != null) {
			FloatRect rect = getWorldBounds();
			// The card is drawn twice: the first pass, with the shadow colour set, covers the full
			// rect, and the second is inset 20 on each side, leaving a 20-wide frame.
			graphics.setShadowRgb(1, 1, 1);
			graphics.drawTextureRegion(screenshot, 
				rect.x,
				rect.y,
				rect.width,
				rect.height,
				0,
				0,
				0,
				1e8f, 
				1e8f);
			graphics.resetShadow();
			graphics.drawTextureRegion(screenshot, 
				rect.x + 20,
				rect.y + 20,
				rect.width - 40,
				rect.height - 40,
				0,
				0,
				0,
				1e8f, 
				1e8f);
		} else {
			FloatRect rect = getWorldBounds();
			float scaleX = getScaleX();
			float scaleY = getScaleY();
			graphics.clipManScaleX = 1;
			graphics.clipManScaleY = 1;
			screenshot.loadTexture();
			// The source region is the texture scaled by the card's scale and centred; for
			// example, a 512 by 256 texture at scale 0.5 gives a 256 by 128 crop starting at 128,
			// 64.
			float clipWidth = screenshot.quadWidth * scaleX;
			float clipHeight = screenshot.quadHeight * scaleY;
			float drawWidth = width * scaleX;
			float drawHeight = height * scaleY;
			float clipX = rect.x;
			float clipY = rect.y;
			float cropStartX = (screenshot.quadWidth - clipWidth) / 2;
			float cropStartY = (screenshot.quadHeight - clipHeight) / 2;
			// keep the cropped region inside the texture while preserving its aspect ratio
			if (clipWidth > screenshot.quadWidth) {
				// Example: 512 by 256 at scaleX 1.5 and scaleY 1 gives width 768, clamped to 512,
				// with height 256 * 512 / 768 ≈ 170.7 and cropStartY ≈ 42.7.
				clipHeight *= screenshot.quadWidth / clipWidth;
				clipWidth = screenshot.quadWidth;
				cropStartX = 0;
				cropStartY = (screenshot.quadHeight - clipHeight) / 2;
			} else if (clipHeight > screenshot.quadHeight) {
				clipWidth *= screenshot.quadHeight / clipHeight;
				clipHeight = screenshot.quadHeight;
				cropStartX = (screenshot.quadWidth - clipWidth) / 2;
				cropStartY = 0;
			}
			graphics.setShadowRgb(1, 1, 1);
			graphics.drawTextureRegion(screenshot, 
				clipX,
				clipY,
				drawWidth,
				drawHeight,
				0,
				cropStartX,
				cropStartY,
				clipWidth, 
				clipHeight);
			graphics.resetShadow();
			graphics.drawTextureRegion(screenshot, 
				clipX + 20,
				clipY + 20,
				drawWidth - 40,
				drawHeight - 40,
				0,
				cropStartX,
				cropStartY,
				clipWidth, 
				clipHeight);
			FloatRect orig = getBounds();
			// The scaled size is stored as the bounds, keeping the origin, so later getBounds
			// calls see the drawn size.
			setBounds(orig.x, orig.y, drawWidth, drawHeight);
		}
	}
	@Override
	public void dispose() {
		// The null checks make a repeated dispose skip both the texture release and the scale and
		// tint animation started on the target.
		if (screenshot != null) {
			screenshot.dispose();
			screenshot = null;
		}
		if (target != null) {
			target.setScale(0, 8, 0, 1, 1, 1, 1, 1.3f, 1.3f);
			target.setTint(0, 3, 0, 1, 1, 0, 0, 0, 0.3f, 0.3f, 0.3f);
			target = null;
		}
		super.dispose();
	}
	@Override
	public void reset() {
		if (screenshot != null) {
			// Only the texture is unloaded here; drawContent calls loadTexture on each frame of
			// the no-target path.
			screenshot.unload();
		}
		super.reset();
	}
	@Override
	public void pause() {
		if (orientationSaved) {
			((GameScene)getRoot()).activity.setRequestedOrientation(savedOrientation);
		}
		setState(0);
		super.pause();
	}
	@Override
	public void onTimerFinished(TimerSprite timer, int tag) {
		AnalyticsTracker.trackScreen("Screen_GameScreenshotShare");
		// The current requested orientation is saved before portrait is forced, so pause can put
		// it back.
		savedOrientation = ((GameScene)getRoot()).activity.getRequestedOrientation();
		orientationSaved = true;
		((GameScene)getRoot()).activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (eventKey != null)
			MainMenuHandler.getInstance().shareResult(eventKey);
	}
}
