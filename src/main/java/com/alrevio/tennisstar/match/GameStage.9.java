package com.alrevio.tennisstar.match;

import com.solmerex.game.BodyManager;
import com.solmerex.game.GameTimer;
import com.solmerex.game.TimerListener;
import com.solmerex.render.Sprite;
import com.solmerex.graphics.Texture;
import com.solmerex.util.MathUtil;
import com.solmerex.util.Rand;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.mainmenu.cup.CupProgress;
import com.alrevio.tennisstar.mainmenu.record.PlayRecord;
import com.alrevio.tennisstar.mainmenu.window.ChoiceListener;
import com.alrevio.tennisstar.hazard.BananaPeel;
import com.alrevio.tennisstar.hazard.Bee;
import com.alrevio.tennisstar.hazard.Bird;
import com.alrevio.tennisstar.hazard.Bomb;
import com.alrevio.tennisstar.hazard.FadeRing;
import com.alrevio.tennisstar.hazard.Hazard;
import com.alrevio.tennisstar.hazard.Mole;
import com.alrevio.tennisstar.hazard.Tacks;
import com.alrevio.tennisstar.widget.EffectListener;
import com.alrevio.tennisstar.widget.TimedItemListener;
import com.alrevio.tennisstar.modeselect.ModeSelectListener;
import com.alrevio.tennisstar.multiplayer.RealtimeListener;
import com.alrevio.tennisstar.tutorial.TutorialListener;

