/*
 * Animates a scene node through five independent tweens: position, rotation, scale, alpha and RGB
 * tint. A setter loads one tween's counter, duration, easing, loop mode, repeats and endpoints.
 * Each update advances every active tween by one step and writes its value into the bounds or into
 * the rotation, scale, alpha and tint fields, then runs the parent update. draw applies those
 * fields to the canvas around drawContent and the children, and restores what it changed. update
 * and draw both lock on the instance.
 */
package com.solmerex.game;

import com.solmerex.render.Gl2dDraw;

public class AnimatedSprite2 extends SceneNode {
	private float rotation = 0.0f;
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	private int alpha = 255;
	private float tintRed = 0.0f;
	private float tintGreen = 0.0f;
	private float tintBlue = 0.0f;
	
	/**
	 * Every tween uses this group of fields: a step counter raised by one per update, a duration
	 * in steps, an easing selector, a loop mode, a repeat count, then the endpoints. A duration of
	 * 0 or less disables the tween.
	 */
	private float moveTime, moveDuration;
	private int moveEasing, moveLoopMode, moveRepeats;
	private float moveStartX, moveStartY, moveEndX, moveEndY;
	
	private float rotateTime, rotateDuration;
	private int rotateEasing, rotateLoopMode, rotateRepeats;
	private float rotateStart, rotateEnd;
	
	private float scaleTime, scaleDuration;
	private int scaleEasing, scaleLoopMode, scaleRepeats;
	private float scaleStartX, startScaleY, endScaleX, endScaleY;
	
	private float colorTime, colorDuration;
	private int colorEasing, colorLoopMode, colorRepeats;
	private int colorStart, colorEnd;
	
	private float tintTime, tintDuration;
	private int tintEasing, tintLoopMode, tintRepeats;
	private float tintStartR, tintStartG, tintStartB;
	private float tintEndR, tintEndG, tintEndB;
	
	public AnimatedSprite2() {
	}
	
	public AnimatedSprite2(float x, float y, float w, float h) {
		super(x, y, w, h);
	}
	
	/**
	 * startTime seeds the counter, so a value above duration leaves the tween already finished. A
	 * negative repeat loops forever, because the count only drops while it is positive.
	 */
	public void setMove(int startTime, int duration, int easing, int loopMode, int repeat, float startX, float startY, float endX, float endY) {
		moveTime = startTime;
		moveDuration = duration;
		moveEasing = easing;
		moveLoopMode = loopMode;
		moveRepeats = repeat;
		moveStartX = startX;
		moveStartY = startY;
		moveEndX = endX;
		moveEndY = endY;
	}
	
	public void setRotate(int startTime, int duration, int easing, int loopMode, int repeat, float start, float end) {
		rotateTime = startTime;
		rotateDuration = duration;
		rotateEasing = easing;
		rotateLoopMode = loopMode;
		rotateRepeats = repeat;
		rotateStart = start;
		rotateEnd = end;
	}
	
	public void setScale(int startTime, int duration, int easing, int loopMode, int repeat, float startX, float startY, float endX, float endY) {
		scaleTime = startTime;
		scaleDuration = duration;
		scaleEasing = easing;
		scaleLoopMode = loopMode;
		scaleRepeats = repeat;
		scaleStartX = startX;
		startScaleY = startY;
		endScaleX = endX;
		endScaleY = endY;
	}
	
	public void setColor(int startTime, int duration, int easing, int loopMode, int repeat, int start, int end) {
		colorTime = startTime;
		colorDuration = duration;
		colorEasing = easing;
		colorLoopMode = loopMode;
		colorRepeats = repeat;
		colorStart = start;
		colorEnd = end;
	}
	
	public void setTint(int startTime, int duration, int easing, int loopMode, int repeat, float r1, float g1, float b1, float r2, float g2, float b2) {
		tintTime = startTime;
		tintDuration = duration;
		tintEasing = easing;
		tintLoopMode = loopMode;
		tintRepeats = repeat;
		tintStartR = r1;
		tintStartG = g1;
		tintStartB = b1;
		tintEndR = r2;
		tintEndG = g2;
		tintEndB = b2;
	}
	
	public float getScaleX() {
		return scaleX;
	}
	
	public float getScaleY() {
		return scaleY;
	}
	
	public int getAlpha() {
		return alpha;
	}
	
