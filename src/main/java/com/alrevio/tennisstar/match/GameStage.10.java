package com.alrevio.tennisstar.match;

import com.solmerex.game.BodyManager;
import com.solmerex.game.FloatRect;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TimerListener;
import com.solmerex.game.TimerSprite;
import com.solmerex.util.MathUtil;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.mainmenu.window.ChoiceListener;
import com.alrevio.tennisstar.mainmenu.window.MessageDialog;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import com.alrevio.tennisstar.mainmenu.save.SkillSave;
import com.alrevio.tennisstar.mainmenu.playgames.SnapshotHelper;
import com.alrevio.tennisstar.hazard.BananaPeel;
import com.alrevio.tennisstar.hazard.Bee;
import com.alrevio.tennisstar.hazard.Bird;
import com.alrevio.tennisstar.hazard.FadeRing;
import com.alrevio.tennisstar.hazard.Hazard;
import com.alrevio.tennisstar.hazard.Mole;
import com.alrevio.tennisstar.widget.EffectListener;
import com.alrevio.tennisstar.widget.TimedItem;
import com.alrevio.tennisstar.widget.TimedItemListener;
import com.alrevio.tennisstar.modeselect.ModeSelectListener;
import com.alrevio.tennisstar.modeselect.ModeSelectMenu;
import com.alrevio.tennisstar.multiplayer.RealtimeListener;
import com.alrevio.tennisstar.simplemenu.GameState;
import com.alrevio.tennisstar.tutorial.TutorialListener;
import com.alrevio.tennisstar.tutorial.TutorialScene;

public class GameStage extends BodyManager implements TimerListener, BallListener, EffectListener, TimedItemListener, CompletionListener, ModeSelectListener, RealtimeListener, TutorialListener, ChoiceListener, Overlay.PanelListener {

    private final String resourcePrefix;

    public int activeSide;
    private int eventCount;
    public boolean isPaused;
    private int musicMode;

    public boolean autoPlay;

    public int ballCount;

    public int cameraX;

    public int coinReward;

    public int comboCount;

    public Player activeBody;
    public Ball activeBall;
    public Player lastHitBall;

    public int hitPoints;

    public int currentSet;

    public int gameScores[];
    public int setScores[];

    public int lastAction;

    private int errorState;
    public boolean paused;

    public int baseline;
    public int lastWinner;

    public int aimOffset;

    public int leftBound;
    public int rightBound;
    public int originX;
    public int courtY;
    public int bottomBound;

    public int state;

    public float ballSpeedX;

    public Player currentPlayer;
    public boolean hasTarget;
    public float windX;
    public float windY;

    public String playerName;
    public com.solmerex.render.Sprite firstCourtSlot;
    public com.solmerex.render.Sprite opponentBall;
    public String opponentId;

    private int cachedTarget;

    public int roundTimer;
    public int ballType;
    public int phase;
    public int bounceCount;
    public int bonusCount;

    public com.solmerex.render.Sprite[] sprites2;

    private Session.Checkpoint.State savedState;

    private int soundMode;

    public int shotCount;
    public int serveCount;

    public int frameCount;

    private MatchCallback callback;

    private boolean cancelRequested;

    private boolean hasExtraRally;

    private String playerId;
    private String opponentName;