// Resolves a player's swing: picks where the ball lands, plays the matching
// sounds and spawns any item or hazard the swing produces.
public class GameStage extends BodyManager implements TimerListener, CompletionListener, EffectListener,
		TimedItemListener, BallListener, ModeSelectListener, RealtimeListener,
		TutorialListener, ChoiceListener, ResultPopup.Listener {
	public static boolean sPaused;
	private static int sStageCount;
	public int mode;
	public int phase;
	public int gameType;
	public int replayStep;
	public int replayCount;
	public Player servingPlayer;
	public Texture backgroundTexture;
	public Texture courtTexture;
	public Texture netTexture;
	public Texture shadowTexture;
	public boolean showGuide;
	public int viewMode;
	public boolean waiting;
	public float cameraX;
	public float cameraY;
	private int tickCount;
	private long startTime;
	private int eventCount;
	private MatchCallback callback;
	private GameTimer timer;
	private int fallbackShot;
	private int pauseFrame;
	private boolean resumed;
	private boolean loaded;
	public boolean autoPlay;
	public int comboCount;
	public Ball savedBall;
	public int level;
	public int stageNumber;
	public int retryCount;
	public int actionType;
	public String playerName;
	public int opponentLevel;
	public String opponentId;
	private String lastMessage;
	public int courtLeft;
	private int frameCount;
	private boolean hasExtraRally;
	private Sprite overlay;
	public int courtRight;
	public int nearBaseline;
	public int farBaseline;
	public int boxLeft;
	public int boxRight;
	public int boxNear;
	public int boxFar;
	public int highlightX;
	public int highlightZ;
	public int highlightWidth;
	public int highlightDepth;
	public int state;
	public int[] gameScores;
	public int[] pointScores;
	public int currentSet;
	public int bestRally;
	public Player lastHitter;
	private final String resourcePrefix;
	private boolean isHolding;

	@Override
	public void onSpecialState(Ball ball, Player player)
	{
		int missed = 0;
		// Locks the player's actions for the duration of the hit.
		player.actionLocked++;
		if (state != 6)
		{
			player.velocity2.set(player.position);
		}
		// A twin ball only hands the shot back and is tracked. No new target is chosen.
		if (ball.ballType == 12)
		{
			player.releaseShot();
			trackBall(ball);
			if (autoPlay && opponentId != null && player.isOpponentSide())
			{
				sendStateSnapshot(1013);
			}
		}
		else
		{
			if (findServingBall() != null)
			{
				trackBall(findServingBall());
			}
			removeBonusEffects();
			// The ball is reset before hitY is read, so the contact height uses its fresh size.
			ball.init();
			ball.update();
			if (player.isOpponentSide())
			{
				removeScoreEffect();
			}
			float hitY = -ball.size.y / 2.0F;
			// A player knocked out by this hit ends the rally with state 9 and takes no shot.
			if (player.initDefaults() && ball.ballType != 0 && player.updateKnockdown(15.0F) <= 0.0F)
			{
				setRallyState(9);
			}
			else
			{
				float lift;
				float curve;
				float targetZ;
				float targetX;
				int itemKind;
				float speed;
				if (state == 3)
				{
					spawnItem(20003, ball.position.x, ball.position.y, ball.position.z);
					spawnBurst(ball.position.x, ball.position.y, ball.position.z);
					currentSet++;
					// Landing area inside the service box, depending on side and half
					float left;
					float right;
					float near;
					float far;
					if (player.side == 0)
					{
						if (player.position.x < 208.0F)
						{
							left = 218.0F;
							right = boxRight - 10;
							near = boxNear + 10;
							far = boxNear + 70;
							// The highlight is inclusive, so its width is right − left + 1.
							highlightX = 208;
							highlightZ = boxNear;
							highlightWidth = boxRight - highlightX + 1;
							highlightDepth = 448 - highlightZ + 1;
						}
						else
						{
							left = boxLeft + 10;
							right = 198.0F;
							near = boxNear + 10;
							far = boxNear + 70;
							highlightX = boxLeft;
							highlightZ = boxNear;
							highlightWidth = 208 - highlightX + 1;
							highlightDepth = 448 - highlightZ + 1;
						}
					}
					else if (player.position.x < 208.0F)
					{
						left = 218.0F;
						right = boxRight - 10;
						near = boxFar - 70;
						far = boxFar - 10;
						highlightX = 208;
						highlightZ = 454;
						highlightWidth = boxRight - highlightX + 1;
						highlightDepth = boxFar - highlightZ + 1;
					}
					else
					{
						left = boxLeft + 10;
						right = 198.0F;
						near = boxFar - 70;
						far = boxFar - 10;
						highlightX = boxLeft;
						highlightZ = 454;
						highlightWidth = 208 - highlightX + 1;
						highlightDepth = boxFar - highlightZ + 1;
					}
					// Faster players get a narrower margin, so they can land closer to the box
					// edges. Speed ratio 0.6 gives a margin of 20 on each side.
					float margin = 50.0F - 50.0F * player.getSpeedRatio();
					targetX = Rand.randomFloat(left + margin, right - margin);
					float depthMargin = 20.0F - 20.0F * player.getSpeedRatio();
					float aimZ = Rand.randomFloat(near + depthMargin, far - depthMargin);
					float power = getPowerGauge().getLevel();
					// A full gauge gives a fixed speed of 11 and the strongest bonus type 0. Any
					// lower level gives 25 − 6 × power, so power 0.5 gives 22.
					if (power == 1.0F)
					{
						speed = 25.0F - 14.0F;
						int character = player.character;
						rollPercentOnce(R.raw.swing_smash3, false);
						setVolume(500);
						player.bonusType = 0;
						if (player.autoMode)
						{
							setWind(10.0F);
							showHitText(20100, 20, 2);
							if (player.statusFlags[11] > 0 && Rand.chance(30))
							{
								launchBall(ball.position.x, ball.position.y, ball.position.z, 15, 1);
							}
							else if (isHolding)
							{
								launchBall(ball.position.x, ball.position.y, ball.position.z, 10, 1);
							}
							else
							{
								launchBall(ball.position.x, ball.position.y, ball.position.z, 5, 1);
							}
							PlayRecord.unlockEarlyAchievements();
							if (callback != null)
							{
								callback.onPowerSmash();
							}
						}
					}
					else
					{
						speed = 25.0F - 6.0F * power;
						rollPercentOnce(R.raw.swing_smash3, false);
						setVolume(100);
						player.bonusType = 1;
					}
					// A weak gauge pushes the smash deeper
					targetZ = power < 0.4F ? player.side == 0 ? 600.0F * (0.4F - power) + aimZ : aimZ - 600.0F * (0.4F - power) : aimZ;
					switch (phase)
					{
					case 0:
						setRallyState(4);
						break;
					default:
						break;
					}
					removePowerGauge();
					lift = 0.0F;
					curve = 0.0F;
					itemKind = -1;
				}
				else
				{
					if (!player.autoMode)
					{
						// Choose the computer's shot strength (0 strong, 1 normal, 2 weak)
						int shot = 1;
						if (ball.hitCount == 1)
						{
							if (ball.colorMode == 0)
							{
								shot = 2;
							}
							else if (Rand.chance(10))
							{
								shot = 2;
							}
						}
						else
						{
							if (player.state2 != 1 && player.state2 != 2)
							{
								if (ball.lifeCount == 7 && Rand.chance(80 - (int) (30.0F * player.getSkillRatio(3))))
								{
									shot = 2;
								}
							}
							else
							{
								shot = 2;
							}
							if (shot == 1)
							{
								switch (ball.colorMode)
								{
								case 0:
									if (Rand.chance(5))
									{
										shot = 0;
										break;
									}
									if (Rand.chance(30 - (int) (15.0F * player.getSkillRatio(3))))
									{
										shot = 2;
									}
									break;
								case 1:
									if (Rand.chance((int) (10.0F * player.getSkillRatio(3)) + 10))
									{
										shot = 0;
										break;
									}
									if (Rand.chance(20 - (int) (10.0F * player.getSkillRatio(3))))
									{
										shot = 2;
									}
									break;
								case 2:
									if (Rand.chance((int) (20.0F * player.getSkillRatio(3)) + 20))
									{
										shot = 0;
										break;
									}
									if (Rand.chance(10 - (int) (5.0F * player.getSkillRatio(3))))
									{
										shot = 2;
									}
									break;
								default:
									break;
								}
							}
						}
						// Below combo 10 the shot is often forced weak: combo 3 gives a 70%
						// chance, and combo 10 or more never forces it.
						if (shot != 2 && comboCount < 10 && Rand.chance((10 - comboCount) * 10))
						{
							shot = 2;
						}
						// A low skill ratio (2) can still weaken the shot. Ratio 0.5 gives a 35%
						// chance.
						int finalShot = shot != 2 && Rand.chance((int) (70.0F - 70.0F * player.getSkillRatio(2))) ? 2 : shot;
						// In a realtime match the shot strength comes from fallbackShot instead of
						// the local roll.
						applyHit(player, autoPlay && opponentId != null ? fallbackShot : finalShot);
					}
					if (player.state2 == 7)
					{
						spawnItem(20002, ball.position.x, ball.position.y, ball.position.z);
						spawnBurst(ball.position.x, ball.position.y, ball.position.z);
					}
					else
					{
						spawnItem(20001, ball.position.x, ball.position.y, ball.position.z);
						spawnBurst(ball.position.x, ball.position.y, ball.position.z);
					}
					if (state != 6)
					{
						// Raises the contact height. State2 7 keeps y between −110 and −90, and
						// auto-mode players stay at −45 or above.
						if (ball.position.y > -20.0F)
						{
							ball.setPosition(ball.position.x, -20.0F, ball.position.z);
						}
						if (player.state2 == 7 && ball.position.y > -90.0F)
						{
							ball.setPosition(ball.position.x, -90.0F, ball.position.z);
						}
						if (player.state2 == 7 && ball.position.y < -110.0F)
						{
							ball.setPosition(ball.position.x, -110.0F, ball.position.z);
						}
						if (player.autoMode && ball.position.y > -45.0F)
						{
							ball.setPosition(ball.position.x, -45.0F, ball.position.z);
						}
						// targetSide still belongs to the previous shot here; it is reassigned
						// after the shot. The contact point is kept at least 30 from z = 451 (at
						// most 421, or at least 481) and no lower than y = −30.
						if (ball.targetSide == 1)
						{
							ball.setPosition(ball.position.x, MathUtil.min(-30.0F, ball.position.y),
									MathUtil.min(ball.position.z, 421.0F));
						}
						else
						{
							ball.setPosition(ball.position.x, MathUtil.min(-30.0F, ball.position.y),
									MathUtil.max(ball.position.z, 481.0F));
						}
						if (player.autoMode)
						{
							switch (player.bonusType)
							{
							case 0:
								{
									// Every eighth cup stage (round % 8 == 7) launches the largest
									// effect, 30.
									int round = CupProgress.getInstance().getStage() - 1;
									if (round != 0 && round % 8 == 7)
									{
										launchBall(ball.position.x, ball.position.y, ball.position.z, 30, 1);
										break;
									}
									if (player.statusFlags[11] > 0 && Rand.chance(30))
									{
										launchBall(ball.position.x, ball.position.y, ball.position.z, 9, 1);
										break;
									}
									if (isHolding)
									{
										launchBall(ball.position.x, ball.position.y, ball.position.z, 6, 1);
										break;
									}
									launchBall(ball.position.x, ball.position.y, ball.position.z, 3, 1);
									break;
								}
							case 1:
								if (player.statusFlags[13] > 0)
								{
									if (Rand.chance(50))
									{
										launchBall(ball.position.x, ball.position.y, ball.position.z, 2, 1);
										break;
									}
									launchBall(ball.position.x, ball.position.y, ball.position.z, 1, 1);
								}
								break;
							default:
								break;
							}
						}
					}
					// The normal target stays 10 inside the sidelines. Depth covers the receiving
					// half: 0–351 or 551–903.
					float left = courtLeft + 10;
					float right = this.courtRight - 10;
					float near;
					float far;
					if (player.side == 0)
					{
						near = 0.0F;
						far = 351.0F;
					}
					else
					{
						near = 551.0F;
						far = 903.0F;
					}
					float margin;
					if (mode == 1)
					{
						margin = 50.0F - 50.0F * player.getSpeedRatio();
					}
					else
					{
						margin = 100.0F - 100.0F * player.getSpeedRatio();
					}
					targetX = Rand.randomFloat(left + margin, right - margin);
					float depthMargin = 40.0F - 40.0F * player.getSpeedRatio();
					targetZ = Rand.randomFloat(near + depthMargin, far - depthMargin);
					// Sometimes aim away from the receiving players
					if (state != 6 && player.bonusType == 0 && Rand.chance(ball.hitCount == 1 ? 15 : player.pendingCount * 50))
					{
						if (player.state2 == 7)
						{
							margin /= 3.0F;
							depthMargin /= 3.0F;
						}
						if (player.state2 == 0 || player.state2 == 3)
						{
							margin /= 2.0F;
							depthMargin /= 2.0F;
						}
						if (!player.isOpponentSide() && (!autoPlay || opponentId == null))
						{
							Player first;
							Player second;
							if (player.isOpponentSide())
							{
								first = findOpponent();
								second = findSecondOpponent();
							}
							else
							{
								first = findActivePlayer();
								second = findPartner();
							}
							if (mode == 1)
							{
								if (first.position.x < 208.0F)
								{
									targetX = right - margin;
								}
								else
								{
									targetX = left + margin;
								}
							}
							else if (first.position.x < 208.0F && second.position.x < 208.0F)
							{
								targetX = right - margin;
							}
							else if (first.position.x > 208.0F && second.position.x > 208.0F)
							{
								targetX = left + margin;
							}
							else if (Rand.chance(50))
							{
								targetX = right - margin;
							}
							else
							{
								targetX = left + margin;
							}
						}
						else
						{
							Player first;
							Player second;
							if (player.isOpponentSide())
							{
								first = findOpponent();
								second = findSecondOpponent();
							}
							else
							{
								first = findActivePlayer();
								second = findPartner();
							}
							if (mode == 1)
							{
								if (first.position.x < 208.0F)
								{
									targetX = right - margin;
								}
								else
								{
									targetX = left + margin;
								}
							}
							else if (first.position.x < 208.0F && second.position.x < 208.0F)
							{
								targetX = right - margin;
							}
							else if (first.position.x > 208.0F && second.position.x > 208.0F)
							{
								targetX = left + margin;
							}
							else if (player.position.x < 208.0F)
							{
								if (second.position.x < 208.0F)
								{
									first = second;
								}
								if (first.phase2 == 0)
								{
									targetX = right - margin;
									if (player.side == 0)
									{
										targetZ = far - depthMargin;
									}
									else
									{
										targetZ = near + depthMargin;
									}
								}
								else if (MathUtil.abs(first.position.x - second.position.x) > 200.0F)
								{
									targetX = (first.position.x + second.position.x) / 2.0F;
									targetZ = (first.position.z + second.position.z) / 2.0F;
								}
								else
								{
									targetX = margin + left;
									if (player.side == 0)
									{
										targetZ = far - depthMargin;
									}
									else
									{
										targetZ = near + depthMargin;
									}
								}
							}
							else
							{
								if (second.position.x > 208.0F)
								{
									first = second;
								}
								if (first.phase2 == 0)
								{
									if (Rand.chance(50))
									{
										targetX = margin + left;
										if (player.side == 0)
										{
											targetZ = far - depthMargin;
										}
										else
										{
											targetZ = near + depthMargin;
										}
									}
								}
								else if (MathUtil.abs(first.position.x - second.position.x) > 200.0F)
								{
									targetX = (first.position.x + second.position.x) / 2.0F;
									targetZ = (first.position.z + second.position.z) / 2.0F;
								}
								else
								{
									targetX = right - margin;
									if (player.side == 0)
									{
										targetZ = far - depthMargin;
									}
									else
									{
										targetZ = near + depthMargin;
									}
								}
							}
						}
					}
					// Aim straight at the receiver
					if (player.statusEffects[2] > 0)
					{
						Player receiver;
						if (player.isOpponentSide())
						{
							receiver = findOpponent();
						}
						else
						{
							receiver = findActivePlayer();
						}
						if (player.side == 0)
						{
							targetX = receiver.position.x + Rand.randomFloat(-40.0F, 40.0F);
							targetZ = receiver.position.z + Rand.randomFloat(-40.0F, 40.0F);
							if (targetZ < 20.0F)
							{
								targetZ = 20.0F;
							}
							if (targetZ > 351.0F)
							{
								targetZ = 351.0F;
							}
						}
						else
						{
							targetX = receiver.position.x + Rand.randomFloat(-40.0F, 40.0F);
							targetZ = receiver.position.z + Rand.randomFloat(-40.0F, 40.0F);
							if (targetZ > 883.0F)
							{
								targetZ = 883.0F;
							}
							if (targetZ < 551.0F)
							{
								targetZ = 551.0F;
							}
						}
					}
					if (ball.ballType == 9)
					{
						speed = Rand.randomFloat(60.0F, 60.0F);
						setVolume(200);
						// The hitter is pushed 40 units along the ball's horizontal heading.
						float angle = MathUtil.angle(0.0F, 0.0F, ball.velocity.x, ball.velocity.z);
						player.addVelocity(MathUtil.projectX(angle, 40.0F), 0.0F, MathUtil.projectZ(angle, 40.0F));
					}
					else if (player.statusEffects[5] > 0)
					{
						speed = Rand.randomFloat(60.0F, 60.0F);
						setVolume(200);
					}
					else
					{
						switch (player.state2)
						{
						case 0:
						case 3:
							switch (player.bonusType)
							{
							case 0:
								setVolume(300);
								speed = Rand.randomFloat(27.0F, 29.0F);
								break;
							case 1:
								setVolume(100);
								speed = Rand.randomFloat(30.0F, 32.0F);
								break;
							default:
								setVolume(100);
								speed = Rand.randomFloat(40.0F, 42.0F);
								break;
							}
							break;
						case 7:
							switch (player.bonusType)
							{
							case 0:
								setVolume(500);
								speed = Rand.randomFloat(11.0F, 13.0F);
								break;
							case 1:
								setVolume(200);
								speed = Rand.randomFloat(14.0F, 16.0F);
								break;
							default:
								setVolume(200);
								speed = Rand.randomFloat(24.0F, 26.0F);
								break;
							}
							break;
						default:
							switch (player.bonusType)
							{
							case 0:
								setVolume(400);
								speed = Rand.randomFloat(40.0F, 40.0F);
								break;
							case 1:
								setVolume(150);
								speed = Rand.randomFloat(45.0F, 45.0F);
								break;
							default:
								setVolume(150);
								speed = Rand.randomFloat(50.0F, 50.0F);
								break;
							}
							break;
						}
					}
					int missShot;
					if (phase == 0)
					{
						if (player.canMiss())
						{
							if (ball.ballType != 9)
							{
								int state2 = player.state2;
							}
							// Long rallies raise the chance of a missed shot
							if (!isHolding && Rand.chance((int) (ball.hitCount > 10 ? 0.0F + (ball.hitCount - 10) / 4 : 0.0F)))
							{
								switch (Rand.randomInt(0, 4))
								{
								case 0:
									targetX = Rand.randomInt(courtLeft - 100, courtLeft - 20);
									missShot = 1;
									missed = 1;
									break;
								case 1:
									targetX = Rand.randomInt(this.courtRight + 20, this.courtRight + 100);
									missShot = 1;
									missed = 1;
									break;
								case 2:
									if (player.side == 1)
									{
										targetZ = Rand.randomInt(farBaseline + 20, farBaseline + 100);
										missShot = 1;
										missed = 1;
										break;
									}
									targetZ = Rand.randomInt(nearBaseline - 20, nearBaseline - 100);
									missShot = 1;
									missed = 1;
									break;
								case 3:
									speed = Rand.randomFloat(15.0F, 20.0F);
									if (player.side == 1)
									{
										targetZ = Rand.randomInt(451, 456);
										missShot = 1;
										missed = 1;
										break;
									}
									targetZ = Rand.randomInt(451, 446);
									missShot = 1;
									missed = 1;
									break;
								default:
									missShot = 1;
									missed = 1;
									break;
								}
							}
							else
							{
								missShot = 0;
								missed = 0;
							}
						}
						else
						{
							missShot = 0;
							missed = 0;
						}
						if (player.side == 1)
						{
							highlightX = courtLeft;
							highlightZ = 454;
							highlightWidth = this.courtRight - highlightX + 1;
							highlightDepth = 903 - highlightZ + 1;
						}
						else
						{
							highlightX = courtLeft;
							highlightZ = 0;
							highlightWidth = this.courtRight - highlightX + 1;
							highlightDepth = 448 - highlightZ + 1;
						}
					}
					else
					{
						missShot = 0;
					}
					if (ball.ballType == 9)
					{
						rollPercentOnce(R.raw.item_power, false);
					}
					else if (missShot != 0)
					{
						switch (Rand.randomInt(0, 5))
						{
						case 0:
							rollPercentOnce(R.raw.swing_miss1, false);
							break;
						case 1:
							rollPercentOnce(R.raw.swing_miss2, false);
							break;
						case 2:
							rollPercentOnce(R.raw.swing_miss3, false);
							break;
						case 3:
							rollPercentOnce(R.raw.swing_miss5, false);
							break;
						case 4:
							rollPercentOnce(R.raw.swing_miss6, false);
							break;
						default:
							break;
						}
					}
					else
					{
						switch (player.bonusType)
						{
						case 0:
							if (player.state2 == 7)
							{
								int character = player.character;
							}
							rollPercentOnce(R.raw.swing_smash3, false);
							if (state != 6 && player.autoMode)
							{
								// The bubble sound follows the cup stage: stage 1 plays bubble_01,
								// and stage 8 plays bubble_08 and then the final pang.
								switch ((CupProgress.getInstance().getStage() - 1) % 8)
								{
								case 0:
									rollPercentOnce(R.raw.bubble_01, false);
									break;
								case 1:
									rollPercentOnce(R.raw.bubble_02, false);
									break;
								case 2:
									rollPercentOnce(R.raw.bubble_03, false);
									break;
								case 3:
									rollPercentOnce(R.raw.bubble_04, false);
									break;
								case 4:
									rollPercentOnce(R.raw.bubble_05, false);
									break;
								case 5:
									rollPercentOnce(R.raw.bubble_06, false);
									break;
								case 6:
									rollPercentOnce(R.raw.bubble_07, false);
									break;
								case 7:
									rollPercentOnce(R.raw.bubble_08, false);
									rollPercentOnce(R.raw.bubble_lastpang, false);
									break;
								default:
									break;
								}
							}
							break;
						case 1:
							switch (Rand.randomInt(0, 4))
							{
							case 0:
								rollPercentOnce(R.raw.swing_normal1, false);
								break;
							case 1:
								rollPercentOnce(R.raw.swing_normal2, false);
								break;
							case 2:
								rollPercentOnce(R.raw.swing_normal3, false);
								break;
							case 3:
								rollPercentOnce(R.raw.swing_normal4, false);
								break;
							default:
								break;
							}
							break;
						case 2:
							switch (Rand.randomInt(0, 5))
							{
							case 0:
								rollPercentOnce(R.raw.swing_miss1, false);
								break;
							case 1:
								rollPercentOnce(R.raw.swing_miss2, false);
								break;
							case 2:
								rollPercentOnce(R.raw.swing_miss3, false);
								break;
							case 3:
								rollPercentOnce(R.raw.swing_miss5, false);
								break;
							case 4:
								rollPercentOnce(R.raw.swing_miss6, false);
								break;
							default:
								break;
							}
							break;
						default:
							break;
						}
					}
					// Items carried by the ball leave hazards where it was hit
					switch (ball.ballType)
					{
					case 1:
						{
							if (autoPlay && opponentId != null && !player.isOpponentSide())
							{
								break;
							}
							BananaPeel peel = new BananaPeel(1008, ball.position.x, 0.0F, ball.position.z, player.side);
							if (reserveSlot(peel) != -1)
							{
								addHazard(peel);
							}
							break;
						}
					case 2:
						{
							if (autoPlay && opponentId != null && !player.isOpponentSide())
							{
								break;
							}
							rollPercentOnce(R.raw.item_bomb, false);
							// The ball grows eightfold while findPlayerAt(0), (1), … attach
							// players as children until one returns null. It shrinks back from its
							// current size.x before the ring and item are spawned.
							ball.setSize(ball.size.x * 8.0F, ball.size.x * 8.0F, ball.size.x * 8.0F);
							int index = 0;
							while (true)
							{
								Player target = findPlayerAt(index++);
								if (target == null)
								{
									ball.setSize(ball.size.x / 8.0F, ball.size.x / 8.0F, ball.size.x / 8.0F);
									spawnItem(20007, ball.position.x, -1.0F, ball.position.z + 10.0F);
									addSprite(new FadeRing(1004, ball.position.x, ball.position.z, 35.0F));
									break;
								}
								ball.addChild(target);
							}
							break;
						}
					case 3:
						{
							if (autoPlay && opponentId != null && !player.isOpponentSide())
							{
								break;
							}
							Bomb bomb = new Bomb(1009, ball.position.x, 0.0F, ball.position.z, player.side);
							if (reserveSlot(bomb) != -1)
							{
								addHazard(bomb);
							}
							rollPercentOnce(R.raw.item_electric, false);
							break;
						}
					case 4:
						{
							if (autoPlay && opponentId != null && !player.isOpponentSide())
							{
								break;
							}
							// Five birds spawn at the ball; four bees scatter within ±60 of it.
							for (int i = 0; i < 5; i++)
							{
								Bird bird = new Bird(1002, ball.position.x, ball.position.y, ball.position.z, player.side);
								if (reserveSlot(bird) != -1)
								{
									addHazard(bird);
								}
							}
							rollPercentOnce(R.raw.item_fire, false);
							break;
						}
					case 5:
						{
							if (autoPlay && opponentId != null && !player.isOpponentSide())
							{
								break;
							}
							for (int i = 0; i < 4; i++)
							{
								Bee bee = new Bee(1003, ball.position.x + Rand.randomInt(-60, 60), 0.0F,
										ball.position.z + Rand.randomInt(-60, 60), player.side);
								if (reserveSlot(bee) != -1)
								{
									addHazard(bee);
								}
							}
							rollPercentOnce(R.raw.item_gas, false);
							break;
						}
					case 7:
						{
							if (autoPlay && opponentId != null && !player.isOpponentSide())
							{
								break;
							}
							Hazard web = new Hazard(1007, ball.position.x, ball.position.z, player.side);
							if (reserveSlot(web) != -1)
							{
								addHazard(web);
							}
							rollPercentOnce(R.raw.item_web, false);
							break;
						}
					case 13:
						{
							if (autoPlay && opponentId != null && !player.isOpponentSide())
							{
								break;
							}
							Tacks tacks = new Tacks(1006, ball.position.x, 0.0F, ball.position.z, player.side);
							if (reserveSlot(tacks) != -1)
							{
								addHazard(tacks);
							}
							break;
						}
					case 14:
						{
							if (autoPlay && opponentId != null && !player.isOpponentSide())
							{
								break;
							}
							Mole mole = new Mole(1005, ball.position.x, 0.0F, ball.position.z, player.side, player);
							if (reserveSlot(mole) != -1)
							{
								addHazard(mole);
							}
							break;
						}
					default:
						break;
					}
					ball.clearEffects();
					if (state != 6)
					{
						// An item comes first from useItem and then from releaseShot. In state 6
						// no item is consumed, and lift and curve stay 0.
						itemKind = player.useItem();
						if (itemKind == -1)
						{
							itemKind = player.releaseShot();
						}
						if (itemKind != -1 && player.autoMode)
						{
							PlayRecord.onNoOp();
							if (callback != null)
							{
								callback.onItemUsed();
							}
						}
					}
					else
					{
						itemKind = -1;
					}
					if (itemKind != -1)
					{
						// Item 12 keeps the ball's own type. Only the twin spawned later is set to
						// type 12.
						if (itemKind > 0 && itemKind != 12)
						{
							ball.setBallType(itemKind);
						}
						switch (itemKind)
						{
						case 6:
							{
								float spin = Rand.randomInt(25, 30);
								// The curve bends toward the side the target lies on relative to
								// the hitter. Its size is 25–30.
								curve = player.position.x > targetX ? -spin : spin;
								rollPercentOnce(R.raw.item_spin, false);
								lift = 0.0F;
								break;
							}
						case 8:
							rollPercentOnce(R.raw.item_invisible, false);
							lift = 0.0F;
							curve = 0.0F;
							break;
						case 9:
							// Item 9 gives a lift whose sign depends on targetSide and cuts speed
							// to 70%.
							lift = ball.targetSide == 0 ? (float) Rand.randomInt(-5, -10) : Rand.randomInt(5, 10);
							curve = 0.0F;
							speed *= 0.7F;
							break;
						case 11:
							curve = Rand.chance(50) ? 35.0F : -35.0F;
							rollPercentOnce(R.raw.item_snake, false);
							lift = 0.0F;
							break;
						case 12:
							// Keep the twin balls apart from the centre line
							if (MathUtil.abs(targetX - 208.0F) < 90.0F)
							{
								if (targetX < 208.0F)
								{
									targetX = 118.0F;
								}
								else if (targetX > 208.0F)
								{
									targetX = 298.0F;
								}
								else if (Rand.chance(50))
								{
									targetX = 118.0F;
								}
								else
								{
									targetX = 298.0F;
								}
							}
							rollPercentOnce(R.raw.item_twin, false);
							lift = 0.0F;
							curve = 0.0F;
							break;
						default:
							lift = 0.0F;
							curve = 0.0F;
							break;
						}
					}
					else
					{
						lift = 0.0F;
						curve = 0.0F;
					}
				}
				applyBallToTeam(ball, 0);
				applyBallToTeam(ball, 1);
				if (player.statusEffects[5] == 0)
				{
					// Scales speed down by power and up with distance to the target. For example,
					// speed 28, power ratio 0.5 and distance 361.2 give 28 × 0.75 × 361.2 / 722.4
					// = 10.5. This is skipped while statusEffects[5] is active, so the fixed speed
					// of 60 holds.
					speed = (speed - player.getPowerRatio() * speed * 0.5F)
							* MathUtil.abs(MathUtil.distance(ball.position.x, ball.position.z, targetX, targetZ)) / 722.4F;
				}
				// Recording is only started by local auto-mode hits when not holding. It is tried
				// on the strongest bonus type by state.
				if (player.autoMode && (!autoPlay || opponentId == null) && !isHolding)
				{
					if (player.bonusType == 0)
					{
						switch (player.state2)
						{
						case 0:
						case 3:
							if (player.bonus >= 499.5F && Rand.chance(15))
							{
								ball.beginRecording();
							}
							break;
						case 7:
							if (Rand.chance(20))
							{
								ball.beginRecording();
							}
							break;
						case 17:
							if (Rand.chance(15))
							{
								ball.beginRecording();
							}
							break;
						default:
							break;
						}
					}
					// For action type 1, eventCount 1 ends the recording and 2 starts one and
					// advances the count once.
					if (actionType == 1)
					{
						switch (eventCount)
						{
						case 1:
							ball.endRecording();
							break;
						case 2:
							ball.beginRecording();
							eventCount++;
							break;
						default:
							break;
						}
					}
				}
				player.shotCount++;
				ball.hitCount++;
				ball.volleyCount = 0;
				ball.bounceCount = 0;
				// The ball is handed to the other side and remembers the hitter's state and bonus.
				// The next receiver uses these (lifeCount, colorMode) to choose its shot.
				ball.targetSide = player.side == 0 ? 1 : 0;
				ball.lifeCount = player.state2;
				ball.colorMode = player.bonusType;
				ball.ownerPlayer = player;
				ball.ballSprite.setRotationX(Rand.randomFloat(0.0F, 360.0F));
				ball.ballSprite.addRotationY(Rand.randomFloat(0.0F, 360.0F));
				ball.ballSprite.addRotationZ(Rand.randomFloat(0.0F, 360.0F));
				// hitCount has already been incremented, so 1 here means this is the ball's first
				// hit.
				if (ball.hitCount != 1 && missed == 0)
				{
					// Raise the speed until the predicted flight path is valid
					while (true)
					{
						ball.fallTo(targetX, hitY, targetZ, speed, curve, lift);
						if (ball.predictor != null)
						{
							ball.predictor.release();
						}
						if ((ball.predictor = ball.simulatePath(true)) != null)
						{
							applyBallHit(ball, false);
							break;
						}
						speed += 3.0F;
					}
				}
				else
				{
					ball.fallTo(targetX, hitY, targetZ, speed, curve, lift);
					applyBallHit(ball, true);
				}
				if (itemKind == 12)
				{
					// Mirrored twin ball
					Ball twin = new Ball(ball);
					// 416 − targetX mirrors the twin about x = 208. For example, 118 becomes 298.
					twin.fallTo(416.0F - targetX, hitY, targetZ, speed, curve, lift);
					twin.setBallType(12);
					addBall(twin);
					applyBallHit(twin, true);
					if (Rand.chance(50))
					{
						applyBallToTeam(twin, ball.targetSide);
					}
				}
				int phaseAtHit = phase;
				// The partner is re-targeted onto this ball and prepared to receive.
				player.resetState();
				Player other = findOtherPlayerInTeam(player);
				if (other != null)
				{
					switch (other.state2)
					{
					case 6:
					case 11:
					case 12:
					case 13:
						other.setAnimation(10, true);
						break;
					default:
						break;
					}
					other.setTargetBall(ball);
					other.clearTarget();
					other.resetState();
					other.prepareReceive();
					if (other.autoMode)
					{
						removeScoreboard();
					}
				}
				// In state 6 with replay step 4, the ball is restored from savedBall. Otherwise
				// auto-mode hits store the ball into it.
				if (state == 6)
				{
					if (replayStep == 4)
					{
						ball.copyFrom(savedBall);
						ball.clearEffects();
						ball.setBallType(savedBall.ballType);
						ball.setSpin(savedBall.spinX, savedBall.spinY, savedBall.spinZ);
					}
				}
				else if (player.autoMode)
				{
					savedBall.copyFrom(ball);
					savedBall.setSpin(ball.spinX, ball.spinY, ball.spinZ);
				}
				else if (player.isOpponentSide())
				{
					findActivePlayer().resetState();
					findActivePlayer().clearTarget();
				}
				// In state 4, an opponent-side hit can knock down the opponent. Strength is 30, 15
				// or 10 by bonus type, and reaching 0 sets rally state 9.
				if (state == 4)
				{
					Player opponent = findOpponent();
					if (opponent != null && player.isOpponentSide() && opponent.initDefaults())
					{
						float reach;
						switch (ball.colorMode)
						{
						case 0:
							reach = opponent.updateKnockdown(30.0F);
							break;
						case 1:
							reach = opponent.updateKnockdown(15.0F);
							break;
						default:
							reach = opponent.updateKnockdown(10.0F);
							break;
						}
						if (reach <= 0.0F)
						{
							setRallyState(9);
						}
					}
				}
				// The snapshot is sent last so it carries the finished shot.
				if (autoPlay && opponentId != null && player.isOpponentSide())
				{
					sendStateSnapshot(1004);
				}
			}
		}
	}
}
