package com.alrevio.tennisstar.match;

import android.net.Uri;
import com.solmerex.game.BodyManager;
import com.solmerex.game.ByteStream;
import com.solmerex.game.TimerListener;
import com.solmerex.render.Sprite;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.mainmenu.window.ChoiceListener;
import com.alrevio.tennisstar.effect.AnimatedEffect;
import com.alrevio.tennisstar.match.event.GameCallback;
import com.alrevio.tennisstar.hazard.BananaPeel;
import com.alrevio.tennisstar.hazard.Bee;
import com.alrevio.tennisstar.hazard.Bird;
import com.alrevio.tennisstar.hazard.Bomb;
import com.alrevio.tennisstar.hazard.Hazard;
import com.alrevio.tennisstar.hazard.Mole;
import com.alrevio.tennisstar.hazard.Tacks;
import com.alrevio.tennisstar.widget.EffectListener;
import com.alrevio.tennisstar.widget.TimedItemListener;
import com.alrevio.tennisstar.modeselect.ModeSelectListener;
import com.alrevio.tennisstar.multiplayer.RealtimeListener;
import com.alrevio.tennisstar.multiplayer.RealtimeMultiplayer;
import com.alrevio.tennisstar.tutorial.TutorialListener;

/**
 * Match stage that also relays realtime multiplayer state. Every outgoing message starts with
 * three ints (type, phase, shotCount), and processIncoming reads them back in the same order.
 */