    @Override
    public void onBounceCount(Ball ball, int bounces, int firstHit) {
        if (state == 4 || state == 6) {
            if (bounces <= 2) {
                spawnItem(20000, ball.position.x, -1, ball.position.z);
            }
        }

        // A type 12 ball stays only while it has bounced fewer than twice and is still in. It is
        // removed otherwise, and it never reaches scoring.
        if (ball.ballType == 12) {
            if (bounces < 2 && isBallIn(ball)) {
                return;
            }
            removeBall(ball);
            return;
        }

        // A group 102 ball is removed on its second bounce. In phase 3 this also cancels the
        // active player's non-hit action and clears the scoreboard. Earlier bounces fall through
        // to normal handling.
        if (ball.group == 102) {
            if (bounces >= 2) {
                removeBall(ball);
                if (phase == 3) {
                    findActivePlayer().cancelNonHitAction();
                    removeScoreboard();
                }
                return;
            }
        }
        else if (ball.group == 103) {
            if (bounces >= 2) {
                removeBall(ball);
            }
            return;
        }

        removeBonusEffects();

        switch (bounces) {
            case 1:
                switch (ball.ballType) {
                    case 2:
                        rollPercentOnce(R.raw.item_bomb, false);
                        // The bomb is scaled up eightfold only so that the overlap test below
                        // covers a blast area, and it is scaled back down afterwards. Both calls
                        // size all three axes from size.x, so a size.x of 10 becomes 80 and then
                        // 10 again on every axis. Keep the two calls paired.
                        ball.setSize(ball.size.x * 8, ball.size.x * 8, ball.size.x * 8);
                        int i = 0;
                        // This walks players by index and stops at the first null from
                        // findPlayerAt. In phase 1, each player caught in the blast gets floating
                        // text 2, and each one missed adds 1 to ballSpeedX.
                        do {
                            Player player = findPlayerAt(i);
                            if (player == null) {
                                break;
                            } else if (ball.resolveOverlap(player)) {
                                if (phase == 1) {
                                    addFloatingText(2, player.position.x, player.position.y - 60,
                                            player.position.z - 10);
                                }
                            } else if (phase == 1) {
                                ballSpeedX++;
                            }
                            i++;
                        } while (true);

                        ball.setSize(ball.size.x / 8, ball.size.x / 8, ball.size.x / 8);
                        ball.clearEffects();
                        spawnItem(20007, ball.position.x, -1, ball.position.z + 10);
                        addSprite(new FadeRing(1004, ball.position.x, ball.position.z,
                                35));
                        break;
                    case 7:
                        rollPercentOnce(R.raw.item_web, false);
                        addSprite(new FadeRing(1004, ball.position.x, ball.position.z,
                                8));
                        // Hazards come from one place only: always in local play or when there is
                        // no opponentId, but in autoPlay with an opponent only when the ball
                        // belongs to the active side. State 6 never spawns them. A hazard with no
                        // free slot (-1) is dropped.
                        if (!autoPlay || opponentId == null
                                || ball.stateTimer == findActivePlayer().side) {
                            if (state != 6) {
                                Hazard hazard = new Hazard(1007, ball.position.x,
                                        ball.position.z, ball.stateTimer);
                                if (findHazardSlot(hazard) != -1) {
                                    addHazard(hazard);
                                }
                            }
                        }
                        break;
                    case 5:
                        rollPercentOnce(R.raw.item_gas, false);
                        addSprite(new FadeRing(1004, ball.position.x, ball.position.z,
                                8));
                        if ((!autoPlay || opponentId == null
                                || ball.stateTimer == findActivePlayer().side) && state != 6) {
                            for (int i1 = 0; i1 < 2; i1++) {
                                Bee hazard = new Bee(1003,
                                        ball.position.x + RandomUtil.randomInt(-60, 60),
                                        0,
                                        ball.position.z + RandomUtil.randomInt(-60, 60),
                                        ball.stateTimer);
                                if (findHazardSlot(hazard) != -1) {
                                    addHazard(hazard);
                                }
                            }
                        }
                        break;
                    case 9:
                        rollPercentOnce(R.raw.bound1, false);
                        addSprite(new FadeRing(1004, ball.position.x, ball.position.z,
                                35));
                        spawnItem(20012, ball.position.x, 0, ball.position.z);
                        break;
                    case 1:
                        rollPercentOnce(R.raw.bound1, false);
                        addSprite(new FadeRing(1004, ball.position.x, ball.position.z,
                                8));
                        if ((!autoPlay || opponentId == null
                                || ball.stateTimer == findActivePlayer().side) && state != 6) {
                            BananaPeel extra = new BananaPeel(1008,
                                    ball.position.x, 0, ball.position.z, ball.stateTimer);
                            if (findHazardSlot(extra) != -1) {
                                addHazard(extra);
                            }
                        }
                        break;
                    case 4:
                        rollPercentOnce(R.raw.item_fire, false);
                        addSprite(new FadeRing(1004, ball.position.x, ball.position.z,
                                8));
                        if ((!autoPlay || opponentId == null
                                || ball.stateTimer == findActivePlayer().side) && state != 6) {
                            for (int i1 = 0; i1 < 2; i1++) {
                                Bird hazard = new Bird(1002, ball.position.x,
                                        ball.position.y, ball.position.z, ball.stateTimer);
                                if (findHazardSlot(hazard) != -1) {
                                    addHazard(hazard);
                                }
                            }
                        }
                        break;
                    case 14:
                        rollPercentOnce(R.raw.bound1, false);
                        addSprite(new FadeRing(1004, ball.position.x, ball.position.z,
                                8));
                        if (!autoPlay || opponentId == null
                                || ball.stateTimer == findActivePlayer().side) {
                            if (state != 6) {
                                Mole hazard = new Mole(1005, ball.position.x, 0,
                                        ball.position.z, ball.stateTimer,
                                        ball.stateTimer == findActivePlayer().side ? findActivePlayer()
                                                : findOpponent());
                                if (findHazardSlot(hazard) != -1) {
                                    addHazard(hazard);
                                }
                            }
                        }
                        break;
                    default:
                        rollPercentOnce(R.raw.bound1, false);
                        addSprite(new FadeRing(1004, ball.position.x, ball.position.z,
                                8));
                        break;
                }
                // The rules after the effects apply only in phase 0, to group 101, while no point
                // menu is open.
                if (phase != 0 || ball.group != 101) {
                    break;
                }
                if (getPointMenu() != null) {
                    break;
                }
                switch (ball.ballType) {
                    case 6:
                    // Types 6 and 11 fall through into default, so only they have their effects
                    // cleared here.
                    case 11:
                        ball.clearEffects();
                    default:
                        break;
                }
                // The first condition reduces to "not autoPlay and state 3". In any other case a
                // serve bounce ends handling with no point started.
                if (firstHit == 0) {
                    if (!(autoPlay || state != 3)) {
                        removeServeEffect();
                        startPoint(2);
                    }
                    break;
                } else if (firstHit == 1) {
                    // A ball that lands in with volleyCount 0 starts nothing. With volleys,
                    // bounceCount is lowered before point 4 starts. A ball that lands out starts
                    // point 2 while bounceCount is at most 1, and point 3 after that.
                    if (isBallIn(ball)) {
                        if (ball.volleyCount == 0) {
                            break;
                        } else {
                            bounceCount--;
                            startPoint(4);
                        }
                    } else if (bounceCount <= 1) {
                        startPoint(2);
                    } else {
                        startPoint(3);
                    }
                    break;
                } else {
                    // With any other firstHit, point 9 starts only in state 4 and only when the
                    // ball is out.
                    if (state != 4 || isBallIn(ball)) {
                        break;
                    }
                    startPoint(9);
                    ball.clearEffects();
                    break;
                }
            case 2:
                removeScoreEffect();
                rollChance(R.raw.bound1, false, 1 * 0.25f);
                if (phase != 0 || ball.group != 101 || getPointMenu() != null) {
                    break;
                }
                ball.clearEffects();
                if (state != 4) {
                    break;
                }
                if (ball.ownerPlayer != null && ball.ownerPlayer.autoMode) {
                    if (ball.hitCount == 1) {
                        SnapshotHelper.capture();
                    }
                }
                if (ball.stateTimer == findActivePlayer().side) {
                    GameRecords.getInstance().recordWin(0);
                }
                // With an opponentId, only the device whose active side matches the ball scores
                // the point and sends snapshot 1005. The other device does nothing here. Without
                // one, point 1 goes to the active side's ball and point 0 to the other.
                if (autoPlay) {
                    if (opponentId != null) {
                        if (ball.stateTimer != findActivePlayer().side) {
                            break;
                        }
                        scorePoint(1);
                        sendStateSnapshot(1005);
                    } else if (ball.stateTimer == findActivePlayer().side) {
                        scorePoint(1);
                    } else {
                        scorePoint(0);
                    }
                } else {
                    // Outside autoPlay, ownerPlayer is read with no null check, so it must be set
                    // on every ball that reaches here. A timed reply is scheduled when the owner
                    // is in autoMode with lifeCount 0, 1, 2, 3 or 7, or when the ball's side is
                    // the active player's. Otherwise the point goes straight to the other side.
                    if (ball.ownerPlayer.autoMode && (ball.lifeCount == 7 || ball.lifeCount == 0
                            || ball.lifeCount == 3 || ball.lifeCount == 1 || ball.lifeCount == 2)) {
                        shotCount = ball.stateTimer == 0 ? 1 : 0;
                        startTimer(500L, 0, this);
                    } else {
                        if (ball.stateTimer == findActivePlayer().side) {
                            shotCount = ball.stateTimer == 0 ? 1 : 0;
                            startTimer(500L, 0, this);
                        } else {
                            scorePoint(ball.stateTimer == 0 ? 1 : 0);
                        }
                    }
                }
                break;
            // Later bounces only play the bounce sound, with a 1% chance on the third bounce and
            // 5% on the fourth. Beyond that they do nothing.
            case 3:
                rollChance(R.raw.bound1, false, 1 * 0.01f);
                break;
            case 4:
                rollChance(R.raw.bound1, false, 1 * 0.05f);
                break;
            default:
                break;
        }
    }

