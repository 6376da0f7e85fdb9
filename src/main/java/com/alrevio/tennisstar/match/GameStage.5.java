package com.alrevio.tennisstar.match;
import com.solmerex.game.BodyManager;
import com.solmerex.game.FloatRect;
import com.solmerex.game.MovingBody;
import com.solmerex.game.PhysicsBody;
import com.solmerex.game.TimerListener;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.MatrixUtil;
import com.solmerex.render.Sprite;
import com.solmerex.util.MathUtil;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.modeselect.ModeSelectListener;
import com.alrevio.tennisstar.effect.AnimatedEffect;
import com.alrevio.tennisstar.effect.Particle;
import com.alrevio.tennisstar.hazard.HomingShell;
import com.alrevio.tennisstar.tutorial.TutorialListener;
import com.alrevio.tennisstar.mainmenu.overlay.CoinDisplay;
import com.alrevio.tennisstar.mainmenu.window.ChoiceListener;
import com.alrevio.tennisstar.multiplayer.RealtimeListener;
import com.alrevio.tennisstar.widget.EffectListener;
import com.alrevio.tennisstar.widget.SpriteEffect;
import com.alrevio.tennisstar.widget.TimedItemListener;

/**
 * Runs a match on top of BodyManager: it spawns players, balls and effects, and drives the
 * computer side each tick. Players are floating sprites in group 1 or 2, and balls are in group
 * 101.
 */