	@Override
	public synchronized int update() {
		float elapsed = 0.0f;
		
		if (moveDuration > 0.0f && moveTime <= moveDuration) {
			FloatRect r = getBounds();
			
			// Unknown easing values fall through default into case 0, a linear step.
			switch (moveEasing) {
			default:
			case 0:
				elapsed = moveTime;
				break;
			
			// Ease-in: duration shrinks by 0.78 once per remaining step, so progress starts slow.
			// Duration 10 at step 8 runs i = 10 and 9, giving 10 * 0.78 * 0.78 = 6.084, about 61%
			// of the way.
			case 1:
				if (moveTime == 0.0f) {
					elapsed = 0.0f;
				} else {
					elapsed = moveDuration;
					
					for (int i = (int) moveDuration; i > moveTime; --i) {
						elapsed *= 0.78f;
					}
				}
				break;
			
			// Ease-out: the factor is applied once per step taken, so progress starts fast.
			// Duration 10 at step 2 gives x = 6.084 and elapsed 3.916. The final step is
			// special-cased so it hits the end exactly.
			case 2:
				if (moveTime == moveDuration) {
					elapsed = moveDuration;
				} else {
					float x = moveDuration;
					
					for (int i = 0; i < moveTime; ++i) {
						x *= 0.78f;
					}
					
					elapsed = moveDuration - x;
				}
				break;
			}
			
			// Interpolates in proportion to elapsed / duration and keeps width and height, so this
			// tween overwrites the node's position on every step.
			float newX = moveStartX + elapsed * (moveEndX - moveStartX) / moveDuration;
			float newY = moveStartY + elapsed * (moveEndY - moveStartY) / moveDuration;
			
			setBounds(newX, newY, r.width, r.height);
			
			moveTime += 1.0f;
			
			// Past the last step a tween restarts only while repeats is nonzero. Loop mode 1 swaps
			// start and end so the next pass runs back (ping-pong), and any other mode replays
			// from the start. With repeats at 0 the counter stays above duration, and the block is
			// skipped from then on.
			if (moveTime > moveDuration && moveRepeats != 0) {
				if (moveLoopMode == 1) {
					moveTime = 0.0f;
					
					float x = moveStartX;
					moveStartX = moveEndX;
					moveEndX = x;
					
					float y = moveStartY;
					moveStartY = moveEndY;
					moveEndY = y;
				} else {
					moveTime = 0.0f;
				}
				
				if (moveRepeats > 0) {
					moveRepeats--;
				}
			}
		}
		
		if (rotateDuration > 0.0f && rotateTime <= rotateDuration) {
			switch (rotateEasing) {
			default:
			case 0:
				elapsed = rotateTime;
				break;
			
			case 1:
				if (rotateTime == 0.0f) {
					elapsed = 0.0f;
				} else {
					elapsed = rotateDuration;
					
					for (int i = (int) rotateDuration; i > rotateTime; --i) {
						elapsed *= 0.78f;
					}
				}
				break;
			
			case 2:
				if (rotateTime == rotateDuration) {
					elapsed = rotateDuration;
				} else {
					float x = rotateDuration;
					
					for (int i = 0; i < rotateTime; ++i) {
						x *= 0.78f;
					}
					
					elapsed = rotateDuration - x;
				}
				break;
			}
			
			rotation = rotateStart + elapsed * (rotateEnd - rotateStart) / rotateDuration;
			
			rotateTime += 1.0f;
			
			if (rotateTime > rotateDuration && rotateRepeats != 0) {
				if (rotateLoopMode == 1) {
					rotateTime = 0.0f;
					
					float tmp = rotateStart;
					rotateStart = rotateEnd;
					rotateEnd = tmp;
				} else {
					rotateTime = 0.0f;
				}
				
				if (rotateRepeats > 0) {
					rotateRepeats--;
				}
			}
		}
		
		if (scaleDuration > 0.0f && scaleTime <= scaleDuration) {
			switch (scaleEasing) {
			default:
			case 0:
				elapsed = scaleTime;
				break;
			
			case 1:
				if (scaleTime == 0.0f) {
					elapsed = 0.0f;
				} else {
					elapsed = scaleDuration;
					
					for (int i = (int) scaleDuration; i > scaleTime; --i) {
						elapsed *= 0.78f;
					}
				}
				break;
			
			case 2:
				if (scaleTime == scaleDuration) {
					elapsed = scaleDuration;
				} else {
					float x = scaleDuration;
					
					for (int i = 0; i < scaleTime; ++i) {
						x *= 0.78f;
					}
					
					elapsed = scaleDuration - x;
				}
				break;
			}
			
			scaleX = scaleStartX + elapsed * (endScaleX - scaleStartX) / scaleDuration;
			scaleY = startScaleY + elapsed * (endScaleY - startScaleY) / scaleDuration;
			
			scaleTime += 1.0f;
			
			if (scaleTime > scaleDuration && scaleRepeats != 0) {
				if (scaleLoopMode == 1) {
					scaleTime = 0.0f;
					
					float tmp = scaleStartX;
					scaleStartX = endScaleX;
					endScaleX = tmp;
					
					tmp = startScaleY;
					startScaleY = endScaleY;
					endScaleY = tmp;
				} else {
					scaleTime = 0.0f;
				}
				
				if (scaleRepeats > 0) {
					scaleRepeats--;
				}
			}
		}
		
		if (colorDuration > 0.0f && colorTime <= colorDuration) {
			switch (colorEasing) {
			default:
			case 0:
				elapsed = colorTime;
				break;
			
			case 1:
				if (colorTime == 0.0f) {
					elapsed = 0.0f;
				} else {
					elapsed = colorDuration;
					
					for (int i = (int) colorDuration; i > colorTime; --i) {
						elapsed *= 0.78f;
					}
				}
				break;
			
			case 2:
				if (colorTime == colorDuration) {
					elapsed = colorDuration;
				} else {
					float x = colorDuration;
					
					for (int i = 0; i < colorTime; ++i) {
						x *= 0.78f;
					}
					
					elapsed = colorDuration - x;
				}
				break;
			}
			
			// The cast truncates: start 255, end 0, duration 10 and linear step 3 give 255 - 76.5
			// = 178.5, stored as 178.
			alpha = (int) (colorStart + elapsed * (colorEnd - colorStart) / colorDuration);
			
			colorTime += 1.0f;
			
			if (colorTime > colorDuration) {
				if (colorRepeats != 0) {
					if (colorLoopMode == 1) {
						colorTime = 0.0f;
						
						int tmp = colorStart;
						colorStart = colorEnd;
						colorEnd = tmp;
					} else {
						colorTime = 0.0f;
					}
				}
				
				if (colorRepeats > 0) {
					colorRepeats--;
				}
			}
		}
		
		if (tintDuration > 0.0f && tintTime <= tintDuration) {
			switch (tintEasing) {
			default:
			case 0:
				elapsed = tintTime;
				break;
			
			case 1:
				if (tintTime == 0.0f) {
					elapsed = 0.0f;
				} else {
					elapsed = tintDuration;
					
					for (int i = (int) tintDuration; i > tintTime; --i) {
						elapsed *= 0.78f;
					}
				}
				break;
			
			case 2:
				if (tintTime == tintDuration) {
					elapsed = tintDuration;
				} else {
					float x = tintDuration;
					
					for (int i = 0; i < tintTime; ++i) {
						x *= 0.78f;
					}
					
					elapsed = tintDuration - x;
				}
				break;
			}
			
			tintRed = tintStartR + elapsed * (tintEndR - tintStartR) / tintDuration;
			tintGreen = tintStartG + elapsed * (tintEndG - tintStartG) / tintDuration;
			tintBlue = tintStartB + elapsed * (tintEndB - tintStartB) / tintDuration;
			
			tintTime += 1.0f;
			
			if (tintTime > tintDuration && tintRepeats != 0) {
				if (tintLoopMode == 1) {
					tintTime = 0.0f;
					
					float tmp = tintStartR;
					tintStartR = tintEndR;
					tintEndR = tmp;
					
					tmp = tintStartG;
					tintStartG = tintEndG;
					tintEndG = tmp;
					
					tmp = tintStartB;
					tintStartB = tintEndB;
					tintEndB = tmp;
				} else {
					tintTime = 0.0f;
				}
				
				if (tintRepeats > 0) {
					tintRepeats--;
				}
			}
		}
		
		return super.update();
	}

