/*
 * Models one court player as a physics sprite that carries its attributes, items, status-effect
 * counters, three shot slots and a skinned body model with an attached racket sprite and an
 * optional held-ball sprite. Each update first lets the remaining knockback decay. It then runs
 * updateAI, which does auto-movement toward a target point and head tracking. Next comes
 * updateAction, which places hitboxes on chosen animation frames, handles the end of an animation,
 * queued actions, energy and status timers. Last it advances the models and spawns ground and
 * status effects. changeActionFull is the single place that switches the action number and picks
 * the pose asset, by action and by whether a pet character or the costume-built base model is
 * used. resolveWith and onContact react to hazards and balls and report changes to the game in
 * online play.
 */
package com.alrevio.tennisstar.match;

import android.net.Uri;
import android.opengl.Matrix;

import com.solmerex.game.PhysicsBody;
import com.solmerex.game.Vector3;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.MeshPart;
import com.solmerex.render.ShaderPrograms;
import com.solmerex.render.Sprite;
import com.solmerex.render.Texture;
import com.solmerex.util.MathUtil;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.effect.AnimatedEffect;
import com.alrevio.tennisstar.hazard.BananaPeel;
import com.alrevio.tennisstar.hazard.Bee;
import com.alrevio.tennisstar.hazard.Bird;
import com.alrevio.tennisstar.hazard.Bomb;
import com.alrevio.tennisstar.hazard.Hazard;
import com.alrevio.tennisstar.hazard.HomingShell;
import com.alrevio.tennisstar.hazard.Mole;
import com.alrevio.tennisstar.hazard.Tacks;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.assets.ModelAssets;

public class Player extends TintedSprite {
	/**
	 * character is -1 for the base model built from costume parts, otherwise an index into
	 * ModelAssets.petModels. The five part ids keep the value passed to applyOutfit, where 0 means
	 * base costume and n selects costume set n-1.
	 */
	public int		character, hairId, bodyId, racketId, handsId, shoesId;
	/**
	 * state2 is the current action number set only by changeActionFull; frame9 counts updates in
	 * that action and tick counts every updateAction call and paces periodic effects. side 0 or 1
	 * picks the court half, and side 1 turns the default heading by 180.
	 */
	public int		state2, frame9, tick, mirror, side, actionCode;
	/**
	 * targetPosX/targetPosZ are the destination used while actionCode is 5 (see setTarget).
	 * moveRadius is the base step per update, recomputed by updateReach from spin, ranging from 4
	 * to 8.
	 */
	public float		targetPosX, targetPosZ, moveRadius;
	/**
	 * When an animation ends, a positive count replays the action and counts down, and a negative
	 * count replays it without counting. Before that, each update with a positive count decrements
	 * it instead of advancing frame9.
	 */
	public int		pendingHits;
	public float		swingTime, aimX, aimY;
	/**
	 * swingStage picks the per-update aim nudge during return swings 11 to 13. energy runs from 0
	 * to 10000 and is changed only through consumeEnergy and restoreEnergy outside of init and
	 * reset.
	 */
	public int		swingStage, swingType, energy;
	/**
	 * Thirty per-type counters, where nonzero means active. activateStatus gives each type its
	 * length, and updateAction counts most of them down once per update.
	 */
	public int[]		statusEffects;
	public float		targetX, targetY, targetZ;
	/**
	 * Four item slots kept packed toward index 0 by removeItem. An id of 0 marks a free slot and
	 * its timer is -1.
	 */
	public int[]		itemIds, itemTimers;
	public int		selectedItem, itemCount;
	/**
	 * Attributes clamped to 0..999 by setAttributes; the getters clamp again after adding bonuses.
	 */
	public int		power, spin3, speed, control, stamina;
	public int		skill0, skill1, skill2, skill3;
	/**
	 * idleFrames counts consecutive updates spent in actions 10 or 14, and it ramps energy
	 * regeneration over its first five values.
	 */
	public int		idleFrames, extraCounter;
	/**
	 * Fourteen on/off flags. Flags 6 to 9 register player events in setHitFlag, flag 12 drops
	 * balls in updateAI, and flags 0 and 4 gate item pickups in onContact.
	 */
	public int[]		statusFlags;
	/**
	 * On-screen shot indicator: shotType -1 means none, and shotFrame counts up to shotDuration,
	 * at which point the indicator is cleared.
	 */
	public int		shotType, shotFrame, shotDuration;
	/**
	 * While actionLocked is nonzero, the end of an animation and a forced change keep the selected
	 * item and active shots; changeActionFull clears it again.
	 */
	public int		phase2, serveFlag, actionLocked;
	/**
	 * queueTimer above 0 counts down and fires queuedAction at 0. A value of -1 fires it when the
	 * current animation ends, and 0 waits for arrival at the auto-move target with serveFlag set.
	 */
	public int		queuedAction, queueTimer;
	/**
	 * Either flag adds bonus to power and half of it to speed, and also turns on nearest-ball
	 * tracking in updateAI.
	 */
	public boolean		autoMode, isDefensive;
	/**
	 * All four angles are in degrees; heading and both head angles are kept in [0, 360) by their
	 * setters, and armPose is added as an X rotation when drawing.
	 */
	public float		heading, armPose, headPitch, headYaw;
	public boolean		headLocked;
	public Ball		targetBall;
	public Vector3		velocity2;
	/**
	 * Each powerLevel adds 50 to getPower before the 999 cap.
	 */
	public int		powerLevel, combo;
	public float		bonus;
	public int		bonusType;
	public boolean		disabled;
	public float		swingStrength;
	public boolean		running;
	/**
	 * knockdownTimer counts down from knockdownDelay in updateKnockdown and triggers the knockdown
	 * once on reaching zero.
	 */
	public float		knockdownTimer, knockdownDelay;
	public int		effectTimer;
	/**
	 * Three reusable shot slots; an id of -1 marks a free slot.
	 */
	public ProgressTracker[]	shots;
	/**
	 * cursorSprite is the racket attached to the body's right-hand node, and effectSprite is the
	 * ball held in the left hand during serve actions 15 to 17. trajectorySprite is only advanced,
	 * refreshed and released here.
	 */
	public Sprite		bodyModel, trajectorySprite, cursorSprite, effectSprite;
	public String		avatarName;
	public int		avatarId;
	public Uri		avatarUri;
	public String		avatarPath;
	/**
	 * Remaining knockback offset; update moves the player by a quarter of it each time.
	 */
	public float		knockbackX, knockbackY, knockbackZ;
	public float[]		matrixA, matrixB;

	/**
	 * Sizes the body box from the arguments; init then builds the base model and dresses it with
	 * the given parts.
	 */
	public Player(int group, float _x, float _y, float _z, float _width, float _height, float _depth,
			int hairId, int bodyId, int racketId, int handsId, int shoesId) {
		super(group, _x, _y, _z, _width, _height, _depth);
		setShapeType(1);
		init(hairId, bodyId, racketId, handsId, shoesId);
	}

	/**
	 * Creates a zero-sized player in group 1, which getSide reports as side 0, the only side
	 * applyOutfit dresses.
	 */
	public Player(int hairId, int bodyId, int racketId, int handsId, int shoesId) {
		super(1, 0f, 0f, 0f, 0f, 0f, 0f);
		setShapeType(1);
		init(hairId, bodyId, racketId, handsId, shoesId);
	}

	/**
	 * Creates a pet player in group 2. It is dressed with base parts first, which applyOutfit
	 * skips for this group, and then switched to the pet model.
	 */
	public Player(int character) {
		super(2, 0f, 0f, 0f, 0f, 0f, 0f);
		setShapeType(1);
		init(0, 0, 0, 0, 0);
		setCharacter(character);
	}

	/**
	 * Puts the player in its starting state with full energy, 10000, and the aim point at 208,
	 * 225. rebuildModel and applyOutfit use bodyModel, so the no-argument init that allocates it
	 * must already have run.
	 */
	public void init(int hairId, int bodyId, int racketId, int handsId, int shoesId) {
		character = -1;
		state2 = 10;
		// Random starting counters keep checks such as tick % 15 from falling on the same update
		// for every player.
		frame9 = RandomUtil.randomInt(0, 100);
		tick = RandomUtil.randomInt(0, 100);
		mirror = 0;
		side = 0;
		actionCode = 0;
		targetPosX = 0f;
		targetPosZ = 0f;
		pendingHits = 0;
		swingTime = 0f;
		aimX = 208f;
		aimY = 225f;
		swingStage = 0;
		swingType = 0;
		energy = 10000;
		clearStatus();
		targetX = 0f;
		targetY = 0f;
		targetZ = 0f;
		power = 0;
		spin3 = 0;
		speed = 0;
		control = 0;
		stamina = 0;
		skill0 = 0;
		skill1 = 0;
		skill2 = 0;
		skill3 = 0;
		idleFrames = 0;
		extraCounter = 0;
		clearHitFlags();
		clearShotType();
		clearItems();
		phase2 = 1;
		serveFlag = 0;
		actionLocked = 0;
		autoMode = false;
		isDefensive = false;
		queuedAction = -1;
		queueTimer = 0;
		powerLevel = 0;
		combo = 0;
		bonus = 0f;
		bonusType = 1;
		disabled = false;
		swingStrength = 0.5f;
		setAttributes(0, 0, 0, 0, 0);
		setSkills(0, 0, 0, 0);
		// rebuildModel must come before applyOutfit. character is still -1 here, so the base model
		// is built, and the costume nodes are then swapped into that fresh model instead of being
		// overwritten by a later rebuild.
		rebuildModel();
		applyOutfit(hairId, bodyId, racketId, handsId, shoesId);
	}

	@Override
	public void init() {
		statusEffects = new int[30];
		itemIds = new int[4];
		itemTimers = new int[4];
		statusFlags = new int[14];
		velocity2 = new Vector3(0f, 0f, 0f);
		shots = new ProgressTracker[3];
		for (int i = 0; i < 3; i++) {
			shots[i] = new ProgressTracker(-1, 0f, 0);
		}
		bodyModel = new Sprite();
		matrixA = new float[16];
		matrixB = new float[16];
		super.init();
	}

	@Override
	public void resetValues() {
		super.resetValues();
		group = -1;
		position.x = 0f;
		position.y = 0f;
		position.z = 0f;
		character = -1;
		hairId = 0;
		bodyId = 0;
		racketId = 0;
		handsId = 0;
		shoesId = 0;
		state2 = 0;
		frame9 = 0;
		tick = 0;
		mirror = 0;
		side = 0;
		actionCode = 0;
		targetPosX = 0f;
		targetPosZ = 0f;
		moveRadius = 0f;
		pendingHits = 0;
		swingTime = 0f;
		aimX = 0f;
		aimY = 0f;
		swingStage = 0;
		swingType = 0;
		energy = 0;
		clearStatus();
		targetX = 0f;
		targetY = 0f;
		targetZ = 0f;
		power = 0;
		spin3 = 0;
		speed = 0;
		control = 0;
		stamina = 0;
		skill0 = 0;
		skill1 = 0;
		skill2 = 0;
		skill3 = 0;
		idleFrames = 0;
		extraCounter = 0;
		clearHitFlags();
		clearShotType();
		clearItems();
		phase2 = 0;
		serveFlag = 0;
		actionLocked = 0;
		autoMode = false;
		isDefensive = false;
		queuedAction = -1;
		queueTimer = 0;
		targetBall = null;
		powerLevel = 0;
		combo = 0;
		bonus = 0f;
		bonusType = 1;
		disabled = false;
		swingStrength = 0.5f;
	}

	@Override
	public void dispose() {
		if (!disposed) {
			resetValues();
			statusEffects = null;
			itemIds = null;
			itemTimers = null;
			statusFlags = null;
			velocity2 = null;
			if (shots != null) {
				for (int i = 0; i < 3; i++) {
					if (shots[i] != null) {
						shots[i].invalidate();
						shots[i] = null;
					}
				}
				shots = null;
			}
			if (bodyModel != null) {
				bodyModel.release();
				bodyModel = null;
			}
			if (trajectorySprite != null) {
				trajectorySprite.release();
				trajectorySprite = null;
			}
			if (cursorSprite != null) {
				cursorSprite.release();
				cursorSprite = null;
			}
			if (effectSprite != null) {
				effectSprite.release();
				effectSprite = null;
			}
			matrixA = null;
			matrixB = null;
			super.dispose();
		}
	}