public class GameStage extends BodyManager implements TimerListener, BallListener, EffectListener, TimedItemListener,
        CompletionListener, ModeSelectListener, RealtimeListener, TutorialListener, ChoiceListener, NumberPopup.NumberListener
{
    public int bonusCount;
    public int roundIndex;
    public int shotCount;
    public int shotTimer;
    public int actionType;
    public int coinReward;
    public int state;

    public int cameraX;

    public int levelIndex;
    private int lastHitter;

    public int leftBound;
    public int rightBound;
    public int courtY;

    public boolean autoPlay;
    public String opponentId;
    public Player activeBody;
    public Ball activeBall;

    public int ballCount;
    private int eventCount;
    public int[] setScores;
    public int[] comboTable;
    public int phase;

    public int activeSide;
    public Sprite firstCourtSlot;
    public Sprite backSprite;
    public Sprite opponentBall;
    public Sprite sideSprite;
    public Sprite[] sprites2;
    public int mode;
    public int shotTimer2;
    public float windX;
    public float windY;
    public float ballAngle;
    public int flashTimer;
    public int lastChoice;
    public int bounceCount;
    public int hitCount;
    private Gl2dDraw camera;
    public int roundTimer;
    public int comboCount;
    private float[] projectionBuffer;
    public float ballSpeedY;
    public int frameCount;

    /**
     * Runs one computer tick. refreshState comes first so that state, actionType and phase are
     * current before anything below reads them.
     */
    private void updateCpuTurn()
    {
        refreshState();
        if (actionType == 1)
        {
            AimTarget aimTarget = getScoreEffect();
            // A ratio between 0.7 and 1.0 inclusive, one event and no HUD resets the rally and
            // returns at once, so none of the phase logic below runs on that tick.
            if (aimTarget != null && aimTarget.getRatio() <= 1.0F && aimTarget.getRatio() >= 0.7F && eventCount == 1 && getHud() == null)
            {
                resetRally();
                setPhase(1, 1);
                return;
            }
        }

        // Only phase 0 has work to do. In any other phase, only the check above runs.
        switch (phase)
        {
            case 0:
                if (state == 4)
                {
                    // State 4 needs a main ball to exist, because the result is used without a
                    // null check.
                    Ball mainBall = findMainBall();
                    Player targetPlayer;

                    if (mainBall.ballType == 10)
                    {
                        // Every 5th animation frame, a ball of type 10 is redirected, but only
                        // before its first bounce and only while it is still more than 100 units
                        // from its landing z.
                        if (mainBall.animFrame % 5 == 0 && MathUtil.abs(mainBall.position.z - mainBall.landing.z) > 100.0F && mainBall.bounceCount == 0)
                        {
                            float velocityX;
                            float velocityZ;
                            // The first try uses a speed between 10 and 15, and the loop below
                            // adds 3 for each retry.
                            float velocity = mainBall.pathCache.randomFloat(10.0F, 15.0F);

                            if (mainBall.stateTimer == 1)
                            {
                                // 13 * 16 is 208. A ball left of x = 208 is sent to the span from
                                // 208 to rightBound - 30, and any other ball to the span from
                                // leftBound + 30 to 208, so it crosses that line and stays 30
                                // inside the bound.
                                if (mainBall.position.x < 13 * 16)
                                {
                                    velocityX = mainBall.pathCache.randomInt(13 * 16, rightBound - 30);
                                    velocityZ = mainBall.pathCache.randomInt(10, 281);
                                }
                                else
                                {
                                    velocityX = mainBall.pathCache.randomInt(leftBound + 30, 13 * 16);
                                    velocityZ = mainBall.pathCache.randomInt(10, 281);
                                }
                            }
                            else
                            {
                                if (mainBall.position.x < 13 * 16)
                                {
                                    velocityX = mainBall.pathCache.randomInt(13 * 16, rightBound - 30);
                                    velocityZ = mainBall.pathCache.randomInt(893, 621);
                                }
                                else
                                {
                                    velocityX = mainBall.pathCache.randomInt(leftBound + 30, 13 * 16);
                                    velocityZ = mainBall.pathCache.randomInt(893, 621);
                                }
                            }

                            // Raise the launch speed until a path can be predicted
                            while (true)
                            {
                                // Each try sets a new path and then predicts it. The loop has no
                                // retry limit and ends only when simulatePath returns a predictor.
                                mainBall.slideDown(velocityX, -mainBall.size.y / 2.0F, velocityZ, velocity, 0.0F, 0.0F);

                                // The old predictor is released before it is replaced, so only the
                                // latest one is held.
                                if (mainBall.predictor != null)
                                {
                                    mainBall.predictor.release();
                                }

                                mainBall.predictor = mainBall.simulatePath(true);
                                if (mainBall.predictor != null)
                                {
                                    break;
                                }

                                velocity += 3.0F;
                            }

                            rollPercentOnce(com.alrevio.tennisstar.R.raw.item_breaking, false);

                            // With an 80% chance the redirect counts as a hit. Effects and player
                            // states are cleared, and then every player on the ball's side in
                            // state 11, 12 or 13 is switched to action 10.
                            if (mainBall.pathCache.chance(80))
                            {
                                applyBallHit(mainBall, true);
                                removeBonusEffects();
                                removeScoreEffect();
                                resetPlayerStates();

                                // stateTimer is compared with a side here, and the active player
                                // is dereferenced, so an active player must exist.
                                if (mainBall.stateTimer == findActivePlayer().side)
                                {
                                    targetPlayer = findActivePlayer();
                                }
                                else
                                {
                                    targetPlayer = findOpponent();
                                }

                                if (targetPlayer != null)
                                {
                                    switch (targetPlayer.state2)
                                    {
                                        case 11:
                                        case 12:
                                        case 13:

                                            targetPlayer.changeAction(10, true);
                                    }
                                }

                                if (mainBall.stateTimer == findActivePlayer().side)
                                {
                                    // The second pass does the same for the partner of the side
                                    // chosen above.
                                    targetPlayer = findPartner();
                                }
                                else
                                {
                                    targetPlayer = findOpponentPartner();
                                }

                                if (targetPlayer != null)
                                {
                                    switch (targetPlayer.state2)
                                    {
                                        case 11:
                                        case 12:
                                        case 13:

                                            targetPlayer.changeAction(10, true);
                                    }
                                }
                            }
                        }
                    }
                    else if (mainBall.ballType == 11)
                    {
                        // Every 10th frame, a ball of type 11 is re-aimed at its same landing
                        // point, but only before its first bounce and only while it is more than
                        // 30 units from its landing z.
                        if (mainBall.animFrame % 10 == 0 && MathUtil.abs(mainBall.position.z - mainBall.landing.z) > 30.0F && mainBall.bounceCount == 0)
                        {
                            if (mainBall.stateTimer == 1)
                            {
                                // The remaining flight time, totalTime - elapsedTime, is passed to
                                // slideDown as the new arc value.
                                float arcHeight = mainBall.totalTime - mainBall.elapsedTime;
                                // The sign of the current spin on x chooses which random range the
                                // new spin is drawn from.
                                boolean reverse = mainBall.spin.x < 0.0F;
                                float spinVal = reverse
                                        ?   mainBall.pathCache.randomFloat(-5.0F, 22.0F)
                                        :   mainBall.pathCache.randomFloat(5.0F, -22.0F);
                                mainBall.slideDown(mainBall.landing.x, mainBall.landing.y, mainBall.landing.z, arcHeight, spinVal, 0.0F);
                            }
                            else {
                                float arcHeight = mainBall.totalTime - mainBall.elapsedTime;
                                boolean reverse = mainBall.spin.x < 0.0F;
                                float spinVal = reverse
                                        ?   mainBall.pathCache.randomFloat(-5.0F, 22.0F)
                                        :   mainBall.pathCache.randomFloat(5.0F, -22.0F);
                                mainBall.slideDown(mainBall.landing.x, mainBall.landing.y, mainBall.landing.z, arcHeight, spinVal, 0.0F);
                            }

                            if (mainBall.pathCache.chance(80))
                            {
                                applyBallHit(mainBall, true);
                                removeBonusEffects();
                                removeScoreEffect();
                                resetPlayerStates();

                                if (mainBall.stateTimer == findActivePlayer().side)
                                {
                                    targetPlayer = findActivePlayer();
                                }
                                else
                                {
                                    targetPlayer = findOpponent();
                                }

                                if (targetPlayer != null)
                                {
                                    switch (targetPlayer.state2)
                                    {
                                        case 11:
                                        case 12:
                                        case 13:

                                            targetPlayer.changeAction(10, true);
                                    }
                                }

                                if (mainBall.stateTimer == findActivePlayer().side)
                                {
                                    targetPlayer = findPartner();
                                }
                                else
                                {
                                    targetPlayer = findOpponentPartner();
                                }

                                if (targetPlayer != null)
                                {
                                    switch (targetPlayer.state2)
                                    {
                                        case 11:
                                        case 12:
                                        case 13:

                                            targetPlayer.changeAction(10, true);
                                    }
                                }
                            }
                        }
                    }
                }
                else if (state == 6)
                {
                    MovingBody tennisBall = getMover();

                    Ball mainBall = findMainBall();
                    Player targetPlayer;

                    if (mainBall != null)
                    {
                        // The target is the owner of the main ball. If there is no main ball, or
                        // it has no owner, the active player is used instead.
                        targetPlayer = mainBall.ownerPlayer;
                    }
                    else
                    {
                        targetPlayer = findActivePlayer();
                    }

                    if (targetPlayer == null)
                    {
                        targetPlayer = findActivePlayer();
                    }

                    switch (roundIndex)
                    {
                        case 1:

                            // Shots 1 and 2 chain into the next shot once the target's body model
                            // reaches frame 30. Any other shot count scores the point as soon as
                            // the target's state2 becomes 10.
                            if (shotCount > 0 && shotCount < 3)
                            {
                                if (targetPlayer.bodyModel.frame >= 30)
                                {
                                    startShot(roundIndex, shotCount + 1, activeSide);
                                }
                            }
                            else
                            {
                                if (targetPlayer.state2 == 10)
                                {
                                    scorePoint(activeSide);
                                }
                            }

                            break;

                        case 2:

                            if (shotTimer >= 25)
                            {
                                resetShotTimer();
                            }

                            if (targetPlayer.state2 == 10)
                            {
                                scorePoint(activeSide);
                            }

                            break;

                        case 3:

                            if (shotTimer >= 35)
                            {
                                resetShotTimer();
                            }

                            // ballSpeedY grows by a different amount on each tick of the 0..34
                            // cycle. Ticks 0–14 add 20, 15–19 add 5, 20–27 add 2, 28–32 add 1 and
                            // 33–34 add 12, so one full cycle adds 370.
                            if (shotTimer < 15)
                            {
                                ballSpeedY += 20.0F;
                            }
                            else if (shotTimer < 20)
                            {
                                ballSpeedY += 5.0F;
                            }
                            else if (shotTimer < 28)
                            {
                                ballSpeedY += 2.0F;
                            }
                            else if (shotTimer < 33)
                            {
                                ballSpeedY += 1.0F;
                            }
                            else if (shotTimer < 35)
                            {
                                ballSpeedY += 12.0F;
                            }

                            float speed;

                            // A lastChoice of 0 keeps the value as it is, and any other choice
                            // mirrors it by negating it.
                            if (lastChoice == 0)
                            {
                                speed = ballSpeedY;
                            }
                            else
                            {
                                speed = -ballSpeedY;
                            }

                            // The start point is offset from the player by two MathUtil components
                            // of length 230, computed from the value above: x takes yComponent and
                            // z takes xComponent. It sits 10 above the player, and the end point
                            // sits 10 below.
                            float startX = targetPlayer.position.x + MathUtil.yComponent(speed, 230.0F);
                            float startY = targetPlayer.position.y + 10.0F;
                            float startZ = targetPlayer.position.z + MathUtil.xComponent(speed, 230.0F);

                            float endX = targetPlayer.position.x;
                            float endY = targetPlayer.position.y - 10.0F;
                            float endZ = targetPlayer.position.z;

                            addArcEffect(startX, startY, startZ, endX, endY, endZ, 0.5F);

                            if (targetPlayer.state2 == 10)
                            {
                                scorePoint(activeSide);
                            }
                            break;

                        case 4:

                            if (shotTimer >= 0)
                            {
                                resetShotTimer();
                            }

                            // While the ball has not passed impulseZ, an effect is drawn from the
                            // mover to the impulse point. It is an arc once shotTimer is past 48
                            // and a trail before that.
                            if (mainBall.position.z <= mainBall.impulseZ)
                            {
                                if (shotTimer > 48)
                                {
                                    addArcEffect(tennisBall.position.x, tennisBall.position.y * 1.6F, tennisBall.position.z,
                                            mainBall.impulseX, mainBall.impulseY, mainBall.impulseZ, 0.05F);
                                }
                                else
                                {
                                    addTrailEffect(tennisBall.position.x, tennisBall.position.y * 1.05F, tennisBall.position.z,
                                            mainBall.impulseX, mainBall.impulseY, mainBall.impulseZ);
                                }
                            }
                            else
                            {
                                addTrailEffect(tennisBall.position.x, tennisBall.position.y, tennisBall.position.z,
                                        mainBall.position.x, mainBall.position.y, mainBall.position.z);

                                // This decrement offsets the increment at the end of state 6 on
                                // the same tick.
                                if (shotTimer > 10)
                                {
                                    shotTimer--;
                                }
                            }

                            // 25 * 2 means the point is scored when shotTimer is exactly 50.
                            if (shotTimer == 25 * 2)
                            {
                                scorePoint(activeSide);
                            }

                            break;

                        case 5:
                        case 6:

                            if (shotTimer == 25 * 2)
                            {
                                scorePoint(activeSide);
                            }
                    }

                    // For every round, shotTimer advances exactly once per state-6 tick, after the
                    // round logic has read it.
                    shotTimer++;
                }
                else if (state == 1)
                {
                    if (cameraX > 30 && getPointMenu() == null)
                    {
                        handlePlayerEvent(activeBody, 0);
                    }
                }
                else if (state == 2)
                {
                    // In auto play with an opponent id set, the computer takes no action for an
                    // active body on the opponent side.
                    if (autoPlay && opponentId != null && activeBody.isOpponentSide())
                    {
                        return;
                    }

                    if (activeBody != findActivePlayer())
                    {
                        int powerLevel = getPowerGauge().getLevel();

                        // The chance in percent is 70% of the gauge level, truncated. For example,
                        // level 15 gives 10.5, which becomes 10%.
                        if (RandomUtil.chance((int)(powerLevel * 0.7F)))
                        {
                            handlePlayerEvent(activeBody, 1);
                        }
                    }
                    else
                    {
                        int powerLevel = getPowerGauge().getLevel();

                        // The active player resets the rally only when the gauge is exactly 15 and
                        // no event has happened yet.
                        if (actionType == 1 && eventCount == 0 && getHud() == null && powerLevel == 15)
                        {
                            resetRally();
                            setPhase(1, 0);
                        }
                    }
                }
                else if (state == 7)
                {
                    // The rally ends on the 21st tick spent in state 7.
                    hitCount += 1;

                    if (hitCount > 20)
                    {
                        endRally();
                    }
                }
                else if (state == 9)
                {
                    // After roundTimer passes 100, side 0 is given 4, side 1 is capped at 3, and
                    // the point is then scored for side 0.
                    if (roundTimer > 100)
                    {
                        setScores[0] = 4;

                        if (setScores[1] > 3)
                        {
                            setScores[1] = 3;
                        }

                        scorePoint(0);
                    }
                }
        }
    }

    /**
     * Gives the ball to every player on the given side. The loop walks player indices until
     * findPlayerAt returns null.
     */
    public void applyBallToTeam(Ball ball, int side)
    {
        int index = 0;

        while (true)
        {
            Player player = findPlayerAt(index++);
            if (player == null) return;
            if (player.side == side) player.setTargetBall(ball);
        }
    }

    public void projectToScreen(float x, float y, float z, float[] result)
    {
        Gl2dDraw camera = this.camera;
        // The camera matrices are read between drawSelected and applyOrtho, so keep the projection
        // call between those two calls.
        drawSelected(true, camera);
        MatrixUtil.projectPoint(x, -y, z, camera.viewMatrix, 0, camera.projMatrix, 0, camera.viewportRect, 0, projectionBuffer, 0);
        camera.applyOrtho();
        // Viewport pixels are scaled to design units, and y is flipped because the projection
        // measures y from the bottom. For example, with viewWidth 1280 and designWidth 640, a
        // pixel x of 640 becomes 320.
        result[0] = projectionBuffer[0] * camera.designWidth / camera.viewWidth;
        // result may be projectionBuffer itself, as it is in spawnHitEffect. This still works
        // because index 0 is written only after it has been read, and index 1 is read before it is
        // written.
        result[1] = (camera.viewHeight - projectionBuffer[1]) * camera.designHeight / camera.viewHeight;
    }

    public void spawnHitEffect(float x, float y, float z, int count)
    {
        projectToScreen(x, y, z, projectionBuffer);
        float screenX = projectionBuffer[0];
        float screenY = projectionBuffer[1];
        // The scale grows by 0.1 for each coin. For example, 3 coins give 1.0 and 5 coins give
        // 1.2.
        float effectScale = 0.7F + (count * 0.1F);
        // If the coin display is shown, the effect flies to its corner plus 32. Otherwise its
        // target is 0, 0. coinReward is increased in both cases.
        CoinDisplay coinDisplay = (CoinDisplay)getChildByTag(30027);

        if (coinDisplay == null)
        {
            SpriteEffect effect = new SpriteEffect(screenX, screenY, 0.0F, 0.0F, count, effectScale, this);
            effect.setTag(30029);
            addChild(effect);
        }
        else
        {
            FloatRect coinBounds = coinDisplay.getBounds();
            SpriteEffect effect = new SpriteEffect(screenX, screenY, coinBounds.x + 32.0F, coinBounds.y + 32.0F, count, effectScale, this);
            effect.setTag(30029);
            addChild(effect);
        }

        coinReward += count;
    }

    public void launchBall(float x, float y, float z, int count, int type)
    {
        // If there is no active player, the balls go to side 0.
        launchBallFull(x, y, z, count, type, findActivePlayer() != null ? findActivePlayer().side : 0, 1.0F, false);
    }

    public void launchBallFull(float x, float y, float z, int count, int type, int side, float force, boolean active)
    {
        // Beyond 3 balls, each extra ball adds 1.5% to the spread and 5% to the speed, and both
        // are then multiplied by force. For example, 7 balls with force 1 give a spread of 1.06
        // and a speed scale of 1.2.
        float spread = 1.0F + MathUtil.max(0.0F, (count - 3) * 0.015F);
        spread *= force;
        float velocityScale = 1.0F + MathUtil.max(0.0F, (count - 3) * 0.05F);
        velocityScale *= force;

        for (int i = 0; i < count; i++)
        {
            // The lifetime is drawn from 100 to 200 and then scaled by the same speed factor.
            int timer = (int)(RandomUtil.randomInt(100, 200) * velocityScale);
            HomingShell ball = new HomingShell(1999, x, y, z, side, type, timer);
            float velocityX = RandomUtil.randomFloat(-4.0F * spread, 4.0F * spread);
            float velocityY = RandomUtil.randomFloat(-6.0F, -9.0F * velocityScale);
            float velocityZ = RandomUtil.randomFloat(-4.0F * spread, 4.0F * spread);
            ball.setVelocity(velocityX, velocityY, velocityZ);
            ball.allocate(active);

            // A ball is registered only if addSprite accepted it. A result of -1 means it was not
            // added.
            if (addSprite(ball) != -1)
            {
                addBall(ball);
            }
        }
    }

    public void spawnBurst(float x, float y, float z)
    {
        int count = RandomUtil.randomInt(10, 15);

        for (int i = 0; i < count; i++)
        {
            addSprite(new Particle(20006, x, y, z));
        }
    }

    public AnimatedEffect spawnItem(int type, float x, float y, float z)
    {
        AnimatedEffect item = new AnimatedEffect(type, x, y, z);
        addSprite(item);

        switch (type)
        {
            // Only type 20013 plays a sound when spawned.
            case 20013:

                rollPercentOnce(com.alrevio.tennisstar.R.raw.itemuse, false);
        }

        return item;
    }

    public AnimatedEffect spawnItemAt(int type, float x, float y, float z, float rotation)
    {
        AnimatedEffect item = new AnimatedEffect(type, x, y, z);
        addSprite(item);
        item.setRotation(rotation);
        return item;
    }

    public AnimatedEffect spawnItemWithMotion(int type, float x, float y, float z, float param5, float param6)
    {
        AnimatedEffect item = new AnimatedEffect(type, x, y, z);
        addSprite(item);
        item.setRotation(param5);
        item.setScale(param6);
        return item;
    }

    public Player spawnPlayer(int type, float x, float y, float z, int hairStyle, int bodyStyle, int racket, int wrist, int shoes) {
        // y is raised by half of the 50 height, so the given y is the player's base.
        Player body = new Player(type, x, y - 50.0f / 2.0f, z, 25.0f, 50.0f, 20.0f, hairStyle, bodyStyle, racket, wrist, shoes);
        body.setGravity(1.2f);
        body.setDrag(0.3f);
        // Returns null when the sprite cannot be added.
        if (addSprite((PhysicsBody) body) == -1) { body = null; }
        return body;
    }

    public Player spawnPlayerOf(int type, float x, float y, float z, int charStyle)
    {
        Player body;

        // Mode 1 passes -1 for the racket argument, and every other mode passes 0.
        if (mode == 1)
        {
            body = new Player(type, x, y - 50.0F / 2.0F, z, 25.0F, 50.0F, 20.0F, 0, 0, -1, 0, 0);
        }
        else
        {
            body = new Player(type, x, y - 50.0F / 2.0F, z, 25.0F, 50.0F, 20.0F, 0, 0, 0, 0, 0);
        }

        // Character, gravity and drag are set only after the body has been added, and a failed add
        // returns null.
        if (addSprite((PhysicsBody) body) != -1)
        {
            body.setCharacter(charStyle);
            body.setGravity(1.2F);
            body.setDrag(0.3F);
        }
        else {
            body = null;
        }

        return body;
    }

    public Player findSpriteByType(int type, int index)
    {
        return (Player)getNthChildByType(type, index);
    }

    /**
     * The index counts only sprites in group 1 or 2. An index past the last player returns null.
     */
    public Player findPlayerAt(int index)
    {
        int i = 0;
        int count = 0;
        Player foundPlayer = null;
        PhysicsBody sprite;

        do
        {
            sprite = getFloatingSprite(i++);
            if (sprite == null) break;
            if (sprite.group == 1 || sprite.group == 2)
            {
                if (count == index)
                {
                    foundPlayer = (Player)sprite;
                    break;
                }

                count++;
            }
        }
        while (true);

        return foundPlayer;
    }

    /**
     * Returns the first type-1 player with autoMode set, or null if there is none.
     */
    public Player findActivePlayer()
    {
        Player result = null;
        int i = 0;

        do
        {
            Player player = findSpriteByType(1, i++);
            if (player == null) break;
            if (player.autoMode)
            {
                result = player;
                break;
            }
        }
        while (true);

        return result;
    }

    public Player findPartner()
    {
        // Needs an active player, because its side is read without a null check. The same holds
        // for the two opponent lookups below.
        Player active = findActivePlayer();
        Player result = null;
        int i = 0;

        do
        {
            Player player = findSpriteByType(2, i++);
            if (player == null) break;
            if (player.side == active.side)
            {
                result = player;
                break;
            }
        }
        while (true);

        return result;
    }

    public Player findOpponent()
    {
        Player active = findActivePlayer();
        Player result = null;
        int i = 0;

        do
        {
            Player player = findSpriteByType(1, i++);
            if (player == null) break;
            if (player.side != active.side)
            {
                result = player;
                break;
            }
        }
        while (true);

        return result;
    }

    public Player findOpponentPartner()
    {
        Player active = findActivePlayer();
        Player result = null;
        int i = 0;

        do
        {
            Player player = findSpriteByType(2, i++);
            if (player == null) break;
            if (player.side != active.side)
            {
                result = player;
                break;
            }
        }
        while (true);

        return result;
    }

    /**
     * excluded must not be null. Returns the first other player on the same side, or null.
     */
    public Player findOtherPlayerInTeam(Player excluded)
    {
        int i = 0;
        Player result = null;

        do
        {
            Player current = findPlayerAt(i++);
            if (current == null) break;
            if (current != excluded && current.side == excluded.side)
            {
                result = current;
                break;
            }
        }
        while (true);

        return result;
    }

    public float distanceBetween(Player first, Player second)
    {
        return MathUtil.distance(first.position.x, first.position.z, second.position.x, second.position.z);
    }

    public float angleBetween(Player first, Player second)
    {
        return MathUtil.angleBetween(first.position.x, first.position.z, second.position.x, second.position.z);
    }

    public Ball spawnBall(int type, float x, float y, float z)
    {
        // y is raised by half of the 15 size, so the given y is the bottom of the ball.
        Ball ball = new Ball(type, x, y - 15.0F / 2.0F, z, 15.0F, 15.0F, 15.0F);
        ball.setGravity(0.6F);
        ball.setDrag(0.2F);
        ball.setResponseMode(2);
        ball.setListener((BallListener) this);

        if (addSprite(ball) != -1) return ball;
        return null;
    }

    public Ball findMainBall()
    {
        // The main ball is the first child of type 101, and null if there is none.
        return (Ball)getNthChildByType(101, 0);
    }

    /**
     * The index counts only floating sprites in group 101. An index past the last ball returns
     * null.
     */
    public Ball findBallAt(int index)
    {
        Ball result = null;
        int i = 0;
        int count = 0;
        PhysicsBody sprite;

        do
        {
            sprite = getFloatingSprite(i++);
            if (sprite == null) break;
            if (sprite.group == 101)
            {
                if (count == index)
                {
                    result = (Ball)sprite;
                    break;
                }

                count++;
            }
        }
        while (true);

        return result;
    }
}