    @Override
    public void onContact(Ball ball, Drifter drifter, float dx) {
        ballSpeedX += dx;
        if (dx == 1) {
            addFloatingText(0, drifter.position.x, drifter.position.y - 20, drifter.position.z + 5);
        } else if (dx >= 0.5f) {
            addFloatingText(1, drifter.position.x, drifter.position.y - 20, drifter.position.z + 5);
        } else {
            addFloatingText(2, drifter.position.x, drifter.position.y - 20, drifter.position.z + 5);
        }
    }

    @Override
    public void onFinished(int id) {
        switch (id) {
            case 2:
            case 4:
                resetRally();
                break;
            case 3:
                if (autoPlay) {
                    if (findActivePlayer().side == 0) {
                        scorePoint(findMainBall().stateTimer);
                    } else {
                        scorePoint(findMainBall().stateTimer == 0 ? 1 : 0);
                    }
                } else if (findMainBall().stateTimer == findOpponent().side) {
                    int type = findMainBall().stateTimer;
                    shotCount = type;
                    startTimer(1L, 0, this);
                } else {
                    scorePoint(findMainBall().stateTimer);
                }
                break;
            case 5:
            case 6:
            case 7:
                startRally(activeBody, lastHitBall);
                break;
            case 8:
            case 10:
            case 13:
            case 14:
                GameState gameState = new GameState();
                // Of the ids that show the game state, only 13 marks it active.
                gameState.active = id == 13;
                gameState.value = setScores[0];
                gameState.limit = setScores[1];
                gameState.step = coinReward;
                showGameState(gameState);
                break;
            case 9:
                if (autoPlay) {
                    if (findActivePlayer().side == 0) {
                        scorePoint(findMainBall().stateTimer);
                    } else {
                        scorePoint(findMainBall().stateTimer == 0 ? 1 : 0);
                    }
                } else if (findMainBall().stateTimer == findOpponent().side) {
                    int type = findMainBall().stateTimer;
                    shotCount = type;
                    startTimer(1L, 0, this);
                } else {
                    scorePoint(findMainBall().stateTimer);
                }
                break;
        }
    }

