package com.alrevio.tennisstar.match;

import android.app.Activity;

import com.solmerex.game.BodyManager;
import com.solmerex.game.ByteStream;
import com.solmerex.game.FloatRect;
import com.solmerex.game.TimerListener;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Sprite;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.control.ControlLayer;
import com.alrevio.tennisstar.data.MatchInfo;
import com.alrevio.tennisstar.mainmenu.dialog.ChoiceListener;
import com.alrevio.tennisstar.mainmenu.panel.InfoPanel;
import com.alrevio.tennisstar.mainmenu.save.DailyReward;
import com.alrevio.tennisstar.mainmenu.equipment.EquipmentManager;
import com.alrevio.tennisstar.widget.EffectListener;
import com.alrevio.tennisstar.match.widget.HoldGauge;
import com.alrevio.tennisstar.widget.ScoreLabel;
import com.alrevio.tennisstar.widget.TimedItemListener;
import com.alrevio.tennisstar.widget.ToggleButton;
import com.alrevio.tennisstar.modeselect.ModeSelectListener;
import com.alrevio.tennisstar.multiplayer.RealtimeListener;
import com.alrevio.tennisstar.multiplayer.RealtimeMultiplayer;
import com.alrevio.tennisstar.res.StageAssets;
import com.alrevio.tennisstar.res.StageImages;
import com.alrevio.tennisstar.tutorial.TutorialListener;

import engine.asset.AssetBundle;
import engine.data.DataBlock;