	@Override
	protected void applyAnchorLayout(float deltaX, float deltaY, float newWidth, float newHeight, boolean stretchX, boolean stretchY, boolean anchorEast, boolean anchorWest, int anchor) {
		if (removed) {
			return;
		}

		FloatRect bounds = getBounds();

		if (bounds != null) {
			// Width is rescaled by deltaX / newWidth only with anchorEast, and height by deltaY /
			// newHeight only with anchorWest. Otherwise the size-difference terms below are zero.
			float newW = anchorEast ? bounds.width * deltaX / newWidth : bounds.width;
			float newH = anchorWest ? bounds.height * deltaY / newHeight : bounds.height;

			float startX;
			float endX;

			// Bit 16 is tested before bit 8, so it wins when both are set. With an unchanged
			// width, moveStartX 100, newWidth 800 and deltaX 1000, bit 8 gives 100 - 800 + 1000 =
			// 300 and bit 16 applies half the shift, giving 200. With neither bit set, the
			// endpoints stay.
			if ((anchor & 16) == 16) {
				startX = (moveStartX - newWidth / 2f) + deltaX / 2f + (bounds.width - newW) / 2f;
				endX = (moveEndX - newWidth / 2f) + deltaX / 2f + (bounds.width - newW) / 2f;
			} else if ((anchor & 8) == 8) {
				startX = (moveStartX - newWidth) + deltaX + (bounds.width - newW);
				endX = (moveEndX - newWidth) + deltaX + (bounds.width - newW);
			} else {
				startX = moveStartX;
				endX = moveEndX;
			}

			float startY;
			float endY;

			// Vertical counterpart: bit 32 applies the half shift and bit 2 the full one.
			if ((anchor & 32) == 32) {
				startY = (moveStartY - newHeight / 2f) + deltaY / 2f + (bounds.height - newH) / 2f;
				endY = (moveEndY - newHeight / 2f) + deltaY / 2f + (bounds.height - newH) / 2f;
			} else if ((anchor & 2) == 2) {
				startY = (moveStartY - newHeight) + deltaY + (bounds.height - newH);
				endY = (moveEndY - newHeight) + deltaY + (bounds.height - newH);
			} else {
				startY = moveStartY;
				endY = moveEndY;
			}

			// The results are stored only on axes whose stretch flag is set.
			if (stretchX) {
				moveStartX = startX;
				moveEndX = endX;
			}

			if (stretchY) {
				moveStartY = startY;
				moveEndY = endY;
			}
		}

		super.applyAnchorLayout(deltaX, deltaY, newWidth, newHeight, stretchX, stretchY, anchorEast, anchorWest, anchor);
	}