	@Override
	public void update() {
		// update knockback velocities
		if (knockbackX != 0f) {
			// Applying a quarter of the remainder each update makes the push decay geometrically:
			// a knockbackX of 8 moves the player 2, then 1.5, then 1.125, leaving 6, 4.5 and
			// 3.375.
			float temp = knockbackX * 0.25f;
			knockbackX -= temp;
			position.x += temp;
		}
		if (knockbackY != 0f) {
			float temp = knockbackY * 0.25f;
			knockbackY -= temp;
			position.y += temp;
		}
		if (knockbackZ != 0f) {
			float temp = knockbackZ * 0.25f;
			knockbackZ -= temp;
			position.z += temp;
		}
		
		// update AI brain, update action
		updateAI();
		// updateAI runs first, so movement requests and queued actions it issues are already in
		// place when updateAction checks animation frames in the same update.
		updateAction();
		
		// update model
		if (bodyModel != null) {
			bodyModel.advanceFrame();
			float newHeading;
			switch (state2) {
				case 6: {
					// turn a quarter of the way toward the movement direction
					float heading2 = MathUtil.angleBetween(0f, 0f, targetX, targetZ);
					heading = MathUtil.angleDifference(heading, heading2) / 4f + heading;
					newHeading = heading;
					break;
				}
				case 10:
					newHeading = heading;
					break;
				default:
					newHeading = heading;
					break;
			}
			switch (state2) {
				case 1:
				case 2:
					// -(position.y) - size.y / 2 greater than -1 is the on-ground test. In actions
					// 1 and 2, effect 20004 appears under the player at animation frame 18.
					if (-(position.y) - (size.y / 2f) > -1f && bodyModel.frame == 18) {
						getGame().spawnItem(20004, (position.x), -1f, (position.z));
					}
					break;
				case 6:
					// While moving on the ground, effect 20005 is dropped every tenth animation
					// frame. Its z offset flips to -10 when auto-play runs with the active player
					// on side 1, and its rotation follows the heading: 180 for headings 30 to 150
					// and 0 for 210 to 330, with none outside those ranges.
					if (active && -(position.y) - (size.y / 2f) > -1f && bodyModel.frame % 10 == 0) {
						int spawnZ;
						if (getGame().autoPlay && getGame().findActivePlayer().side == 1) {
							spawnZ = -10;
						} else {
							spawnZ = 10;
						}
						if (heading > 30f && heading < 150f) {
							getGame().spawnItemAt(20005, (position.x), -1f, spawnZ + (position.z), 180f);
						} else if (heading > 210f && heading < 330f) {
							getGame().spawnItemAt(20005, (position.x), -1f, spawnZ + (position.z), 0f);
						}
					}
					break;
				default:
					break;
			}
			// Normalizes whatever heading was chosen into [0, 360).
			setHeading(newHeading);
		}
		
		// update other models
		if (trajectorySprite != null) {
			trajectorySprite.advanceFrame();
		}
		if (cursorSprite != null) {
			cursorSprite.advanceFrame();
		}
		if (effectSprite != null) {
			effectSprite.advanceFrame();
		}

		/* STATUS EFFECT PARTICLES */
		if (active) {
			// Status 2 spawns effect 20010 when tick % 15 is 0 and status 5 spawns 20008 when it
			// is 7, so the two never spawn on the same update. Both place the effect 25 in front,
			// or behind when auto-play runs with the active player on side 1.
			if (statusEffects[2] != 0 && tick % 15 == 0) {
				int modZ;
				if (getGame().autoPlay && getGame().findActivePlayer().side == 1) {
					modZ = -25;
				} else {
					modZ = 25;
				}
				getGame().spawnItem(20010, (position.x) + RandomUtil.randomInt(-15, 15),
						(position.y) + RandomUtil.randomInt(-25, 5), modZ + (position.z));
			}
			if (statusEffects[5] != 0 && tick % 15 == 7) {
				int modZ;
				if (getGame().autoPlay && getGame().findActivePlayer().side == 1) {
					modZ = -25;
				} else {
					modZ = 25;
				}
				getGame().spawnItemWithMotion(20008,
						(position.x) + RandomUtil.randomInt(-15, 15), (position.y) + RandomUtil.randomInt(-40, 5),
						(position.z) + modZ, 0f, 0.4f);
			}
		}

		// update shots
		if (getGame().state == 4) {
			for (int i = 0; i < 3; i++) {
				shots[i].tick();
			}
		}
		// Parent update runs last, after knockback has moved the position.
		super.update();
	}

	@Override
	public void draw(Gl2dDraw g) {
		// When the game's shotCount is nonzero, the frozen and shot-indicator overlays are
		// skipped.
		int localFlag = getGame().shotCount;
		applyEffects(g);

		/* RENDER SHADOW */
		g.setDepthTest(true);
		// Depth writes are off while the shadow quad is drawn at y = -1, so it does not hide what
		// is drawn after it. Its alpha is 255 * swingStrength, which is 127 for the default 0.5.
		g.setDepthMask(false);
		g.setColor(0);
		g.setGlobalAlpha((int) (255f * swingStrength));
		g.drawQuadEffected((position.x) - (size.x / 2f), -1f, (position.z) - (size.z / 2f),
				(position.x) + (size.x / 2f), -1f, (position.z) - (size.z / 2f),
				(position.x) - (size.x / 2f), -1f, (position.z) + (size.z / 2f),
				(position.x) + (size.x / 2f), -1f, (position.z) + (size.z / 2f));
		g.resetGlobalAlpha();
		g.setDepthMask(true);

		/* RENDER BODY */
		if (statusEffects[5] != 0 && statusEffects[2] != 0) {
			g.setTintColor(Gl2dDraw.multiplyColor(0xAAAA44, g.tintColor));
		} else if (statusEffects[5] != 0) {
			g.setTintColor(Gl2dDraw.multiplyColor(0xFF7777, g.tintColor));
		} else if (statusEffects[2] != 0) {
			g.setTintColor(Gl2dDraw.multiplyColor(0x77FF77, g.tintColor));
		}

		if (bodyModel != null) {
			switch (state2) {
				case 1:
				case 2:
					// Actions 1 and 2 snap the heading back to face the net on every draw, unless
					// the heading is locked.
					resetHeading();
					break;
				default:
					break;
			}
			bodyModel.setRotationY(heading);
			bodyModel.addRotationX(armPose);
			switch (state2) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 7:
					resetHeadPose();
					break;
				default:
					break;
			}
			bodyModel.drawLabel("Bip01 Head", headYaw, headPitch, 0f, 0);
			// The player shader is chosen only when the body is untinted and fully opaque; any
			// tint or alpha switches to the generic skinned program.
			if (g.tintColor == 0xFFFFFF && g.globalAlpha == 255 && g.drawAlpha == 255) {
				g.setPendingTexture(CourtShaders.playerShader, null);
			} else {
				g.setPendingTexture(ShaderPrograms.skinnedProgram, null);
			}
			// The model's vertical axis is the negated physics y, with the feet at the bottom edge
			// of the box.
			bodyModel.setPosition((position.x), -(position.y) - (size.y / 2f), (position.z));
			bodyModel.draw(g);
			g.clearPendingTexture();
		}

		/* RENDER BALL */
		if (effectSprite != null) {
			MeshPart ball = effectSprite.findNode("ball", false);
			// The held ball is re-parented to the left-hand node on each draw, then offset by 1
			// and -6 and scaled by 1.3. Its inverse matrix is recomputed before the draw.
			ball.parent = bodyModel.findNode("Bip01 L Hand", false);
			ball.worldMatrix[12] += 1f;
			ball.worldMatrix[13] += -6f;
			Matrix.scaleM(ball.worldMatrix, 0,
					1.3f, 1.3f, 1.3f);
			Matrix.invertM(ball.inverseMatrix, 0, ball.worldMatrix, 0);
			effectSprite.draw(g);
			ball.resetToBind();
		}

		/* RENDER RACKET */
		if (cursorSprite != null) {
			cursorSprite.draw(g);
		}
		g.resetTint();

		/* RENDER EFFECTS */
		g.setDepthTest(false);
		if (localFlag == 0) {

			/* EFFECT - FROZEN */
			if (statusEffects[6] != 0) {
				int effectX = (int) (position.x);
				int effectY = (int) ((position.y) - (size.y / 2f));
				// The frozen overlay cycles through 14 images using tick.
				ImageBank.effectImages[13][tick % 14].setDepth(position.z);
				g.drawTexture(ImageBank.effectImages[13][tick % 14], effectX, effectY, 48);
			}

			/* EFFECT - SHOT INDICATOR */
			if (shotType != -1) {
				int touchX = 23;
				int touchY;

				// The draw size grows over the first frames, 13x17 then 32x40, then settles to
				// 27x34 and finally 23x29. Repeating a type through setShotCandidate jumps
				// straight to frame 3.
				switch (shotFrame) {
					case 0:
					case 1:
						touchX = 13;
						touchY = 17;
						break;
					case 2:
						touchX = 32;
						touchY = 40;
						break;
					case 3:
						touchX = 27;
						touchY = 34;
						break;
					default:
						touchY = 29;
						break;
				}
				int shotX = (int) ((position.x) + (size.x / 2f) + 5f);
				int shotY = (int) ((position.y) - (size.y / 2f) - 5f);
				// fade out during the last two frames
				if (shotFrame == shotDuration - 1) {
					g.setGlobalAlpha(128);
				} else if (shotFrame == shotDuration - 2) {
					g.setGlobalAlpha(200);
				}
				ImageBank.objectImages[5].setDepth(position.z);
				Texture indicator = ImageBank.objectImages[5];
				// Each shot type takes a 58-pixel-wide band of the sheet holding two 29-pixel
				// frames that swap every two ticks. With type 2 and tick 3 the source x is 29 +
				// 116 = 145.
				int frameOffset = shotType * 58;
				g.drawTextureRegion(indicator, shotX, shotY, touchY, touchX, 48,
						(tick % 4 < 2 ? 0 : 29) + frameOffset, 0f, 29f, 23f);
				g.resetGlobalAlpha();
			}
		}
		// Drawing state changed by applyEffects is restored before the parent draw.
		restoreState(g);