public class GameStage extends BodyManager implements TimerListener, BallListener, EffectListener, TimedItemListener,
        CompletionListener, ModeSelectListener, RealtimeListener, TutorialListener, ChoiceListener, ButtonSet.Listener {
    public int serveCount;

    public int mode;

    public int phase;

    public int statusCode;

    public Ball trackedBall;

    public Sprite firstCourtSlot;

    public Sprite backSprite;

    public Sprite opponentBall;

    public Sprite extraSprite;

    public Sprite[] sprites2;

    public boolean paused;

    public boolean disabled;

    public int matchStatus;

    public int bonusCount;

    private String opponentName;

    private int bonusCharges;

    private long lastFrameTime;

    private int frameCounter;

    private long accumulator;

    private int eventCount;

    private StageCallback callback;

    private RealtimeMultiplayer networkSocket;

    private int flashTimer;

    private int comboLeft;

    private ByteStream effectBatch;

    private boolean finished;

    private int errorState;

    private boolean cancelRequested;

    private AssetBundle assetBundle;

    private DataBlock renderer;

    private DataBlock backdropAssets;

    private DataBlock savedState;

    public int lastHitter;

    public boolean swapSides;

    public int hitPoints;

    public boolean autoPlay;

    public boolean pauseAllowed;

    public int comboCount;

    public int pointCount;

    public Ball activeBall;

    public int ballType;

    public int actionType;

    public String playerName;

    public int cooldown;

    public String opponentId;

    public int loseCount;

    private String lastMessage;

    private String pendingMessage;

    private String photoPath2;

    public int leftBound;

    private Gl2dDraw camera;

    private float[] projectionBuffer;

    public int rightBound;

    public int baseline;

    public int bottomBound;

    public int courtY;

    public int ballCount;

    public int levelIndex;

    public int bounceCount;

    public int xCell;

    public int originX;

    public int heightSpan;

    public int state;

    public int[] setScores;

    public int[] comboTable;

    public int[] gameScores;

    public int rallyCount;

    public int positionX;

    public Player activeBody;

    public Player lastHitBall;

    private Activity activity;

    private boolean isHolding;

    private void init(int state, MatchInfo matchInfo, StageCallback callback) {
        FloatRect rect = getBounds();
        InfoPanel surface = new InfoPanel((int) (rect.x + rect.width - 200.0F), (int) (rect.y + 20.0F + 10.0F), 200, 100);
        surface.setTag(30027);
        surface.setAnchor(true, true, false, false, 9);
        addChild(surface);
        setMode(1);
        setRallyState(0);
        this.projectionBuffer = new float[4];
        lastMessage = null;
        pendingMessage = null;
        photoPath2 = null;
        opponentName = null;
        // In about one match in five, unless holding, bonusCharges is set to -1. Otherwise it is
        // drawn between 200 and 2000.
        if (RandomUtil.chance(20) && !isHolding) {
            bonusCharges = -1;
        } else {
            bonusCharges = RandomUtil.randomInt(200, 2000);
        }
        networkSocket = null;
        flashTimer = 0;
        comboLeft = 0;
        effectBatch = new ByteStream(1000);
        playerName = null;
        cooldown = -1;
        opponentId = null;
        loseCount = -1;
        finished = false;
        errorState = 0;
        cancelRequested = false;
        this.callback = callback;
        lastFrameTime = System.currentTimeMillis();
        frameCounter = 0;
        accumulator = 0L;
        bonusCount = matchInfo.bonusCount;
        lastHitter = matchInfo.lastHitter;
        comboCount = 0;
        pointCount = 0;
        actionType = matchInfo.actionType;
        eventCount = 0;
        hitPoints = matchInfo.hitPoints;
        pauseAllowed = matchInfo.pauseAllowed;
        networkSocket = matchInfo.network;
        if (networkSocket != null) {
            networkSocket.setListener(this);
            playerName = networkSocket.getAvatarName();
            cooldown = networkSocket.getAvatarId();
            // In a network match players[2] must be present, since the opponent's name and side
            // are read from it.
            opponentId = matchInfo.players[2].avatarName;
            loseCount = matchInfo.players[2].avatarId;
        }
        // The court is turned around when the local side is 1
        float rx = cooldown == 1 ? 180 : 0;
        // autoPlay is true exactly when a network session exists. The add methods use it to tell
        // online matches from local ones.
        autoPlay = networkSocket != null;
        // comboCount is replaced by hitPoints here, and the addShadow and addHitEffect calls below
        // scale opponent strength from it, so it must be set before those calls.
        comboCount = hitPoints;
        // Sides are random only outside actionType 1 and holding mode. serveCount below follows
        // this choice.
        if (actionType != 1 && !isHolding) {
            swapSides = RandomUtil.chance(50);
        } else {
            swapSides = true;
        }
        assetBundle = matchInfo.assetBundle;
        this.phase = state;
        if (matchInfo.singles) {
            mode = 1;
        } else {
            mode = 2;
        }
        // Singles narrows the bounds to 52..364 and doubles uses 0..416. Both are centred on x =
        // 208, the court's centre line.
        if (mode == 1) {
            leftBound = 52;
            rightBound = 364;
        } else {
            leftBound = 0;
            rightBound = 416;
        }
        baseline = 0;
        bottomBound = 903;
        levelIndex = 208;
        bounceCount = 694;
        courtY = 52;
        ballCount = 364;
        lookAt(291.19998F, -600.0F, 2000.0F, 208.0F, 0.0F, 200.0F);
        // The court and net are centred at x 208 and z 451, about half of bottomBound 903, so the
        // two baselines are at z 0 and z 903.
        Court netBackground = new Court(10000, bonusCount, 208.0f, 0.0F, 451.0f, 416000.0f, 903000.0f, rx);
        this.attachChild(netBackground);
        Net netObject = new Net(10001, bonusCount, 208.0f, 451.0f, 416.0f, 35.0f, rx);
        this.attachChild(netObject);
        // Two thin walls at z 441 and 461 sit 10 units either side of the net.
        Wall fieldLine = new Wall(10004, 208.0f, -5000.0f, 441.0f, 10000.0f, 10000.0f, 1.0F, 1);
        this.attachChild(fieldLine);
        fieldLine = new Wall(10004, 208.0f, -5000.0f, 461.0f, 10000.0f, 10000.0f, 1.0F, 1);
        this.attachChild(fieldLine);
        fieldLine = new Wall(10004, 208.0f, -57.25f, -321.8f, 762.5f, 114.5f, 1.0F);
        this.attachChild(fieldLine);
        fieldLine = new Wall(10004, 208.0f, -57.25f, 1224.8f, 762.5f, 114.5f, 1.0F);
        this.attachChild(fieldLine);
        // The side walls sit at x 208 minus and plus 381.7, so they stay symmetric about the
        // centre line.
        fieldLine = new Wall(10004, -173.7f, -57.25f, 451.0f, 1.0F, 114.5f, 1528.8f);
        this.attachChild(fieldLine);
        fieldLine = new Wall(10004, 589.7f, -57.25f, 451.0f, 1.0F, 114.5f, 1528.8f);
        this.attachChild(fieldLine);
        HitMarkLayer scoreLabel = new HitMarkLayer(20200);
        this.attachChild(scoreLabel);
        this.setScores = new int[2];
        this.comboTable = new int[2];
        this.gameScores = new int[2];
        activeBall = new Ball(101, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        gameScores[0] = matchInfo.firstScore;
        gameScores[1] = matchInfo.secondScore;
        // Only scores from 0 to 3 are copied into setScores. Any other value leaves the zero from
        // array creation.
        if (gameScores[0] >= 0 && gameScores[0] <= 3) {
            setScores[0] = gameScores[0];
        }
        if (gameScores[1] >= 0 && gameScores[1] <= 3) {
            setScores[1] = gameScores[1];
        }
        // Slot mapping: players[0] and players[1] take slots 1 and 2 at the z = 903 end, and
        // players[2] and players[3] take slots 1 and 2 at the z = 0 end. Each slot is optional.
        if (matchInfo.players[0] != null) {
            addBall(matchInfo.players[0]);
        }
        if (matchInfo.players[2] != null) {
            addShadow(matchInfo.players[2]);
        }
        if (matchInfo.players[1] != null) {
            addSprite(matchInfo.players[1]);
        }
        if (matchInfo.players[3] != null) {
            addHitEffect(matchInfo.players[3]);
        }
        ControlLayer menuControl = new ControlLayer(0, 0, (int) rect.width, (int) rect.height);
        menuControl.setAnchor(false, false, true, true, 0);
        this.attachChild(menuControl);
        this.rallyCount = 0;
        if (swapSides) {
            serveCount = 1;
        } else {
            serveCount = 0;
        }
        // Players must be positioned before findActivePlayer is read. When the active player is on
        // side 1, the camera is turned to view from the z = 0 end.
        positionPlayers();
        if (findActivePlayer().side == 1) {
            lookAt(208.0f, -140.0f, -2.0f, 208.0f, 140.0f, 903.0f);
        }
        // Images are unloaded first so that only this court's set stays loaded. reset repeats this
        // same sequence.
        StageImages.unload();
        StageImages.loadCourt(bonusCount);
        StageImages.loadInterface();
        StageImages.loadEffects();
        StageAssets.prepare(bonusCount);
        StageAssets.loadBase();
        StageAssets.loadExtras();
        if (findPartner() != null) {
            StageAssets.loadCharacter(findPartner().character);
        }
        if (findOtherPartner() != null) {
            StageAssets.loadCharacter(findOtherPartner().character);
        }
        if (isHolding) {
            HoldGauge holdingGauge = new HoldGauge(findOpponent(), 20.0f, 200.0f, 20.0f, 500.0f);
            holdingGauge.setTag(30032);
            addChild(holdingGauge);
        }
        ScoreLabel hud = new ScoreLabel(10.0f, 10.0f, 0);
        hud.setTag(30030);
        addChild(hud);
        hud = new ScoreLabel(15.0f, 70.0f, 1);
        hud.setTag(30031);
        addChild(hud);
        // The pause button is shown in local matches, and in network matches only when
        // pauseAllowed is set.
        if (!autoPlay || pauseAllowed) {
            ButtonSet.Images img = new ButtonSet.Images(StageImages.interfaceImages[4][0], StageImages.interfaceImages[4][0]);
            ButtonSet.Button sb = new ButtonSet.Button(30022, (int) rect.width - 120, 120, 90, 90, img);
            sb.setListener((ButtonSet.Listener) this);
            sb.setBounds(-30, -30, 60, 60);
            sb.setAnchor(true, true, false, false, 9);
            addChild(sb);
        }
        ToggleButton button = new ToggleButton(30016, 0, 0, rect.scale);
        button.setAnchor(true, false, false, false, 16);
        addChild(button);
        updateScoreDisplay();
        playMusic(com.alrevio.tennisstar.R.raw.gamebgm, true, 0.6F);
        if (this.callback != null) {
            this.callback.onStageStarted();
        }
        // In network matches a snapshot goes out only after the stage-started callback.
        if (autoPlay) {
            sendStateSnapshot(1006);
        }
        drawObjects(0, 1, 1);
        addSpriteAt(menuControl, 20103, 20, 0);
    }

    /* Spawns player slot 1 at the z = 903 end from the given profile */
    public void addBall(Player source) {
        getBounds();
        Player body = spawnPlayer(1, 208.0F, 0.0f, 903.0F, source.headItem, source.topItem, source.bottomItem, source.shoesItem, source.racketItem);
        if (autoPlay) {
            // autoPlay implies networkSocket is set, so the local avatar comes from the session.
            body.setAvatar(networkSocket.getAvatarName(), networkSocket.getAvatarId(), networkSocket.getAvatarCostume(), source.avatarLevel);
        }
        body.setAutoMode(true);
        // cooldown holds the local avatar id from the session. Value 1 puts this player on side 1,
        // matching the turned court.
        if (autoPlay && cooldown == 1) {
            body.setSide(1);
        }
        // The second and fourth values are fixed at 599 and 999, and all four skills are fixed at
        // 100.
        body.setAttributes(source.speed, 599, source.spin, 999, source.power);
        body.setSkills(100, 100, 100, 100);
        // A full set of five matching nonzero items gives one of hit flags 6 to 9 by item id
        // modulo 4. A negative id leaves a negative remainder and gets no flag.
        if (source.headItem != 0 && source.headItem == source.topItem && source.headItem == source.bottomItem && source.headItem == source.shoesItem && source.headItem == source.racketItem) {
            switch (source.headItem % 4) {
                case 0:
                    body.setHitFlag(6);
                    break;
                case 1:
                    body.setHitFlag(7);
                    break;
                case 2:
                    body.setHitFlag(8);
                    break;
                case 3:
                    body.setHitFlag(9);
                    break;
                default:
                    break;
            }
        }
        if (EquipmentManager.getInstance().hasItem(1, 7)) {
            body.setHitFlag(10);
        }
        if (EquipmentManager.getInstance().hasItem(1, 0)) {
            body.setHitFlag(11);
        }
        if (DailyReward.getInstance().isYearClaimed()) {
            body.setHitFlag(13);
        }
    }

    /* Spawns player slot 2 at the z = 903 end and copies the profile's shots */
    public void addSprite(Player source) {
        Player body = spawnPlayerOf(2, 208.0F, 0.0f, 903.0F, source.character);
        if (autoPlay && cooldown == 1) {
            body.setSide(1);
        }
        body.setAttributes(source.speed, source.stamina, source.spin, 999, source.power);
        // Integer division scales the five-stat sum into 0..200 when the sum runs 0..4995: a sum
        // of 4995 gives 200 and 2500 gives 100. The last two skills then lie from 33 to 233.
        int skillBase = (body.getSpeed() + body.getStamina() + body.getSpin() + body.getControl() + body.getPower()) * 200 / 4995;
        body.setSkills(100, 100, 33 + skillBase, 33 + skillBase);
        if (source.itemFlags[6] == 1) {
            body.setHitFlag(6);
        }
        if (source.itemFlags[7] == 1) {
            body.setHitFlag(7);
        }
        if (source.itemFlags[8] == 1) {
            body.setHitFlag(8);
        }
        if (source.itemFlags[9] == 1) {
            body.setHitFlag(9);
        }
        if (EquipmentManager.getInstance().hasItem(1, 2)) {
            body.setHitFlag(12);
        }
        // In singles the slot-2 player is shrunk and disabled but still gets its shots.
        if (mode == 1) {
            body.applyScale(0.7F);
            body.disable();
        }
        // Copy the profile's shots in order
        int shotIdx = 0;
        Shot shot;
        // Shots are copied until getShot returns null. The post-increment walks indexes 0, 1, 2
        // and so on.
        while ((shot = source.getShot(shotIdx++)) != null) {
            body.addShot(shot);
        }
    }

    /* Spawns player slot 1 at the z = 0 end from the given profile */
    public void addShadow(Player source) {
        Player body;
        // Character -1 means the player is built from equipment items and not from a preset
        // character.
        if (source.character == -1) {
            body = spawnPlayer(1, 208.0F, 0.0f, 0.0f, source.headItem, source.topItem, source.bottomItem, source.shoesItem, source.racketItem);
        } else {
            body = spawnPlayerOf(1, 208.0F, 0.0f, 0.0f, source.character);
            body.setStatus(source.initDefaults(), source.statusLevel);
        }
        if (autoPlay) {
            body.setAvatar(source.avatarName, source.avatarId, source.avatarCostume, source.avatarLevel);
        }
        // Local matches always put the opponent on side 1. Online matches do so only when the
        // opponent's avatar id is 1.
        if (!autoPlay || loseCount == 1) {
            body.setSide(1);
        }
        if (autoPlay) {
            body.setAttributes(source.speed, 599, source.spin, 999, source.power);
        } else {
            if (lastHitter == 1) {
                // With lastHitter 1 the profile's stats are ignored. Each value lies within a
                // quarter of comboCount * 20, e.g. comboCount 5 gives 100 with a spread of 25, and
                // the second value is raised by 249 more.
                int difficultySpread = comboCount * 20;
                body.setAttributes(RandomUtil.randomInt(-difficultySpread / 4, difficultySpread / 4) + difficultySpread, RandomUtil.randomInt(-difficultySpread / 4, difficultySpread / 4) + difficultySpread + 249, 0, 999, RandomUtil.randomInt(-difficultySpread / 4, difficultySpread / 4) + difficultySpread);
            } else {
                body.setAttributes(source.speed + comboCount * 20, source.stamina + comboCount * 20 + 249, 0, 999, source.power + comboCount * 20);
            }
        }
        if (autoPlay) {
            body.setSkills(100, 100, 100, 100);
        } else {
            // Same scaling with 300 instead of 200, so a 4995 sum gives 300, and 5 is added below.
            int difficultyBase = (body.getSpeed() + body.getStamina() + body.getSpin() + body.getControl() + body.getPower()) * 300 / 4995;
            debugLog("GameStage", "@@@@@@@@@@@@@@@@@@@@@@ " + (difficultyBase + 5));
            // The skill factor is 0.1 per comboCount below 10 unless initDefaults() is true, else
            // 1. For example, comboCount 4 gives 0.4, so the first two skills are 40; comboCount 0
            // gives all four skills 0.
            float charmFactor = (float) ((double) (comboCount < 10 && !body.initDefaults() ? 0.1F * (float) comboCount : 1.0F));
            body.setSkills((int) (100.0f * charmFactor), (int) (100.0f * charmFactor), (int) ((float) (difficultyBase + 5) * charmFactor), (int) ((float) (difficultyBase + 5) * charmFactor));
        }
        if (source.headItem != 0 && source.headItem == source.topItem && source.headItem == source.bottomItem && source.headItem == source.shoesItem && source.headItem == source.racketItem) {
            switch (source.headItem % 4) {
                case 0:
                    body.setHitFlag(6);
                    break;
                case 1:
                    body.setHitFlag(7);
                    break;
                case 2:
                    body.setHitFlag(8);
                    break;
                case 3:
                    body.setHitFlag(9);
                    break;
                default:
                    break;
            }
        }
        // With actionType 1 no shots are copied.
        if (actionType == 1) {
            return;
        }
        // Copy the profile's shots in order
        int shotIdx = 0;
        Shot shot;
        while ((shot = source.getShot(shotIdx++)) != null) {
            body.addShot(shot);
        }
    }

    /* Spawns player slot 2 at the z = 0 end from the given profile */
    public void addHitEffect(Player source) {
        Player body = spawnPlayerOf(2, 208.0F, 0.0f, 0.0f, source.character);
        if (!autoPlay || loseCount == 1) {
            body.setSide(1);
        }
        if (autoPlay) {
            body.setAttributes(source.speed, source.stamina, source.spin, 999, source.power);
        } else {
            if (lastHitter == 1) {
                // Like addShadow, but spin is also drawn around comboCount * 20 and the second
                // value gets no +249.
                int levelStep = comboCount * 20;
                body.setAttributes(RandomUtil.randomInt(-levelStep / 4, levelStep / 4) + levelStep, RandomUtil.randomInt(-levelStep / 4, levelStep / 4) + levelStep, RandomUtil.randomInt(-levelStep / 4, levelStep / 4) + levelStep, 999, RandomUtil.randomInt(-levelStep / 4, levelStep / 4) + levelStep);
            } else {
                body.setAttributes(source.speed + comboCount * 20, source.stamina + comboCount * 20, source.spin + comboCount * 20, 999, source.power + comboCount * 20);
            }
        }
        int difficultyBase = (body.getSpeed() + body.getStamina() + body.getSpin() + body.getControl() + body.getPower()) * 200 / 4995;
        // The same skill factor as addShadow: 0.1 per comboCount below 10 unless initDefaults() is
        // true, else 1.
        float charmFactor = (float) ((double) (comboCount < 10 && !body.initDefaults() ? 0.1F * (float) comboCount : 1.0F));
        body.setSkills((int) (100.0f * charmFactor), (int) (100.0f * charmFactor), (int) ((float) (33 + difficultyBase) * charmFactor), (int) ((float) (33 + difficultyBase) * charmFactor));
        if (source.itemFlags[6] == 1) {
            body.setHitFlag(6);
        }
        if (source.itemFlags[7] == 1) {
            body.setHitFlag(7);
        }
        if (source.itemFlags[8] == 1) {
            body.setHitFlag(8);
        }
        if (source.itemFlags[9] == 1) {
            body.setHitFlag(9);
        }
        if (mode == 1) {
            body.applyScale(0.7F);
            body.disable();
        }
        if (actionType == 1) {
            return;
        }
        // Copy the profile's shots in order
        int shotIdx = 0;
        Shot shot;
        while ((shot = source.getShot(shotIdx++)) != null) {
            body.addShot(shot);
        }
    }

    /* Registers the player model under tag 50000 */
    public void addPlayerModel(PlayerModel entry) {
        entry.setTag(50000);
        addChild(entry);
    }

    public PlayerModel getBallView() {
        return (PlayerModel) getChildByTag(50000);
    }

    @Override
    public void dispose() {
        // The session is released first and the reference cleared, so dispose can be called again
        // without releasing twice.
        if (networkSocket != null) {
            networkSocket.release();
            networkSocket = null;
        }
        if (effectBatch != null) {
            effectBatch.release();
            effectBatch = null;
        }
        playerName = null;
        cooldown = -1;
        opponentId = null;
        loseCount = -1;
        activity = null;
        setScores = null;
        comboTable = null;
        gameScores = null;
        activeBody = null;
        lastHitBall = null;
        if (activeBall != null) {
            activeBall.dispose();
            activeBall = null;
        }
        if (firstCourtSlot != null) {
            firstCourtSlot.release();
        }
        if (backSprite != null) {
            backSprite.release();
        }
        if (opponentBall != null) {
            opponentBall.release();
        }
        if (extraSprite != null) {
            extraSprite.release();
        }
        if (sprites2 != null) {
            for (int j = 0; j < sprites2.length; j++) {
                if (sprites2[j] != null) {
                    sprites2[j].release();
                }
            }
        }
        StageAssets.unload();
        StageImages.unload();
        releaseSounds();
        callback = null;
        assetBundle = null;
        renderer = null;
        backdropAssets = null;
        savedState = null;
        projectionBuffer = null;
        // The base class is disposed last, after this stage's own resources and asset caches.
        super.dispose();
    }

    /* Landscape and portrait views use different depth values */
    @Override
    public void drawSelected(boolean hideMenu, Gl2dDraw layer) {
        // Landscape uses 25 as the last bound value and portrait uses 44.
        if (camera.viewWidth > camera.viewHeight) {
            super.drawSelectedWithBounds(hideMenu, 15.0F, 10000.0F, 25.0F, layer);
        } else {
            super.drawSelectedWithBounds(hideMenu, 15.0F, 10000.0F, 44.0F, layer);
        }
    }

    @Override
    public void applyAnchors(float fLeft, float fTop, float fRight, float fBottom) {
        applyAnchorLayout(fLeft, fTop, fRight, fBottom, true, true, true, true, 0);
        super.applyAnchors(fLeft, fTop, fRight, fBottom);
        // In actionType 1, at event 0 or 1, the HUD's listener is cleared before it is disposed,
        // so disposal calls nothing back on this stage.
        if (actionType == 1) {
            switch (eventCount) {
                case 0:
                case 1:
                    if (getHud() != null) {
                        getHud().setListener((TutorialListener) null);
                        getHud().dispose();
                        setPhase(actionType, eventCount);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void resume() {
        super.resume();
        disabled = true;
        // errorState only moves from 0 to 1 here. A nonzero error code is never overwritten.
        if (autoPlay && errorState == 0) {
            errorState = 1;
        }
        releaseSounds();
    }

    @Override
    public void pause() {
        super.pause();
        disabled = false;
        if (autoPlay && errorState == 0) {
            errorState = 1;
        }
        playMusic(com.alrevio.tennisstar.R.raw.gamebgm, true, 0.6F);
        // The looping gauge sound id is kept in ballType.
        if (!paused && state == 2 && getPowerGauge() != null) {
            ballType = playSound(com.alrevio.tennisstar.R.raw.powergauge, true);
        }
    }

    @Override
    public void reset() {
        // The callback brackets the image reload, and super.reset runs only after the images are
        // back.
        if (callback != null) {
            callback.onResetStarted();
        }
        StageImages.unload();
        StageImages.loadCourt(bonusCount);
        StageImages.loadInterface();
        StageImages.loadEffects();
        if (callback != null) {
            callback.onResetFinished();
        }
        super.reset();
    }

    @Override
    public void pauseAll() {
        super.pauseAll();
        retain().invalidate();
    }

    /**
     * Either flag counts as paused.
     */
    private boolean isPaused() {
        return paused || disabled;
    }
}
