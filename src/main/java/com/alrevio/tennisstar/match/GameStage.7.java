package com.alrevio.tennisstar.match;

import com.solmerex.game.BodyManager;
import com.solmerex.game.PhysicsBody;
import com.solmerex.game.TimerListener;
import com.solmerex.game.Vector3;
import com.solmerex.sound.SoundManager;
import com.solmerex.util.MathUtil;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.event.GameEventListener;
import com.alrevio.tennisstar.mainmenu.window.ChoiceListener;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.match.control.ControlListener;
import com.alrevio.tennisstar.match.control.ControlStateListener;
import com.alrevio.tennisstar.modeselect.ModeSelectListener;
import com.alrevio.tennisstar.tutorial.TutorialListener;

public class GameStage extends BodyManager implements TimerListener, BallListener, ControlListener, ControlStateListener, CompletionListener, ModeSelectListener, GameEventListener, TutorialListener, ChoiceListener, EventHub.Listener {

    public Player ball;
    public Ball ball2;

    public boolean disabled;

    public int bonusCount;
    private int bonusCharges;

    public com.solmerex.render.Sprite[] sprites2;

    public int bounceCount;
    public int xCell;

    private boolean hasExtraRally;


    /**
     * The call order matters. Every floating sprite is dimmed first, and then both rally bodies
     * and the two players are reset to full white. Every floating sprite must be a TintedSprite
     * for the cast to hold.
     */
    public void startRally(Player ball, Ball ball2) {
        setRallyState(7);

        this.hitCount   = 0;
        this.ball  = ball;
        this.ball2 = ball2;

        // This pause is paired with resumeAll in endRally. startShot rounds 2–4 also pause without
        // resuming.
        pauseAll();

        int i = 0;

        while (true) {
            PhysicsBody body = getFloatingSprite(i++);
            if (body == null) break;
            ((TintedSprite) body).startTint(0x555555, 30);
        }

        ball.setColorFade(0xFFFFFF, 0);
        ball2.setColorFade(0xFFFFFF, 0);

        if (findActivePlayer() != null) {
            findActivePlayer().setColorFade(0xFFFFFF, 0);
        }
        if (findOpponent() != null) {
            findOpponent().setColorFade(0xFFFFFF, 0);
        }

        // A 20013 item is placed near the player by state2 and mirrored by side. State 7 puts it
        // 55 units above, and states 0–3 put it 35 or 50 units to one side.
        switch (ball.state2) {
            case 7:
                spawnItem(20013, ball.position.x, ball.position.y - 55.0f, ball.position.z + 1.0f);
                break;
            case 0:
                if (ball.side == 0) {
                    spawnItem(20013, ball.position.x - 35.0f, ball.position.y, ball.position.z + 1.0f);
                } else {
                    spawnItem(20013, ball.position.x + 35.0f, ball.position.y, ball.position.z + 1.0f);
                }
                break;
            case 3:
                if (ball.side == 0) {
                    spawnItem(20013, ball.position.x + 35.0f, ball.position.y, ball.position.z + 1.0f);
                } else {
                    spawnItem(20013, ball.position.x - 35.0f, ball.position.y, ball.position.z + 1.0f);
                }
                break;
            case 2:
                if (ball.side == 0) {
                    spawnItem(20013, ball.position.x + 50.0f, ball.position.y, ball.position.z + 1.0f);
                } else {
                    spawnItem(20013, ball.position.x - 50.0f, ball.position.y, ball.position.z + 1.0f);
                }
                break;
            case 1:
                if (ball.side == 0) {
                    spawnItem(20013, ball.position.x - 50.0f, ball.position.y, ball.position.z + 1.0f);
                } else {
                    spawnItem(20013, ball.position.x + 50.0f, ball.position.y, ball.position.z + 1.0f);
                }
                break;
        }
    }

    /**
     * This clears the references set by startRally and resumes what it paused.
     */
    public void endRally() {
        setRallyState(4);
        this.hitCount   = 0;
        this.ball  = null;
        this.ball2 = null;
        resumeAll();
    }


    /**
     * The sign is flipped half the time. windX takes a random fraction of the power and windY
     * takes the rest, so windX + windY always equals the signed power. For example, power 6 with
     * fraction 0.25 gives 1.5 and 4.5, or -1.5 and -4.5 when flipped.
     */
    public void setWind(float windPower) {
        if (RandomUtil.chance(50)) {
            windPower = -windPower;
        }
        this.windX = RandomUtil.randomFloat(0.0f, 1.0f) * windPower;
        this.windY = windPower - this.windX;
    }


