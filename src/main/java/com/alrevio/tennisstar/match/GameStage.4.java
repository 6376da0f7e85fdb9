package com.alrevio.tennisstar.match;

import app.number.NumberListener;
import com.solmerex.game.BodyManager;
import com.solmerex.game.PhysicsBody;
import com.solmerex.game.TimerListener;
import com.solmerex.render.Sprite;
import com.solmerex.util.MathUtil;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.modeselect.ModeSelectListener;
import com.alrevio.tennisstar.mainmenu.window.ChoiceListener;
import com.alrevio.tennisstar.hazard.HomingShell;
import com.alrevio.tennisstar.widget.EffectListener;
import com.alrevio.tennisstar.widget.TimedItemListener;
import com.alrevio.tennisstar.multiplayer.RealtimeListener;
import com.alrevio.tennisstar.multiplayer.RealtimeMultiplayer;
import com.alrevio.tennisstar.tutorial.TutorialListener;
import lib.data.DataTable;

public class GameStage extends BodyManager implements TimerListener, BallListener, EffectListener, TimedItemListener, CompletionListener, ModeSelectListener, RealtimeListener, TutorialListener, ChoiceListener, NumberListener {

	public int mode;
	public int phase;
	public Sprite frontSprite;
	public Sprite middleSprite;
	public Sprite backSprite;
	public boolean hasTarget;
	public float speedScale;
	public int frameCount;
	private RealtimeMultiplayer multiplayer;
	private DataTable dataTable;
	public int servingSide;
	public boolean autoPlay;
	public int gameCount;
	public int setCount;
	public int matchCount;
	public String opponentId;
	public int leftBound;
	private int idleFrames;
	public int rightBound;
	public int topBound;
	public int bottomBound;
	public int courtDepth;
	public int serveCount;
	public int rallyCount;
	public int state;
	public int[] scores;
	public int pointLimit;