public class GameStage extends BodyManager
    implements TimerListener, BallListener, EffectListener, TimedItemListener, CompletionListener, ModeSelectListener, RealtimeListener, TutorialListener, ChoiceListener, GameCallback
{
    public int roundTimer;
    private ByteStream effectBatch;
    private int flashTimer;
    private RealtimeMultiplayer networkSocket;
    private String photoPath2;
    public boolean paused;
    public int state;
    public int phase;
    private int shotCount;
    public int mode;
    public int ballCount;
    public boolean autoPlay;
    public int coinReward;
    public int timedItem;
    private boolean pauseFlag;
    public int shotTimer;
    private int comboLeft;
    public int comboCount;
    public int cooldown;
    private boolean debugMode;
    private int pauseFrames;
    private boolean largePacketFlag;
    public int bounceCount;
    public int cameraX;
    public int leftBound;
    public int rightBound;
    public int baseline;
    public int bottomBound;
    public int courtY;
    public int courtLeft;
    public float windX;
    public float windY;
    public int lastWinner;
    public float ballAngle;
    public int roundIndex;
    private int fallbackShot;
    public Sprite opponentBall;
    public Player activeBody;
    public Player lastHitBall;
    private int errorState;
    public int frameCount;
    public int levelIndex;
    public String playerName;
    public String opponentId;
    public float ballSpeedX;
    public Sprite firstCourtSlot;
    public Sprite[] sprites2;
    private String opponentName;

    @Override
    public void onPeerConnected(String peerId, Uri photoUri)
    {
    }

    @Override
    public void onPeerDisconnected(String peerId)
    {
        if (this.networkSocket != null) {
            this.networkSocket.leaveCurrentRoom();
        }
    }

    @Override
    public void onPeerLeft(String peerId)
    {
        debugLog("GameStage", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! 1 : " + peerId);
        // Only the first departure is recorded. Later leave events cannot overwrite an error that
        // is already set.
        if (this.errorState == 0) {
            this.errorState = 2;
            // A departing id equal to our own playerName marks errorState 1, the only case where
            // processIncoming exits with success; any other peer marks 2.
            if (((this.playerName != null) && (peerId != null) && (this.playerName.equals(peerId)))) {
                this.errorState = 1;
            }
        }
        if (this.networkSocket != null) {
            this.networkSocket.leaveCurrentRoom();
        }
    }

    @Override
    public void onDisconnected()
    {
        debugLog("GameStage", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! 2");
        if (this.networkSocket != null) {
            this.networkSocket.leaveCurrentRoom();
        }
    }

    @Override
    public void onRoomCreateRequested(boolean success)
    {
    }

    @Override
    public void onRoomJoinRequested(boolean success)
    {
    }

    @Override
    public void onPeerDeclined(String peerId)
    {
    }

    @Override
    public void onPeerJoined()
    {
    }

    public void processIncoming()
    {
        boolean success = false;
        Player activePlayer = null;
        Player opponent = null;
        Ball mainBall = null;
        // A recorded departure ends the match before the socket is checked, so it still fires
        // after the socket is gone. It waits while pauseFlag is set.
        if ((this.autoPlay) && (this.errorState != 0) && (!this.pauseFlag)) {
            if (this.errorState == 1) {
                success = true;
            }
            exit(success);
            return;
        }
        if (this.networkSocket == null) {
            return;
        }
        activePlayer = findActivePlayer();
        opponent = findOpponent();
        mainBall = findMainBall();
        // Without an opponent nothing is polled, so queued messages stay in the socket until a
        // later call.
        if (opponent == null) {
            return;
        }
        // Drains every queued message in one call and stops at the first null poll.
        while (true) {
            byte[] packet = this.networkSocket.pollMessage();
            if (packet == null) return;

            // A packet exactly 1000 bytes long sets the flag, and its energy and item fields are
            // ignored below; every other length applies them.
            if(packet.length ==  1000) {
                largePacketFlag = true;
            }

            // Each received packet replaces timed effect 2 with a fresh 10000 ms one, so it only
            // runs out after 10 s without any message.
            if (findTimedEffect(2) != null) {
                findTimedEffect(2).dispose();
            }
            addTimedEffect(10000L, 2, this);
            ++comboLeft;

            // Header: packet type, then phase and shot count of the sender
            ByteStream incoming = new ByteStream(packet);
            int packetType = incoming.readInt();
            // Phase and shot count are read only to keep later fields aligned; their values are
            // not used.
            incoming.readInt();
            incoming.readInt();

            float bx = 0.0F;
            float by = 0.0F;
            float bz = 0.0F;
            float vx = 0.0F;
            float vy = 0.0F;
            float vz = 0.0F;
            float ax = 0.0F;
            float ay = 0.0F;
            float az = 0.0F;
            // Packets 1000..1007 carry position, velocity and acceleration first
            switch (packetType) {
                default:
                    break;
                case 1000:
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                case 1005:
                case 1006:
                case 1007:
                    bx = incoming.readFloat();
                    by = incoming.readFloat();
                    bz = incoming.readFloat();
                    vx = incoming.readFloat();
                    vy = incoming.readFloat();
                    vz = incoming.readFloat();
                    ax = incoming.readFloat();
                    ay = incoming.readFloat();
                    az = incoming.readFloat();
                    // For 1004 the motion belongs to the ball and is applied in its own case. For
                    // 1006 the values are read but not applied.
                    if (packetType != 1004 && packetType != 1006) {
                        // Only 1000 moves the opponent directly. The other types store the
                        // difference from the local position as knockback, e.g. local x 100 and
                        // sent x 112 give knockbackX 12.
                        if (packetType == 1000) {
                            opponent.setPosition(bx, by, bz);
                        } else {
                            opponent.knockbackX = bx - opponent.position.x;
                            opponent.knockbackY = by - opponent.position.y;
                            opponent.knockbackZ = bz - opponent.position.z;
                        }

                        opponent.setVelocity(vx, vy, vz);
                        opponent.setAcceleration(ax, ay, az);
                    }
            }

            switch (packetType) {
                default:
                    break;
                case 1000: {
                    // The motion above has already been applied to the opponent even when the rest
                    // of this packet is skipped.
                    if ((this.state == 1) || (this.state == 2)) {
                        break;
                    }

                    float heading = incoming.readFloat();
                    int state = incoming.readInt();
                    int serveState = incoming.readInt();
                    opponent.setHeading(heading);

                    // An opponent in action 6 is reset to 10, and one in 10 adopts the sender's
                    // action only when it is 11 to 13.
                    switch (opponent.state2) {
                        default:
                            break;
                        case 6:
                            opponent.clearAction();
                            opponent.changeAction(10, true);
                            break;
                        case 10:
                            switch (state) {
                                default:
                                    break;
                                case 11:
                                case 12:
                                case 13:
                                    opponent.changeActionSoft(state);
                                    break;
                            }
                    }

                    if ((packet.length != 1000) && (serveState > 0)) {
                        opponent.energy = serveState;
                    }
                    break;
                }
                case 1001: {
                    // Here the skip happens in states 3 and 4, not 1 and 2 as for 1000 and 1003.
                    if ((this.state == 3) || (this.state == 4)) {
                        break;
                    }

                    float power = incoming.readFloat();
                    int level = incoming.readInt();
                    if (getPointMenu() != null) {
                        getPointMenu().retain();
                    }
                    if (getPowerGauge() == null) {
                        handlePlayerEvent(opponent, 0);
                    }

                    // The gauge is looked up again after the first event, so the level and second
                    // event are applied only if a gauge exists at this point.
                    if (getPowerGauge() != null) {
                        getPowerGauge().setLevel(level);
                        handlePlayerEvent(opponent, 1);
                        opponent.setHeading(power);
                    }
                    break;
                }
                case 1002: {
                    float heading = incoming.readFloat();
                    int state = incoming.readInt();
                    opponent.changeAction(state, true);
                    opponent.setHeading(heading);
                    break;
                }
                case 1003: {
                    if ((this.state == 1) || (this.state == 2)) {
                        break;
                    }

                    float heading = incoming.readFloat();
                    float targetX = incoming.readFloat();
                    float targetZ = incoming.readFloat();
                    int serveState = incoming.readInt();

                    // The sender's swing actions 11 to 13 are cut back to action 10 before the new
                    // heading and target are applied.
                    switch (opponent.state2) {
                        default:
                            break;
                        case 11:
                        case 12:
                        case 13:
                            opponent.changeAction(10, true);
                            break;
                    }

                    opponent.setHeading(heading);
                    opponent.setTarget(targetX, targetZ);

                    if ((packet.length != 1000) && (serveState > 0)) {
                        opponent.energy = serveState;
                    }
                    break;
                }
                case 1004:{
                    // A hit is accepted only while the ball still belongs to the opponent's side;
                    // otherwise the rest of the packet is skipped.
                    if (mainBall == null || opponent == null || mainBall.ownerSide != opponent.side) {
                        break;
                    }

                    float spinX = incoming.readFloat();
                    float spinY = incoming.readFloat();
                    // The sender writes its player's bonusType in this slot.
                    this.fallbackShot = incoming.readInt();

                    // Impulse and offset floats are always present on the wire, whatever their
                    // flag, so they are read before it is tested.
                    boolean hasImpulse = incoming.readBoolean();
                    float impX = incoming.readFloat();
                    float impY = incoming.readFloat();
                    float impZ = incoming.readFloat();

                    boolean hasOffset = incoming.readBoolean();
                    float offX = incoming.readFloat();
                    float offY = incoming.readFloat();
                    float offZ = incoming.readFloat();

                    int itemType = incoming.readInt();
                    int itemParam = incoming.readInt();

                    long seed = incoming.readLong();
                    float landingX = incoming.readFloat();
                    float landingY = incoming.readFloat();
                    float landingZ = incoming.readFloat();

                    // The order matters: motion and spin are set, the hit is applied, then
                    // initDefaults and clearOffset reset the ball before the sent impulse and
                    // offset are laid back on top.
                    onSpecialState(mainBall, opponent);
                    mainBall.setPosition(bx, by, bz);
                    mainBall.setVelocity(vx, vy, vz);
                    mainBall.setAcceleration(ax, ay, az);
                    mainBall.setSpin(spinX, spinY);

                    removeBonusEffects();
                    removeScoreEffect();

                    applyBallHit(mainBall, true);
                    removeBonusEffects();

                    mainBall.initDefaults();
                    mainBall.clearOffset();

                    if (hasImpulse) {
                        mainBall.setMovement(impX, impY, impZ);
                    }
                    if (hasOffset) {
                        mainBall.setOffset(offX, offY, offZ);
                        addEffect(10006, mainBall.offsetX, mainBall.offsetZ, 50.0F);
                    }

                    if ((packet.length != 1000) && (itemType > 0)) {
                        switch (itemType) {
                            default:
                                break;
                            case 12:
                                rollPercentOnce(R.raw.item_twin, false);
                                break;
                            case 11:
                                rollPercentOnce(R.raw.item_snake, false);
                                break;
                            case 6:
                                rollPercentOnce(R.raw.item_spin, false);
                                break;
                            case 8:
                                rollPercentOnce(R.raw.item_invisible, false);
                                break;
                        }

                        if (itemType == 12) {
                            // Twin ball: a mirrored copy joins the rally
                            Ball secondBall = new Ball(mainBall);
                            // The twin lands mirrored across x = 416; a sent landing x of 100 puts
                            // it at 316.
                            secondBall.fallTo(416.0F - landingX, landingY, landingZ, mainBall.velocity.y, spinX, spinY);
                            secondBall.setBallType(12);
                            addSprite(secondBall);
                            applyBallHit(secondBall, true);

                            // With 50 percent chance the twin is handed to the team on the main
                            // ball's side.
                            if (RandomUtil.chance(50)) {
                                applyBallToTeam(secondBall, mainBall.ownerSide);
                            }
                        } else {
                            mainBall.setBallType(itemType);
                            mainBall.setAnimFrame(itemParam);
                            // Reusing the sender's seed keeps this ball's random sequence in step
                            // with the sender's copy.
                            mainBall.random.setSeed(seed);
                            mainBall.landing.x = landingX;
                            mainBall.landing.y = landingY;
                            mainBall.landing.z = landingZ;

                            applyBallHit(mainBall, true);
                            removeBonusEffects();
                            removeScoreEffect();
                            resetPlayerStates();

                            // Unless the local player is already in action 6 or 10, it is forced
                            // into action 10 after the item hit.
                            switch (activePlayer.state2) {
                                case 6:
                                case 10:
                                    break;
                                default:
                                    activePlayer.changeAction(10, true);
                                    break;
                            }
                        }
                    }
                }
                break;
                case 1005:
                    // The flag is true when the sender's lastWinner is nonzero; true scores 0 here
                    // and false scores 1.
                    scorePoint(incoming.readBoolean() ? 0 : 1);
                    break;
                case 1006:
                    startRally(activeBody, lastHitBall);
                    debugMode = true;
                    break;
                case 1007: {
                    float heading = incoming.readFloat();
                    int action = incoming.readInt();

                    opponent.changeAction(action, true);
                    opponent.setHeading(heading);
                    handlePlayerBall(opponent, mainBall);
                }
                break;
                case 1008:{
                    int objectType = incoming.readInt();
                    int playerIndex = incoming.readInt();
                    float posX = incoming.readFloat();
                    float posY = incoming.readFloat();
                    float posZ = incoming.readFloat();
                    float velX = incoming.readFloat();
                    float velY = incoming.readFloat();
                    float velZ = incoming.readFloat();

                    // Every hazard built here is on the opponent's side and gets lifetime
                    // 99999999.
                    switch (objectType) {
                        case 1002: {
                            TintedSprite bird = new Bird(1002, posX, posY, posZ, findOpponent().side);
                            addChild(bird);
                            bird.setPlayerIndex(playerIndex);
                            bird.setLifetime(99999999);
                            bird.setVelocity(velX, velY, velZ);
                        }
                        break;
                        case 1003:{
                            TintedSprite bee = new Bee(1002, posX, posY, posZ, findOpponent().side);
                            addChild(bee);
                            bee.setPlayerIndex(playerIndex);
                            bee.setLifetime(99999999);
                            bee.setVelocity(velX, velY, velZ);
                        }
                        break;
                        case 1005:{
                            TintedSprite mole = new Mole(1005, posX, 0.0F, posZ, findOpponent().side, findOpponent());
                            addChild(mole);
                            mole.setPlayerIndex(playerIndex);
                            mole.setLifetime(99999999);
                            mole.setVelocity(velX, velY, velZ);
                        }
                        break;
                        case 1006:{
                            TintedSprite tack = new Tacks(1006, posX, posY, posZ, findOpponent().side);
                            addChild(tack);
                            tack.setPlayerIndex(playerIndex);
                            tack.setLifetime(99999999);
                            tack.setVelocity(velX, velY, velZ);
                        }
                        break;
                        case 1008:{
                            TintedSprite banana = new BananaPeel(1008, posX, posY, posZ, findOpponent().side);
                            addChild(banana);
                            banana.setPlayerIndex(playerIndex);
                            banana.setLifetime(99999999);
                            banana.setVelocity(velX, velY, velZ);
                        }
                        break;
                        case 1009:{
                            TintedSprite bomb = new Bomb(1009, posX, posY, posZ, findOpponent().side);
                            addChild(bomb);
                            bomb.setPlayerIndex(playerIndex);
                            bomb.setLifetime(99999999);
                            bomb.setVelocity(velX, velY, velZ);
                        }
                        break;
                        case 1007: {
                            // This type takes only x and z; posY and the velocity fields are still
                            // read.
                            TintedSprite hazard = new Hazard(1007, posX, posZ, findOpponent().side);
                            addChild(hazard);
                            hazard.setPlayerIndex(playerIndex);
                            hazard.setLifetime(99999999);
                            hazard.setVelocity(velX, velY, velZ);
                        }
                        break;
                        default:
                            break;
                    }
                }
                break;
                case 1010: {
                    int itemType = incoming.readInt();
                    // The status lasts 99999999 and is cleared by a 1011 packet.
                    findOpponent().setStatus(itemType, 99999999);

                    switch (itemType) {
                        default:
                            break;
                        case 3:
                            rollPercentOnce(R.raw.item_banana, false);
                            break;
                        case 4:
                            rollPercentOnce(R.raw.item_mole, false);
                            break;
                        case 5:
                            rollPercentOnce(R.raw.item_fire, false);
                            break;
                    }
                }
                break;
                case 1011: {
                    int status = incoming.readInt();
                    findOpponent().clearStatusEffect(status);
                }
                break;
                case 1012: {
                    int groupId = incoming.readInt();
                    float posX = incoming.readFloat();
                    float posY = incoming.readFloat();
                    float posZ = incoming.readFloat();

                    // The item is spawned for every group; only 20008 and 20009 also play a sound.
                    spawnItem(groupId, posX, posY, posZ);

                    switch (groupId) {
                        case 20008:
                            rollPercentOnce(R.raw.item_fire, false);
                            break;
                        case 20009:
                            rollPercentOnce(R.raw.item_electric, false);
                            break;
                        default:
                            break;
                    }
                }
                break;
                case 1013: {
                    // 1013 carries only the header.
                    if (findServingBall() != null) {
                        removeChild(findServingBall());
                    }
                }
                break;
                case 1014: {
                    // 1014 to 1016 require that the tagged child is a Mole; any other child type
                    // makes the cast throw.
                    int childId = incoming.readInt();
                    if (findTaggedChild(childId) != null) {
                        ((Mole) findTaggedChild(childId)).initDefaults();
                    }
                }
                break;
                case 1015: {
                    int childId = incoming.readInt();
                    if (findTaggedChild(childId) != null) {
                        ((Mole) findTaggedChild(childId)).show();
                    }
                }
                break;
                case 1016: {
                    int childId = incoming.readInt();
                    float targetX = incoming.readFloat();
                    float targetY = incoming.readFloat();
                    if (findTaggedChild(childId) != null) {
                        ((Mole) findTaggedChild(childId)).jumpTo(targetX, targetY);
                    }
                }
                break;
                case 1009: {
                    int removeId = incoming.readInt();
                    // Removes whatever child carries the sent tag; an unknown tag is ignored.
                    if (findTaggedChild(removeId) != null) {
                        findTaggedChild(removeId).dispose();
                    }
                }
                break;
            }

            // Reached for every packet type, including those whose case broke out early.
            incoming.release();
        }
    }

    public void sendObjectCreate(TintedSprite sprite)
    {
        // Every sender needs autoPlay, a socket, an opponent id and no recorded departure;
        // otherwise the message is dropped without notice.
        if ((!this.autoPlay) || (this.networkSocket == null) || (this.opponentId == null) || (this.errorState != 0)) {
            return;
        }
        // The single effectBatch buffer is shared by all senders and reset each time, so one
        // message must be fully sent before the next is built.
        this.effectBatch.reset();
        this.effectBatch.writeInt(1008);
        this.effectBatch.writeInt(this.phase);
        this.effectBatch.writeInt(this.shotCount);
        // The group becomes the objectType that the receiver switches on for 1008.
        this.effectBatch.writeInt(sprite.group);
        this.effectBatch.writeInt(sprite.playerIndex);
        this.effectBatch.writeFloat(sprite.position.x);
        this.effectBatch.writeFloat(sprite.position.y);
        this.effectBatch.writeFloat(sprite.position.z);
        this.effectBatch.writeFloat(sprite.velocity.x);
        this.effectBatch.writeFloat(sprite.velocity.y);
        this.effectBatch.writeFloat(sprite.velocity.z);
        sendPacket(this.effectBatch);
    }

    public void sendRemove(int type)
    {
        if ((!this.autoPlay) || (this.networkSocket == null) || (this.opponentId == null) || (this.errorState != 0)) {
            return;
        }
        this.effectBatch.reset();
        this.effectBatch.writeInt(1009);
        this.effectBatch.writeInt(this.phase);
        this.effectBatch.writeInt(this.shotCount);
        // Written as the tag id that the receiver's 1009 case looks up and disposes.
        this.effectBatch.writeInt(type);
        sendPacket(this.effectBatch);
    }

    public void sendItemUse(int itemType)
    {
        if ((!this.autoPlay) || (this.networkSocket == null) || (this.opponentId == null) || (this.errorState != 0)) {
            return;
        }
        this.effectBatch.reset();
        this.effectBatch.writeInt(1010);
        this.effectBatch.writeInt(this.phase);
        this.effectBatch.writeInt(this.shotCount);
        this.effectBatch.writeInt(itemType);
        sendPacket(this.effectBatch);
    }

    public void sendEffect(int effectValue)
    {
        if ((!this.autoPlay) || (this.networkSocket == null) || (this.opponentId == null) || (this.errorState != 0)) {
            return;
        }
        this.effectBatch.reset();
        this.effectBatch.writeInt(1011);
        this.effectBatch.writeInt(this.phase);
        this.effectBatch.writeInt(this.shotCount);
        this.effectBatch.writeInt(effectValue);
        sendPacket(this.effectBatch);
    }

    /**
     * Sends a 1012 message carrying the effect's group and position, which the receiver passes to
     * spawnItem.
     */
    public void onTimerEvent(AnimatedEffect effect)
    {
        if ((!this.autoPlay) || (this.networkSocket == null) || (this.opponentId == null) || (this.errorState != 0)) {
            return;
        }
        this.effectBatch.reset();
        this.effectBatch.writeInt(1012);
        this.effectBatch.writeInt(this.phase);
        this.effectBatch.writeInt(this.shotCount);
        this.effectBatch.writeInt(effect.group);
        this.effectBatch.writeFloat(effect.position.x);
        this.effectBatch.writeFloat(effect.position.y);
        this.effectBatch.writeFloat(effect.position.z);
        sendPacket(this.effectBatch);
    }

    public void sendStart(int stateValue)
    {
        if ((!this.autoPlay) || (this.networkSocket == null) || (this.opponentId == null) || (this.errorState != 0)) {
            return;
        }
        this.effectBatch.reset();
        this.effectBatch.writeInt(1014);
        this.effectBatch.writeInt(this.phase);
        this.effectBatch.writeInt(this.shotCount);
        this.effectBatch.writeInt(stateValue);
        sendPacket(this.effectBatch);
    }

    public void sendStop(int stateValue)
    {
        if ((!this.autoPlay) || (this.networkSocket == null) || (this.opponentId == null) || (this.errorState != 0)) {
            return;
        }
        this.effectBatch.reset();
        this.effectBatch.writeInt(1015);
        this.effectBatch.writeInt(this.phase);
        this.effectBatch.writeInt(this.shotCount);
        this.effectBatch.writeInt(stateValue);
        sendPacket(this.effectBatch);
    }

    public void sendPositionUpdate(int stateValue, float x, float y)
    {
        if ((!this.autoPlay) || (this.networkSocket == null) || (this.opponentId == null) || (this.errorState != 0)) {
            return;
        }
        this.effectBatch.reset();
        this.effectBatch.writeInt(1016);
        this.effectBatch.writeInt(this.phase);
        this.effectBatch.writeInt(this.shotCount);
        this.effectBatch.writeInt(stateValue);
        this.effectBatch.writeFloat(x);
        this.effectBatch.writeFloat(y);
        sendPacket(this.effectBatch);
    }

    /**
     * Sends one state message of the given type. The body layout must match the reads in
     * processIncoming for that type.
     */
    public void sendStateSnapshot(int type)
    {
        if ((!this.autoPlay) || (this.networkSocket == null) || (this.opponentId == null) || (this.errorState != 0)) {
            return;
        }
        // Callers must ensure the ball exists for 1004 and the active player for the other motion
        // types, because both are used here without a null check.
        Player activePlayer = findActivePlayer();
        Ball mainBall = findMainBall();
        this.effectBatch.reset();
        this.effectBatch.writeInt(type);
        this.effectBatch.writeInt(this.phase);
        this.effectBatch.writeInt(this.shotCount);
        // 1006 is sent with the header only, but the receiver still reads nine motion floats for
        // it.
        if (type != 1006) {
            // Motion state: the ball's for a hit, the player's otherwise
            switch (type) {
                case 1004: {
                    this.effectBatch.writeFloat(mainBall.position.x);
                    this.effectBatch.writeFloat(mainBall.position.y);
                    this.effectBatch.writeFloat(mainBall.position.z);
                    this.effectBatch.writeFloat(mainBall.velocity.x);
                    this.effectBatch.writeFloat(mainBall.velocity.y);
                    this.effectBatch.writeFloat(mainBall.velocity.z);
                    this.effectBatch.writeFloat(mainBall.acceleration.x);
                    this.effectBatch.writeFloat(mainBall.acceleration.y);
                    this.effectBatch.writeFloat(mainBall.acceleration.z);
                }
                break;
                case 1013:
                    break;
                default: {
                    this.effectBatch.writeFloat(activePlayer.position.x);
                    this.effectBatch.writeFloat(activePlayer.position.y);
                    this.effectBatch.writeFloat(activePlayer.position.z);
                    this.effectBatch.writeFloat(activePlayer.velocity.x);
                    this.effectBatch.writeFloat(activePlayer.velocity.y);
                    this.effectBatch.writeFloat(activePlayer.velocity.z);
                    this.effectBatch.writeFloat(activePlayer.acceleration.x);
                    this.effectBatch.writeFloat(activePlayer.acceleration.y);
                    this.effectBatch.writeFloat(activePlayer.acceleration.z);
                }
                break;
            }

            switch (type) {
                default:
                    break;
                case 1000: {
                    this.effectBatch.writeFloat(activePlayer.heading);
                    this.effectBatch.writeInt(activePlayer.state2);
                    this.effectBatch.writeInt(activePlayer.energy);
                }
                break;
                case 1001: {
                    this.effectBatch.writeFloat(activePlayer.heading);
                    // Type 1001 requires a power gauge to exist.
                    this.effectBatch.writeInt(getPowerGauge().getLevel());
                }
                break;
                case 1002:
                case 1007: {
                    this.effectBatch.writeFloat(activePlayer.heading);
                    this.effectBatch.writeInt(activePlayer.state2);
                }
                break;
                case 1003: {
                    this.effectBatch.writeFloat(activePlayer.heading);
                    this.effectBatch.writeFloat(activePlayer.targetPosX);
                    this.effectBatch.writeFloat(activePlayer.targetPosZ);
                    this.effectBatch.writeInt(activePlayer.energy);
                }
                break;
                case 1004: {
                    this.effectBatch.writeFloat(mainBall.spin.x);
                    this.effectBatch.writeFloat(mainBall.spin.y);
                    this.effectBatch.writeInt(activePlayer.bonusType);
                    this.effectBatch.writeBoolean(mainBall.hasImpulse);
                    this.effectBatch.writeFloat(mainBall.impulseX);
                    this.effectBatch.writeFloat(mainBall.impulseY);
                    this.effectBatch.writeFloat(mainBall.impulseZ);
                    this.effectBatch.writeBoolean(mainBall.hasOffset);
                    this.effectBatch.writeFloat(mainBall.offsetX);
                    this.effectBatch.writeFloat(mainBall.offsetY);
                    this.effectBatch.writeFloat(mainBall.offsetZ);
                    // The anim frame is forced to 1001 before it is written, so every hit message
                    // carries 1001 in that field.
                    mainBall.setAnimFrame(1001);
                    // While a serving ball exists, the item type is sent as 12 regardless of the
                    // ball's own type.
                    if (findServingBall() != null) {
                        this.effectBatch.writeInt(12);
                    } else {
                        this.effectBatch.writeInt(mainBall.ballType);
                    }
                    this.effectBatch.writeInt(mainBall.animFrame);
                    this.effectBatch.writeLong(mainBall.random.getSeed());
                    this.effectBatch.writeFloat(mainBall.landing.x);
                    this.effectBatch.writeFloat(mainBall.landing.y);
                    this.effectBatch.writeFloat(mainBall.landing.z);
                    // Each hit sent sets pauseFrames to 10.
                    this.pauseFrames = 10;
                }
                break;
                case 1005: {
                    this.effectBatch.writeBoolean(this.lastWinner != 0);
                }
                break;
            }
        }
        sendPacket(this.effectBatch);
    }
}