    @Override
    public void onTimerFinished(TimerSprite sprite, int id) {
        switch (id) {
            case 0:
                if (shotCount == findOpponent().side) {
                    startShot(6, 1, shotCount);
                } else {
                    // A ball landing within 40 units of either side bound or the baseline gets
                    // shot 4 30% of the time, unless it is type 10 or 11. This branch needs
                    // activeBall to be set.
                    if ((MathUtil.abs((activeBall.impulseX - leftBound)) < 40
                            || MathUtil.abs(activeBall.impulseX - rightBound) < 40 || MathUtil
                            .abs((activeBall.impulseZ - baseline)) < 40)
                            && (activeBall.ballType != 10 && activeBall.ballType != 11 && RandomUtil
                            .chance(30))) {
                        startShot(4, 1, shotCount);
                    } else {
                        // Values 0 to 3 map to shots 1, 2, 3 and 5. Any other value starts no
                        // shot.
                        switch (RandomUtil.randomInt(0, 4)) {
                            case 0:
                                startShot(1, 1, shotCount);
                                break;
                            case 1:
                                startShot(2, 1, shotCount);
                                break;
                            case 2:
                                startShot(3, 1, shotCount);
                                break;
                            case 3:
                                startShot(5, 1, shotCount);
                                break;
                        }
                    }
                }
                break;
            case 1:
                if (state == 2 && activeBody == findActivePlayer()) {
                    handleInput(0);
                }
                break;
            case 2:
                if (autoPlay && errorState == 0) {
                    errorState = 1;
                    cancelRequested = true;
                }
                break;
        }
    }

