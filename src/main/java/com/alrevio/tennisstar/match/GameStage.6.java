package com.alrevio.tennisstar.match;

import android.app.Activity;

import com.solmerex.game.BodyManager;
import com.solmerex.game.FloatRect;
import com.solmerex.game.PhysicsBody;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TimerListener;
import com.solmerex.graphics.Image;
import com.solmerex.util.MathUtil;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.mainmenu.window.ChoiceListener;
import com.alrevio.tennisstar.effect.FlashEffect;
import com.alrevio.tennisstar.hazard.HomingShell;
import com.alrevio.tennisstar.widget.EffectListener;
import com.alrevio.tennisstar.widget.TimedItem;
import com.alrevio.tennisstar.widget.TimedItemListener;
import com.alrevio.tennisstar.widget.ToggleButton;
import com.alrevio.tennisstar.modeselect.ModeSelectListener;
import com.alrevio.tennisstar.multiplayer.RealtimeListener;
import com.alrevio.tennisstar.tutorial.TutorialListener;
import com.alrevio.tennisstar.tutorial.TutorialScene;

// Match controller: adds and removes balls, effects and players, keeps the score
// and places the players between rallies.
public class GameStage extends BodyManager 
	implements TimerListener, BallListener, EffectListener,
	TimedItemListener,
	CompletionListener
	, ModeSelectListener
	, RealtimeListener,
	TutorialListener, ChoiceListener, NumberListener
{
	public static boolean debugMode2;

	public int serveCount;
	public int mode;
	public int courtLeft;
	public float ballSpeedX;
	public Image firstImage;
	public Image secondImage;
	public Image thirdImage;
	public Image fourthImage;
	public Image[] images;
	public boolean disabled;
	public boolean hasTarget;
	public int forehandCount;
	public boolean bounced;
	public float windX;
	public float windY;
	public int bounceCount;
	private RallyCallback callback;
	private boolean pauseFlag;
	public int ballCount;
	public boolean swapSides;
	public int hitPoints;
	public boolean autoPlay;
	public boolean paused;
	public int frameCount;
	public float ballAngle;
	public int bombCount;
	public long startTime;
	public int lastWinner;
	public Ball activeBall;
	public int aimOffset;
	public int lastHitter;
	public int ballType;
	public int actionType;
	public int realm;
	public int courtY;
	public int leftBound;
	public int rightBound;
	public int bottomBound;
	public int baseline;
	public int coinReward;
	public int bonusCount;
	public int xCell;
	public int lastAction;
	public int originX;
	public int heightSpan;
	public int state;
	public int roundTimer;
	public int[] setScores;
	public int[] comboTable;
	public int[] gameScores;
	public int currentSet;
	public int cameraX;
	public Player activeBody;
	public Player lastHitBall;
	private Activity activity;
	private boolean isHolding;
	
	public Ball findBall (int checkIn) {
		int checkOutIndex = 0;
		int currentIndex = 0;
		// Counts only group 102 bodies and returns the checkIn-th one, zero-based; a negative or
		// out-of-range checkIn reaches the end of the list and returns null.
		for (; ; currentIndex++) {
			PhysicsBody body = getFloatingSprite(currentIndex);
			if (body == null) {
				return null;
			}
			else if (body.group == 102) {
				if (checkOutIndex == checkIn) {
					return (Ball) body;
				}
				checkOutIndex++;
			}
		}
	}
	
	public Ball findServingBall () {
		for (int i = 0; ; i++) {
			PhysicsBody body = getFloatingSprite(i);
			if (body == null) {
				return null;
			}
			else if (body.group == 101 && ((Ball) body).ballType == 12) {
				return (Ball) body;
			}
		}
	}
	
	public void removeServeEvents () {
		for (int i = 0; ; i++) {
			PhysicsBody body = getFloatingSprite(i);
			if (body == null) {
				break;
			}
			else if (body.group == 101) {
				removeSprite(body);
				// Stepping i back makes the loop look at the same index again after a removal.
				i--;
			}
		}
	}
	
	public PowerGauge addPowerGauge (float targetX, float targetY, float maxDistance, boolean charge) {
		PowerGauge spr = new PowerGauge(10002, targetX, targetY, maxDistance, charge);
		int index = addSprite(spr);
		
		// addSprite returns -1 when the gauge was not added; the caller then gets null and
		// ballType is left alone.
		if (index != -1) {
			ballType = rollPercentOnce(R.raw.powergauge, true);
		}
		else {
			spr = null;
		}
		
		return spr;
	}
	
	public PowerGauge getPowerGauge () {
		return (PowerGauge) getNthChildByType(10002, 0);
	}
	
	public void removePowerGauge () {
		removeSpriteOfKind(10002, 0);
	}
	
	public TwisterEffect addEffect (int idx, float x, float y, float effectX) {
		TwisterEffect spr = new TwisterEffect(idx, x, y, effectX, effectX);
		int index = addSprite(spr);
		
		if (index == -1) {
			spr = null;
		}
		
		return spr;
	}
	
	public void removeBonusEffects () {
		for (int i = 0; ; i++) {
			PhysicsBody body = getFloatingSprite(i);
			if (body == null) {
				break;
			}
			
			switch (body.group) {
			case 10005:
			case 10006:
				removeSprite(body);
				i--;
				break;
			}
		}
	}
	
	public ShadowSprite addPlayerEvent (int type, Player owner) {
		ShadowSprite body = new ShadowSprite(type, owner);
		return addSprite(body) == -1 ? null : body;
	}
	
	public void removeEventsFor (Player target) {
		for (int i = 0; ; i++) {
			PhysicsBody body = getFloatingSprite(i);
			if (body == null) {
				break;
			}
			else {
				switch (body.group) {
				case 10009:
				case 10010:
				case 10011:
				case 10012:
					if (((ShadowSprite) body).owner == target) {
						removeSprite(body);
						i--;
					}
					break;
				}
			}
		}
	}
	
	public ShadowSprite findEventFor (int idx, Player target) {
		for (int i = 0; ; i++) {
			PhysicsBody body = getFloatingSprite(i);
			if (body == null) {
				return null;
			}
			else if (body.group == idx && ((ShadowSprite) body).owner == target) {
				return (ShadowSprite) body;
			}
		}
	}
	
	public void addHitEffect (float x, float y, float direction, Ball bomb) {
		AimTarget count = new AimTarget(10013, x, y, direction, bomb);
		count.setPower(ballAngle);
		addSprite(count);
	}

	public void removeScoreEffect () {
		removeSpriteOfKind(10013, 0);
	}
	
	public AimTarget getScoreEffect () {
		return (AimTarget) getNthChildByType(10013, 0);
	}
	
	public TutorialScene getHud () {
		return (TutorialScene) getChildByTag(30021);
	}
	
	public void showHitText (int hit, int canHit, int dash) {
		addSpriteAt(this, hit, canHit, dash);
	}
	
	public void addSpriteAt (SceneNode hud, int resource, int animFrames, int FPS) {
		FloatRect fb = getBounds();
		FlashEffect spr = new FlashEffect(resource, fb.x, fb.y, fb.width, fb.height, animFrames, FPS);
		spr.setAnchor(false, false, true, true, 0);
		if (hud != null) {
			hud.addChild(spr);
		}
		else {
			addChild(spr);
		}
	}
	
	public HomingShell findNearestCourtBall (Player actor) {
		HomingShell box = null;
		// 1E08 only seeds the search; if no shell matches actor.side the result stays null.
		float num = 1E08F;
		
		if (actor != null) {
			for (int i = 0; ; i++) {
				HomingShell body = (HomingShell) getNthChildByType(1999, i);
				if (body == null) {
					break;
				}
				
				if (body.getType() == actor.side) {
					float len = MathUtil.distance(actor.position.x, actor.position.z, body.position.x, body.position.z);
					if (num > len) {
						num = len;
						box = body;
					}
				}
			}
		}
		else {
			// With no actor, the first shell is returned whatever its side.
			box = (HomingShell) getNthChildByType(1999, 0);
		}
		
		return box;
	}
	
	public PhysicsBody findNearestTarget (Player actor) {
		PhysicsBody box = null;
		float num = 1E08F;
		
		for (int i = 0; ; i++) {
			PhysicsBody body = getFloatingSprite(i);
			if (body == null) {
				break;
			}
			
			switch (body.group) {
			case 1002:
			case 1003:
			case 1005:
			case 1008:
				// z 451 splits the court: side 0 looks at targets with z above it, side 1 below
				// it, and a body exactly on 451 is never chosen. actor must not be null.
				if ((actor.side == 0 && body.position.z > 451.0F)
					|| (actor.side == 1 && body.position.z < 451.0F)) {
					
					float len = MathUtil.distance(actor.position.x, actor.position.z, body.position.x, body.position.z);
					if (len < num) {
						box = body;
						num = len;
					}
				}
				break;
			}
		}
		
		return box;
	}
	
	public void addFloatingText (int event, float targetX, float targetY, float targetRadius) {
		addSprite(new HitEffect(10008, targetX, targetY, targetRadius, event));
	}
	
	public HitEffect getFloatingText () {
		return (HitEffect) getNthChildByType(10008, 0);
	}
	
	public void addShotMarker (int idx, int particle, int particleY, int invincibilityEffect, Player owner, ProgressTracker hasInvincibility, TimedItemListener listener) {
		TimedItem spr = new TimedItem(30000,
			idx, particle, particleY, invincibilityEffect, owner, hasInvincibility, listener);
		spr.setAnchorDeferred(true, true, false, false, 10);
		addChild(spr);
	}
	
	public TimedItem getShotMarker (int index) {
		int check = index;
		int checkOutIndex = 0;
		for (; ; checkOutIndex++) {
			SceneNode body = getNthChildByTag(30000, checkOutIndex);
			if (body == null) {
				break;
			}
			else if (check == 0) {
				return (TimedItem) body;
			}
			check--;
		}
		
		return null;
	}
	
	public TimedItem findActiveShotMarker () {
		for (int i = 0; ; i++) {
			SceneNode box = getNthChildByTag(30000, i);
			if (box == null) {
				break;
			}
			else if (((TimedItem) box).isCharging()) {
				return (TimedItem) box;
			}
		}
		
		return null;
	}
	
	public void updateShotMarkers () {
		for (int i = 0; ; i++) {
			SceneNode spr = getNthChildByTag(30000, i);
			if (spr == null) {
				break;
			}
			else {
				// Markers are disposed but not detached here.
				spr.dispose();
			}
		}
	}
	
	public void applyBallHit (Ball ball, boolean allocate) {
		ball.allocate(allocate);
		// The 10005 effect appears only when the ball's stateTimer matches the opponent's side.
		if (ball.stateTimer == findOpponent().side && ball.hasImpulse) {
			addEffect(10005,
				ball.impulseX, ball.impulseZ, 40.0F);
		}
		
		if (ball.hasOffset) {
			addEffect(10006,
				ball.offsetX, ball.offsetZ, 50.0F);
		}
	}
	
	public void setRallyState (int idx) {
		state = idx;
		// Every state change restarts the round timer.
		roundTimer = 0;
	}
	
	public void startRally (Player body1, Player body2) {
		activeBody = body1;
		// The players passed in are replaced when resetRally calls positionPlayers, which picks
		// the server and receiver again from swapSides.
		lastHitBall = body2;
		
		currentSet = 0;
		resetRally();
	}
	
	public void resetRally () {
		cameraX = 0;
		
		removeBonusEffects();
		removeScoreEffect();
		resetShot();
		
		positionPlayers();
		
		// Order matters: players are placed before startPoint, and startPoint leaves state 5,
		// which setRallyState(1) then overrides.
		if (currentSet == 0) {
			startPoint(11);
		}
		else {
			startPoint(12);
		}
		
		setRallyState(1);
		
		removeServeEvents();
				
		// activeBody is the server chosen by positionPlayers, so this overrides the action 10 that
		// positionPlayers gave it.
		activeBody.changeAction(14, true);
	}

	// Places every player at the start spot for the next serve; serveCount picks the court half.
	public void positionPlayers () {
		// swapSides decides which player serves; scorePoint flips it after each point unless
		// actionType is 1 or the hold flag is set.
		if (swapSides) {
			activeBody = findActivePlayer();
			lastHitBall = findOpponent();
		}
		else {
			activeBody = findOpponent();
			lastHitBall = findActivePlayer();
		}

		if (autoPlay) {
			pauseFlag = false;
		}
		
		for (int i = 0; ; i++) {
			Player body = findPlayerAt(i);
			if (body == null) {
				break;
			}
			
			body.zeroMotion();
			body.clearAction();
			body.clearQueuedAction();
			body.clearStatusEffect(1);
			body.clearStatusEffect(6);
			body.resetBonus();
			body.combo = 0;
			body.setActive(true);
			
			if (mode == 1) {
				if (body.group == 1) {
					if (body == activeBody) {
						// serveCount 0 puts the server at x 104 and the receiver at 312;
						// serveCount 1 swaps them. Side 0 stands at z 923, side 1 at -20, and each
						// faces the other corner across the net.
						body.setPosition(
							serveCount == 0 ? 104 : 312,
							-body.size.y / 2.0F,
							body.side == 0 ? 923 : -20);
						body.changeAction(10, true);
						body.faceTarget(
							serveCount == 1 ? 104 : 312,
							body.side == 1 ? 923 : -20);
					}
					else {
						body.setPosition(
							serveCount == 1 ? 104 : 312,
							-body.size.y / 2.0F,
							body.side == 0 ? 923 : -20);
						body.changeAction(10, true);
						body.faceTarget(
							serveCount == 0 ? 104 : 312,
							body.side == 1 ? 923 : -20);
					}
				}
				else {
					if (body.side == 0) {
						// The partner's current position is used, which is this pass's spot only
						// if the partner came earlier in findPlayerAt order. The player is shifted
						// 70 to 80 units toward x 208, the midpoint of 104 and 312.
						Player partner = findOtherPlayerInTeam(body);
						
						float x = partner.position.x;
						if (partner.position.x > 208.0F) {
							x -= RandomUtil.randomInt(70, 80);
						}
						else {
							x += RandomUtil.randomInt(70, 80);
						}
						
						// For side 0, moving to a lower z means 20 to 30 units nearer the net than
						// the partner; side 1 below moves 10 to 20 units toward higher z.
						float z = partner.position.z + RandomUtil.randomInt(-30, -20);
						
						body.setPosition(x, -body.size.y / 2.0F, z);
						body.changeAction(10, true);
						body.faceTarget(
							serveCount == 1 ? 104 : 312,
							-20.0F);
					}
					else {
						Player partner = findOtherPlayerInTeam(body);
						
						float x = partner.position.x;
						if (partner.position.x > 208.0F) {
							x -= RandomUtil.randomInt(70, 80);
						}
						else {
							x += RandomUtil.randomInt(70, 80);
						}
						
						float z = partner.position.z + RandomUtil.randomInt(10, 20);
						
						body.setPosition(x, -body.size.y / 2.0F, z);
						body.changeAction(10, true);
						body.faceTarget(
							serveCount == 0 ? 104 : 312,
							923.0F);
					}
				}
				
				body.phase2 = 1;
			}
			else {
				if (body == activeBody) {
					body.setPosition(
						serveCount == 0 ? 104 : 312,
						-body.size.y / 2.0F,
						body.side == 0 ? 923 : -20);
					
					body.changeAction(10, true);
					
					body.faceTarget(
							serveCount == 1 ? 104 : 312,
							body.side == 1 ? 923 : -20);
							
					body.phase2 = 1;
				}
				else if (body.side == activeBody.side) {
					body.setPosition(
						serveCount == 1 ? 104 : 312,
						-body.size.y / 2.0F,
						body.side == 0 ? 551 : 351);
					
					body.changeAction(10, true);
					
					body.faceTarget(
							serveCount == 1 ? 104 : 312,
							body.side == 1 ? 923 : -20);
							
					body.phase2 = 0;
				}
				else {
					if (body == lastHitBall) {
						body.setPosition(
							serveCount == 1 ? 104 : 312,
							-body.size.y / 2.0F,
							body.side == 0 ? 923 : -20);
						
						body.changeAction(10, true);
						
						body.faceTarget(
								serveCount == 0 ? 104 : 312,
								body.side == 1 ? 923 : -20);
								
						body.phase2 = 1;
					}
					else {
						body.setPosition(
							serveCount == 0 ? 104 : 312,
							-body.size.y / 2.0F,
							body.side == 0 ? 551 : 351);
						
						body.changeAction(10, true);
						
						body.faceTarget(
								serveCount == 0 ? 104 : 312,
								body.side == 1 ? 923 : -20);
								
						body.phase2 = 0;
					}
				}
			}
		}
	}
	
	public boolean onFinished (Ball ball) {
		if (ball == null) {
			return false;
		}
		else {
			// Only x and z overlap counts: both boxes are 1 unit high at y 0. The ball box is
			// centred on its position; a null ball is never in.
			return MathUtil.boxesIntersect(
				xCell, 0.0F, lastAction, originX, 1.0F, heightSpan,
				ball.position.x - ball.size.x / 2.0F, 0.0F, ball.position.z - ball.size.z / 2.0F, ball.size.x, 1.0F, ball.size.z);
		}
	}
	
	public boolean isPointInCourt (float x, float z, float radius, float h) {
		return MathUtil.boxesIntersect(
			xCell, 0.0F, lastAction, originX, 1.0F, heightSpan,
			x - radius / 2.0F, 0.0F, z - h / 2.0F, radius, 1.0F, h);
	}
	
	public void resetPlayerStates () {
		for (int i = 0; ; i++) {
			Player body = findPlayerAt(i);
			if (body == null) {
				break;
			}
			
			body.clearAction();
		}
	}
	
	public void startPoint (int checkOut) {
		resetPlayerStates();
		
		setRallyState(5);
		Player body = findActivePlayer();
		if (body.state2 == 6) {
			body.changeAction(10, true);
		}
		
		removeScoreboard();
		// A new call sprite is added only when none is shown. It is 150 high and centred
		// vertically: y = top + height / 2 - 75.
		if (getPointMenu() == null) {
			FloatRect framebuffer = getWorldBounds();
			PointCallSprite spr = new PointCallSprite(checkOut, framebuffer.x,
				framebuffer.y + framebuffer.height / 2.0F - 150.0F / 2.0F, framebuffer.width, 150.0F,
				setScores, comboTable, courtLeft, ballSpeedX);
			spr.setTag(30026);
			spr.setListener((CompletionListener) this);
			spr.setAnchor(true, true, false, false, 48);
			addChild(spr);
		}
	}
	
	public PointCallSprite getPointMenu () {
		return (PointCallSprite) getChildByTag(30026);
	}
	
	public int getPointMenuChoice () {
		PointCallSprite spr = (PointCallSprite) getChildByTag(30026);
		if (spr == null) {
			// -1 means no point call is on screen.
			return -1;
		}
		else {
			return spr.initialize();
		}
	}
	
	public boolean canShowMenu () {
		return isPaused() == false && getPointMenu() == null;
	}
	
	public void addPlayerScore (int index) {
		setScores[index]++;
		saveGameResult();
	}
	
	public void addGameScore (int index) {
		comboTable[index]++;
	}
	
	public void scorePoint (int winner) {
		int checkOut;
		
		Ball focus = findMainBall();
		Player body = findActivePlayer();
		Player opponent = findOpponent();
		
		addPlayerScore(winner);
		lastWinner = winner;
		
		// Serve order flips unless actionType is 1 or the hold flag is set.
		if (actionType != 1 && isHolding == false) {
			swapSides = !swapSides;
		}
		
		if (opponent != null) {
			opponent.updateReach();
		}
		
		if (findSecondPartner() != null) {
			findSecondPartner().updateReach();
		}
		
		if (focus != null && body != null) {
			if (winner == body.side && winner != focus.stateTimer && focus.colorMode == 2) {
				if (callback != null) {
					callback.onForehand();
				}
			}
			if (winner == body.side && winner != focus.stateTimer && focus.ownerPlayer == findPartner()) {
				if (callback != null) {
					callback.onBackhand();
				}
			}
		}
		
		// The game goes on while both counts are below 4 or the lead is under 2: 4-3 continues,
		// 5-3 ends it.
		if ((setScores[0] < 4 && setScores[1] < 4)
			|| MathUtil.abs(setScores[0] - setScores[1]) < 2) {
			// The serve court alternates every point inside a game.
			serveCount = serveCount == 0 ? 1 : 0;
			
			// From 3-3 on, a tie gives call 6 and a one-point lead gives call 7; every other
			// continuing point gives 5.
			if (setScores[0] >= 3 && setScores[1] >= 3
				&& MathUtil.abs(setScores[0] - setScores[1]) < 2) {
				if (setScores[0] == setScores[1]) {
					checkOut = 6;
				}
				else {
					checkOut = 7;
				}
			}
			else {
				checkOut = 5;
			}
		}
		else {
			addGameScore(winner);
			
			if (setScores[0] > setScores[1]) {
				// This early return leaves the state at 9 and skips the score display and
				// startPoint.
				if (isHolding && opponent != null && opponent.knockdownTimer > 0.0F) {
					opponent.updateKnockdown(opponent.knockdownTimer);
					setRallyState(9);
					
					return;
				}
				// hitPoints counts consecutive games won by index 0 and drops to zero on any game
				// lost.
				checkOut = 13;
				hitPoints++;
			}
			else {
				checkOut = 14;
				hitPoints = 0;
			}
			
			if (callback != null) {
				callback.onScoreChanged(setScores[0], setScores[1]);
				callback.onRoundWon(checkOut == 13);
			}
			
			if (autoPlay) {
				pauseFlag = true;
			}
		}

		updateScoreDisplay();
		if (checkOut == 5) {
			getScoreDisplay().show();
		}
		
		startPoint(checkOut);
	}

	// Shows the point counts as tennis scores (15, 30, 40).
	public void updateScoreDisplay () {
		if (getScoreDisplay() != null) {
			int setValue = setScores[0];
			int setValue2 = setScores[1];
			// 0 is shown as 0, and any count of 3 or more shows 40, so 4-4 and 3-3 both read
			// 40-40.
			if (setValue == 1) {
				setValue = 15;
			}
			else if (setValue == 2) {
				setValue = 30;
			}
			else if (setValue >= 3) {
				setValue = 40;
			}
			
			if (setValue2 == 1) {
				setValue2 = 15;
			}
			else if (setValue2 == 2) {
				setValue2 = 30;
			}
			else if (setValue2 >= 3) {
				setValue2 = 40;
			}
			
			getScoreDisplay().showScore(setValue, setValue2);
		}
	}
	
	public void removeScoreboard () {
		removeSpriteOfKind(10003, 0);
	}
	
	public Net getScoreboard () {
		return (Net) getNthChildByType(10003, 0);
	}
	
	public ToggleButton getScoreDisplay () {
		return (ToggleButton) getNthChildByTag(30016, 0);
	}
}
