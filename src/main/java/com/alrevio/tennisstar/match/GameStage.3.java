package com.alrevio.tennisstar.match;

import android.app.Activity;
import com.solmerex.game.BodyManager;
import com.solmerex.game.FloatRect;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TimerListener;
import com.solmerex.game.TouchEvent;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Sprite;
import com.alrevio.tennisstar.mainmenu.galvera.GalveraManager;
import com.alrevio.tennisstar.mainmenu.window.ChoiceListener;
import com.alrevio.tennisstar.widget.EffectListener;
import com.alrevio.tennisstar.widget.TimedItemListener;
import com.alrevio.tennisstar.modeselect.ModeSelectListener;
import com.alrevio.tennisstar.multiplayer.RealtimeListener;
import com.alrevio.tennisstar.multiplayer.RealtimeMultiplayer;
import com.alrevio.tennisstar.tutorial.TutorialListener;
import com.alrevio.tennisstar.tutorial.TutorialScene;

public class GameStage extends BodyManager implements
		TimerListener, BallListener, EffectListener, TimedItemListener,
		CompletionListener, ModeSelectListener, RealtimeListener,
		TutorialListener, ChoiceListener, NumberView.NumberListener {
	public int bodyMode;
	public int shotCount;
	public int lastHitter;
	public float ballAngle;
	public int comboCount;
	public Player ball;
	public Sprite backSprite;
	public Sprite firstCourtSlot;
	public Sprite opponentBall;
	public Sprite[] sprites2;
	public int frameCount;
	public float windX;
	public float windY;
	public int levelIndex;
	private int bonusCharges;
	private long lastUpdateTime;
	private int frameCounter;
	private long accumulator;
	private int eventCount;
	private RealtimeMultiplayer networkSocket;
	private int flashTimer;
	private int comboLeft;
	private int pauseFrames;
	public int comboTable;
	public boolean autoPlay;
	public int ballCount;
	public float ballSpeedY;
	public long startTime;
	public Ball activeBall;
	public int actionType;
	public String opponentId;
	private String pendingMessage;
	public int lastCommand;
	private int hitStreak;
	private Gl2dDraw camera;
	private float[] projectionBuffer;
	public int eventType;
	public int bounceCount;
	public int roundTimer;
	public int attempts;
	public int leftBound;
	public int bottomBound;
	public int courtY;
	public int heightSpan;
	public int state;
	public int shotTimer;
	public int[] setScores;
	public int[] pointScores;
	public int cameraX;
	public Player focusedPlayer;
	private Activity activity;
	private boolean isHolding;

	@Override
	public int update() {
		int result = 0;
		// A streak of 2 restarts the match and skips the timing step for this frame.
		if (hitStreak == 2) {
			hitStreak = 0;
			restartMatch(false);
		} else {
			long previous = this.lastUpdateTime;
			this.lastUpdateTime = System.currentTimeMillis();
			// time beyond the 25 ms step is carried over
			if (this.lastUpdateTime - previous > 25) {
				// Example: 60 ms since the last frame and an accumulator of 0 leave 35 here; the
				// modulo below cuts that to 10.
				accumulator = this.lastUpdateTime - previous - 25 + accumulator;
			}
			int activeCount;
			if (frameCounter > 3) {
				activeCount = (int) (accumulator / 25) + 1;
			} else {
				activeCount = 1;
			}

			if (activeCount > 15) {
			}
			// The carried time stays below one 25 ms step.
			accumulator %= 25;
			frameCounter++;
			// While pauseFrames is positive, every fifth frame skips all processing and uses up
			// one pause frame; the other four still run. With pauseFrames = 3, three of the next
			// fifteen frames are skipped.
			if (pauseFrames <= 0 || frameCounter % 5 != 0) {
				processIncoming();
				for (int i = 0; i < 1; i++) {
					if (!isPaused()) {
						updateAi();
						updateCpuTurn();
						frameCount++;
						shotTimer++;
						switch (state) {
						case 1:
						case 2:
						case 3:
							cameraX++;
							break;
						default:
							break;
						}
						// Each frame the wind flips sign and shrinks by 0.7 until it is within
						// ±0.5, then snaps to zero. Example: 2.0 → -1.4 → 0.98 → -0.686 → 0.480 →
						// 0.
						if (windX > 0.5f || windX < -0.5f) {
							windX *= -0.7f;
						} else {
							windX = 0.0f;
						}
						if (windY > 0.5f || windY < -0.5f) {
							windY *= -0.7f;
						} else {
							windY = 0;
						}
						if (autoPlay && opponentId != null) {
							if (comboLeft > 0) {
								// The post-increment counts every call, so a snapshot is
								// considered on every fifth frame.
								if ((flashTimer++) % 5 == 0) {
									Player p = findActivePlayer();
									boolean sendSnapshot = false;
									switch (getPointMenuChoice()) {
									case 1:
									case 2:
									case 3:
									case 4:
									case 5:
									case 6:
									case 7:
									case 11:
									case 12:
										// For these menu choices, the snapshot is held back once
										// flashTimer passes 100 and the player is in action state
										// 10. Otherwise control falls through and a snapshot is
										// sent.
										if (flashTimer > 100 && p.actionState == 10) {
											break;
										}
										// falls through
									default:
										sendSnapshot = true;
										break;
									}
									if (sendSnapshot) {
										if (p.hitType == 5 && p.actionState != 10) {
											sendStateSnapshot(1003);
										} else {
											sendStateSnapshot(1000);
										}
									}
								}
							}
						}
						if (pendingMessage == null) {
							switch (getPointMenuChoice()) {
							case 13:
							case 14:
								capturePhoto(1);
								break;
							default:
								switch (state) {
								case 1:
								case 2:
								case 3:
								case 4:
								case 7:
									// && binds tighter than ||, so this reads as (actionType != 0
									// && HUD present) || score effect present || recording active
									// || no charges left; any one of these skips the charge
									// countdown for this frame.
									if (actionType != 0 && getHud() != null || getScoreEffect() != null
											|| GalveraManager.getInstance().isActive() || bonusCharges <= 0) {
										break;
									}
									bonusCharges--;
									if (bonusCharges == 0) {
										capturePhoto(1);
									}
									break;
								default:
									break;
								}
								break;
							}
						}
						// Only the first unpaused pass returns here. The tag loops below run only
						// while paused, updating just those children in this fixed order.
						return super.update();
					}
					SceneNode node;
					for (int k = 0; (node = findChildWithMask(30006, k)) != null; k++) {
						node.update();
					}
					for (int k = 0; (node = findChildWithMask(30007, k)) != null; k++) {
						node.update();
					}
					for (int k = 0; (node = findChildWithMask(30005, k)) != null; k++) {
						node.update();
					}
					for (int k = 0; (node = findChildWithMask(30017, k)) != null; k++) {
						node.update();
					}
					for (int k = 0; (node = findChildWithMask(30008, k)) != null; k++) {
						node.update();
					}
				}
				return result;
			}
			pauseFrames--;
			// The clock and accumulator restart on a skipped frame, so the skipped time is not
			// made up later.
			this.lastUpdateTime = System.currentTimeMillis();
			accumulator = 0;
		}
		return result;
	}

	@Override
	public void draw(Gl2dDraw reference2) {
		this.camera = reference2;

		Player player = findActivePlayer();
		ScoreEffect scoreEffect = getScoreEffect();
		// The camera only moves while shotCount is 0 and there is an active player; otherwise the
		// previous placement stays.
		if (player != null && shotCount == 0) {
			float x;
			Player player2 = findOpponent();
			if (player2 != null) {
				x = player2.position.x;
			} else {
				// With no opponent, x = 208 makes the halfway term below exactly 208.
				x = 208.0f;
			}
			float z = player.position.z;
			// camera placement per match state
			switch (state) {
			case 0:
				if (isHolding && camera.getWidth() > camera.getHeight()) {
					addBodyWithSpeed(291.19998f, -450.0f, 1700.0f, 208.0f, 0.0f, 350.0f, 0.1f);
					break;
				}
				addBodyWithSpeed(291.19998f, -500.0f, 1700.0f, 208.0f, 0.0f, 500.0f, 0.1f);
				break;
			case 1:
			case 2:
			case 3:
				if (isHolding && camera.getWidth() > camera.getHeight()) {
					if (findActivePlayer().side == 0) {
						addBodyWithSpeed(
								player.position.x,
								player.position.y + player.size.y / 2 - 130 + 40,
								z + 320,
								208.0f + (x - 208.0f) / 2,
								-10, 0, 0.1f);
					} else {
						addBodyWithSpeed(
								player.position.x,
								player.position.y + player.size.y / 2 - 130 + 40,
								z - 320,
								208.0f + (x - 208.0f) / 2,
								-10, 903, 0.1f);
					}
				} else if (focusedPlayer == findPartner()) {
					Player partner = findPartner();
					if (findActivePlayer().side == 0) {
						addBodyWithSpeed(
								partner.position.x,
								partner.position.y + partner.size.y / 2 - 130,
								partner.position.z + 320,
								208.0f + (x - 208.0f) / 2,
								140, 0, 0.1f);
					} else {
						addBodyWithSpeed(
								partner.position.x,
								partner.position.y + partner.size.y / 2 - 130,
								partner.position.z - 320,
								208.0f + (x - 208.0f) / 2,
								140, 903, 0.1f);
					}
				} else {
					if (findActivePlayer().side == 0) {
						addBodyWithSpeed(
								player.position.x,
								player.position.y + player.size.y / 2 - 130,
								z + 320,
								208.0f + (x - 208.0f) / 2,
								140, 0, 0.1f);
					} else {
						addBodyWithSpeed(
								player.position.x,
								player.position.y + player.size.y / 2 - 130,
								z - 320,
								208.0f + (x - 208.0f) / 2,
								140, 903, 0.1f);
					}
				}
				break;
			case 7:
				float x3 = this.ball.position.x;
				if (scoreEffect != null) {
					x3 = scoreEffect.position.x;
				}
				if (findActivePlayer().side == 0) {
					addBodyWithSpeed(x3, this.ball.position.y
							+ this.ball.size.y / 2 - 30,
							this.ball.position.z + 250, windX * 100 + x3,
							this.ball.position.y + this.ball.size.y / 2 - 50
									+ windY * 100, this.ball.position.z, 0.01f);
				} else {
					addBodyWithSpeed(x3, this.ball.position.y
							+ this.ball.size.y / 2 - 30,
							this.ball.position.z - 250, windX * 100 + x3,
							this.ball.position.y + this.ball.size.y / 2 - 50
									+ windY * 100, this.ball.position.z, 0.01f);
				}
				break;
			default:
				float a2 = x;
				Ball ball2 = findMainBall();
				float offsetY;
				if (ball2 == null) {
					offsetY = 0;
				} else {
					offsetY = ball2.position.y;
					// Only ball heights below -100 lift the camera, by half the excess. Example: y
					// = -300 gives offsetY = 100.
					if (offsetY < -100) {
						offsetY = (-offsetY - 100) * 0.5f;
					} else
					offsetY = 0;
					if (findActivePlayer().side == 0) {
						// The camera z may never pass the ball's impulseZ toward the court; the
						// direction depends on the player's side.
						if (z < ball2.impulseZ) {
							z = ball2.impulseZ;
						}
					} else {
						if (z > ball2.impulseZ) {
							z = ball2.impulseZ;
						}
					}
				}

				if (bodyMode == 2) {
					Player is = findOtherPlayerInTeam(player);
					if (findActivePlayer().side == 0) {
						if (z < is.position.z) {
							z = is.position.z;
						}
					} else {
						if (z > is.position.z) {
							z = is.position.z;
						}
					}
				} else if (bodyMode == 1) {
					Player ic = findPartner();
					// The partner limits the camera only while in action states 0, 1, 2, 3 or 7.
					if (ic != null && (ic.actionState == 0 || ic.actionState == 1
							|| ic.actionState == 2 || ic.actionState == 3 || ic.actionState == 7)) {
						if (findActivePlayer().side == 0) {
							if (z < ic.position.z) {
								z = ic.position.z;
							}
						} else {
							if (z > ic.position.z) {
								z = ic.position.z;
							}
						}
					}
				}
				a2 += windX * 100;
				offsetY += windY * 100;
				float addZ10 = 0;
				float offsetX = 0;
				if (isHolding && camera.getWidth() > camera.getHeight()) {
					addZ10 = 50;
					offsetX = -60;
				}
				float bx = player.position.x;
				if (scoreEffect != null) {
					bx = scoreEffect.position.x;
				}
				if (findActivePlayer().side == 0) {
					// Past the 903 line on side 0, dv (< 0) pulls the camera in. Example: z = 803
					// gives dv = -100, eye z 1403 - offsetY... wait, eye z = 803 + 650 + offsetY -
					// 50, eye y raised by 70, last z argument 170.
					if (z < 903f) {
						float dv = z - 903f;
						addBodyWithSpeed(
								bx,
								addZ10
										+ (player.position.y
												+ player.size.y / 2
												- 400
												- offsetY - dv * 0.70f),
								z + 650 + offsetY + dv * 0.5f,
								208.0f + (a2 - 208.0f) / 2,
								140 - offsetY + dv * 0.5f + offsetX,
								200f + dv * 0.30f, 0.1f);
					} else {
						addBodyWithSpeed(
								bx,
								addZ10
										+ (player.position.y
												+ player.size.y / 2 - 400 - offsetY),
								z + 650 + offsetY,
								208.0f + (a2 - 208.0f) / 2,
								140 - offsetY + offsetX, 200, 0.1f);

					}
				} else {
					// This is the mirror of side 0, with 0 as the line and 703 as the base z
					// argument.
					if (z > 0) {
						float dv = 0 - z;
						addBodyWithSpeed(
								bx,
								addZ10
										+ (player.position.y
												+ player.size.y / 2 - 400
												- offsetY - dv * 0.7f),
								z - 650 + offsetY - dv * 0.5f,
								208.0f + (a2 - 208.0f) / 2,
								140 - offsetY + dv * 0.5f + offsetX,
								703 + dv * 0.30f, 0.1f);
					} else {
						addBodyWithSpeed(
								bx,
								addZ10
										+ (player.position.y
												+ player.size.y / 2 - 400 - offsetY),
								z - 650 + offsetY,
								208.0f + (a2 - 208.0f) / 2,
								140 - offsetY + offsetX, 703,
								0.1f);

					}
				}
				break;
			}
		}
		super.draw(reference2);
		// The debug text is drawn after the scene so it stays on top.
		if (isDebugMode()) {
			FloatRect worldBounds = getWorldBounds();
			reference2.setBaseColor(0xFF0000);
			reference2.setFontSize(70);
			reference2.drawText("Debug mode", worldBounds.centerX, 10, 17);
		}
	}

	public void drawTrails(Gl2dDraw canvas2) {
		int i = 0;
		int n = 0;
		while (true) {
			// Two separate ball lists are walked. Each walk stops at the first null index.
			Ball b = findBallAt(n++);
			if (b == null) {
				break;
			}
			b.drawTrail(canvas2);
		}
		while (true) {
			Ball b = findBall(i++);
			if (b == null) {
				return;
			}
			b.drawTrail(canvas2);
		}
	}

	@Override
	public int handleTouch(TouchEvent event) {
		int result = 0;
		boolean notify = true;
		if (actionType == 1) {
			switch (eventCount) {
			case 0:
			case 1:
				// In steps 0 and 1 of tutorial 1, every touch is swallowed except a press after
				// the HUD has updated more than 10 times. That press releases the HUD and goes
				// straight to handleInput without reaching the children.
				if (event.action == 0 && getHud() != null && getHud().getUpdateCount() > 10) {
					resetInput();
					getHud().release();
					notify = false;
					break;
				}
				return result;
			default:
				break;
			}
		}
		if (notify) {
			int handled = super.handleTouch(event);
			// -1 means no child handled the touch.
			if (handled != -1) {
				return handled;
			}
		}
		handleInput(event.action);
		return result;
	}

	private void setPhase(int tutorialId, int stepId) {
		FloatRect bounds = getBounds();
		TutorialScene scene = null;
		// handleTouch reads these fields, so they are set before the scene is built.
		this.actionType = tutorialId;
		this.eventCount = stepId;
		if (this.actionType == 1) {
			switch (this.eventCount) {
			case 0:
				PowerGauge gauge = getPowerGauge();
				// The screen position is written into projectionBuffer[0] and [1], which the steps
				// below read.
				projectToScreen(gauge.position.x, gauge.position.y,
						gauge.position.z, projectionBuffer);
				scene = new TutorialScene(0, 0, bounds.width, bounds.height, this);
				scene.setTag(30021);
				scene.setTargetId(this.eventCount);
				scene.addStep(getWidth() - 130, getHeight() - 130, false);
				scene.addStep(projectionBuffer[0] - 90,
						projectionBuffer[1] + 80, 350, true, true);
				scene.release();
				addChild(scene);
				break;
			case 1:
				ScoreEffect effect = getScoreEffect();
				projectToScreen(effect.position.x, effect.position.y,
						effect.position.z, projectionBuffer);
				scene = new TutorialScene(0, 0, bounds.width, bounds.height, this);
				scene.setTag(30021);
				scene.setTargetId(this.eventCount);
				scene.addStep(getWidth() - 130, getHeight() - 130, false);
				scene.addStep(projectionBuffer[0], projectionBuffer[1], 500,
						true, true);
				scene.release();
				addChild(scene);
				break;
			default:
				break;
			}
		}
		if (scene != null) {
			scene.initialize();
		}
	}
}