    @Override
    public void onTimedItemReady(TimedItem item) {
        if (state == 4) {
            Player player = findActivePlayer();
            if (hasOpened() && getScoreEffect() != null
                    && findActiveShotMarker() == null
                    && player.statusEffects[6] == 0
                    && player.position.y > -player.size.y / 2 - 1) {
                ProgressTracker gauge = item.getGauge();
                if (gauge.getProgress() == 1 && gauge.getRemaining() > 0) {
                    // The skill level is saved to file before the gauge is consumed. hasExtraRally
                    // is true only for the duration of the two calls below.
                    SkillSave.getInstance().setLevelById(gauge.getId(), -1);
                    SaveManager saveManager = new SaveManager();
                    saveManager.saveToFile();
                    saveManager.release();
                    gauge.consume();
                    item.startCharge();
                    item.celebrate();
                    hasExtraRally = true;
                    handleInput(0);
                    useSkillShot(findActivePlayer(), findActivePlayer().targetBall);
                    hasExtraRally = false;
                    return;
                }
            }
        }
        handleInput(0);
    }

    /**
     * The flag is ignored, and every call shows the result.
     */
    public void restartMatch(boolean flag) {
        showResult();
    }

    public Overlay.Countdown createTimerEffect(int duration) {
        Overlay.Countdown timerSprite = new Overlay.Countdown(duration);
        timerSprite.setTag(30005);
        addChild(timerSprite);
        return timerSprite;
    }

    // Disposes the timer effects whose z-order matches the given value.
    public void cancelTimersAt(float time) {
        SceneNode node;
        int n = 0;
        while (((node = getNthChildByTag(30005, n)) != null)) {
            if (node.getZOrder() == time) {
                node.dispose();
            }
            n++;
        }
    }

    public Overlay.Countdown createPowerEffect(int duration) {
        Overlay.Countdown timerSprite = new Overlay.Countdown(duration);
        timerSprite.setTag(30017);
        addChild(timerSprite);
        return timerSprite;
    }

    /**
     * Only the first child tagged 30017 is disposed.
     */
    public void cancelTimeoutEffect() {
        SceneNode timer;
        if ((timer = getChildByTag(30017)) != null) {
            timer.dispose();
        }
    }

    public void showPauseMenu() {
        // In autoPlay the menu opens without pausing the match or removing the power gauge.
        if (!autoPlay) {
            paused = true;
            removePowerGauge();
        }
        FloatRect bounds = getBounds();
        ModeSelectMenu modeSelectMenu = new ModeSelectMenu(bounds.centerX, bounds.centerY, this);
        modeSelectMenu.setAnchor(true, true, false, false, 48);
        attachChild(modeSelectMenu);
    }

    public ModeSelectMenu getGaugeEffect() {
        return (ModeSelectMenu) getChildByTag(30006);
    }

    public MessageDialog addDialog(String str, int numberOfChoices, ChoiceListener choiseListener) {
        return addDialogEffect(str, numberOfChoices, false, choiseListener);
    }

    /**
     * The 600 by 500 dialog is centred, so its left edge is centerX - 300 and its top edge is
     * centerY - 250. A 200 countdown is attached only when showTimer is set.
     */
    public MessageDialog addDialogEffect(String str, int choiceCount,
                                         boolean showTimer, final ChoiceListener choiseListener) {
        FloatRect bounds = getBounds();
        Overlay.Countdown timer = showTimer ? new Overlay.Countdown(200) : null;
        MessageDialog dialog = new MessageDialog(bounds.centerX - (600 / 2), bounds.centerY - (500 / 2), 600, 500, str, choiceCount, timer, choiseListener);
        attachChild(dialog);
        return dialog;
    }