    public int lastWinner;

    public int roundIndex;
    public int shotCount;

    public int shotTimer;

    public int dropVariant;

    public int activeSide;

    public void startShot(int roundIndex, int shotCount, int side) {
        setRallyState(6);
        this.roundIndex     = roundIndex;
        this.shotCount      = shotCount;
        this.shotTimer      = 0;
        this.ballSpeedY  = 0.0f;
        this.activeSide = side;

        // The rally state is already 6 when a zero round or shot count returns early. resetShot's
        // zeros therefore mean no shot is set up.
        if (roundIndex == 0 || shotCount == 0) {
            return;
        }
        Player primaryPlayer = findActivePlayer();
        if (primaryPlayer != null) {
            primaryPlayer.clearActions();
        }
        Player secondPlayer = findOpponent();
        if (secondPlayer != null) {
            secondPlayer.clearActions();
        }
        Ball ball = findMainBall();

        if (ball == null) {
            return;
        }

        Player sh = null;
        // Round 6 serves from the player not on activeSide. findActivePlayer() must be non-null
        // here because its side is read directly. Other rounds use the ball's last hitter, and
        // with no shooter the method stops.
        if (this.roundIndex == 6) {
            if (this.activeSide == findActivePlayer().side) {
                sh = findOpponent();
            } else {
                sh = findActivePlayer();
            }
        } else {
            sh = ball.lastHitter;
        }


        if (sh != null) {
            sh.clearStatus(6);
            sh.clearStatus(3);
            sh.clearStatus(4);

            sh.setVelocity(0.0f, 0.0f, 0.0f);
            sh.setAcceleration(0.0f, 0.0f, 0.0f);
            sh.refresh();
            // An airborne shooter is dropped to standing height, -size.y / 2, at its ground x and
            // z. This matches the on-ground test in handleInput.
            if (sh.airFrames > 0) {
                sh.setPosition(sh.groundPosition.x, -sh.size.y / 2.0f, sh.groundPosition.z);
            }
        } else {
            return;
        }

        // ── 샷 시작 시 플레이어 x좌표 보정 (150 ~ 266) ──
        switch (roundIndex) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
                if (sh.position.x < 150.0f) sh.setPosition(150.0f, sh.position.y, sh.position.z);
                else if (sh.position.x > 266.0f) sh.setPosition(266.0f, sh.position.y, sh.position.z);
                break;
            // Round 4 and unlisted rounds keep the shooter's x unclamped.
            default:
                break;
        }
        // The transform, shadow and bounds are rebuilt after the possible clamp, so they match the
        // final position used below.
        sh.updateTransform();
        sh.updateShadow();
        sh.updateBounds();
        switch (roundIndex) {
            case 1: {
                Vector3 v = null;
                // Round 1 sets v only for shot counts 1, 2 and 3, and v is dereferenced right
                // after.
                switch (shotCount) {
                    case 1:
                        v = createPath(sh.position.x + 200.0f, sh.position.y + 10.0f,
                                sh.position.z - 150.0f,
                                sh.position.x, sh.position.y - 10.0f,
                                sh.position.z);
                        break;
                    case 2:
                        v = createPath(sh.position.x - 200.0f, sh.position.y + 10.0f,
                                sh.position.z - 150.0f,
                                sh.position.x, sh.position.y - 10.0f,
                                sh.position.z);
                        break;
                    case 3:
                        v = createPath(sh.position.x, sh.position.y + 10.0f,
                                sh.position.z - 250.0f,
                                sh.position.x, sh.position.y - 10.0f,
                                sh.position.z);
                        break;
                }
                // Start a fifth of the way from the path origin toward the shooter
                float scaleX = sh.position.x - v.position.x;
                float scaleZ = sh.position.z - v.position.z;
                launchBallTo(v.position.x + scaleX/5, v.position.y, v.position.z + scaleZ/5, v.targetX, v.targetY, v.targetZ, 0.2f);

                break;
            }
            case 2: {
                Vector3 v = null;
                // 중심선 208 기준으로,

                if (sh.position.x > 208.0f) {
                    v = createPath(sh.position.x - 800.0f, sh.position.y - 100.0f,
                            sh.position.z - 600.0f,
                            sh.position.x, sh.position.y - 10.0f,
                            sh.position.z);
                    launchBallTo(sh.position.x + 100.0f, sh.position.y + 10.0f, sh.position.z - 180.0f,
                            v.targetX, v.targetY, v.targetZ, 0.15f);
                }else{
                    v = createPath(sh.position.x + 800.0f, sh.position.y - 100.0f,
                            sh.position.z - 600.0f,
                            sh.position.x, sh.position.y - 10.0f,
                            sh.position.z);
                    launchBallTo(sh.position.x - 100.0f, sh.position.y + 10.0f, sh.position.z - 180.0f,
                            v.targetX, v.targetY, v.targetZ, 0.15f);
                }
                pauseAll();
                break;
            }
            case 3:
                // The returned path is not kept. The ball is launched along the same two points at
                // rate 1.0.
                createPath(sh.position.x, sh.position.y + 10.0f, sh.position.z - 230.0f,
                        sh.position.x, sh.position.y - 10.0f, sh.position.z);

                launchBallTo(sh.position.x, sh.position.y + 10.0f, sh.position.z - 230.0f,
                        sh.position.x, sh.position.y - 10.0f, sh.position.z,
                        1.0f);

                pauseAll();
                // The variant is picked at random each time round 3 starts.
                this.dropVariant = RandomUtil.randomInt(0, 2);
                break;
            case 4:
                // The path starts 50 units from the impulse point toward the midline, at fixed
                // height -50. This round launches nothing.
                if (ball.impulseX < 208.0f) {
                    createPath(ball.impulseX + 50.0f, -50.0f, ball.impulseZ,
                            ball.position.x, ball.position.y, ball.position.z);
                }else{
                    createPath(ball.impulseX - 50.0f, -50.0f, ball.impulseZ,
                            ball.position.x, ball.position.y, ball.position.z);
                }

                pauseAll();

                break;
            case 5:
            case 6:
                Vector3 v1 = null;
                // Side 1 mirrors the path to +z and turns the shooter to heading 180.
                if (sh.side == 0) {
                    v1 = createPath(sh.position.x, sh.position.y + 10.0f,
                            sh.position.z - 250.0f,
                            sh.position.x, sh.position.y - 10.0f,
                            sh.position.z);
                } else {
                    v1 = createPath(sh.position.x, sh.position.y + 10.0f,
                            sh.position.z + 250.0f,
                            sh.position.x, sh.position.y - 10.0f,
                            sh.position.z);

                    sh.setHeading(180.0f);
                }

                // Actions 18 or 19 are used when the shooter is on activeSide, and 20 or 21
                // otherwise, each at 50%.
                if (this.activeSide == sh.side) {
                    if (RandomUtil.chance(50)) {
                        sh.changeAction(18, true);
                    } else {
                        sh.changeAction(19, true);
                    }
                } else {
                    if (RandomUtil.chance(50)) {
                        sh.changeAction(20, true);
                    } else {
                        sh.changeAction(21, true);
                    }
                }

                // This uses the same start point as round 1, a fifth of the way from the path
                // origin toward the shooter.
                float scaleX1 = sh.position.x - v1.position.x;
                float scaleZ1 = sh.position.z - v1.position.z;
                launchBallTo(v1.position.x + scaleX1/5, v1.position.y, v1.position.z + scaleZ1/5, v1.targetX, v1.targetY, v1.targetZ, 0.2f);
                break;
            default:
                break;
        }