	@Override
	public synchronized void draw(Gl2dDraw canvas) {
		float savedClipX = 0.0f;
		float savedClipY = 0.0f;
		float savedClipAngle = 0.0f;
		float savedClipScaleX = 1.0f;
		float savedClipScaleY = 1.0f;
		int savedAlpha = 255;
		float savedShadowRed = 0.0f;
		float savedShadowGreen = 0.0f;
		float savedShadowBlue = 0.0f;
		// Whether a clip was active beforehand decides between restoring the saved clip and
		// clearing it at the end.
		boolean clipSaved = canvas.clipman;

		if (rotation != 0.0f || scaleX != 1.0f || scaleY != 1.0f) {
			FloatRect r = getWorldBounds();

			savedClipX = canvas.clipManX;
			savedClipY = canvas.clipManY;
			savedClipAngle = canvas.clipManRotate;
			savedClipScaleX = canvas.clipManScaleX;
			savedClipScaleY = canvas.clipManScaleY;

			canvas.setClip(r.x + r.halfWidth, r.y + r.halfHeight, rotation, scaleX, scaleY);
		}

		if (alpha != 255) {
			savedAlpha = canvas.drawAlpha;
			canvas.setDrawAlpha(alpha);
		}

		if (tintRed != 0.0f || tintGreen != 0.0f || tintBlue != 0.0f) {
			savedShadowRed = canvas.shadowR;
			savedShadowGreen = canvas.shadowG;
			savedShadowBlue = canvas.shadowB;

			canvas.setShadowRgb(tintRed, tintGreen, tintBlue);
		}

		// Own content is drawn before the children, and both inherit the transform, alpha and
		// tint.
		drawContent(canvas);
		super.draw(canvas);

		// The restores re-test the same fields, which cannot change in between because update also
		// locks this instance.
		if (alpha != 255) {
			canvas.setDrawAlpha(savedAlpha);
		}

		if (rotation != 0.0f || scaleX != 1.0f || scaleY != 1.0f) {
			if (clipSaved) {
				canvas.setClip(savedClipX, savedClipY, savedClipAngle, savedClipScaleX, savedClipScaleY);
			} else {
				canvas.clearClip();
			}
		}

		if (tintRed != 0.0f || tintGreen != 0.0f || tintBlue != 0.0f) {
			canvas.setShadowRgb(savedShadowRed, savedShadowGreen, savedShadowBlue);
		}
	}

	/**
	 * Empty hook for subclasses to render the sprite itself inside the canvas state that draw sets
	 * up.
	 */
	public synchronized void drawContent(Gl2dDraw canvas) {
	}
}
