/*
 * Adds timed colour effects to a PhysicsBody: an outline, a tint blended toward white, and a
 * shadow RGB, each shaped by its own frame counter. draw advances the counters. applyEffects saves
 * the renderer's outline, tint and shadow values and sets this frame's values, and restoreState
 * must follow with the same gl to put the saved values back.
 */
package com.alrevio.tennisstar.match;

import com.solmerex.game.BodyManager;
import com.solmerex.game.PhysicsBody;
import com.solmerex.render.Gl2dDraw;

// 색용합을 이용하는 화면내 물체
public class TintedSprite extends PhysicsBody {
	// TintedSprite 담당자
	public int playerIndex;

	// 합산되는 색
	public int tint;
	public float multiplyR;
	public float multiplyG;
	public float multiplyB;
	
	// 그리기용 변수
	private int savedX;
	private int savedY;
	private int savedLayer;
	private float savedR;
	private float savedG;
	private float savedB;
	private int originX;
	private int originY;

	// Animation timing
	private int fadeInFrame = 0;
	private int fadeInDuration = 0;
	private int tintFrame = 0;
	private int tintDuration = 0;
	private int fadeFrame = 0;
	private int fadeDuration = 0;

	public TintedSprite(PhysicsBody sprite) {
		super(sprite);
	}

	public TintedSprite(int shape, float x, float y, float z, float x2, float y2, float z2) {
		super(shape, x, y, z, x2, y2, z2);
	}

	@Override
	public void onOwnerSet(BodyManager owner) {
		// Set the player indexer
		GameStage game = (GameStage)this.getOwner();
		// playerIndex comes from GameStage.nextId() through getOwner(), before the base handler
		// runs; setPlayerIndex can override it later.
		playerIndex = game.nextId();

		super.onOwnerSet(owner);
	}

	@Override
	public void draw(Gl2dDraw gl) {
		// Update color timing
		if (fadeInFrame < fadeInDuration)
			++fadeInFrame;
		// Counters stop at their durations, so a subclass must call super.draw once per frame for
		// the envelopes to advance.
		if (tintFrame < tintDuration)
			++tintFrame;
		if (fadeFrame < fadeDuration)
			++fadeFrame;
	}	

	public void startTint(int tint, int duration) {
		this.tint = tint;
		tintFrame = 0;
		tintDuration = duration;
	}

	public void applyEffects(Gl2dDraw gl) {
		savedX = gl.outlineColor;
		savedY = gl.outlineAlpha;
		savedLayer = gl.tintColor;
		savedR = gl.shadowR;
		savedG = gl.shadowG;
		savedB = gl.shadowB;

		// Calculate the correct color to use for this frame
		int drawX = originX;
		int drawY = originY;
		// Each envelope ramps up over frames 0 to 3 and down over the last 10. The ramp-down check
		// runs first, so with a duration of 10, frame 1 already gives 9/10 of full.
		if (fadeInFrame > fadeInDuration - 10) {
			drawY = drawY * (fadeInDuration - fadeInFrame) / 10;
		}
		else if (fadeInFrame < 3) {
			drawY = drawY * fadeInFrame / 3;
		}
		gl.setOutline(drawX, drawY);

		int drawTint = tint;
		int drawLayer = 255;
		if (tintFrame > tintDuration - 10) {
			drawLayer = 255 * (tintDuration - tintFrame) / 10;
		}
		else if (tintFrame < 3) {
			drawLayer = 255 * tintFrame / 3;
		}

		int r = (drawTint>>16) & 0xff;
		int g = (drawTint>>8) & 0xff;
		int b = (drawTint>>0) & 0xff;
		// A drawLayer of 255 keeps the tint and 0 turns it white: a channel of 0 at layer 127
		// becomes 0 + 255*128/255 = 128. With a duration of 0 and a frame of 0, drawLayer is 0, so
		// the tint is white.
		drawTint = Gl2dDraw.packRgbC(r + (255-r)*(255-drawLayer)/255, g + (255-g)*(255-drawLayer)/255, b + (255-b)*(255-drawLayer)/255);
		gl.setTintColor(Gl2dDraw.multiplyColor(drawTint, savedLayer));

		float drawR = multiplyR;
		float drawG = multiplyG;
		float drawB = multiplyB;
		if (fadeFrame > fadeDuration - 10) {
			drawR = drawR * (fadeDuration - fadeFrame) / 10.f;
			drawG = drawG * (fadeDuration - fadeFrame) / 10.f;
			drawB = drawB * (fadeDuration - fadeFrame) / 10.f;
		}
		else if (fadeFrame < 3) {
			drawR = drawR * fadeFrame / 3.f;
			drawG = drawG * fadeFrame / 3.f;
			drawB = drawB * fadeFrame / 3.f;
		}
		gl.setShadowRgb(drawR, drawG, drawB);
	}

	public void restoreState(Gl2dDraw gl) {
		gl.setOutline(savedX, savedY);
		gl.setTintColor(savedLayer);
		gl.setShadowRgb(savedR, savedG, savedB);
	}

	public GameStage getGame() {
		return (GameStage)this.getOwner();
	}
	
	public void setPlayerIndex(int index)
	{
		this.playerIndex = index;
	}
}