        // In rounds 5 and 6 the ball is not placed. Characters whose initDefaults() fails are
        // deactivated, and every other player is left as is.
        if (roundIndex == 5 || roundIndex == 6) {
            int i = 0;
            while (true) {
                Player player = findPlayerAt(i++);
                if (player == null) {
                    break;
                }
                if (player.character != -1) {
                    if (!player.initDefaults()) {
                        player.setActive(false);
                        continue;
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }

        } else {

            ball.endRecording();

            ball.bounceCount = 0;
            // The ball is placed beside the shooter by lifeCount, without side mirroring. Other
            // lifeCount values leave the offset unchanged.
            switch (ball.lifeCount) {
                case 2:
                    ball.setOffset(sh.position.x + 30.0f, sh.position.y, sh.position.z-20);
                    break;
                case 3:
                    ball.setOffset(sh.position.x + 25.0f, sh.position.y, sh.position.z-20);
                    break;
                case 0:
                    ball.setOffset(sh.position.x - 25.0f, sh.position.y, sh.position.z-20);
                    break;
                case 1:
                    ball.setOffset(sh.position.x - 30.0f, sh.position.y, sh.position.z-20);
                    break;
                case 7:
                    ball.setOffset(sh.position.x + 10.0f, sh.position.y - 40.0f, sh.position.z-20);
                    break;
            }

            ball.ownerPlayer = sh.side;
            ball.resetState();
            if(roundIndex == 4){
                ball.resetTrail();
            }
            // 2. 캐릭터 motion 상태 변경
            sh.changeAction(ball.lifeCount, true);

            sh.refresh();

            // After a regular shot, every player not in autoMode is made inactive.
            int j = 0;
            while (true) {
                Player player = findPlayerAt(j++);
                if (player == null) {
                    break;
                }
                if (!player.autoMode) {
                    player.setActive(false);
                }
            }
        }
    }

    public void resetShot() {
        this.roundIndex     = 0;
        this.shotCount      = 0;
        this.shotTimer      = 0;
        this.ballSpeedY  = 0.0f;
    }

    public void handlePlayerEvent(Player player, int event) {
        switch (event) {
            case 0:
                // Event 0 only acts on state2 14. The marker goes on the midline side of the
                // player.
                if (player.state2 == 14) {
                    player.changeAction(15, true);
                    if (player.position.x < 208.0f) {
                        spawnMarker(player.position.x + 20.0f, player.position.y - 35.0f, player.position.z + 1.0f, false);
                    } else {
                        spawnMarker(player.position.x - 20.0f, player.position.y - 35.0f, player.position.z + 1.0f, true);
                    }
                    setRallyState(2);
                    // Effect 1 is re-armed with 5000L only when autoPlay is on, opponentId is set,
                    // actionType is 0 and the active body is the active player. Any existing
                    // effect 1 is disposed first, so at most one runs.
                    if (!(!this.autoPlay || this.opponentId == null || this.actionType != 0 || this.activeBody != findActivePlayer())) {
                        if (findEffect(1) != null) {
                            findEffect(1).dispose();
                        }
                        addEffect(5000L, 1, this);
                    }
                }
                break;
            case 1:
                refreshPlayers();
                PowerGauge getPowerGauge = getPowerGauge();
                getPowerGauge.setAlpha(true);
                // A full gauge (exactly 1.0) gives action 17 unless phase is 4. getPowerGauge()
                // must return non-null.
                if (this.phase != 4 && getPowerGauge.getLevel() == 1.0f) {
                    player.changeAction(17, true);
                } else {
                    player.changeAction(16, true);
                }
                setRallyState(3);
                break;
        }
    }

    // Input area

    public boolean handleInput(int eventType) {
        // Input is refused while canShowMenu() is false. Only state 4 returns true, and only after
        // a hit is applied.
        if (!this.canShowMenu()) return false;

        switch (this.state) {
            case 2:
                if (eventType == 0) {
                    // Only the active player's tap counts. It cancels the pending effect 1 and
                    // then runs event 1, which moves the rally state to 3.
                    if (this.activeBody == findActivePlayer()) {
                        if (findEffect(1) != null) {
                            findEffect(1).dispose();
                        }
                        sendStateSnapshot(1001);
                        handlePlayerEvent(findActivePlayer(), 1);
                    }
                }
                break;
            case 4:
                if (eventType == 0) {
                    Player player = findActivePlayer();
                    //현재 활성체 없거나, 날고있는지 체크
                    if (player == null || player.statusEffects[6] != 0 || player.position.y <= -player.size.y / 2.0f - 1.0f) {
                        return false;
                    }

                    Ball targetBall = player.targetBall;

                    // 타겟볼 유효한지 확인
                    if (targetBall != null && targetBall.group == -1) {
                        player.setTargetBall(null);
                        targetBall = null;
                    }

                    if (targetBall != null) {
                        AimTarget aimTarget = this.getScoreEffect();

                        if (aimTarget == null) {
                            return false;
                        }

                        // initDefaults() is read for the grade before isHit() is checked. The
                        // grade is then used whichever branch runs.
                        int hitGrade = aimTarget.initDefaults();
                        if (aimTarget.isHit()) {
                            // A close target at y -75 or above (more negative y) gets action 7.
                            // Otherwise the player is nudged 10 units in x toward the aim target,
                            // using action 2 for forward and action 1 for backward relative to the
                            // player's side.
                            if (MathUtil.abs(player.position.x - aimTarget.position.x) < 15.0f && aimTarget.position.y <= -75.0f) {
                                player.changeAction(7, true);
                            } else if ((player.side == 0 && player.position.x < aimTarget.position.x) ||
                                    (player.side == 1 && player.position.x >= aimTarget.position.x)){
                                if (player.side == 0) {
                                    player.addVelocity(10.0f, 0.0f, 0.0f);
                                } else {
                                    player.addVelocity(-10.0f, 0.0f, 0.0f);
                                }
                                player.changeAction(2, true);
                            } else {
                                if (player.side == 0) {
                                    player.addVelocity(-10.0f, 0.0f, 0.0f);
                                } else {
                                    player.addVelocity(10.0f, 0.0f, 0.0f);
                                }
                                player.changeAction(1, true);
                            }
                        } else {
                            // reactToBall is skipped when state2 is already 11–13. Otherwise it
                            // runs first, and the switch below acts on the state2 it leaves.
                            switch (player.state2) {
                                case 11:
                                case 12:
                                case 13:
                                    break;
                                default:
                                    player.reactToBall(targetBall);
                                    break;
                            }

                            switch (player.state2) {
                                case 11:
                                    // Within 50 units of the ball the player swings in place.
                                    // Farther away it steps 10 units the same way as action 1
                                    // above.
                                    if (MathUtil.abs(player.position.x - targetBall.position.x) < 50.0f) {
                                        player.changeAction(0, true);
                                    } else {
                                        if (player.side == 0) {
                                            player.addVelocity(-10.0f, 0.0f, 0.0f);
                                        } else {
                                            player.addVelocity(10.0f, 0.0f, 0.0f);
                                        }
                                        player.changeAction(1, true);
                                    }
                                    break;
                                case 12:
                                    if (MathUtil.abs(player.position.x - targetBall.position.x) < 50.0f) {
                                        player.changeAction(3, true);
                                    } else {
                                        if (player.side == 0) {
                                            player.addVelocity(10.0f, 0.0f, 0.0f);
                                        } else {
                                            player.addVelocity(-10.0f, 0.0f, 0.0f);
                                        }
                                        player.changeAction(2, true);
                                    }
                                    break;
                                case 13:
                                    player.changeAction(7, true);
                                    break;
                            }
                        }

                        // Downgrade the hit grade depending on the ball's shot
                        if (targetBall.ballType == 0) {
                            if (targetBall.lifeCount != 7) {
                                if (!player.autoMode) {
                                    switch (hitGrade) {
                                        case 0:
                                            if (RandomUtil.chance(70)) {
                                                hitGrade = 1;
                                            }
                                            break;
                                    }
                                }
                            } else {
                                switch (hitGrade) {
                                    case 0:
                                        hitGrade = 1;
                                        break;
                                    case 1:
                                        hitGrade = 2;
                                        break;
                                }
                            }
                        }

                        // The snapshot is sent before applyHit changes the player's bonus and
                        // counters.
                        if(hasExtraRally){
                            sendStateSnapshot(1007);
                        }else{
                            sendStateSnapshot(1002);
                        }

                        applyHit(player, hitGrade);

                        if (player.autoMode) {
                            // When the chance hits, the charges are replaced by a random amount,
                            // not added to the current count.
                            if (this.bonusCharges > 0) {
                                int lucky = 15;
                                boolean isUseBooster = RandomUtil.chance(lucky);
                                if (isUseBooster) {
                                    int rangeDiff = RandomUtil.randomInt(3, 10);

                                    this.bonusCharges = rangeDiff;
                                }
                            }
                        }

                        return true;
                    }
                }
                break;
        }

        return false;
    }

    /**
     * Grades 0 and 1 are successes and 2 or above is a miss. A target ball with actionType 12
     * forces a miss whatever grade was passed in. A success adds bonus only when pendingCount is
     * already above zero, so the first success after a miss earns nothing. Any other grade zeroes
     * both pendingCount and bonus.
     */
    public void applyHit(Player player, int hitType) {
        if (player.targetBall != null) {
            if(player.targetBall.actionType ==12){
                hitType = 2;
            }
        }

        if (player.autoMode) {
            switch (hitType) {
                case 0:
                    if (player.pendingCount > 0) {
                        // Online play is autoPlay with a non-null opponentId. It adds a smaller
                        // base plus 9.99 per specialCount; for example, specialCount 5 adds 49.95.
                        // findMainBall() must be non-null on this path.
                        if (this.autoPlay && this.opponentId != null) {
                            player.bonus += 24.975f;
                            player.bonus += 999.0f*findMainBall().specialCount/100.0f;
                        } else {
                            player.bonus += 83.25f;
                        }
                    }
                    player.pendingCount++;
                    forehandCount++;
                    // Only grade 0 extends the recorded combo. Grade 1 still counts toward
                    // pendingCount and bonus, but it resets the combo to 0.
                    GameRecords.getInstance().addCombo(1);
                    break;
                case 1:
                    if (player.pendingCount > 0) {
                        if (this.autoPlay && this.opponentId != null) {
                            player.bonus += 14.985001f;
                            player.bonus += 999.0f*findMainBall().specialCount/100.0f;
                        } else {
                            player.bonus += 49.95f;
                        }
                    }
                    player.pendingCount++;
                    backhandCount++;
                    GameRecords.getInstance().setCurrentCombo(0);
                    break;
                default:
                    player.pendingCount = 0;
                    player.bonus = 0.0f;
                    badCount++;
                    GameRecords.getInstance().setCurrentCombo(0);
                    break;
            }
            player.bonusType = hitType;
            addFloatingText(hitType, player.position.x, player.position.y - 60.0f, player.position.z - 1.0f);
            // Wind strength and hit text tier follow the bonus after this hit. Offline, grade-0
            // hits in a row give bonus 0, 83.25, 166.5, 249.75, then 333. So the first hit is tier
            // 0, hits two to four are tier 1 (249.75 still counts), and the fifth reaches tier 2.
            // These sums are exact in float.
            if (hitType == 0) {
                if (player.bonus == 0.0f) {
                    setWind(3.0f);
                    showHitText(20100, 7, 0);
                } else if (player.bonus <= 249.75f) {
                    setWind(6.0f);
                    showHitText(20100, 13, 1);
                } else {
                    setWind(10.0f);
                    showHitText(20100, 20, 2);
                }
            }
            refreshHud();
            return;
        }
        switch (hitType) {
            case 0:
                if (player.pendingCount > 0) {
                    player.bonus += 199.8f;
                }
                player.pendingCount++;
                break;
            case 1:
                if (player.pendingCount > 0) {
                    player.bonus += 99.9f;
                }
                player.pendingCount++;
                break;
            default:
                player.pendingCount = 0;
                player.bonus = 0.0f;
                break;
        }
        player.bonusType = hitType;
        addFloatingText(hitType, player.position.x, player.position.y - 60.0f, player.position.z + 1.0f);
    }

    public int playSound(int soundId) {
        return playSound(soundId, false);
    }

    /**
     * Sounds default to no looping at volume 0.5.
     */
    public int playSound(int soundId, boolean loop) {
        return playSound(soundId, loop, 0.5f);
    }

    // Returns -1 without playing while sound is disabled
    public int playSound(int soundId, boolean loop, float volume) {
        return disabled ? -1 : SoundManager.play(soundId, loop, volume);
    }


    public int state;
    public boolean autoPlay;
    public int levelIndex;

    public int[] setScores;
    public int phase;

    public int roundTimer;

    public int comboCount;

    public String playerName;
    public String opponentId;

    public int actionType;

    public int[] comboTable;

    public int leftBound;
    public int rightBound;

    public int baseline;
    private int baselineR;
    public int bottomBound;
    public int courtY;

    public int ballType;
    public Player activeBody;
    public int frameCount;

    public float windX;
    public float windY;

    public int lastChoice;

    public int ballCount;

    public int backhandCount;
    public com.solmerex.render.Sprite firstCourtSlot;
    public com.solmerex.render.Sprite secondCourtSlot;
    public int forehandCount;
    public int badCount;

    public float ballSpeedY;

    public int hitCount;

}