		/* END */
		super.draw(g);
	}

	/**
	 * Sets running mode and the knockdown delay. A running player is drawn four times bigger.
	 */
	public void setRunning(boolean running, float knockdownDelay) {
		// knockdownTimer starts at the given delay and updateKnockdown counts it down. applyScale
		// comes after rebuildModel because the pet path replaces bodyModel with a new sprite,
		// which would drop an earlier scale.
		this.running = running;
		this.knockdownDelay = knockdownDelay;
		knockdownTimer = this.knockdownDelay;
		rebuildModel();
		if (isRunning()) {
			applyScale(4f);
		} else {
			applyScale(1f);
		}
	}

	public void setEffectTimer(int effectTimer) {
		this.effectTimer = effectTimer;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Rebuild the current {@link #bodyModel} and racket to match the current character settings.
	 */
	public void rebuildModel() {
		// Any racket is released first, so the branches below build a new one when they need it.
		if (bodyModel != null) {
			bodyModel.reset();
		}
		if (cursorSprite != null) {
			cursorSprite.release();
			cursorSprite = null;
		}

		if (character != -1) {

			/* BUILD PET MODEL */
			bodyModel.release();
			bodyModel = new Sprite();
			bodyModel.setModel(ModelAssets.petModels[character][0]);
			bodyModel.applyAll(ImageBank.petSets[character], null);

			if (isRunning()) {

				/* BUILD RACKET MODEL */
				if (cursorSprite == null) {
					cursorSprite = new Sprite(ModelAssets.petModels[character][6],
							null, null);
					cursorSprite.applyToNode("Cylinder02", ImageBank.baseCostumes[5], null);
					cursorSprite.applyToNode("dog_raket", ImageBank.baseCostumes[5], null);
					cursorSprite.applyToNode("raket", ImageBank.baseCostumes[5], null);
					cursorSprite.applyToNode("penguin_raket",
							ImageBank.baseCostumes[5], null);
					cursorSprite.applyToNode("rabbit_raket", ImageBank.baseCostumes[5],
							null);
					cursorSprite.applyToNode("sheep_raket", ImageBank.baseCostumes[5], null);
					cursorSprite.attachTo(bodyModel, "Bip01 R Hand");
				}
			}

		} else {

			/* BUILD BASE MODEL */
			ModelAssets.baseCostumes[0].resetMeshes();
			bodyModel.setModel(ModelAssets.baseCostumes[0]);
			bodyModel.applyAll(ImageBank.baseCostumes, null);

			if (cursorSprite == null) {

				/* BUILD RACKET MODEL */
				cursorSprite = new Sprite(ModelAssets.baseCostumes[11], null,
						null);
				cursorSprite.applyToNode("Cylinder02", ImageBank.baseCostumes[5], null);
				cursorSprite.applyToNode("racket", ImageBank.baseCostumes[5], null);
				cursorSprite.applyToNode("raket", ImageBank.baseCostumes[5], null);
				cursorSprite.attachTo(bodyModel, "Bip01 R Hand");
			}
		}
	}

	/**
	 * changeActionFull calls this after every pose change so each attached sprite refreshes its
	 * attachment.
	 */
	public void releaseAttachments() {
		if (trajectorySprite != null) {
			trajectorySprite.updateAttachment();
		}
		if (cursorSprite != null) {
			cursorSprite.updateAttachment();
		}
		if (effectSprite != null) {
			effectSprite.updateAttachment();
		}
	}

	/**
	 * @param name
	 * @param id
	 * @param uri
	 * @param path
	 */
	public void setAvatar(String name, int id, Uri uri, String path) {
		avatarName = name;
		avatarId = id;
		avatarUri = uri;
		avatarPath = path;
	}

	/**
	 * @return 0 for group 1, otherwise 1
	 */
	public int getSide() {
		// Derived from group alone and independent of the side field; applyOutfit dresses only
		// players for which this is 0.
		return group == 1 ? 0 : 1;
	}

	public Sprite getBodyModel() {
		return bodyModel;
	}

	/**
	 * Resizes the player by modifying its base size and the scale of the body model.
	 */
	public void applyScale(float _scale) {
		float baseHeight = 50f * _scale;
		setPosition(position.x, position.y - ((baseHeight / 2f) - (size.y / 2f)), position.z);
		setSize((25f * _scale), (baseHeight), (20f * _scale));
		if (bodyModel != null) {
			bodyModel.setScale(_scale, _scale, _scale);
		}
	}

	/**
	 * Returns the current player scale.
	 */
	public float getScale() {
		// Reads only the x scale, which applyScale sets equal on all axes.
		return (bodyModel != null ? bodyModel.scale.x : 1f);
	}

	/**
	 * Assigns a new character model, rebuilds it and returns to the idle action.
	 */
	public void setCharacter(int character) {
		// clearAction's soft change to 10 only acts from action 6 or 10. The forced change
		// afterwards makes sure the new model gets its idle pose even when the player was already
		// in action 10.
		this.character = character;
		rebuildModel();
		clearAction();
		changeAction(10, true);
	}

	/**
	 * Applies costume parts to the current model. A negative id leaves that part unchanged, 0 selects
	 * the base costume. Only done when {@link #getSide()} is 0.
	 */
	public void applyOutfit(int hairId, int bodyId, int racketId, int handsId,
			int shoesId) {
		// For an id above 0 the local copy is lowered by one to index costumeModels and
		// costumeSets, while the field keeps the passed value: hair 3 stores 3 and reads costume
		// set 2. Each mesh is looked up under its plain name and then its _lod name, and the
		// result replaces both names on the body so either one the body uses is swapped.
		if (getSide() == 0) {

			/* SETUP HAIR */
			if (hairId >= 0) {
				this.hairId = hairId;
				if (hairId > 0) {
					hairId -= 1;
					MeshPart hairLod = null;
					hairLod = ModelAssets.costumeModels[hairId][0]
							.findBaseMesh("hair");
					if (hairLod == null) {
						hairLod = ModelAssets.costumeModels[hairId][0]
								.findBaseMesh("hair_lod");
					}
					if (hairLod != null) {
						// Costume texture slots per part: body 0, head 1, shoes 2, hands 3, hair 4
						// and racket 5. A hair costume also swaps the head mesh, but the base-hair
						// branch leaves the head as it is.
						hairLod.setTextures(ImageBank.costumeSets[hairId][4], null);
						bodyModel.replaceNode("hair_lod", hairLod);
						bodyModel.replaceNode("hair", hairLod);
					}
					MeshPart headLod = null;
					headLod = ModelAssets.costumeModels[hairId][0]
							.findBaseMesh("head");
					if (headLod == null) {
						headLod = ModelAssets.costumeModels[hairId][0]
								.findBaseMesh("head_lod");
					}
					if (headLod != null) {
						headLod.setTextures(ImageBank.costumeSets[hairId][1], null);
						bodyModel.replaceNode("head_lod", headLod);
						bodyModel.replaceNode("head", headLod);
					}
				} else {
					MeshPart hairLod = null;
					hairLod = ModelAssets.baseCostumes[0].findBaseMesh("hair");
					if (hairLod == null) {
						hairLod = ModelAssets.baseCostumes[0].findBaseMesh("hair_lod");
					}
					if (hairLod != null) {
						hairLod.setTextures(ImageBank.baseCostumes[4], null);
						bodyModel.replaceNode("hair_lod", hairLod);
						bodyModel.replaceNode("hair", hairLod);
					}
				}
			}
			
			/* SETUP BODY */
			if (bodyId >= 0) {
				this.bodyId = bodyId;
				if (bodyId > 0) {
					bodyId -= 1;
					MeshPart bodyLod = null;
					bodyLod = ModelAssets.costumeModels[bodyId][0]
							.findBaseMesh("body");
					if (bodyLod == null) {
						bodyLod = ModelAssets.costumeModels[bodyId][0]
								.findBaseMesh("body_lod");
					}
					if (bodyLod != null) {
						bodyLod.setTextures(ImageBank.costumeSets[bodyId][0], null);
						bodyModel.replaceNode("body_lod", bodyLod);
						bodyModel.replaceNode("body", bodyLod);
					}
				} else {
					MeshPart bodyLod = null;
					bodyLod = ModelAssets.baseCostumes[0].findBaseMesh("body");
					if (bodyLod == null) {
						bodyLod = ModelAssets.baseCostumes[0].findBaseMesh("body_lod");
					}
					if (bodyLod != null) {
						bodyLod.setTextures(ImageBank.baseCostumes[0], null);
						bodyModel.replaceNode("body_lod", bodyLod);
						bodyModel.replaceNode("body", bodyLod);
					}
				}
			}

			/* SETUP RACKET */
			if (racketId >= 0) {
				this.racketId = racketId;
				// Any existing racket is released and rebuilt whenever a racket id is given,
				// attached to the right-hand node so it follows the swing.
				if (cursorSprite != null) {
					cursorSprite.release();
					cursorSprite = null;
				}
				if (racketId > 0) {
					racketId -= 1;
					cursorSprite = new Sprite(ModelAssets.costumeModels[racketId][1],
							null, null);
					cursorSprite.applyToNode("racket", ImageBank.costumeSets[racketId][5],
							null);
					cursorSprite.applyToNode("raket", ImageBank.costumeSets[racketId][5],
							null);
					cursorSprite.attachTo(bodyModel, "Bip01 R Hand");
					// Costume index 3, which is racketId 4 as passed in, makes the racket node
					// visible.
					if (racketId == 3) {
						cursorSprite.findNode("racket", false).show();
					}
				} else {
					cursorSprite = new Sprite(ModelAssets.baseCostumes[11],
							null, null);
					cursorSprite.applyToNode("Cylinder02", ImageBank.baseCostumes[5], null);
					cursorSprite.applyToNode("dog_raket", ImageBank.baseCostumes[5], null);
					cursorSprite.applyToNode("raket", ImageBank.baseCostumes[5], null);
					cursorSprite.applyToNode("penguin_raket",
							ImageBank.baseCostumes[5], null);
					cursorSprite.applyToNode("rabbit_raket", ImageBank.baseCostumes[5],
							null);
					cursorSprite.applyToNode("sheep_raket", ImageBank.baseCostumes[5], null);
					cursorSprite.attachTo(bodyModel, "Bip01 R Hand");
				}
			}
			
			/* SETUP HANDS */
			if (handsId >= 0) {
				this.handsId = handsId;
				if (handsId > 0) {
					handsId -= 1;
					MeshPart handsLod = null;
					handsLod = ModelAssets.costumeModels[handsId][0]
							.findBaseMesh("hands");
					if (handsLod == null) {
						handsLod = ModelAssets.costumeModels[handsId][0]
								.findBaseMesh("hands_lod");
					}
					if (handsLod != null) {
						handsLod.setTextures(ImageBank.costumeSets[handsId][3], null);
						bodyModel.replaceNode("hands_lod", handsLod);
						bodyModel.replaceNode("hands", handsLod);
					}
				} else {
					MeshPart handsLod = null;
					handsLod = ModelAssets.baseCostumes[0].findBaseMesh("hands");
					if (handsLod == null) {
						handsLod = ModelAssets.baseCostumes[0].findBaseMesh("hands_lod");
					}
					if (handsLod != null) {
						handsLod.setTextures(ImageBank.baseCostumes[3], null);
						bodyModel.replaceNode("hands_lod", handsLod);
						bodyModel.replaceNode("hands", handsLod);
					}
				}
			}
			
			/* SETUP SHOES */
			if (shoesId >= 0) {
				this.shoesId = shoesId;
				if (shoesId > 0) {
					shoesId -= 1;
					MeshPart shoesLod = null;
					// Shoes are also looked up and replaced under the extra name "shose".
					shoesLod = ModelAssets.costumeModels[shoesId][0]
							.findBaseMesh("shoes");
					if (shoesLod == null) {
						shoesLod = ModelAssets.costumeModels[shoesId][0]
								.findBaseMesh("shoes_lod");
						if (shoesLod == null) {
							shoesLod = ModelAssets.costumeModels[shoesId][0]
									.findBaseMesh("shose");
						}
					}
					if (shoesLod != null) {
						shoesLod
								.setTextures(ImageBank.costumeSets[shoesId][2], null);
						bodyModel.replaceNode("shoes_lod", shoesLod);
						bodyModel.replaceNode("shoes", shoesLod);
						bodyModel.replaceNode("shose", shoesLod);
					}
				} else {
					MeshPart shoesLod = null;
					shoesLod = ModelAssets.baseCostumes[0].findBaseMesh("shoes");
					if (shoesLod == null) {
						shoesLod = ModelAssets.baseCostumes[0]
								.findBaseMesh("shoes_lod");
						if (shoesLod == null) {
							shoesLod = ModelAssets.baseCostumes[0].findBaseMesh("shose");
						}
					}
					if (shoesLod != null) {
						shoesLod.setTextures(ImageBank.baseCostumes[2], null);
						bodyModel.replaceNode("shoes_lod", shoesLod);
						bodyModel.replaceNode("shoes", shoesLod);
						bodyModel.replaceNode("shose", shoesLod);
					}
				}
			}
		}
	}

	/**
	 * Sets the five attributes, each clamped to 0..999.
	 */
	public void setAttributes(int power, int spin, int speed, int control, int stamina) {
		int var;
		// Each value is capped at 999 and then floored at 0, so the later >= 0 tests always pass.
		// Spin is stored in spin3, and updateReach runs afterwards because moveRadius depends on
		// it.
		var = MathUtil.min(power, 999);
		power = var;
		var = MathUtil.min(spin, 999);
		spin = var;
		var = MathUtil.min(speed, 999);
		speed = var;
		var = MathUtil.min(control, 999);
		control = var;
		var = MathUtil.min(stamina, 999);
		stamina = var;

		var = MathUtil.max(power, 0);
		power = var;
		var = MathUtil.max(spin, 0);
		spin = var;
		var = MathUtil.max(speed, 0);
		speed = var;
		var = MathUtil.max(control, 0);
		control = var;
		var = MathUtil.max(stamina, 0);
		stamina = var;

		if (power >= 0) {
			this.power = power;
		}
		if (spin >= 0) {
			spin3 = spin;
		}
		if (speed >= 0) {
			this.speed = speed;
		}
		if (control >= 0) {
			this.control = control;
		}
		if (stamina >= 0) {
			this.stamina = stamina;
		}
		updateReach();
	}

	public void updateReach() {
		// Spin 0 gives 4 and 999 gives 8; spin 500 gives about 6.0.
		moveRadius = getSpinRatio() * 4f + 4f;
	}

	public ProgressTracker addShot(int id, float action, int target) {
		// Fills the first free slot (id -1) and returns it, or null when all three are in use.
		for (int i = 0; i < 3; i++) {
			if (shots[i].getId() == -1) {
				shots[i].reset(id, action, target);
				return shots[i];
			}
		}
		return null;
	}

	public ProgressTracker addShot(ProgressTracker source) {
		for (int i = 0; i < 3; i++) {
			if (shots[i].getId() == -1) {
				shots[i].copyFrom(source);
				return shots[i];
			}
		}
		return null;
	}

	/**
	 * Returns the index-th used shot slot, or null.
	 */
	public ProgressTracker getShot(int index) {
		int next;
		for (int i = 0; i < 3; i++) {
			if (shots[i].getId() != -1) {
				next = index - 1;
				if (index == 0) {
					return shots[i];
				} else {
					index = next;
				}
			}
		}
		return null;
	}

	public void clearShots() {
		for (int i = 0; i < 3; i++) {
			if (shots[i].getId() != -1) {
				shots[i].reset(-1, 0f, 0);
			}
		}
	}

	public int getPower() {
		int value = power;
		if (getGame() != null) {
			if (isOwnSide()) {
				getGame().findPartner();
			} else {
				getGame().findOpponentPartner();
			}
		}
		// bonus counts only in auto or defensive mode, and each powerLevel adds 50 before
		// clamping. Power 900, bonus 30.5 in auto mode and powerLevel 2 gives 930 + 100 = 1030,
		// returned as 999.
		int result = (autoMode || isDefensive ? (int) (value + bonus) : value) + powerLevel * 50;
		if (result < 0) {
			result = 0;
		}
		return result > 999 ? 999 : result;
	}

	public float getPowerRatio() {
		return getPower() / 999f;
	}

	public int getSpin() {
		int value = spin3;
		if (getGame() != null) {
			if (isOwnSide()) {
				getGame().findPartner();
			} else {
				getGame().findOpponentPartner();
			}
		}
		if (value < 0) {
			value = 0;
		}
		return value <= 999 ? value : 999;
	}

	public float getSpinRatio() {
		return getSpin() / 999f;
	}

	public int getSpeed() {
		int value = speed;
		if (getGame() != null) {
			if (isOwnSide()) {
				getGame().findPartner();
			} else {
				getGame().findOpponentPartner();
			}
		}
		if (autoMode || isDefensive) {
			// Speed gets half the bonus, truncated: speed 400 with bonus 21 becomes 410.
			value = (int) (value + bonus * 0.5f);
		}
		if (value < 0) {
			value = 0;
		}
		return value <= 999 ? value : 999;
	}

	public float getSpeedRatio() {
		return getSpeed() / 999f;
	}

	public int getControl() {
		int value = control;
		if (getGame() != null) {
			if (isOwnSide()) {
				getGame().findPartner();
			} else {
				getGame().findOpponentPartner();
			}
		}
		if (value < 0) {
			value = 0;
		}
		return value <= 999 ? value : 999;
	}

	public float getControlRatio() {
		return getControl() / 999f;
	}

	public int getStamina() {
		int value = stamina;
		if (getGame() != null) {
			if (isOwnSide()) {
				getGame().findPartner();
			} else {
				getGame().findOpponentPartner();
			}
		}
		if (value < 0) {
			value = 0;
		}
		return value <= 999 ? value : 999;
	}

	/**
	 * Sets the four skills, each clamped to 0..100.
	 */
	public void setSkills(int skillA, int skillB, int skillC, int skillD) {
		int var;
		// Each skill is capped at 100 and floored at 0 before storing.
		var = MathUtil.min(skillA, 100);
		skillA = var;
		var = MathUtil.min(skillB, 100);
		skillB = var;
		var = MathUtil.min(skillC, 100);
		skillC = var;
		var = MathUtil.min(skillD, 100);
		skillD = var;

		var = MathUtil.max(skillA, 0);
		skillA = var;
		var = MathUtil.max(skillB, 0);
		skillB = var;
		var = MathUtil.max(skillC, 0);
		skillC = var;
		var = MathUtil.max(skillD, 0);
		skillD = var;

		if (skillA >= 0) {
			skill0 = skillA;
		}
		if (skillB >= 0) {
			skill1 = skillB;
		}
		if (skillC >= 0) {
			skill2 = skillC;
		}
		if (skillD >= 0) {
			skill3 = skillD;
		}
	}

	private int getSkill(int index) {
		// Indexes outside 0..3 return 0; stored values are clamped again to 0..100.
		switch (index) {
			case 0:
				index = skill0;
				break;
			case 1:
				index = skill1;
				break;
			case 2:
				index = skill2;
				break;
			case 3:
				index = skill3;
				break;
			default:
				return 0;
		}
		int var = MathUtil.max(index, 0);
		index = var;
		var = MathUtil.min(index, 100);
		index = var;
		return index;
	}

	public float getSkillRatio(int index) {
		return getSkill(index) / 100f;
	}

	public void clearItems() {
		// The arrays may not exist yet, for example during init before allocation, so only the
		// counters are reset then.
		if (itemIds != null && itemTimers != null) {
			for (int i = 0; i < 4; i++) {
				itemIds[i] = 0;
				itemTimers[i] = -1;
			}
		}
		selectedItem = -1;
		itemCount = 0;
	}

	/**
	 * Puts the item into the first free slot.
	 * 
	 * @return the slot index, or -1 if all slots are used
	 */
	public int addItem(int itemId) {
		// An item id of 0 would look like a free slot, so only nonzero ids can be stored. Returns
		// -1 and leaves itemCount alone when all four slots are full.
		for (int i = 0; i < 4; i++) {
			if (itemIds[i] == 0) {
				itemIds[i] = itemId;
				itemTimers[i] = 0;
				itemCount++;
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes the item in the given slot and shifts the following slots down.
	 * 
	 * @param remove
	 */
	public void removeItem(int remove) {
		// Later slots shift down one place: ids 5, 7, 9, 0 with slot 1 removed become 5, 9, 0, 0.
		// itemCount only drops when the slot held an item.
		if (remove < 0 || remove >= 4) {
			return;
		}
		if (itemIds[remove] != 0) {
			itemCount--;
		}
		if (selectedItem == remove) {
			selectedItem = -1;
		}
		for (int i = remove; i < 3; i++) {
			itemIds[i] = itemIds[i + 1];
			itemTimers[i] = itemTimers[i + 1];
		}
		itemIds[3] = 0;
		itemTimers[3] = -1;
	}

	/**
	 * @return the id of the selected item, which is removed, or -1
	 */
	public int useItem() {
		int itemId;
		// Returns the selected item's id and removes it, or -1 when nothing is selected.
		if (selectedItem >= 0 && selectedItem < 4) {
			itemId = itemIds[selectedItem];
			removeItem(selectedItem);
		} else {
			itemId = -1;
		}
		return itemId;
	}

	public void selectItem(int itemIndex) {
		if (itemIndex < 0 || itemIndex >= 4) {
			return;
		}
		// Only an occupied slot can be selected. In auto mode the ready sound plays only when
		// nothing was selected before.
		if (itemIds[itemIndex] > 0) {
			if (autoMode && selectedItem == -1) {
				GameStage game = getGame();
				game.playSound(R.raw.itemready, false);
				game.onVoiceDone(50);
			}
			selectedItem = itemIndex;
		}
	}

	public void deselectItem() {
		selectedItem = -1;
	}

	public int releaseShot() {
		// Finds the first active slot, restarts and deactivates it, and returns its id, or -1 when
		// no slot is active.
		int shotId = -1;
		for (int i = 0; i < 3; i++) {
			if (shots[i].isActive()) {
				shotId = shots[i].getId();
				shots[i].restart();
				shots[i].deactivate();
				break;
			}
		}
		return shotId;
	}

	public void releaseAllShots() {
		for (int i = 0; i < 3; i++) {
			if (shots[i].isActive()) {
				shots[i].restart();
				shots[i].deactivate();
			}
		}
	}

	public ProgressTracker findFreeShot() {
		for (int i = 0; i < 3; i++) {
			// A slot counts as free here only when inactive and at full progress 1.
			if (!shots[i].isActive() && shots[i].getProgress() == 1f) {
				return shots[i];
			}
		}
		return null;
	}

	public void clearStatus() {
		if (statusEffects != null) {
			for (int i = 0; i < 30; i++) {
				statusEffects[i] = 0;
			}
		}
	}

	public void setStatus(int index, int value) {
		statusEffects[index] = value;
	}

	/**
	 * Starts a status effect with its default duration and reports it in online play.
	 */
	public void activateStatus(int type) {
		// Lengths are in updateAction calls. Type 1 is effectively permanent, since updateAction
		// never counts it down, and it shows indicator 2 for the same length. Type 6 also cancels
		// the current action. Other types leave their counter as it was.
		switch (type) {
			case 1:
				statusEffects[type] = 99999999;
				setShotCandidate(2, 99999999);
				break;
			case 2:
				statusEffects[type] = 150;
				break;
			case 3:
				statusEffects[type] = 30;
				break;
			case 4:
				statusEffects[type] = 8;
				break;
			case 5:
				statusEffects[type] = 150;
				break;
			case 6:
				statusEffects[type] = 15;
				clearAction();
				break;
			case 7:
				statusEffects[type] = 5;
				break;
			default:
				break;
		}
		GameStage game = getGame();
		// In online play, changes on the active player's side are sent: an item use when the
		// counter is now positive, otherwise an effect update.
		if (game.autoPlay && game.opponentId != null && isOwnSide()) {
			if (statusEffects[type] > 0) {
				game.sendItemUse(type);
			} else {
				game.sendEffect(type);
			}
		}
	}

	public void clearStatusEffect(int index) {
		// Clearing an active type 1 also hides the shot indicator that activateStatus set for it.
		if (statusEffects[index] > 0 && index == 1) {
			clearShotType();
		}
		statusEffects[index] = 0;
		GameStage game = getGame();
		if (game.autoPlay && game.opponentId != null && isOwnSide()) {
			game.sendEffect(index);
		}
	}

	public void changeActionSoft(int state) {
		// Non-forced, so the change only happens from action 6 or 10.
		changeActionFull(state, false, true);
	}

	public void changeAction(int state, boolean resetState) {
		changeActionFull(state, resetState, true);
	}

	/**
	 * Switches to a new action and its animation.
	 * 
	 * @param state2
	 *            the new action
	 * @param force
	 *            whether the change may interrupt an action other than 6 or 10
	 * @param fromTimer
	 *            whether sounds and voices are played
	 */
	public void changeActionFull(int state2, boolean force, boolean fromTimer) {
		GameStage game = getGame();
		// Leaving a swing action (0 to 3 or 7) for any other action by force uses up the selected
		// item and releases active shots, the same cleanup updateAction does when such an
		// animation ends.
		if (actionLocked == 0 && force) {
			switch (this.state2) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 7:
					switch (state2) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 7:
							break;
						default:
							if (selectedItem != -1) {
								removeItem(selectedItem);
							}
							releaseAllShots();
							break;
					}
					break;
				default:
					break;
			}
		}

		// Without force, only action 10 or 6 can be left.
		if (this.state2 != 10 && this.state2 != 6 && !force) {
			return;
		}

		// Re-entering 6 from 6 is ignored, so repeated movement requests do not restart its
		// animation.
		if (this.state2 == 6 && state2 == 6) {
			return;
		}

		if (active) {
			switch (state2) {
				case 1:
				case 2:
					game.spawnItemAt(20005, (position.x), -1f, (position.z),
							(float) (state2 == 1 ? 0 : 180));
					break;
				default:
					break;
			}
		}

		// Swings cost energy that falls with control, in integer math. Actions 1 and 2 cost 1000 -
		// control * 500 / 999, which is 1000 at control 0, 750 at 500 and 500 at 999. The others
		// cost 200 - control * 50 / 999, down to 150.
		switch (state2) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 7:
				if (fromTimer) {
					game.playSound(R.raw.swing_air, false, 0.1f);
				}
				if (state2 != 1 && state2 != 2) {
					consumeEnergy(200 - getControl() * 50 / 999);
					break;
				}
				consumeEnergy(1000 - getControl() * 500 / 999);
				break;
			default:
				break;
		}
		if (bodyModel != null) {
			bodyModel.setRepeatCount(-1);
			// The animation restarts at frame 0 unless the player stays in 10 or stays in 6.
			if ((this.state2 != 10 || state2 != 10) && (this.state2 != 6 || state2 != 6)) {
				bodyModel.setFrameWithLimit(0, -1);
			}
			if (character != -1) {
				// Pet actions 0 to 13 and 22 use the character's own poses by slot, while 14 to 21
				// share base poses. Actions 11 to 13, 15 and 18 to 22 play once.
				switch (state2) {
					case 0:
						bodyModel.setPose(ModelAssets.petModels[character][3]);
						bodyModel.setFrameWithLimit(12, -1);
						releaseAttachments();
						break;
					case 1:
						bodyModel.setPose(ModelAssets.petModels[character][3]);
						bodyModel.setFrameWithLimit(12, -1);
						releaseAttachments();
						break;
					case 2:
						bodyModel.setPose(ModelAssets.petModels[character][4]);
						bodyModel.setFrameWithLimit(12, -1);
						releaseAttachments();
						break;
					case 3:
						bodyModel.setPose(ModelAssets.petModels[character][4]);
						bodyModel.setFrameWithLimit(12, -1);
						releaseAttachments();
						break;
					case 6:
						bodyModel.setPose(ModelAssets.petModels[character][2]);
						releaseAttachments();
						break;
					case 7:
						bodyModel.setPose(ModelAssets.petModels[character][5]);
						bodyModel.setFrameWithLimit(14, -1);
						releaseAttachments();
						// Negative y is upward here, matching the airborne test in getMoveRadius,
						// so action 7 starts with a hop.
						addVelocity(0f, -7f, 0f);
						break;
					case 10:
						bodyModel.setPose(ModelAssets.petModels[character][1]);
						releaseAttachments();
						bodyModel.setFrameWithLimit(RandomUtil.randomInt(0, 100), -1);
						break;
					case 11:
						bodyModel.setPose(ModelAssets.petModels[character][3]);
						bodyModel.setFrameWithLimit(0, 12);
						releaseAttachments();
						bodyModel.setPlayOnce();
						break;
					case 12:
						bodyModel.setPose(ModelAssets.petModels[character][4]);
						bodyModel.setFrameWithLimit(0, 9);
						releaseAttachments();
						bodyModel.setPlayOnce();
						break;
					case 13:
						bodyModel.setPose(ModelAssets.petModels[character][5]);
						// Character 3 uses a shorter limit, 3, for action 13.
						if (character == 3) {
							bodyModel.setFrameWithLimit(0, 3);
						} else {
							bodyModel.setFrameWithLimit(0, 13);
						}
						releaseAttachments();
						bodyModel.setPlayOnce();
						break;
					case 14:
						bodyModel.setPose(ModelAssets.baseCostumes[10]);
						bodyModel.setFrameWithLimit(0, -1);
						releaseAttachments();
						break;
					case 15:
						bodyModel.setPose(ModelAssets.baseCostumes[8]);
						bodyModel.setFrameWithLimit(0, 6);
						releaseAttachments();
						bodyModel.setPlayOnce();
						break;
					case 16:
						bodyModel.setPose(ModelAssets.baseCostumes[8]);
						bodyModel.setFrameWithLimit(5, -1);
						releaseAttachments();
						break;
					case 17:
						bodyModel.setPose(ModelAssets.baseCostumes[9]);
						bodyModel.setFrameWithLimit(5, -1);
						releaseAttachments();
						break;
					case 18:
						bodyModel.setPose(ModelAssets.baseCostumes[12]);
						bodyModel.setFrameWithLimit(0, -1);
						releaseAttachments();
						bodyModel.setPlayOnce();
						break;
					case 19:
						bodyModel.setPose(ModelAssets.baseCostumes[13]);
						bodyModel.setFrameWithLimit(0, -1);
						releaseAttachments();
						bodyModel.setPlayOnce();
						break;
					case 20:
						bodyModel.setPose(ModelAssets.baseCostumes[14]);
						bodyModel.setFrameWithLimit(0, -1);
						releaseAttachments();
						bodyModel.setPlayOnce();
						break;
					case 21:
						bodyModel.setPose(ModelAssets.baseCostumes[15]);
						bodyModel.setFrameWithLimit(0, -1);
						releaseAttachments();
						bodyModel.setPlayOnce();
						break;
					case 22:
						bodyModel.setPose(ModelAssets.petModels[character][1]);
						releaseAttachments();
						bodyModel.setFrameWithLimit(RandomUtil.randomInt(0, 100), -1);
						bodyModel.setPlayOnce();
						break;
					default:
						bodyModel.setPose(ModelAssets.baseCostumes[1]);
						releaseAttachments();
						break;
				}
			} else {
				switch (state2) {
					case 0:
						bodyModel.setPose(ModelAssets.baseCostumes[3]);
						bodyModel.setFrameWithLimit(17, -1);
						releaseAttachments();
						break;
					case 1:
						bodyModel.setPose(ModelAssets.baseCostumes[6]);
						bodyModel.setFrameWithLimit(7, -1);
						releaseAttachments();
						break;
					case 2:
						bodyModel.setPose(ModelAssets.baseCostumes[7]);
						bodyModel.setFrameWithLimit(7, -1);
						releaseAttachments();
						break;
					case 3:
						bodyModel.setPose(ModelAssets.baseCostumes[4]);
						bodyModel.setFrameWithLimit(18, -1);
						releaseAttachments();
						break;
					case 6:
						bodyModel.setPose(ModelAssets.baseCostumes[2]);
						releaseAttachments();
						break;
					case 7:
						bodyModel.setPose(ModelAssets.baseCostumes[5]);
						bodyModel.setFrameWithLimit(14, -1);
						releaseAttachments();
						addVelocity(0f, -7f, 0f);
						break;
					case 10:
						bodyModel.setPose(ModelAssets.baseCostumes[1]);
						releaseAttachments();
						bodyModel.setFrameWithLimit(RandomUtil.randomInt(0, 100), -1);
						break;
					case 11:
						bodyModel.setPose(ModelAssets.baseCostumes[3]);
						bodyModel.setFrameWithLimit(0, 15);
						releaseAttachments();
						bodyModel.setPlayOnce();
						break;
					case 12:
						bodyModel.setPose(ModelAssets.baseCostumes[4]);
						bodyModel.setFrameWithLimit(0, 15);
						releaseAttachments();
						bodyModel.setPlayOnce();
						break;
					case 13:
						bodyModel.setPose(ModelAssets.baseCostumes[5]);
						bodyModel.setFrameWithLimit(0, 14);
						releaseAttachments();
						bodyModel.setPlayOnce();
						break;
					case 14:
						bodyModel.setPose(ModelAssets.baseCostumes[10]);
						bodyModel.setFrameWithLimit(0, -1);
						releaseAttachments();
						break;
					case 15:
						bodyModel.setPose(ModelAssets.baseCostumes[8]);
						bodyModel.setFrameWithLimit(0, 6);
						releaseAttachments();
						bodyModel.setPlayOnce();
						break;
					case 16:
						bodyModel.setPose(ModelAssets.baseCostumes[8]);
						bodyModel.setFrameWithLimit(5, -1);
						releaseAttachments();
						break;
					case 17:
						bodyModel.setPose(ModelAssets.baseCostumes[9]);
						bodyModel.setFrameWithLimit(5, -1);
						releaseAttachments();
						break;
					case 18:
						bodyModel.setPose(ModelAssets.baseCostumes[12]);
						bodyModel.setFrameWithLimit(0, -1);
						releaseAttachments();
						bodyModel.setPlayOnce();
						// Only the base model plays win voices for 18 and 19 and lose voices for
						// 20 and 21, and only when fromTimer is true.
						if (fromTimer) {
							game.playWinVoice();
						}
						break;
					case 19:
						bodyModel.setPose(ModelAssets.baseCostumes[13]);
						bodyModel.setFrameWithLimit(0, -1);
						releaseAttachments();
						bodyModel.setPlayOnce();
						if (fromTimer) {
							game.playWinVoice();
						}
						break;
					case 20:
						bodyModel.setPose(ModelAssets.baseCostumes[14]);
						bodyModel.setFrameWithLimit(0, -1);
						releaseAttachments();
						bodyModel.setPlayOnce();
						if (fromTimer) {
							game.playLoseVoice();
						}
						break;
					case 21:
						bodyModel.setPose(ModelAssets.baseCostumes[15]);
						bodyModel.setFrameWithLimit(0, -1);
						releaseAttachments();
						bodyModel.setPlayOnce();
						if (fromTimer) {
							game.playLoseVoice();
						}
						break;
					case 22:
						bodyModel.setPose(ModelAssets.baseCostumes[1]);
						releaseAttachments();
						bodyModel.setFrameWithLimit(RandomUtil.randomInt(0, 100), -1);
						bodyModel.setPlayOnce();
						break;
					default:
						bodyModel.setPose(ModelAssets.baseCostumes[1]);
						releaseAttachments();
						break;
				}
			}
		}
		// On every path that reaches here, the frame counter and lock are reset and the new action
		// number is stored after the pose is set.
		frame9 = 0;
		this.state2 = state2;
		actionLocked = 0;
	}

	public void setSide(int side) {
		this.side = side;
		resetHeading();
	}

	public void setHeading(float _heading) {
		// Java's % keeps the sign, so -30 becomes -30 and is then lifted to 330.
		heading = _heading % 360f;
		if (heading < 0) {
			heading = heading + 360f;
		} else if (heading >= 360f) {
			heading = heading - 360f;
		}
	}

	public void faceTarget(float tx, float tz) {
		if (!headLocked) {
			setHeading(MathUtil.angleBetween(
					(position.x), (position.z), tx, tz));
		}
	}

	public float getHeading() {
		return heading;
	}

	/**
	 * Faces the player toward the net unless the heading is locked.
	 */
	public void resetHeading() {
		// Side 0 faces 0 degrees and side 1 faces 180; a locked heading is left as it is.
		if (!headLocked) {
			heading = 0f;
			if (side == 1) {
				heading += 180f;
			}
		}
	}

	public void setHeadLocked(boolean lock) {
		headLocked = lock;
	}

	public void setHeadPose(float yaw, float pitch) {
		// A NaN argument leaves that axis unchanged. After wrapping, pitch is held to [0, 70] or
		// [290, 360) and yaw to [0, 45] or [315, 360), and values between snap to the nearer limit
		// using 180 as the split: a pitch of 100 becomes 70 and 200 becomes 290.
		if (!Float.isNaN(yaw)) {
			headYaw = yaw % 360f;
		}
		if (!Float.isNaN(pitch)) {
			headPitch = pitch % 360f;
		}
		if (headYaw < 0) {
			headYaw += 360f;
		} else if (headYaw >= 360f) {
			headYaw -= 360f;
		}
		if (headPitch < 0) {
			headPitch += 360f;
		} else if (headPitch >= 360f) {
			headPitch -= 360f;
		}
		// constrain pitch
		if (headPitch > 70f && headPitch < 290f) {
			if (headPitch < 180f) {
				headPitch = 70f;
			} else {
				headPitch = 290f;
			}
		}
		// constrain yaw
		if (headYaw > 45f && headYaw < 315f) {
			if (headYaw < 180f) {
				headYaw = 45f;
			} else {
				headYaw = 315f;
			}
		}
	}

	public void resetHeadPose() {
		headYaw = 0;
		headPitch = 0;
	}

	public void setTargetBall(Ball ball) {
		targetBall = ball;
	}

	public int exchangeActionCode(int newCode) {
		// Returns the previous code so callers can tell whether an auto-move was running.
		int oldCode = actionCode;
		actionCode = newCode;
		return oldCode;
	}

	public int clearAction() {
		int oldCode = actionCode;
		actionCode = 0;
		serveFlag = 0;
		clearQueuedAction();
		// The soft change to 10 only acts from action 6; from any other action the current
		// animation keeps running.
		if (state2 != 10) {
			changeActionSoft(10);
		}
		return oldCode;
	}

	/**
	 * Returns how far the player may move this frame.
	 */
	public float getMoveRadius() {
		// Frozen (status 6) gives 0. Otherwise energy below 150 scales the radius by 2/3, status 1
		// halves it and being airborne divides it by 20: radius 6 with energy 100 and status 1
		// gives 4, then 2, and 0.1 in the air.
		float effectiveRadius = moveRadius;
		if (statusEffects[6] != 0) {
			effectiveRadius = 0f;
		} else {
			if (energy < 150) {
				effectiveRadius = (effectiveRadius * 2f / 3f);
			}
			if (statusEffects[1] > 0) {
				effectiveRadius = effectiveRadius / 2f;
			}
			// airborne
			if (!(position.y > -size.y / 2f - 1f)) {
				effectiveRadius = effectiveRadius / 20f;
			}
		}
		return effectiveRadius;
	}

	/**
	 * Updates the acceleration and target coordinates points that the player is approaching.
	 * 
	 * @param x
	 *            The target x-position.
	 * @param y
	 *            The target y-position.
	 * @param z
	 *            The target z-position.
	 */
	public int setMovement(float x, float y, float z) {
		// Arguments are used as an offset from the current position: updateAI passes the remaining
		// delta or a step along the angle. Every call, except during return swings 11 to 13, costs
		// 17 energy in mode 1 and 23 otherwise, and an idle player switches to action 6.
		if (statusEffects[1] > 0 && autoMode && tick % 5 == 0) {
			getGame().onVoiceDone(50);
		}

		/* MOVEMENT ENERGY CONSUMPTION */
		switch (state2) {
			case 11:
			case 12:
			case 13:
				break;
			default:
				if (getGame().mode == 1) {
					consumeEnergy(17);
					break;
				}
				consumeEnergy(23);
				break;
		}

		setAcceleration(x, y, z);
		targetX = x;
		targetY = y;
		targetZ = z;
		if (state2 == 10) {
			changeActionSoft(6);
		}
		return 0;
	}

	public void consumeEnergy(int amount) {
		// Energy is only spent while the game's shotCount is 0, and it stops at 0.
		if (getGame().shotCount == 0) {
			energy = MathUtil.max(0, energy - amount);
		}
	}

	public void restoreEnergy(int amount) {
		// Energy is capped at 10000.
		energy = MathUtil.min(10000, energy + amount);
	}

	/**
	 * Manages the internal knockdown delay.
	 */
	public float updateKnockdown(float deltaTime) {
		// Fires once: after reaching zero the timer stays at 0 and the > 0 guard blocks it. The
		// knockdown forces action 22, tips the arm to 90, launches the player up at 15 and spawns
		// three bursts within ±100 in x and y and 100 ahead in z. Returns the remaining time,
		// which is 0 when never armed.
		if (knockdownTimer > 0) {
			knockdownTimer -= deltaTime;
			if (knockdownTimer <= 0) {
				knockdownTimer = 0;
				changeAction(22, true);
				armPose = 90f;
				addVelocity(0f, -15f, 0f);
				getGame().spawnBurst(
						(position.x) + RandomUtil.randomFloat(-100f, 100f),
						(position.y) + RandomUtil.randomFloat(-100f, 100f),
						(position.z) + 100f);
				getGame().spawnBurst(
						(position.x) + RandomUtil.randomFloat(-100f, 100f),
						(position.y) + RandomUtil.randomFloat(-100f, 100f),
						(position.z) + 100f);
				getGame().spawnBurst(
						(position.x) + RandomUtil.randomFloat(-100f, 100f),
						(position.y) + RandomUtil.randomFloat(-100f, 100f),
						(position.z) + 100f);
			}
		}
		return knockdownTimer;
	}

	public void setTarget(float tx, float tz) {
		// actionCode 5 makes updateAI walk toward this point.
		actionCode = 5;
		targetPosX = tx;
		targetPosZ = tz;
	}

	/**
	 * Initiates the appropriate swing animation in response to a nearby shot.
	 * 
	 * @param ball
	 */
	public void reactToBall(Ball ball) {
		if (ball == null)
			return;

		/* SETUP - DATA */
		BallPool set = ball.predictor;
		if (set == null)
			return;
		Ball nearBall;

		/* BASIC CHECK */
		if (getGame().mode == 2 && phase2 == 0 && ball.hitCount <= 1)
			return;

		/* ALREADY SWINGING */
		if (state2 == 11 || state2 == 12 || state2 == 13) {
			changeAction(10, true);
			clearAction();
			return;
		}

		/* TRIGGER ANIMATION */
		if (ball.hasOffset && MathUtil.distance((position.x), (position.z),
				ball.offsetX, ball.offsetZ) < 40f) {
			changeActionSoft(13);
		} else {
			nearBall = set.nearest((position.x), (position.z));
			if ((side == 0 && position.x > nearBall.position.x)
					|| (side == 1 && position.x <= nearBall.position.x)) {
				changeActionSoft(11);
			} else {
				changeActionSoft(12);
			}
		}

		/* SET UP SWING */
		swingTime = 0f;
		aimX = 208f;
		aimY = 225f;
		swingStage = 1;
	}

	public void cancelNonHitAction() {
		if (state2 == 11 || state2 == 12 || state2 == 13) {
			changeAction(10, true);
			clearAction();
		}
	}

	public void resetBonus() {
		combo = 0;
		bonus = 0f;
		bonusType = 1;
	}

	/**
	 * Picks a random aim point; higher speed allows points closer to the lines.
	 */
	public void updateAimRange() {
		/* SETUP */
		GameStage game = getGame();
		// Margins from the court bounds shrink with speed but never below half. In modes other
		// than 1, speed 0 leaves 100 on each side and speed 999 leaves 50; depth margins go from
		// 90 to 45 at the baseline and from 60 to 30 before 381.
		float speedRatio = getSpeedRatio();
		float offsetX;
		if (game.mode == 1) {
			offsetX = (50f - (((50f * speedRatio)) / 2f));
		} else {
			offsetX = (100f - (((100f * speedRatio)) / 2f));
		}

		/* LIMITS */
		aimX = RandomUtil.randomFloat((game.leftBound + 15 + offsetX),
				(game.rightBound - 15 - offsetX + 1f));
		aimY = RandomUtil
				.randomFloat(
						((90f - (((90f * speedRatio)) / 2f)) + (game.baseline + 15)),
						(381 - (60f - (((60f * speedRatio)) / 2f)) + 1f));
		swingTime = 0f;
	}

	public void clampAimX() {

		/* SETUP - DATA */
		GameStage game = getGame();
		// Integer margins here fall to 0 at speed 999: mode 1 gives 50 - speed * 50 / 999 and
		// other modes 100 - speed * 100 / 999.
		int speed = getSpeed(), temp;
		if (game.mode == 1) {
			temp = MathUtil.max(0, 50 - (speed * 50) / 999);
		} else {
			temp = MathUtil.max(0, 100 - (speed * 100) / 999);
		}

		/* X-AXIS */
		aimX = MathUtil.max(
				(float) aimX, (game.leftBound + 15 + temp));
		aimX = MathUtil.min((float) aimX, (game.rightBound - 15 - temp));
	}

	public void clampAimY() {

		/* SETUP - DATA */
		GameStage game = getGame();
		int speed = getSpeed(), temp;

		/* Y-AXIS */
		temp = MathUtil.max(0, 90 - ((speed * 90) / 999));
		aimY = MathUtil.max((float) aimY, game.baseline + 15 + temp);
		temp = MathUtil.max(0, 60 - ((speed * 60) / 999));
		aimY = MathUtil.min((float) aimY, (381 - temp));
	}

	public void clearHitFlags() {
		if (statusFlags != null) {
			// Also drops any events the game holds for this player, which setHitFlag registers. It
			// tolerates having no owning game.
			for (int i = 0; i < 14; i++) {
				statusFlags[i] = 0;
			}
		}
		GameStage game = getGame();
		if (game != null) {
			game.removeEventsFor(this);
		}
	}

	public void setHitFlag(int flagId) {

		/* SET FLAG */
		statusFlags[flagId] = 1;

		/* FLAG EVENTS */
		GameStage game = getGame();
		if (game != null) {
			// Flags 6 to 9 replace this player's events with events 10009 to 10012 in order.
			switch (flagId) {
				case 6:
					game.removeEventsFor(this);
					game.addPlayerEvent(10009, this);
					break;
				case 7:
					game.removeEventsFor(this);
					game.addPlayerEvent(10010, this);
					break;
				case 8:
					game.removeEventsFor(this);
					game.addPlayerEvent(10011, this);
					break;
				case 9:
					game.removeEventsFor(this);
					game.addPlayerEvent(10012, this);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Shows a shot indicator; repeating the current type keeps its animation going.
	 */
	public void setShotCandidate(int meteorType, int duration) {
		// Repeating the current type after its first frame jumps to frame 3, skipping the growing
		// frames, and only replaces the duration; a new type starts again at frame 0.
		if (shotType == meteorType) {
			if (shotFrame > 0) {
				shotFrame = 3;
			}
			shotDuration = duration;
		} else {
			shotType = meteorType;
			shotFrame = 0;
			shotDuration = duration;
		}
	}

	public void clearShotType() {
		shotType = -1;
		shotFrame = 0;
		shotDuration = 0;
	}

	public void updateAction() {

		/* SETUP - POINTERS */
		GameStage game = getGame();
		Ball tarBall = game.findMainBall();

		/* SETUP - MIRRORS */
		boolean mirror1 = false;
		boolean mirror2 = false;
		if (side == 1) {
			mirror1 = true;
			mirror2 = true;
		}
		if (mirror == 1) {
			mirror1 = !(mirror1);
		}

		/* SPECIAL STATE HANDLING */
		switch (state2) {
			case 14:
				// Action 14 creates a main ball when none exists: group 101, shrunk to 0.65, with
				// its sprite scaled 1.3 and gravity 0.1. On animation frame 2 it gets vertical
				// velocity 1.15 and a random spin.
				if (tarBall == null) {
					tarBall = game.spawnBall(101, 0f, -10f, 0f);
					tarBall.stateTimer = side;
					tarBall.setSize((((tarBall.size.x) * 0.65f)),
							((tarBall.size.y) * 0.65f), ((tarBall.size.z) * 0.65f));
					tarBall.ballSprite.setScale(1.3f, 1.3f, 1.3f);
					tarBall.setGravity(0.1f);
				}
				switch (bodyModel.frame) {
					case 2:
						if (tarBall != null) {
							tarBall.setVelocity(0f, 1.15f, 0f);
							tarBall.ballSprite.setRotationX(RandomUtil.randomFloat(0f, 360f));
							tarBall.ballSprite.addRotationY(RandomUtil.randomFloat(0f, 360f));
							tarBall.ballSprite.addRotationZ(RandomUtil.randomFloat(0f, 360f));
						}
						break;
					default:
						break;
				}
				if (tarBall != null) {
					// The ball is kept 12 units out along the model's rotation, 5 degrees off, and
					// only its vertical position moves on its own.
					tarBall.setPosition(position.x + MathUtil
							.yComponent((bodyModel.rotation.y) - 5f, 12f), (tarBall.position.y),
							(position.z) + MathUtil.xComponent((bodyModel.rotation.y) - 5f, 12f));
				}
				break;
			case 15:
				// Actions 15 to 17 hold a ball sprite in the left hand, drawn by draw, and clear
				// pending serve events while a main ball exists.
				if (tarBall != null) {
					game.removeServeEvents();
				}
				if (effectSprite == null) {
					effectSprite = new Sprite(
							ModelAssets.objectModels[0], null, null);
					effectSprite.applyToNode("ball",
							ImageBank.objectImages[0], null);
					effectSprite.attachTo(bodyModel, "Bip01 L Hand");
				}
				break;
			case 16:
			case 17:
				if (bodyModel.frame < 9) {
					if (tarBall != null) {
						game.removeServeEvents();
					}
					if (effectSprite == null) {
						effectSprite = new Sprite(
								ModelAssets.objectModels[0], null, null);
						effectSprite.applyToNode("ball",
								ImageBank.objectImages[0], null);
						effectSprite.attachTo(bodyModel, "Bip01 L Hand");
					}
				}
				// On frame 9 the held ball becomes a real ball 12 units ahead and 20 up, launched
				// upward at 13.2 for 17 and 7.8 for 16, registered with both teams and given a
				// trail.
				if (bodyModel.frame == 9) {
					// release the ball from the hand
					if (effectSprite != null) {
						effectSprite.release();
						effectSprite = null;
					}
					tarBall = game.spawnBall(101,
							position.x + MathUtil.yComponent(bodyModel.rotation.y, 12f),
							position.y - 20f,
							position.z + MathUtil.xComponent(bodyModel.rotation.y, 12f));
					tarBall.stateTimer = side;
					if (state2 == 17) {
						tarBall.addVelocity(0f, -13.2f, 0f);
					} else {
						tarBall.addVelocity(0f, -7.8f, 0f);
					}
					game.applyBallToTeam(tarBall, 0);
					game.applyBallToTeam(tarBall, 1);
					tarBall.enableTrail();
				}
				// In game phase 4 frames are skipped, 10 to 17, 17 to 20 and 20 to 30, so action
				// 16 reaches its hit frame 30 sooner.
				if (game.phase == 4) {
					switch (bodyModel.frame) {
						case 10:
							bodyModel.frame = 17;
							break;
						case 17:
							bodyModel.frame = 20;
							break;
						case 20:
							bodyModel.frame = 30;
							break;
						default:
							break;
					}
				}
				break;
			default:
				break;
		}

		/* SWING HITBOX */
		boolean hitTypeA = false;
		float hitW = 0f, hitH = 0f, hitD = 0f;
		float hitX = 0f, hitY = 0f, hitZ = 0f;
		switch (state2) {
			case 0:
				if (character != -1) {
					if (bodyModel.frame == 13) {
						hitTypeA = true;
					}
				} else {
					if (bodyModel.frame == 17) {
						hitTypeA = true;
					}
				}
				if (hitTypeA) {
					hitX = -100f;
					hitY = -150f;
					hitZ = -100f;
					hitW = 150f;
					hitH = 150f;
					hitD = 200f;
					if (isRunning()) {
						hitW += 500f;
						hitH += 500f;
						hitD += 500f;
						hitZ -= 250f;
						hitX -= 500f;
						hitY -= 250f;
					}
				}
				break;
			case 1:
				if (character != -1) {
					switch (character) {
						case 0:
							if (bodyModel.frame == 13) {
								hitTypeA = true;
							}
							break;
						default:
							if (bodyModel.frame == 13) {
								hitTypeA = true;
							}
							break;
					}
				} else {
					if (bodyModel.frame == 8) {
						hitTypeA = true;
					}
				}
				if (hitTypeA) {
					hitX = -100f;
					hitY = -150f;
					hitZ = -100f;
					hitW = 150f;
					hitH = 150f;
					hitD = 200f;
					if (isRunning()) {
						hitW += 500f;
						hitH += 500f;
						hitD += 500f;
						hitZ -= 250f;
						hitX -= 500f;
						hitY -= 250f;
					}
				}
				break;
			case 2:
				if (character != -1) {
					switch (character) {
						case 0:
							if (bodyModel.frame == 13) {
								hitTypeA = true;
							}
							break;
						default:
							if (bodyModel.frame == 13) {
								hitTypeA = true;
							}
							break;
					}
				} else {
					if (bodyModel.frame == 8) {
						hitTypeA = true;
					}
				}
				if (hitTypeA) {
					// Actions 2, 3 and 7 start the box at x -50 rather than -100. Running here
					// does not shift x, so the box reaches from -50 to 600.
					hitX = -50f;
					hitY = -150f;
					hitZ = -100f;
					hitW = 150f;
					hitH = 150f;
					hitD = 200f;
					if (isRunning()) {
						hitW += 500f;
						hitH += 500f;
						hitD += 500f;
						hitZ -= 250f;
						hitY -= 250f;
					}
				}
				break;
			case 3:
				if (character != -1) {
					if (bodyModel.frame == 13) {
						hitTypeA = true;
					}
				} else {
					if (bodyModel.frame == 18) {
						hitTypeA = true;
					}
				}
				if (hitTypeA) {
					hitX = -50f;
					hitY = -150f;
					hitZ = -100f;
					hitW = 150f;
					hitH = 150f;
					hitD = 200f;
					if (isRunning()) {
						hitW += 500f;
						hitH += 500f;
						hitD += 500f;
						hitZ -= 250f;
						hitY -= 250f;
					}
				}
				break;
			case 7:
				if (character != -1) {
					if (bodyModel.frame == 15) {
						hitTypeA = true;
					}
				} else {
					if (bodyModel.frame == 14) {
						hitTypeA = true;
					}
				}
				if (hitTypeA) {
					hitX = -50f;
					hitY = -150f;
					hitZ = -100f;
					hitW = 150f;
					hitH = 150f;
					hitD = 200f;
					if (isRunning()) {
						hitH += 500f;
						hitD += 500f;
						hitZ -= 250f;
						hitY -= 250f;
					}
				}
				break;
			case 16:
				if (bodyModel.frame == 30) {
					hitTypeA = true;
					hitX = -50f;
					hitY = -150f;
					hitZ = -100f;
					hitW = 150f;
					hitH = 150f;
					hitD = 200f;
					if (isRunning()) {
						hitH += 500f;
						hitD += 500f;
						hitZ -= 250f;
						hitY -= 250f;
					}
				}
				break;
			case 17:
				// Action 17 jumps at frame 20, hangs from frame 31 with velocity and gravity at 0,
				// and falls again with gravity 1.2 from frame 55. Its hit comes at frame 43 while
				// hanging.
				if (bodyModel.frame == 20) {
					addVelocity(0f, -12f, 0f);
				} else if (bodyModel.frame == 31) {
					setVelocity(0f, 0f, 0f);
					setGravity(0f);
				} else if (bodyModel.frame == 55) {
					setGravity(1.2f);
				}
				if (bodyModel.frame == 43) {
					hitTypeA = true;
					hitX = -50f;
					hitY = -150f;
					hitZ = -100f;
					hitW = 150f;
					hitH = 150f;
					hitD = 200f;
					if (isRunning()) {
						hitH += 500f;
						hitD += 500f;
						hitZ -= 250f;
						hitY -= 250f;
					}
				}
				break;
			default:
				break;
		}

		if (hitTypeA) {
			// Bonus types 0 and 1 widen the box by 20 on each side in x and z: action 0's x range
			// -120 with width 190 covers -120 to 70.
			if (bonusType == 0 || bonusType == 1) {
				hitX -= 20f;
				hitW += 40f;
				hitZ -= 20f;
				hitD += 40f;
			}
			// Mirroring reflects the interval about the player: -120 to 70 becomes -70 to 120.
			if (mirror1) {
				hitX = -(hitX) - (hitW);
			}
			if (mirror2) {
				hitZ = -(hitZ) - (hitD);
			}
			// in online play the opponent's side creates its own hitboxes
			if (!game.autoPlay || game.opponentId == null || !isOpponentSide()) {
				// HitZone takes a centre, so each axis adds half the size to the min corner. y is
				// measured from the bottom edge, position.y + size.y / 2.
				HitZone hitBox = new HitZone(this,
						hitX + (position.x) + (hitW / 2f),
						position.y + (size.y / 2f) + hitY + (hitH / 2f),
						(hitD / 2f) + (hitZ + (position.z)), hitW, hitH, hitD);
				// The box is added to the owner as its own sprite, so the game's collision pass
				// does the hitting.
				hitBox.setShapeType(2);
				owner.addSprite(hitBox);
			}
		}

		/* AIM ADJUSTMENT DURING RETURN SWING */
		switch (state2) {
			case 11:
			case 12:
			case 13:
				swingTime += 1f;
				// Stages 2 to 4 move the aim 40 left per update and 5 to 7 move it right. Stages
				// 3, 6 and 8 move it 40 toward the baseline and 4, 7 and 9 away, so stage 3 moves
				// diagonally. Each nudge is clamped at once.
				switch (swingStage) {
					case 2:
					case 3:
					case 4:
						aimX -= 40f;
						clampAimX();
						break;
					case 5:
					case 6:
					case 7:
						aimX += 40f;
						clampAimX();
						break;
					default:
						break;
				}
				switch (swingStage) {
					case 3:
					case 6:
					case 8:
						aimY -= 40f;
						clampAimY();
						break;
					case 4:
					case 7:
					case 9:
						aimY += 40f;
						clampAimY();
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}

		/* ACTION COMPLETE */
		if (bodyModel.frame >= bodyModel.getFrameCount() - 1) {

			/* AUTO-DEREGISTER ITEMS/SHOTS */
			if (actionLocked == 0) {
				switch (state2) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 7:
						if (selectedItem != -1) {
							removeItem(selectedItem);
						}
						releaseAllShots();
						break;
					default:
						break;
				}
			}
			actionLocked = 0;

			/* CHECK EXTENSION OPTIONS */
			if (state2 != 10 && state2 != 6 && state2 != 14) {
				if (state2 != 18 && state2 != 19 && state2 != 20 && state2 != 21 && state2 != 22) {
					if (pendingHits != 0) {
						// repeat current animation for multiple hits
						if (pendingHits > 0) {
							changeAction(state2, true);
							pendingHits--;
						} else {
							changeAction(state2, true);
						}
					} else {
						changeAction(10, true);
					}
				}
			} else {
				frame9 = 0;
			}

			// check if there is a queued action
			if (queueTimer == -1 && queuedAction != -1) {
				changeAction(queuedAction, true);
				clearQueuedAction();
			}
		} else if (pendingHits > 0) {
			pendingHits--;
		} else {
			frame9++;
		}

		// A queued action with timer 0 never fires here; updateAI starts it when the auto-move
		// target is reached.
		if (queueTimer > 0) {
			queueTimer--;
			if (queueTimer == 0) {
				changeAction(queuedAction, true);
				clearQueuedAction();
			}
		}

		tick++;
		switch (state2) {
			case 10:
			case 14:
				// Regeneration is (int)(50 + 80 * control ratio) times min(5, idleFrames) / 5.
				// With a ratio of 0.5 that is 0, 18, 36 and up to 90 from the fifth idle update.
				// idleFrames is read before it is incremented, so the first idle update restores
				// nothing.
				if (game.state == 4
						|| energy < 5000f + (3000f * getControlRatio())) {
					// ranges from 50 to 130 per frame
					restoreEnergy(
							((int) (50f + (80f * getControlRatio())) * MathUtil.min(5, idleFrames)) / 5);
				}
				idleFrames++;
				break;
			default:
				idleFrames = 0;
				break;
		}

		// Type 1 never counts down, types 3 and 4 count down in any game state, and the rest only
		// in state 4. Reaching zero is reported online for the active player's side.
		for (int i = 0; i < 30; i++) {
			if (statusEffects[i] > 0) {
				switch (i) {
					case 1:
						break;
					case 3:
					case 4:
						statusEffects[i]--;
						if (statusEffects[i] == 0 && game.autoPlay && game.opponentId != null && isOwnSide()) {
							game.sendEffect(i);
						}
						break;
					default:
						// other effects only run out during play
						if (game.state == 4) {
							statusEffects[i]--;
							if (statusEffects[i] == 0 && game.autoPlay && game.opponentId != null && isOwnSide()) {
								game.sendEffect(i);
							}
						}
						break;
				}
			}
		}

		/* BALL BURST */
		if (effectTimer > 0) {
			effectTimer--;
			if (state2 == 22) {
				game.launchBallFull(position.x, (position.y) / 2f,
						position.z, 1, 1, side, 1.7f, true);
			} else {
				game.launchBallFull(position.x, position.y,
						position.z, 1, 1, side, 1.7f, true);
			}
		}

		/* UPDATE SHOT INDICATOR */
		if (shotType != -1) {
			// The indicator is cleared once its frame count reaches the duration.
			shotFrame++;
			if (shotFrame >= shotDuration) {
				clearShotType();
			}
		}
	}

	/**
	 * @param auto
	 */
	public void setAutoMode(boolean auto) {
		autoMode = auto;
	}

	public boolean isOwnSide() {
		// Compares with the active player's side field, not with getSide.
		return getGame().findActivePlayer().side == side;
	}

	public boolean isOpponentSide() {
		return getGame().findActivePlayer().side != side;
	}

	public void setQueuedAction(int queuedAction, int queuedTimer) {
		// A timer above 0 counts down in updateAction, -1 waits for the animation end and 0 waits
		// for arrival in updateAI.
		this.queuedAction = queuedAction;
		queueTimer = queuedTimer;
	}

	public void clearQueuedAction() {
		queuedAction = -1;
		queueTimer = 0;
	}

	public void disable() {
		disabled = true;
	}

	public void setSwingStrength(float ratio) {
		swingStrength = ratio;
	}

	public void updateAI() {

		/* SETUP - CONSTANTS */
		GameStage game = getGame();

		/* BALL DROPS */
		if (statusFlags[12] > 0 && game.state == 4 && tick % 30 == 0) {
			if (RandomUtil.chance(2)) {
				game.launchBall((position.x), (position.y), (position.z), 1, 10);
			} else {
				game.launchBall((position.x), (position.y), (position.z), 1, 1);
			}
		}

		/* FROZEN */
		if (statusEffects[6] != 0) {
			return;
		}

		/* AUTO-MOVE */
		switch (actionCode) {
			case 5:
				switch (state2) {
					case 6:
					case 10:
						// On arrival the auto-move ends, and with serveFlag set by findTarget the
						// queued action starts at once.
						if (position.x == targetPosX && position.z == targetPosZ) {

							/* REACH DESTINATION */
							exchangeActionCode(0);
							if (serveFlag == 1 && queuedAction != -1) {
								changeAction(queuedAction, true);
								clearQueuedAction();
							}
						} else {
							float dist = MathUtil.abs(MathUtil.distance((position.x),
									(position.z), targetPosX, targetPosZ));
							float radius = getMoveRadius();

							/* CAN REACH DESTINATION */
							if (dist <= radius) {
								setMovement(targetPosX - (position.x),
										0f, targetPosZ - (position.z));
								exchangeActionCode(0);
								if (serveFlag == 1 && queuedAction != -1) {
									changeAction(queuedAction, true);
									clearQueuedAction();
								}
							} else {
								float angle = MathUtil.angleBetween(
										(position.x), (position.z), targetPosX, targetPosZ);
								float moveX = MathUtil.yComponent(angle,
										radius);
								float moveZ = MathUtil.xComponent(angle,
										radius);
								setMovement(moveX, 0f, moveZ);
							}
						}
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}

		/* AUTO-BRAKE */
		if (state2 == 6 && acceleration.x == 0f && acceleration.z == 0f) {
			changeActionSoft(10);
		}

		/* TRACK NEAREST BALL */
		if (autoMode || isDefensive) {
			float bestDistance = 1E08f, temp;
			PhysicsBody ball2;
			// Scans floating sprites until the game returns null and keeps the nearest ball in
			// groups 101 or 102.
			for (int i = 0; (ball2 = game.getFloatingSprite(i)) != null; i++) {
				switch (ball2.group) {
					case 101:
					case 102:
						temp = MathUtil.distance((position.x),
								(position.z), ball2.position.x, ball2.position.z);
						if (temp < bestDistance) {
							setTargetBall((Ball) ball2);
							bestDistance = temp;
						}
						break;
					default:
						break;
				}
			}
		}

		/* TRACK END POINT */
		Ball tarBall;
		if (game.state != 1 && game.state != 2) {
			tarBall = this.targetBall;
			// A target ball whose group is -1, the value resetValues assigns, is dropped. Game
			// states 1 and 2 track no ball.
			if (tarBall != null && tarBall.group == -1) {
				setTargetBall(null);
				tarBall = null;
			}
		} else {
			tarBall = null;
		}

		/* DIRECTLY AIM AT BALL */
		if (tarBall != null
				&& (group == 1 || game.mode == 2) && game.shotCount == 0) {
			// The || binds after the && group: the head relaxes toward 0 by a fifth when swinging
			// with the ball behind the player, or when a type 8 ball is more than 150 away in z.
			if ((state2 == 11 || state2 == 12 || state2 == 13)
					&& ((side == 0 && position.z < tarBall.position.z)
							|| (side == 1 && position.z > tarBall.position.z))
					|| (tarBall.ballType == 8
							&& MathUtil.abs(tarBall.position.z - (position.z)) > 150f)) {
				float pitch = headPitch + (MathUtil.angleDifference(headPitch, 0f) / 5f);
				float yaw = headYaw + (MathUtil.angleDifference(headYaw, 0f) / 5f);
				setHeadPose(yaw, pitch);
			} else if (state2 != 1 && state2 != 2) {
				// The horizontal angle to the ball drives headPitch and the ball's height drives
				// headYaw. When easing would swing across the far side of a limit, pitch jumps to
				// -1 or 1, and setHeadPose wraps -1 to 359.
				float yaw = MathUtil.angleBetween((position.x), (position.z),
						tarBall.position.x, tarBall.position.z);
				float m = heading - yaw;
				float yRot = MathUtil.angleDifference(headPitch, m);
				float m2 = (headPitch + yRot) % 360f;
				if (m2 < 0) {
					m2 = m2 + 360f;
				}
				if (m2 > 180f && m2 < 360f && headPitch > 0f && headPitch <= 70f) {
					m2 = -1f;
				} else if (m2 < 180f && m2 > 0f && headPitch < 360f && headPitch >= 290f) {
					m2 = 1f;
				} else {
					m2 = headPitch + (yRot / 4f);
				}
				float y;
				// Balls above height -50, scaled when running, give (y + 50) / 5: y -100 gives
				// -10, which setHeadPose wraps to 350, inside the yaw limits. The head moves a
				// third of the way there.
				if (isRunning()) {
					y = (tarBall.position.y < -50f * getScale() ? (((tarBall.position.y)
							+ 50f * getScale()) / 5f) : 0f);
				} else {
					y = (tarBall.position.y < -50f ? ((tarBall.position.y + 50f) / 5f) : 0f);
				}
				setHeadPose(headYaw + (MathUtil.angleDifference(headYaw, y) / 3f), m2);
			} else {
				float pitch = headPitch + (MathUtil.angleDifference(headPitch, 0f) / 5f);
				float yaw = headYaw + (MathUtil.angleDifference(headYaw, 0f) / 5f);
				setHeadPose(yaw, pitch);
			}
		} else {
			float pitch = headPitch + (MathUtil.angleDifference(headPitch, 0f) / 5f);
			float yaw = headYaw + (MathUtil.angleDifference(headYaw, 0f) / 5f);
			setHeadPose(yaw, pitch);
		}
	}

	/**
	 * Picks the predicted ball position to run to and queues the matching swing.
	 */
	public boolean findTarget(Ball ball, boolean required, int side2) {
		if (ball == null) {
			return false;
		}
		if (ball.predictor == null) {
			return false;
		}
		BallPool set = ball.predictor;
		Ball b;

		/* SETUP - DATA */
		float radius = getMoveRadius();
		int selected = -1;
		// bestTime holds the best distance found, not a time.
		float bestTime = 9.999999E06f;
		float bestX = 0f, bestZ = 0f;
		float tempX, tempZ, time;

		for (int j = 0; j < set.count; j++) {
			b = set.items[j];

			/* NET-PLAY RANGE CHECK */
			if (side2 == 2) {
				if (side == 0) {
					if (phase2 == 0 ? b.position.z > 677f : b.position.z < 677f) {
						continue;
					}
				} else {
					if (phase2 == 0 ? b.position.z < 225f : b.position.z > 225f) {
						continue;
					}
				}
			}

			/* RIVAL COURT CHECK */
			if (side == 1 && b.position.z > 431f) {
				continue;
			} else if (side == 0 && b.position.z < 471f) {
				continue;
			}

			tempX = b.position.x;
			tempZ = b.position.z;

			/* STAND BESIDE THE BALL */
			if (!ball.hasOffset || tempZ != ball.offsetZ) {
				if ((position.x) < tempX) {
					tempX -= 30f;
				} else {
					tempX += 30f;
				}
			}

			time = MathUtil.abs(MathUtil.distance(
					(position.x), (position.z), tempX, tempZ));
			// A running player takes the nearest point at height -100 to -20, whatever its reach.
			if (isRunning()) {
				if (time < bestTime && b.position.y > -100f && b.position.y < -20f) {
					bestTime = time;
					bestZ = tempZ;
					bestX = tempX;
					selected = j;
				}
			} else if (time / (j + 1) <= radius || !required) {
				// When required, the offset point at height -90 to -75 is taken at once. When not
				// required, it is not picked in this branch.
				if (ball.hasOffset && tempZ == ball.offsetZ && b.position.y > -90f && b.position.y < -75f) {
					if (required) {
						// take this position at once
						bestTime = time;
						bestZ = tempZ;
						bestX = tempX;
						selected = j;
						break;
					}
				} else if (time < bestTime && b.position.y > -50f && b.position.y < -20f) {
					bestTime = time;
					bestZ = tempZ;
					bestX = tempX;
					selected = j;
				}
			}
		}

		/* SETUP - REACH CHECK */
		GameStage gs = getGame();
		// Auto mode clears the score effect on every call, whether or not a point is found.
		if (autoMode) {
			gs.removeScoreEffect();
		}
		if (selected != -1) {

			/* SET AUTO-TARGET */
			setTarget(bestX, bestZ);
			if (autoMode) {
				if ((side == 0 && position.z > ball.position.z)
						|| (side == 1 && position.z < ball.position.z)) {
					if (targetBall != null) {
						if (gs.isPointInCourt(targetBall.impulseX,
								targetBall.impulseZ, targetBall.size.x, targetBall.size.z)) {
							gs.addHitEffect(set.items[selected].position.x,
									set.items[selected].position.y, set.items[selected].position.z,
									targetBall);
						}
					}
				}
			}

			/* SET AUTO-QUEUE */
			if (isRunning()) {
				if (bestX < set.items[selected].position.x) {
					setQueuedAction(side == 0 ? 12 : 11, 0);
				} else {
					setQueuedAction(side == 0 ? 11 : 12, 0);
				}
			} else if (!required && !(bestTime / (selected + 1) <= radius)) {
				clearQueuedAction();
			} else if (bestZ == ball.offsetZ) {
				if (character == -1) {
					setQueuedAction(13, 0);
				}
			} else if (bestX < set.items[selected].position.x) {
				setQueuedAction(side == 0 ? 12 : 11, 0);
			} else {
				setQueuedAction(side == 0 ? 11 : 12, 0);
			}
			// serveFlag lets updateAI start the queued swing on arrival.
			serveFlag = 1;
			return true;
		}
		return false;
	}

	@Override
	public GameStage getGame() {
		return (GameStage) getOwner();
	}

	@Override
	public boolean resolveWith(PhysicsBody other, boolean isDynamic, float mass, float left, float top) {

		/* ROOT HITBOX ACCESS */
		GameStage game = getGame();

		/* CHECK COLLISION */
		switch (other.group) {
			// Groups 1 to 3 never resolve against a player. For hazards, in online play the other
			// side's player skips the handling and, except for group 1999, continues to the
			// landing check.
			case 1:
			case 2:
			case 3:
				return false;
			case 1002:
				if (game.autoPlay && game.opponentId != null && !isOwnSide()) {
					break;
				}
				if (disabled) {
					return false;
				}
				// A touched bird sets status 5, a touched bee status 2, and both are removed, and
				// the removal is sent in online play.
				if (((Bird) other).touched) {
					if (autoMode) {
						game.onVoiceDone(50);
					}
					game.playSound(R.raw.item_fire, false);
					AnimatedEffect fx = game.spawnItem(20008,
							(other.position.x), (other.position.y) - 5f, (other.position.z));
					if (game.autoPlay && game.opponentId != null && fx != null) {
						game.onTimerEvent(fx);
					}
					activateStatus(5);
					if (game.autoPlay && game.opponentId != null) {
						game.sendRemove(((TintedSprite) other).playerIndex);
					}
					other.dispose();
				}
				return false;
			case 1003:
				if (game.autoPlay && game.opponentId != null && !isOwnSide()) {
					break;
				}
				if (disabled) {
					return false;
				}
				if (((Bee) other).touched) {
					if (autoMode) {
						game.onVoiceDone(50);
					}
					activateStatus(2);
					if (game.autoPlay && game.opponentId != null) {
						game.sendRemove(((TintedSprite) other).playerIndex);
					}
					other.dispose();
				}
				return false;
			case 1008:
				if (game.autoPlay && game.opponentId != null && !isOwnSide()) {
					break;
				}
				if (disabled) {
					return false;
				}
				// A banana peel knocks the player 10 along the heading and 8 up and sets status 3.
				// If status 3 is still active on landing, it becomes the 15-update freeze, status
				// 6.
				if (((BananaPeel) other).touched) {
					if (autoMode) {
						game.onVoiceDone(100);
					}
					game.playSound(R.raw.item_banana, false);
					if (game.autoPlay && game.opponentId != null) {
						game.sendRemove(((TintedSprite) other).playerIndex);
					}
					other.dispose();
					addVelocity(
							MathUtil.yComponent((heading), 10f), -8f, MathUtil
									.xComponent((heading), 10f));
					changeActionSoft(10);
					game.removeScoreboard();
					activateStatus(3);
				}
				return true;
			case 1999: {
				if (game.autoPlay && game.opponentId != null && !isOwnSide()) {
					return false;
				}
				// A homing shell is only handled during game state 4 and once it has activated.
				if (game.state != 4) {
					return false;
				}
				HomingShell shell = (HomingShell) other;
				if (shell.activated) {
					if (autoMode) {
						game.onVoiceDone(50);
					}
					game.playSound(R.raw.coin, false);
					game.spawnHitEffect(other.position.x, other.position.y, other.position.z,
							shell.getLevel());
					if (game.autoPlay && game.opponentId != null) {
						game.sendRemove(((TintedSprite) other).playerIndex);
					}
					other.dispose();
				}
				return false;
			}
			default:
				break;
		}

		/* LANDING */
		if (other.group == 10000 && left > 2f) {
			game.spawnItem(20004, (position.x), -1f, (position.z));

			if (statusEffects[3] != 0) {
				clearStatusEffect(3);
				activateStatus(6);
			}
			if (isRunning() && state2 == 22) {
				setEffectTimer(50);
				game.playSound(R.raw.kung, false, 1f);
				game.setWind(10f);
			}
		}
		return true;
	}

	@Override
	public void onContact(PhysicsBody other) {
		GameStage game = getGame();
		// Contacts are only handled during game state 4.
		if (game.state == 4) {
			switch (other.group) {
				case 101:
				case 102:
					// The || binds after the && group: contact is skipped for the other side in
					// online play, or for any ball whose type is not 2.
					if (game.autoPlay && game.opponentId != null && !isOwnSide() || ((Ball) other).ballType != 2) {
						break;
					}
					if (autoMode) {
						game.onVoiceDone(150);
					}
					setVelocity(RandomUtil.randomFloat(-3f, 3f), -12f, RandomUtil.randomFloat(-3f, 3f));
					changeActionSoft(10);
					game.removeScoreboard();
					clearAction();
					break;
				case 1001: {
					// Item boxes need flag 0. The item goes to the team's first player, p1, not
					// necessarily this one; flag 4 on either teammate gives a second item when
					// RandomUtil.chance(15) passes.
					if (game.autoPlay && game.opponentId != null && !isOwnSide() || disabled || statusFlags[0] <= 0) {
						break;
					}
					Player p1, p2;
					if (isOwnSide()) {
						p1 = game.findActivePlayer();
						p2 = game.findPartner();
					} else {
						p1 = game.findOpponent();
						p2 = game.findOpponentPartner();
					}
					p1.addItem(RandomUtil.randomInt(0, 14) + 1);
					if (game.autoPlay && game.opponentId != null) {
						game.sendRemove(((TintedSprite) other).playerIndex);
					}
					other.dispose();
					if (isOwnSide()) {
						game.playSound(R.raw.itemget, false);
						game.onVoiceDone(50);
					}

					// a team flag may grant a second item
					boolean bonusItem = false;
					if (p1.statusFlags[4] > 0) {
						bonusItem = true;
					}
					if (!bonusItem && p2 != null && p2.statusFlags[4] > 0) {
						bonusItem = true;
					}
					if (bonusItem && RandomUtil.chance(15)) {
						p1.addItem(RandomUtil.randomInt(0, 14) + 1);
						p1.setShotCandidate(4, 40);
						if (p2 != null) {
							p2.setShotCandidate(4, 40);
						}
					}
					break;
				}
				case 1005:
					// An expired mole knocks the player up and sets status 4.
					if (game.autoPlay && game.opponentId != null && !isOwnSide() || disabled || !((Mole) other).expired) {
						break;
					}
					if (autoMode) {
						game.onVoiceDone(150);
					}
					game.playSound(R.raw.item_mole, false);
					setVelocity(RandomUtil.randomFloat(-3f, 3f), -12f, RandomUtil.randomFloat(-3f, 3f));
					if (game.autoPlay && game.opponentId != null) {
						game.sendRemove(((TintedSprite) other).playerIndex);
					}
					other.dispose();
					changeActionSoft(10);
					game.removeScoreboard();
					clearAction();
					activateStatus(4);
					break;
				case 1006:
					// Tacks that are done cost 50 energy and set status 7.
					if (game.autoPlay && game.opponentId != null && !isOwnSide() || disabled || !((Tacks) other).done) {
						break;
					}
					consumeEnergy(50);
					activateStatus(7);
					break;
				case 1007:
					if (game.autoPlay && game.opponentId != null && !isOwnSide()) {
						((Hazard) other).startFlash();
						break;
					}
					// Slows both velocity and acceleration to 60% in x and z; for the other side
					// in online play only the flash is shown.
					if (!disabled) {
						setVelocity((velocity.x) * 0.6f, (velocity.y), (velocity.z) * 0.6f);
						setAcceleration((acceleration.x) * 0.6f, (acceleration.y),
								(acceleration.z) * 0.6f);
						((Hazard) other).startFlash();
					}
					break;
				case 1009: {
					// A ready bomb has its fuse shortened, leaves a shockwave and pushes the
					// player away from it at 5 horizontally and 5 up.
					if (game.autoPlay && game.opponentId != null && !isOwnSide() || disabled || !((Bomb) other).ready) {
						break;
					}
					game.playSound(R.raw.item_electric, false);

					// set bomb to self-destruct
					((Bomb) other).shortenFuse();

					// create shockwave
					AnimatedEffect shock = getGame().spawnItem(20009, (position.x), -1f, (position.z));
					if (game.autoPlay && game.opponentId != null && shock != null) {
						game.onTimerEvent(shock);
					}

					// push the player away from the bomb
					float angle = MathUtil
							.angleBetween((other.position.x), (other.position.z),
									(position.x), (position.z));
					setVelocity(MathUtil.yComponent(angle, 5f), -5f, MathUtil.xComponent(angle, 5f));
					break;
				}
				default:
					break;
			}
		}
	}
}