	// Runs the automatic players each frame: item use, shot choice, movement, swings and facing.
	private void updateAi() {
		int i = 0;
		Player p;
		// Walks players by index until findPlayerAt returns null, so indexes must be contiguous.
		while ((p = findPlayerAt(i++)) != null) {
			
			// In autoPlay against a remote opponent, opponent-side players are not driven here.
			if (autoPlay && opponentId != null && p.isOpponentSide()) {
				continue;
			}
				
			// A set statusEffects[6] also skips the facing update at the end of the loop.
			if (p.statusEffects[6] != 0) {
				continue;
			}
				
			// clear destroyed
			Ball b = p.targetBall;
			// group -1 marks a destroyed ball. Clearing it here means everything below sees b as
			// null.
			if (b != null && b.group == -1) {
				p.setTargetBall(null);
				b = null;
			}
				
			
			if (state == 4 && b != null) {
				
				if (mode == 1) {
			
					if (p.group == 1) {
						// Computer Player	
							
						if (b.stateTimer == p.side) {
							
							if (p.itemIds[0] != 0) {
								if (p.selectedItem == -1 && p.tick % 15 == 0) {
									// Checked every 15 ticks, with a chance of itemCount * 5 + 20
									// percent, so 2 items give 30.
									if (RandomUtil.chance(p.itemCount * 5 + 20)) {
										p.selectItem(0);
									}
								}								
							}									

							if (p.serveFlag == 0 && !(b.ballType == 8 && MathUtil.abs(b.position.z - p.position.z) > 150)) {
								switch (p.state2) {
									case 0:
									case 1:
									case 2:
									case 3:
									case 7:
									case 11:
									case 12:
									case 13:
										break;
											
									default:
										// r must stay at least 1, or the modulo below throws
										// ArithmeticException; that holds while getSkillRatio(0)
										// is below 28/27. Skill 0 retargets every 28 ticks, skill
										// 0.5 every 14 (28 - 13.5, truncated) and skill 1 every
										// tick.
										int r = (int) (28 - 27 * p.getSkillRatio(0));
		
										if ((p.tick % r == 0)) {
												
											// Ball types 10 and 11 never try the first target
											// search; other types fall back to it only when the
											// first search fails.
											if (b.ballType == 10 || b.ballType == 11) {
												p.findTarget(b, false, mode);
											} else {
												if (!p.findTarget(b, true, mode)) {
													p.findTarget(b, false, mode);
												}
											}
										} else if (MathUtil.abs(p.position.z - b.position.z) < 100) {
											p.findTarget(b, false, mode);
										}
										break;
								}
							}
								
							
							// Judge back or front	
													
							if ((p.side == 0 && p.position.z < b.position.z) || (p.side == 1 && p.position.z > b.position.z)) {
								// Side 0 plays from high z and side 1 from low z, so this fires
								// once the ball is already between the player and its own
								// baseline.
								p.clearQueuedAction();
							}

						} else {
							if (p.state2 == 10) {
								if (RandomUtil.chance(35)) {
								// move to base point								
									
									int margin = (int) (100 * p.getSkillRatio(1));
									int x;
									int y;
								
									// margin = 100 * skill keeps better players farther from the
									// sidelines, for example 50 in from each bound at skill 0.5.
									// leftBound + margin must not exceed rightBound - margin.
									if (p.side == 0) {
										x = RandomUtil.randomInt(leftBound + margin, rightBound - margin);
										y = RandomUtil.randomInt(653, 953);
									} else {
										x = RandomUtil.randomInt(leftBound + margin, rightBound - margin);
										y = RandomUtil.randomInt(-50, 250);
									}									
									// setTarget is only called when the point differs from the
									// current position.
									if (p.position.x != x || p.position.z != y) {
										p.setTarget(x, y);
									}
								}
							}
						}
										
					} else {
	
					//Player	
					
						Player pt = findOtherPlayerInTeam(p);
	
						if (distanceBetween(pt, p) < 70) {
							// too close to the team mate: step away from it
							if (p.state2 == 10 || p.state2 == 6) {
								
								boolean b2;
								
								// With statusFlags[0] set and a ball on court, the step away is
								// skipped so the move onto that ball further down is not
								// overridden in the same frame.
								if (p.statusFlags[0] > 0 && findNearestCourtBall(p) != null) {
									b2 = false;
								} else {
									b2 = true;
								}
									
								if (b2) {
									float ang = angleBetween(pt, p);
									float x = p.position.x + MathUtil.yComponent(ang, 10);
									float z = p.position.z;
									p.setTarget(x, MathUtil.xComponent(ang, 10) + z);
								}
							}
						} else {
							if (p.state2 == 10) {
								if (p.tick % 10 == 0) {
									if (RandomUtil.chance(35)) {
										int x;
										int y;
										if (p.side == 0) {
											x = RandomUtil.randomInt(leftBound, rightBound);
											y = RandomUtil.randomInt(653, 953);
										} else {
											x = RandomUtil.randomInt(leftBound, rightBound);
											y = RandomUtil.randomInt(-50, 250);
										}										
										if (p.position.x != x || p.position.z != y) {
											p.setTarget(x, y);
										}
									}
								}
							}
						}
					}
					
				} else if (p.phase2 != 0 || b.hitCount > 1) {
						
					if (b.stateTimer == p.side) {
						// Control
							
						if (p.itemIds[0] != 0) {
							if (p.selectedItem == -1 && p.tick % 15 == 0) {
								if (RandomUtil.chance(p.itemCount * 5 + 20)) {
									p.selectItem(0);
								}
							}
						}
						
						if (p.serveFlag == 0 && !(b.ballType == 8 && MathUtil.abs(b.position.z - p.position.z) > 150)) {
							switch (p.state2) {
									
								case 0:
								case 1:
								case 2:
								case 3:
								case 7:
								case 11:
								case 12:
								case 13:
									break;
											
								default:
									int r = (int) (28 - 27 * p.getSkillRatio(0));
		
									if ((p.tick % r == 0)) {												
										if (b.ballType == 10 || b.ballType == 11) {
												p.findTarget(b, false, mode);	
										} else {
											if (!p.findTarget(b, true, mode)) {
												p.findTarget(b, false, mode);
											}											
										}
									} else if (MathUtil.abs(p.position.z - b.position.z) < 100) {
										p.findTarget(b, false, mode);
									}
									break;
							}
						}
							
						// Judge back or front								
						if ((p.side == 0 && p.position.z < b.position.z) || (p.side == 1 && p.position.z > b.position.z)) {
							p.clearQueuedAction();
						}	
						
						if (p.queuedAction == 11 || p.queuedAction == 12) {
							boolean canJump;
							
							// A queued action 11 or 12 survives only under these rules. For an
							// automatic or off-side player in phase2 0 on the opponent side, it
							// also needs the teammate to be free of the serve.
							if (p.autoMode || !p.isOwnSide()) {
								if (p.phase2 != 0 || !p.isOpponentSide() || findOtherPlayerInTeam(p).serveFlag == 0 ){
									canJump = true;
								} else {
									canJump = false;
								}
							} else {
								AimTarget at = getScoreEffect();
								if (at == null || at.isHit()) {
									canJump = true;
								} else {
									canJump = false;
								}
							}
							
							if (!canJump) {
								p.clearQueuedAction();
							}
							
						}

					} else 
					if (p.state2 == 10) {
						if (RandomUtil.chance(50)) {
							
							Player pt = findOtherPlayerInTeam(p);
														
							int x;
							int y;
														
							if (p.side == 0) {
								if (p.phase2 == 0) {
									// 451 is the midline, so phase2 0 waits 100 short of it (551
									// or 351) and other phases near the baselines (853 or 50),
									// each with a random spread of 50.
									y = RandomUtil.randomInt(-50, 50) + 551;
								} else {
									y = RandomUtil.randomInt(-50, 50) + 853;
								}
							} else {
								if (p.phase2 == 0) {
									y = RandomUtil.randomInt(-50, 50) + 351;
								} else {
									y = RandomUtil.randomInt(-50, 50) + 50;
								}
							}
							
							// For example, skill 1 gives a range of 60, so x falls within 44..164
							// or 252..372.
							int range = (int)(50 * p.getSkillRatio(1)) + 10;
														
							if (p.isOwnSide()) {
								// 208 is the court's centre x and 104 and 312 its quarter lines.
								// When both teammates stand in the same half, the one nearer the
								// centre crosses to the other half; otherwise each keeps its own
								// half.
								if ((p.position.x < 208 && pt.position.x < 208) || (p.position.x > 208 && pt.position.x > 208)) {
									if (MathUtil.abs(p.position.x - 208) < MathUtil.abs(pt.position.x - 208)) {
										if (p.position.x < 208) {
											x = RandomUtil.randomInt(-range, range) + 312;
										} else {
											x = RandomUtil.randomInt(-range, range) + 104;
										}
									} else {
										if (p.position.x > 208) {
											x = RandomUtil.randomInt(-range, range) + 312;
										} else {
											x = RandomUtil.randomInt(-range, range) + 104;
										}
									}
								} else {
									if (p.position.x > 208) {
										x = RandomUtil.randomInt(-range, range) + 312;
									} else {
										x = RandomUtil.randomInt(-range, range) + 104;
									}																
								}
							
							
							} else {
								if (p.phase2 == 0) {
									if (p.position.x > 208) {
										x = RandomUtil.randomInt(-range, range) + 312;
									} else {
										x = RandomUtil.randomInt(-range, range) + 104;
									}
								} else {									

									// Away from its own side in phase2 1, the player takes the
									// half the teammate is not in.
									if (pt.position.x < 208) {
										x = RandomUtil.randomInt(-range, range) + 312;
									} else {
										x = RandomUtil.randomInt(-range, range) + 104;
									}
								}
							}
														
							if (p.position.x != x || p.position.z != y) {
								p.setTarget(x, y);
							}
						}
					}
				}	
								
				// move onto the nearest ball on the court
				if (p.state2 == 10 && p.statusFlags[0] > 0) {
					
					// Chasing shells is allowed only while the ball is on the other side, except
					// for group 2 in mode 1, which chases at any time.
					if (b.stateTimer != p.side || (mode == 1 && p.group == 2)) {

						HomingShell hs = findNearestCourtBall(p);
						if (hs != null) {
														
							float dist = MathUtil.abs(hs.position.z - 451);
							
							// Outside mode 1, phase2 0 only chases shells within 225 of the
							// midline and phase2 1 only those farther out.
							if (mode == 1 || (p.phase2 == 0 && dist < 225) || (p.phase2 == 1 && dist >= 225)) {
								int x = (int)hs.position.x;
								int y = (int)hs.position.z;
								
								if (p.position.x != x || p.position.z != y) {
									p.setTarget(x, y);
								}
							}																				
						}
					}															
				}
					
				// move onto the nearest target body
				if (p.state2 == 10 && p.statusFlags[2] > 0 && mode == 1 && p.group == 2) {
					
					if (p.tick % 10 == 0) {
						if (RandomUtil.chance(35)) {
							PhysicsBody e = findNearestTarget(p);
							
							if (e != null) {
								int x = (int)e.position.x;
								int y = (int)e.position.z;
								
								if (p.position.x != x || p.position.z != y) {
									p.setTarget(x, y);
								}	
							}															
						}
					}
				}
	
				
				if (p.group == 1 || mode == 2) {
	
					
					// While the scoreboard is shown, the partner's pending swing states fall back
					// to 10.
					if (p == findPartner() && getScoreboard() != null) {
						
						switch (p.state2) {
							case 11:
							case 12:
							case 13:
								p.changeAction(10, true);
								break;
							default:
								break;
						}
					} else
					if (p.autoMode && !hasTarget) {
						
						// ball is coming towards the player on its own side
						if (phase != 1 && b != null && b.bounceCount < 2 && p.position.y > -p.size.y / 2 - 1 && p.side == b.stateTimer
								&& isPointInCourt(b.impulseX, b.impulseZ, b.size.x, b.size.z)
								&& ((p.side == 0 && p.position.z >= b.position.z && p.position.z - b.velocity.z * 3 < b.position.z && b.velocity.z > 0) || (p.side == 1 && p.position.z <= b.position.z && p.position.z - b.velocity.z * 3 > b.position.z && b.velocity.z < 0))) {
							
							// Reached only for a ball that has bounced fewer than twice, lands in
							// court and heads toward this grounded player from within three frames
							// of travel. For example, side 0 at z 900 with velocity.z 20 accepts a
							// ball between z 840 and 900.
							if (findActiveShotMarker() != null) {
								removeScoreEffect();
								
								switch (p.state2) {
									case 0:
									case 1:
									case 2:
									case 3:
									case 7:
										break;
										
									case 11:
										// Within 50 along x the swing is played in place. Between
										// 50 and 130 the player lunges 10 units toward the ball
										// first, and beyond that nothing happens this frame.
										if (MathUtil.abs(p.position.x - b.position.x) < 50) {
											p.changeAction(0, true);
										} else if (MathUtil.abs(p.position.x - b.position.x) < 130) {
											if (p.side == 0) {
												p.addVelocity(-10, 0, 0);
											} else {
												p.addVelocity(10, 0, 0);
											}
											p.changeAction(1, true);
										}
										break;
										
									case 12:
										if (MathUtil.abs(p.position.x - b.position.x) < 50) {
											p.changeAction(3, true);
										} else if (MathUtil.abs(p.position.x - b.position.x) < 130) {
											if (p.side == 0) {
												p.addVelocity(10, 0, 0);
											} else {
												p.addVelocity(-10, 0, 0);
											}
											p.changeAction(2, true);
										}
										break;
										
									case 13:
										p.changeAction(7, true);
										break;
										
									default:
										if (b.position.y > -90 && b.position.y < -75 && MathUtil.abs(p.position.x - b.position.x) < 20) {
											p.updateAimRange();
											p.changeAction(7, true);
										} else if (b.position.y > -50) {
											p.updateAimRange();
											
											if ((p.side == 0 && b.position.x < p.position.x) || (p.side == 1 && b.position.x >= p.position.x)) {
												if (MathUtil.abs(p.position.x - b.position.x) < 50) {
													p.changeAction(0, true);
												} else if (MathUtil.abs(p.position.x - b.position.x) < 130) {
													if (p.side == 0) {
														p.addVelocity(-10, 0, 0);
													} else {
														p.addVelocity(10, 0, 0);
													}
													p.changeAction(1, true);
												}
											} else {
												if (MathUtil.abs(p.position.x - b.position.x) < 50) {
													p.changeAction(3, true);
												} else if (MathUtil.abs(p.position.x - b.position.x) < 130) {
													if (p.side == 0) {
														p.addVelocity(10, 0, 0);
													} else {
														p.addVelocity(-10, 0, 0);
													}
													p.changeAction(2, true);
												}
											}
										}
										break;
								}
							}
							
							// This runs on every frame the player is in a swing state, not just
							// the frame the swing was chosen.
							switch (p.state2) {
								case 0:
								case 1:
								case 2:
								case 3:
								case 7:
									p.setAimPoint(p.aimX, p.aimZ);
									removeScoreboard();
									p.startSwing();
									break;
								default:
									break;
							}
						}
					} else
					if (b != null && b.bounceCount < 2 && p.position.y > -p.size.y / 2 - 1 && (p.phase2 != 0 || b.hitCount > 1)
							&& p.side == b.stateTimer && isPointInCourt(b.impulseX, b.impulseZ, b.size.x, b.size.z)
							&& ((p.side == 0 && p.position.z >= b.position.z && p.position.z - b.velocity.z * 3 < b.position.z && b.velocity.z > 0) || (p.side == 1 && p.position.z <= b.position.z && p.position.z - b.velocity.z * 3 > b.position.z && b.velocity.z < 0))) {
					
						switch (p.state2) {
							case 0:
							case 1:
							case 2:
							case 3:
							case 7:
								break;


							case 11:
								// A ready shot timer forces the swing whatever the distance to the
								// ball.
								if (p.isShotTimerReady()) {
									p.changeAction(0, true);
									// findFreeShot is called twice, so the second call must return
									// the same object as the first for the reset to reach the shot
									// passed into startRally.
									if (p.findFreeShot() != null) {
										p.findFreeShot().resetValues();
										startRally(p, b); 
									}												
								} else if (MathUtil.abs(p.position.x - b.position.x) < 50) {
									p.changeAction(0, true);
									if (p.findFreeShot() != null) {
										p.findFreeShot().resetValues();
										startRally(p, b); 
									}
								} else if (MathUtil.abs(p.position.x - b.position.x) < 130) {
									if (p.side == 0) {
										p.addVelocity(-10, 0, 0);
									} else {
										p.addVelocity(10, 0, 0);
									}

									p.changeAction(1, true);
									if (p.findFreeShot() != null) {
										p.findFreeShot().resetValues();
										startRally(p, b);
									}
								}
								break;
								
							case 12:
								if (p.isShotTimerReady()) {
									p.changeAction(3, true);
									if (p.findFreeShot() != null) {
										p.findFreeShot().resetValues();
										startRally(p, b); 
									}												
								} else 
								if (MathUtil.abs(p.position.x - b.position.x) < 50) {
									p.changeAction(3, true);
									if (p.findFreeShot() != null) {
										p.findFreeShot().resetValues();
										startRally(p, b); 
									}
								} else if (MathUtil.abs(p.position.x - b.position.x) < 130) {
									if (p.side == 0) {
										p.addVelocity(10, 0, 0);
									} else {
										p.addVelocity(-10, 0, 0);
									}
								
									p.changeAction(2, true);
									if (p.findFreeShot() != null) {
										p.findFreeShot().resetValues();
										startRally(p, b);
									}
								}
								break;

							case 13:
								p.changeAction(7, true);
								if (p.findFreeShot() != null) {
									p.findFreeShot().resetValues();
									startRally(p, b); 
								}
								
								break;

							default:
								
								if (p.isShotTimerReady()) {
									
									if ((p.side == 0 && b.position.x < p.position.x) || (p.side == 1 && b.position.x >= p.position.x)) {
										p.changeAction(0, true);
									} else {
										p.changeAction(3, true);
									}												
								} else
								if (b.position.y > -90 && b.position.y < -75 && MathUtil.abs(p.position.x - b.position.x) < 20 && p.state2 != 11 && p.state2 != 12) {
									// Overhead window: ball height between -90 and -75 and within
									// 20 along x.
									p.changeAction(7, true);
								}  else 
								if (b.position.y > -50) {
									
									boolean canHit;
									if (p.autoMode || !p.isOwnSide()) {
										canHit = true;
									} else {
										AimTarget at = getScoreEffect();
										
										
										// A human on its own side holds the swing while an unhit
										// aim target lies within 80 x of the teammate, leaving
										// that ball to the teammate.
										if (at != null && !at.isHit() && MathUtil.abs(findOtherPlayerInTeam(p).position.x - at.position.x) < 80) {
											canHit = false;
										} else {
											canHit = true;
										}
									}
									
									if (canHit) {														
										if ((p.side == 0 && b.position.x < p.position.x) || (p.side == 1 && b.position.x >= p.position.x)) {
											if (MathUtil.abs(p.position.x - b.position.x) < 50) {
												p.changeAction(0, true);
											} else if (MathUtil.abs(p.position.x - b.position.x) < 130) {
												// Unlike cases 11 and 12, the lunge here follows the
												// ball's x rather than the player's side.
												if (b.position.x > p.position.x) {
													p.addVelocity(10, 0, 0);
												} else {
													p.addVelocity(-10, 0, 0);
												}
												
												p.changeAction(1, true);
											}
										} else {
											if (MathUtil.abs(p.position.x - b.position.x) < 50) {
												p.changeAction(3, true);
											} else if (MathUtil.abs(p.position.x - b.position.x) < 130) {
												if (b.position.x > p.position.x) {
													p.addVelocity(10, 0, 0);
												} else {
													p.addVelocity(-10, 0, 0);
												}
								
												p.changeAction(2, true);
											}
										}
									}
								}
								
								switch (p.state2) {
									case 0:
									case 1:
									case 2:
									case 3:
									case 7:
										if (p.findFreeShot() != null) {
											p.findFreeShot().resetValues();
											startRally(p, b);
										}
										break;
									default:
										break;
								}
								break;
						}
					}
				}
			}
												
			if (p.group == 1 || mode == 2) {
				
				// turn the player towards its aim
				float angle;			
				
				switch (p.state2) {	
					case 0:
					case 3:
					case 7:
						
						if (b != null) {
							if (p.side == b.stateTimer) {
								Player target;
								if (p.isOpponentSide()) {
									target = findActivePlayer();
								} else {
									target = findOpponent();
								}
								angle = MathUtil.angleBetween(p.position.x, p.position.z, target.position.x, target.position.z);
							} else {
								angle = MathUtil.angleBetween(p.position.x, p.position.z, b.impulseX, b.impulseZ);
							}
						} else {
							angle = -1;
						}
						break;

					case 1:
					case 2:
						if (p.side == 1) {
							angle = 180;
						} else {
							angle = 0;
						}
						break;
						
					case 10:
					case 11:
					case 12:
					case 13:
						
						// No turning during states 5 and 6, without a ball, or once the ball is
						// behind the player.
						if (state == 5 || state == 6 || b == null || ((p.side == 0 && p.position.z < b.position.z) || (p.side == 1 && p.position.z > b.position.z))){
							angle = -1;
						} else {
							Player target;
							if (p.isOpponentSide()) {
								target = findActivePlayer();
							} else {
								target = findOpponent();
							}
							angle = MathUtil.angleBetween(p.position.x, p.position.z, target.position.x, target.position.z);
						}
						
						break;
					default:
						angle = -1;
						break;
					}
						
				if (angle != -1) {
					float a = p.heading;
					// Turns a third of the remaining difference each frame, so a 90-degree gap
					// closes by 30, then 20, and so on. An angle of -1 means "don't turn", so a
					// real target heading of exactly -1 is also skipped.
					float a2 = MathUtil.angleDifference(p.heading, angle);						
					p.setHeading(a + (a2 / 3));
				}
			}
		}
	}
}