    @Override
    public void onModeSelected(int mode) {
        switch (mode) {
            case 0:
                cancelTimersAt(1);
                paused = false;
                if (state == 2 && getPowerGauge() != null) {
                    ballType = rollPercentOnce(R.raw.powergauge, true);
                }
                break;
            case 1:
                cancelTimersAt(1);
                paused = false;
                if (state == 2 && getPowerGauge() != null) {
                    ballType = rollPercentOnce(R.raw.powergauge, true);
                }
                restartMatch(false);
                break;
        }
    }

    /**
     * -1 leaves a setting unchanged. Sound and music both drive the same volume, so when both are
     * given the music value is applied last and wins. The callback always receives all three
     * stored values.
     */
    public void setMenuFlags(int soundMode, int musicMode, int notificationMode) {
        if (soundMode != -1) {
            this.soundMode = soundMode;
            if (this.soundMode == 1) {
                this.setVolume(1.0F);
            } else {
                this.setVolume(0.0F);
            }
        }

        if (musicMode != -1) {
            this.musicMode = musicMode;
            if (this.musicMode == 1) {
                this.setVolume(1.0F);
            } else {
                this.setVolume(0.0F);
            }
        }

        if (notificationMode != -1) {
            this.cachedTarget = notificationMode;
            if (this.cachedTarget == 1) {
                this.onVoiceDone(200);
            }
        }

        if (this.callback != null) {
            this.callback.applySettings(this.soundMode, this.musicMode, this.cachedTarget);
        }

    }

    @Override
    public void onButtonPressed(SceneNode node, boolean sliding) {
        rollPercentOnce(R.raw.menu_select, false);
    }

    @Override
    public void onMenuAction(SceneNode node, final boolean flag) {
        switch (node.getTag()) {
            case 30008:
                if (flag) {
                    restartMatch(false);
                    node = null;
                    break;
                }
                showPauseMenu();
                break;
            case 30009:
                if (this.callback != null) {
                    this.callback.closeDialog();
                }

                if (flag && this.callback != null) {
                    this.callback.confirmRetry();
                }
                break;
            case 30010:
                if (this.callback != null) {
                    this.callback.closeDialog();
                }

                if (flag && this.callback != null) {
                    this.callback.confirmContinue();
                }
                break;
            case 30011:
                if (this.callback != null) {
                    this.callback.closeDialog();
                }

                if (flag && this.callback != null) {
                    this.callback.confirmGiveUp();
                }
                break;

            case 30012:
                if (this.callback != null) {
                    this.callback.closeDialog();
                }

                if (flag && this.callback != null) {
                    this.callback.confirmPurchase();
                }
                break;
            case 30024:
                removePowerGauge();
                if (findMainBall() != null) {
                    findMainBall().dispose();
                }
                if (getPowerGauge() != null) {
                    getPowerGauge().dispose();
                }
                if (getPointMenu() != null) {
                    getPointMenu().close();
                }
                setRallyState(0);
                // The set scores are forced to 4 to 0 before the point is scored.
                setScores[0] = 4;
                setScores[1] = 0;
                scorePoint(0);
                break;
            case 30015:
                restartMatch(false);
                node = null;
                break;
            case 30014:
                // Unlike the other dialog tags, this path calls the callback without a null check,
                // so the callback must already be set.
                if (flag) {
                    this.callback.resetSave();
                    this.callback.loadState(this.savedState);
                    break;
                }
                restartMatch(false);
                node = null;
                break;

            case 30023:
                restartMatch(false);
                node = null;
                break;

            case 30013:
                if (this.callback != null) {
                    this.callback.closeDialog();
                }
                break;
        }

        if (node != null) {
            node.dispose();
        }
        cancelTimeoutEffect();
    }

    @Override
    public void onStepChanged(TutorialScene sprite, int step) {
    }

    @Override
    public void onFinished(TutorialScene sprite) {
        switch (sprite.getType()) {
            case 0:
                eventCount++;
                break;
            case 1:
                eventCount++;
                break;
        }
    }

    @Override
    public void onImageReady(com.solmerex.render.Image image) {
    }

    @Override
    public void onImageRemoved(com.solmerex.render.Image image) {
    }

    @Override
    public void onPanelAction(Overlay.Panel node) {
        switch (node.getTag()) {
            case 30022:
                rollPercentOnce(R.raw.menu_select, false);
                if (state != 8) {
                    createTimerEffect(200).setZOrder(1.0F);
                    showPauseMenu();
                }
                break;
        }
    }
}
