/*
 * Plays one tennis match as a scene on top of BodyManager. The constructors build player profiles
 * into a SpriteGroup, and init turns that group into the HUD, the court, the scenery and up to
 * four spawned players. Each update drains network packets, runs the automatic players in updateAi
 * and the rally and replay timers in updateCpuTurn, then lets BodyManager step the bodies; draw
 * places the view by rally state before drawing. The Ball callbacks onSpecialState (a hit) and
 * onBounceCount decide where balls fly and when a point ends, and scorePoint, startPoint and the
 * point-call sprite's onFinished move the match from point to point. The rally state, written only
 * through setRallyState, is read across update, draw, input and the callbacks, and online matches
 * mirror each change through sendStateSnapshot and processIncoming.
 */
package com.alrevio.tennisstar.match;

import android.app.Activity;
import android.util.Log;
import android.net.Uri;
import android.graphics.Bitmap;

import com.solmerex.analytics.AnalyticsTracker;
import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.BodyManager;
import com.solmerex.game.FloatRect;
import com.solmerex.game.TimerListener;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Sprite;
import com.solmerex.render.Texture;
import com.solmerex.util.RandomUtil;
import com.solmerex.game.ByteStream;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TouchEvent;
import com.solmerex.game.PhysicsBody;
import com.solmerex.util.MathUtil;
import com.solmerex.game.MovingBody;
import com.solmerex.render.MatrixUtil;
import com.solmerex.game.Vector3;
import com.solmerex.asset.AssetLoader;
import com.solmerex.audio.AudioPlayer;
import com.solmerex.storage.FileStorage;
import com.solmerex.game.TimerSprite;
import com.alrevio.tennisstar.GameScene;
import com.alrevio.tennisstar.mainmenu.overlay.TimedPanel;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.SkillSave;
import com.alrevio.tennisstar.mainmenu.equipment.LotteryUtil;
import com.alrevio.tennisstar.mainmenu.window.ChoiceListener;
import com.alrevio.tennisstar.widget.EffectListener;
import com.alrevio.tennisstar.widget.TimedItemListener;
import com.alrevio.tennisstar.hazard.HomingShell;
import com.alrevio.tennisstar.modeselect.ModeSelectListener;
import com.alrevio.tennisstar.multiplayer.RealtimeListener;
import com.alrevio.tennisstar.multiplayer.RealtimeMultiplayer;
import com.alrevio.tennisstar.sprite.SpriteGroup;
import com.alrevio.tennisstar.simplemenu.GameState;
import com.alrevio.tennisstar.simplemenu.HomeScreen;
import com.alrevio.tennisstar.tutorial.TutorialListener;
import com.alrevio.tennisstar.mainmenu.save.DailyReward;
import com.alrevio.tennisstar.mainmenu.equipment.EquipmentManager;
import com.alrevio.tennisstar.widget.ScoreLabel;
import com.alrevio.tennisstar.widget.ToggleButton;
import com.alrevio.tennisstar.assets.ImageBank;
import com.alrevio.tennisstar.assets.ModelAssets;
import com.alrevio.tennisstar.mainmenu.galvera.GalveraManager;
import com.alrevio.tennisstar.tutorial.TutorialScene;
import com.alrevio.tennisstar.effect.AnimatedEffect;
import com.alrevio.tennisstar.effect.Particle;
import com.alrevio.tennisstar.mainmenu.overlay.CoinDisplay;
import com.alrevio.tennisstar.widget.SpriteEffect;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.effect.FlashEffect;
import com.alrevio.tennisstar.widget.TimedItem;
import com.alrevio.tennisstar.tables.GameExtendTextTable;
import com.alrevio.tennisstar.tables.GameExtendTextTableEng;
import com.alrevio.tennisstar.tables.GameTextTable;
import com.alrevio.tennisstar.tables.GameTextTableChi;
import com.alrevio.tennisstar.tables.GameTextTableEng;
import com.alrevio.tennisstar.tables.GameTextTableJap;
import com.alrevio.tennisstar.hazard.BananaPeel;
import com.alrevio.tennisstar.hazard.Bee;
import com.alrevio.tennisstar.hazard.Bird;
import com.alrevio.tennisstar.hazard.Bomb;
import com.alrevio.tennisstar.hazard.FadeRing;
import com.alrevio.tennisstar.hazard.Hazard;
import com.alrevio.tennisstar.hazard.Mole;
import com.alrevio.tennisstar.hazard.Tacks;
import com.alrevio.tennisstar.mainmenu.window.MessageDialog;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import com.alrevio.tennisstar.mainmenu.playgames.SnapshotHelper;
import com.alrevio.tennisstar.modeselect.ModeSelectMenu;
import com.alrevio.tennisstar.costume.Sparkle;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;

import com.alrevio.tennisstar.simplemenu.SimpleMenu;
import com.alrevio.tennisstar.widget.ImageButton;

/**
 * Runs a match on top of BodyManager: it spawns players, balls and effects, and drives the
 * computer side each tick. Players are floating sprites in group 1 or 2, and balls are in group
 * 101.
 */
// Match controller: adds and removes balls, effects and players, keeps the score
// and places the players between rallies.
// Resolves a player's swing: picks where the ball lands, plays the matching
// sounds and spawns any item or hazard the swing produces.
public class GameStage extends BodyManager
  implements TimerListener, BallListener, EffectListener, TimedItemListener, CompletionListener, ModeSelectListener, RealtimeListener, TutorialListener, ChoiceListener, ImageButton.Listener
{
  /**
   * Shared by all stages. When it is true, debugLog writes to the error log and draw prints a
   * banner at the top of the view. The constructor sets it false on every new stage, so only a
   * later setDebugMode call turns it back on.
   */
  public static boolean debugMode;
  /**
   * Chooses the text files read by getGameText and getGameExtendText, and the voice clips played
   * by playWinVoice and playLoseVoice. 0 is the default set, and 1 to 3 pick the other tables.
   */
  private static int language;
  /**
   * Counts started games across stages. While it is still 0 the constructor opens a new analytics
   * session. startGame increments it and opens a new session on every call after the first.
   */
  private static int menuState;
  public int courtType;
  public int courtWidth;
  public int courtHeight;
  public int courtDepth;
  public float courtScale;
  public int netHeight;
  public int serveSide;
  public int serveCount;
  public float serveSpeed;
  public int rallyCount;
  public int pointCount;
  public int gameCount;
  public Player servePlayer;
  public Ball mainBall;
  public Sprite scoreSprite;
  public Sprite setSprite;
  public Sprite gameSprite;
  public Sprite pointSprite;
  public Sprite[] digitSprites;
  /**
   * Set by the pause menu in offline play and cleared by onModeSelected. Together with disabled it
   * makes isPaused true, which stops the AI, the rally timers and touch input.
   */
  public boolean paused;
  public boolean gameOver;
  public int winnerSide;
  public boolean tieBreak;
  public float cameraY;
  public int cameraMode;
  private String resultText;
  private int resultCode;
  private long lastTickTime;
  private int tickCount;
  private long pauseTime;
  private int stageState;
  private RealtimeMultiplayer multiplayer;
  private int remoteScore;
  private int localScore;
  private int popupState;
  private int popupTimer;
  private boolean popupVisible;
  private int tutorialStep;
  private boolean tutorialActive;
  private boolean tutorialDone;
  private int choiceIndex;
  private boolean choiceOpen;
  private boolean soundEnabled;
  private int leftMenuFlag;
  /**
   * Tick count of the hit freeze. startRally(Player, Ball) and endRally reset it, and
   * updateCpuTurn ends the freeze once it passes 20 in state 7.
   */
  public int hitCount;
  /**
   * Chooses the server for the next point: true makes the local player serve and the opponent
   * receive. scorePoint flips it after every point, except in the tutorial or a holding match.
   */
  public boolean swapSides;
  /**
   * Run of games won. init copies it from the match group, each game won adds one and each game
   * lost sets it back to 0. showResultMenu stamps it onto the saved photo when it is above 0.
   */
  public int hitPoints;
  public boolean serving;
  public boolean receiving;
  /**
   * Difficulty step, set from hitPoints in init. Opponent stats grow by 20 per step, the opponent
   * skill factor is 0.1 per step below 10, and saveGameResult adds 1100 per step.
   */
  public int comboCount;
  public float ballSpeed;
  public int coinReward;
  /**
   * Set by startGame; showResultMenu reports the time elapsed since it.
   */
  public long startTime;
  public int bonusCoin;
  public Ball serveBall;
  public int perfectStreak;
  /**
   * Counts of grade 0, grade 1 and other hits by the local player, kept by applyHit.
   * showResultMenu reports them as Perfect, Nice and Bad, and saveGameResult scores from them.
   */
  public int forehandCount;
  public int backhandCount;
  public int badCount;
  public int winStreak;
  public int stageLevel;
  public String opponentName;
  public int opponentLevel;
  public String playerName;
  public int playerLevel;
  private String messageTop;
  private String messageMiddle;
  private String messageBottom;
  public int stageWidth;
  private int centerMenuFlag;
  private int rightMenuFlag;
  private int effectTimer;
  private boolean effectActive;
  /**
   * The drawing context passed to the last draw call. projectToScreen, capturePhoto, drawSelected
   * and the photo getters read it, so they only work once a frame has been drawn.
   */
  private Gl2dDraw camera;
  private float[] rotationMatrix;
  public int stageHeight;
  public int centerX;
  public int centerY;
  public int groundY;
  public int netY;
  public int baseLineNear;
  public int baseLineFar;
  public int sideLineLeft;
  public int sideLineRight;
  public int serviceLineNear;
  public int serviceLineFar;
  public int rallyState;
  public int shotState;
  /**
   * Points in the current game, indexed by side number. Reaching 4 with a lead of 2 ends the game
   * in scorePoint, and updateScoreDisplay shows the counts as 15, 30 and 40.
   */
  public int[] setScores;
  /**
   * Starting point counts from the match group. init copies each one into setScores only when it
   * lies between 0 and 3.
   */
  public int[] gameScores;
  public int[] pointScores;
  public int serveTimer;
  public int hitTimer;
  /**
   * Server of the current point, chosen from swapSides in positionPlayers and startGame.
   * resetRally sets its action to 14, and in state 1 the game waits for it to start the gauge.
   */
  public Player activeBody;
  /**
   * Receiver of the current point, the player on the other side from activeBody. positionPlayers
   * places it diagonally across from the server.
   */
  public Player lastHitBall;
  private final String logTag;
  private Activity activity;
  /**
   * True in the holding match that getTierPercent gives once every six games. The opponent then
   * runs with a knockdown value, no second profile is built for it, and several random choices
   * below are skipped.
   */
  private boolean isHolding;

  /**
   * Builds an offline stage with no session and no peer, so the stage opens its own multiplayer
   * session and waits for a room.
   */
  public GameStage(float x, float y, float width, float height, Activity activity, int level, boolean autoPlay2)
  {
    this(x, y, width, height, activity, level, autoPlay2, null, null);
  }

  /**
   * With a session, the match is played over it against peerId, whose player takes the
   * opponent's slot. Without one, the stage opens a session of its own that waits for a room.
   */
  public GameStage(float x, float y, float width, float height, Activity activity, int level, boolean autoPlay2, RealtimeMultiplayer session, String peerId)
  {
    super(x, y, width, height, 150);
    this.logTag = "GameStage";
    // Every new stage starts with debug output off.
    setDebugMode(false);
    // Only the first stage of a run opens a new analytics session here. Later stages record the
    // screen only, and startGame opens sessions after that.
    if (menuState == 0)
      AnalyticsTracker.trackNewSession("Screen_StartMenu");
    else {
      AnalyticsTracker.trackScreen("Screen_StartMenu");
    }
    int randomType = RandomUtil.randomInt(0, 4);
    int mode = (autoPlay2 ? 1 : 0);
    // Players with fewer than ten games never get the first type
    int type = GameRecords.getInstance().getGamePlayCount() < 10L ? RandomUtil.randomInt(1, 4) : randomType;
    this.activity = activity;
    // Random five-id profile. Profiles reach init through the SpriteGroup, where a five-id profile
    // is spawned through spawnPlayer with its ids as outfit parts.
    Player player1 = new Player(RandomUtil.randomInt(0, 9), RandomUtil.randomInt(0, 9), RandomUtil.randomInt(0, 9), RandomUtil.randomInt(0, 9), RandomUtil.randomInt(0, 9));

    // One-argument profile with a random character id. addSprite and addHitEffect spawn profiles
    // of this kind through spawnPlayerOf.
    Player costume1 = new Player(RandomUtil.randomInt(0, 8));
    Player costume2 = null;
    // getTierPercent reaches 100 once in every six games, and that turns this stage into a holding
    // match.
    if (getTierPercent() == 100) {
      this.isHolding = true;
    }

    Player player2;
    if (this.isHolding) {
      // In a holding match the opponent is profile 1, set running with level * 20 + 300 as its
      // second value: level 3 gives 360. No second profile is made for that side.
      player2 = new Player(1);
      player2.setRunning(true, level * 20 + 300);
    } else {
      player2 = new Player(RandomUtil.randomInt(0, 9), RandomUtil.randomInt(0, 9), RandomUtil.randomInt(0, 9), RandomUtil.randomInt(0, 9), RandomUtil.randomInt(0, 9));

      costume2 = new Player(RandomUtil.randomInt(0, 8));
    }
    // Online, the opponent profile takes the peer's id and participant index as its avatar. init
    // reads them back from the group's third profile as opponentId and loseCount.
    if (session != null) {
      player2.setAvatar(peerId, session.indexOfParticipant(peerId), null, null);
    }
    // The group carries everything init reads: the stage slot, opponent style, tutorial flag, win
    // run, pause permission, session, court mode, starting point counts and the four profiles.
    SpriteGroup group = new SpriteGroup(level, mode, false, session, type, true, player1, costume1, player2, costume2, null, 0, 0);

    // Phase 0 and no callback. updateCpuTurn runs its phase-0 logic, and because there is no
    // callback, saveGameResult writes the save file itself.
    init(0, group, null);
    // init has finished reading the group by this point. The session it carried stays referenced
    // from networkSocket.
    group.release();
    // The player-selection and invitation screens' results reach this session (GameHelper hands
    // them on), and onPeerConnected hears when the room it makes has a peer.
    if (session == null) {
      multiplayer = new RealtimeMultiplayer(activity);
      multiplayer.setListener(this);
    }

    // Sound, music and the third flag are all set to 1. With no callback, nothing is forwarded.
    setMenuFlags(1, 1, 1);
  }

  public static void setDebugMode(boolean mode)
  {
    debugMode = mode;
  }

  public static boolean isDebugMode() { return debugMode; }

  public static void setMenuState(int state) {
    menuState = state;
  }

  /**
   * Logs under the given tag only while debugMode is set.
   */
  public static void debugLog(String tag, String msg)
  {
    if (isDebugMode())
      Log.e(tag, msg);
  }

  public static void setLanguage(int level) {
    language = level;
  }

  public static int getLanguage() {
    return language;
  }

  /**
   * Maps the play count to steps of 20 over a six-game cycle: a count of 5 gives 5 * 100 / 5 =
   * 100, and a count of 7 gives 1 * 100 / 5 = 20. The cast binds before %, so the long count is
   * narrowed to int first.
   */
  public static int getTierPercent() {
    return (int)GameRecords.getInstance().getGamePlayCount() % 6 * 100 / 5;
  }

  /**
   * Starts play on a built stage. It swaps in any partner model, loads the equipped skill as a
   * shot with on-screen markers, starts the first rally and fades the HUD in. It runs after
   * construction and needs the local player that init spawned.
   */
  public void startGame()
  {
    this.startTime = System.currentTimeMillis();
    FloatRect rect = getBounds();
    Player body = findActivePlayer();
    // A PlayerModel registered under tag 50000 replaces the local partner. The old partner is
    // disposed and a new slot-2 player is spawned from the model's part.
    PlayerModel menu = getBallView();

    if (menu != null) {
      Player oldPlayer = findPartner();
      if (oldPlayer != null) {
        oldPlayer.dispose();
      }
      Player newPlayer = new Player(menu.findPart());
      addSprite(newPlayer);
      // The profile is only a template; addSprite spawned a separate body from it through
      // spawnPlayerOf.
      newPlayer.dispose();

      Player playerBody = findPartner();
      // The new partner's character grants a hit flag: character 0 gives the local player flag 11,
      // 2 gives the partner flag 12, 5 gives the local player 13, and 7 gives the local player 10.
      switch (playerBody.character) { case 0:
        body.setHitFlag(11);
        break;
      case 2:
        playerBody.setHitFlag(12);
        break;
      case 5:
        body.setHitFlag(13);
        break;
      case 7:
        body.setHitFlag(10);
        break;
      }menu.dispose();
    }

    // A nonzero equipped skill becomes the local player's only shot, added with 20.0 as its second
    // value and the saved level as its third.
    int leftChallengeId = SkillSave.getInstance().getEquippedSkillId();
    int leftChallengeLevel = SkillSave.getInstance().getLevelById(leftChallengeId);

    body.clearShots();

    if (leftChallengeId != 0) {
      body.addShot(leftChallengeId, 20.0F, leftChallengeLevel);
    }

    // Every existing marker (tag 30000) is disposed before the loop adds fresh ones.
    updateShotMarkers();
    // Only the first two shots get a panel on screen
    int shotIndex = 0;
    // Walks the shots until getShot returns null and finishes each one. The first marker goes near
    // the bottom right at (width - 230, height - 250), and the second near the bottom left at x
    // 30. On a 1280 by 720 stage the first sits at 1050, 470.
    while (true) {
      int shotNumber = shotIndex + 1;
      ProgressTracker stage = body.getShot(shotIndex);

      if (stage == null) {
        break;
      }
      stage.finish();

      if (shotNumber == 1) {
        addShotMarker((int)rect.width - 230, (int)rect.height - 250, 180, 180, body, stage, this);
      } else if (shotNumber == 2) {
        addShotMarker(30, (int)rect.height - 250, 180, 180, body, stage, this);
      }
      shotIndex = shotNumber;
    }
    // The same server choice positionPlayers makes. startRally then repositions every player and
    // opens the first point.
    if (this.swapSides) {
      this.activeBody = findActivePlayer();
      this.lastHitBall = findOpponent();
    } else {
      this.activeBody = findOpponent();
      this.lastHitBall = findActivePlayer();
    }
    startRally(this.activeBody, this.lastHitBall);

    // init set the HUD groups to alpha 0. This starts each group toward 255, with progress 0 of
    // 30.
    drawObjects(255, 0, 30);

    // The constructor opened a session while the counter was 0, so only later games open a new one
    // here.
    if (menuState++ > 0)
      AnalyticsTracker.trackNewSession("Screen_StartMenu");
    AnalyticsTracker.trackScreen("Screen_Game");

    Player playerBody = findPartner();
    // Sends one EquipCostume event for each outfit part that has a title, labelled with footers 2
    // to 6, then one for the partner's character with footer 1.
    String name1 = LotteryUtil.getTitle(body.hairId);
    if (name1 != null)
      AnalyticsTracker.trackEvent("EquipCostume", LotteryUtil.getFooter(2), name1);
    String name2 = LotteryUtil.getTitle(body.bodyId);
    if (name2 != null)
      AnalyticsTracker.trackEvent("EquipCostume", LotteryUtil.getFooter(3), name2);
    String name3 = LotteryUtil.getTitle(body.racketId);
    if (name3 != null)
      AnalyticsTracker.trackEvent("EquipCostume", LotteryUtil.getFooter(4), name3);
    String name4 = LotteryUtil.getTitle(body.handsId);
    if (name4 != null)
      AnalyticsTracker.trackEvent("EquipCostume", LotteryUtil.getFooter(5), name4);
    String name5 = LotteryUtil.getTitle(body.shoesId);
    if (name5 != null)
      AnalyticsTracker.trackEvent("EquipCostume", LotteryUtil.getFooter(6), name5);
    if (playerBody != null) {
      AnalyticsTracker.trackEvent("EquipCostume", LotteryUtil.getFooter(1), LotteryUtil.getDescription(playerBody.character));
    }
  }

  // Applies the same animation to every effect and to every child in the tagged groups
  public void drawObjects(int alpha, int progress, int duration)
  {
    // Each loop walks one tag until getNthChildByTag returns null. When progress equals duration
    // the sprite is also updated right away, so calls such as drawObjects(0, 1, 1) switch the
    // alpha in a single step.
    for (int i = 0; ; i++) {
      AnimatedSprite2 sprite = (AnimatedSprite2)getNthChildByTag(30027, i);

      if (sprite == null) {
        break;
      }
      sprite.setColor(progress, duration, 0, 0, 0, sprite.getAlpha(), alpha);
      if (progress == duration) {
        sprite.update();
      }
    }

    for (int i = 0; ; i++) {
      AnimatedSprite2 sprite = (AnimatedSprite2)getNthChildByTag(30001, i);

      if (sprite == null) {
        break;
      }
      sprite.setColor(progress, duration, 0, 0, 0, sprite.getAlpha(), alpha);
      if (progress == duration) {
        sprite.update();
      }
    }

    // Tag 30027 is the coin counter, 30016 the score toggle, 30022 the pause button, 30028 the
    // sparkles and 30029 the coin effects. 30030 and 30031 are the two score labels, 30032 the
    // holding gauge and 30000 the shot markers, as init and the spawners tag them.
    for (int i = 0; ; i++) {
      AnimatedSprite2 sprite = (AnimatedSprite2)getNthChildByTag(30016, i);

      if (sprite == null) {
        break;
      }
      sprite.setColor(progress, duration, 0, 0, 0, sprite.getAlpha(), alpha);
      if (progress == duration) {
        sprite.update();
      }
    }

    for (int i = 0; ; i++) {
      AnimatedSprite2 sprite = (AnimatedSprite2)getNthChildByTag(30022, i);

      if (sprite == null) {
        break;
      }
      sprite.setColor(progress, duration, 0, 0, 0, sprite.getAlpha(), alpha);
      if (progress == duration) {
        sprite.update();
      }
    }

    for (int i = 0; ; i++) {
      AnimatedSprite2 sprite = (AnimatedSprite2)getNthChildByTag(30028, i);

      if (sprite == null) {
        break;
      }
      sprite.setColor(progress, duration, 0, 0, 0, sprite.getAlpha(), alpha);
      if (progress == duration) {
        sprite.update();
      }
    }

    for (int i = 0; ; i++) {
      AnimatedSprite2 sprite = (AnimatedSprite2)getNthChildByTag(30029, i);

      if (sprite == null) {
        break;
      }
      sprite.setColor(progress, duration, 0, 0, 0, sprite.getAlpha(), alpha);
      if (progress == duration) {
        sprite.update();
      }
    }

    for (int i = 0; ; i++) {
      AnimatedSprite2 sprite = (AnimatedSprite2)getNthChildByTag(30030, i);

      if (sprite == null) {
        break;
      }
      sprite.setColor(progress, duration, 0, 0, 0, sprite.getAlpha(), alpha);
      if (progress == duration) {
        sprite.update();
      }
    }

    for (int i = 0; ; i++) {
      AnimatedSprite2 sprite = (AnimatedSprite2)getNthChildByTag(30031, i);

      if (sprite == null) {
        break;
      }
      sprite.setColor(progress, duration, 0, 0, 0, sprite.getAlpha(), alpha);
      if (progress == duration) {
        sprite.update();
      }
    }

    for (int i = 0; ; i++) {
      // Homing shells (type 1999) take the end alpha directly, without the progress steps.
      HomingShell shell = (HomingShell)getNthChildByType(1999, i);

      if (shell == null) {
        break;
      }
      shell.setAlpha(alpha);
    }

    for (int i = 0; ; i++) {
      AnimatedSprite2 sprite = (AnimatedSprite2)getNthChildByTag(30032, i);

      if (sprite == null) {
        break;
      }
      sprite.setColor(progress, duration, 0, 0, 0, sprite.getAlpha(), alpha);
      if (progress == duration) {
        sprite.update();
      }
    }

    for (int i = 0; ; i++) {
      AnimatedSprite2 sprite = (AnimatedSprite2)getNthChildByTag(30000, i);

      if (sprite == null)
        break;
      sprite.setColor(progress, duration, 0, 0, 0, sprite.getAlpha(), alpha);
      if (progress == duration)
        sprite.update();
    }
  }

  public void showResult()
  {
    // Type 0 captures a posed photo and stores its path. The screen bitmap is then wrapped as a
    // texture for the result effect.
    getPhotoPath(0);
    Texture texture = new Texture(getPhotoBitmap(), false);
    // The root is fetched before dispose, then asked to show effect 2 with the photo texture.
    GameScene root = (GameScene)getRoot();
    dispose();
    root.showEffect(2, texture);
  }

  public void showResultMenu(GameState state)
  {
    // Only a winning run gets a stamped photo. The saved bitmap is redrawn at its saved size into
    // the framebuffer, a panel with the run count is drawn over it, and the result is saved before
    // the context size is restored.
    if (this.hitPoints > 0) {
      int width = getPhotoWidth();
      int height = getPhotoHeight();
      Texture photo = new Texture(getPhotoBitmap(), false);

      Gl2dDraw pass = this.camera;
      int origWidth = (int) pass.width;
      int origHeight = (int) pass.height;

      pass.resize(width, height);
      pass.beginFbo();
      pass.drawTextureRegion(photo, 0.0F, 0.0F, width, height, 0, 0.0F, 0.0F, 9999.0F, 9999.0F);

      photo.dispose();

      // Panel of 312.6 by 82.8 placed 30 from the top and 30 from the right edge; a photo 1280
      // wide puts it at x 937.
      TimedPanel nc = new TimedPanel((int)(width - 312.6F - 30.0F), 30, (int)312.6F, (int)82.8F);

      nc.updateCount(this.hitPoints);
      // The panel is attached only long enough to draw it into the framebuffer, then it is
      // disposed.
      addChild(nc);
      nc.draw(pass);
      nc.dispose();

      pass.saveScreenshot("TennisStar/TennisStar_Photo");

      pass.endFbo();

      pass.resize(origWidth, origHeight);
    }

    FloatRect rect = getBounds();
    // The result menu covers the whole stage and anchors to all four edges.
    HomeScreen menu = new HomeScreen(rect.x, rect.y, rect.width, rect.height, state);

    menu.setAnchor(false, false, true, true, 0);
    attachChild(menu);

    // State 0 stops the rally logic, and resetShot resumes anything a replay had paused.
    setRallyState(0);
    resetShot();

    // Builds an analytics label such as 3 Stage from comboCount. GameScore reports Win when side 0
    // has more points than side 1.
    String stageName = new StringBuilder(String.valueOf(this.comboCount)).append(" Stage").toString();
    AnalyticsTracker.trackScreen("Screen_ResultMenu");
    AnalyticsTracker.trackEvent("GameScore", new StringBuilder(String.valueOf(stageName)).append(" : ").append(this.setScores[0] > this.setScores[1] ? "Win" : "Lose").toString(), new StringBuilder(String.valueOf(this.setScores[0])).append(" : ").append(this.setScores[1]).toString());

    AnalyticsTracker.trackEvent("GetCoin", stageName, new StringBuilder(String.valueOf(this.coinReward)).toString(), this.coinReward);

    long timeUsed = System.currentTimeMillis() - this.startTime;

    // The label rounds down to ten seconds and the value is in whole seconds: 37 500 ms gives 30
    // Sec and 37.
    AnalyticsTracker.trackEvent("PlayTime", stageName, new StringBuilder(String.valueOf(timeUsed / 10000L * 10L)).append(" Sec").toString(), timeUsed / 1000L);

    // Sends one SwingJudge event per counted swing, so a match with 40 perfect hits sends 40
    // Perfect events.
    for (int i = 0; i < this.forehandCount; i++) {
      AnalyticsTracker.trackEvent("SwingJudge", stageName, "Perfect");
    }
    for (int i = 0; i < this.backhandCount; i++) {
      AnalyticsTracker.trackEvent("SwingJudge", stageName, "Nice");
    }
    for (int i = 0; i < this.badCount; i++)
      AnalyticsTracker.trackEvent("SwingJudge", stageName, "Bad");
  }


    /**
     * 1 when the group's visible flag is set, otherwise 2. Mode 1 narrows the court to x 52..364,
     * shrinks and disables the slot-2 players and uses single-player positions. Mode 2 uses the
     * full width with front and back pairs.
     */
    public int mode;

    /**
     * Copied from init's state argument, which the constructor passes as 0. updateCpuTurn acts
     * only in phase 0, while hits, bounces and the serve check compare other values.
     */
    public int phase;

    public int statusCode;

    public Ball trackedBall;

    public Sprite firstCourtSlot;

    public Sprite backSprite;

    public Sprite opponentBall;

    public Sprite extraSprite;

    public Sprite[] sprites2;

    /**
     * True between pause and resume. While it is set, playSound returns -1 without playing and
     * isPaused holds the AI and the timers.
     */
    public boolean disabled;

    public int matchStatus;

    public int bonusCount;

    /**
     * Frames left before an automatic photo. A 20% roll outside holding matches sets -1, which
     * means no photo; otherwise it is randomInt(200, 2000). update counts it down in play states
     * and captures at 0, and handleInput may cut it to a small new count.
     */
    private int bonusCharges;

    private long lastFrameTime;

    private int frameCounter;

    /**
     * Milliseconds beyond one 25 ms step, carried between updates and kept below 25.
     */
    private long accumulator;

    /**
     * Tutorial step. setPhase shows a pointer for steps 0 and 1, and onFinished(TutorialScene) and
     * the hit handling advance it.
     */
    private int eventCount;

    private StageCallback callback;

    /**
     * Session taken from the match group, set only in an online match; dispose releases it.
     */
    private RealtimeMultiplayer networkSocket;

    /**
     * Ticks counted while online; a snapshot goes out on every fifth one.
     */
    private int flashTimer;

    /**
     * Number of packets received so far. update sends its periodic snapshots only after the peer
     * has sent something.
     */
    private int comboLeft;

    /**
     * Reusable 1000-byte buffer for every outgoing packet. Each send resets it, writes the header
     * and body and hands it to handleNetworkPacket, which copies out only the bytes written.
     */
    private ByteStream effectBatch;

    private boolean finished;

    /**
     * 0 while the link works. A send failure, pause, resume or lost peer sets 1, or 2 when a
     * different participant left. processIncoming then ends the match through exit and passes true
     * only for 1.
     */
    private int errorState;

    /**
     * Set together with errorState when the 10 s packet timer runs out.
     */
    private boolean cancelRequested;

    private Object assetBundle;

    private Object renderer;

    private Object backdropAssets;

    private Object savedState;

    /**
     * Opponent style from the group. A value of 1 gives offline opponents random stats around
     * comboCount * 20, instead of their profile's stats plus that amount.
     */
    public int lastHitter;

    /**
     * True when the stage has a session, that is an online match. With opponentId also set, the
     * peer's player is driven by packets and skipped by updateAi.
     */
    public boolean autoPlay;

    public boolean pauseAllowed;

    /**
     * Off-scene ball used as a store. Each local hit copies the main ball into it, replay round 4
     * copies it back, and the replay choice checks its landing point.
     */
    public Ball activeBall;

    /**
     * Id of the looping power-gauge sound returned by playSound; stopLoopSound stops this id.
     */
    public int ballType;

    /**
     * Tutorial id from the group. A value of 1 enables the tutorial pauses, fixes the first server
     * and gives the opponent profiles no shots.
     */
    public int actionType;

    /**
     * Local participant index from the session, -1 offline. Index 1 turns the backdrop and net 180
     * degrees and puts the local player on side 1, and nextId prefixes object ids with it.
     */
    public int cooldown;

    /**
     * Peer's participant id, taken from the opponent profile. A non-null value marks a live online
     * opponent, which gates every send and many local effects.
     */
    public String opponentId;

    /**
     * Peer's participant index, -1 offline; index 1 places the peer's players on side 1.
     */
    public int loseCount;

    private String lastMessage;

    /**
     * Path of the type-1 photo. Once it is set, update stops taking automatic photos.
     */
    private String pendingMessage;

    private String photoPath2;

    /**
     * Court x limits used for random targets and missed shots: 52 and 364 in mode 1, 0 and 416 in
     * mode 2.
     */
    public int leftBound;

    /**
     * Scratch array for projectToScreen. spawnHitEffect and setPhase also pass it as the result;
     * each slot is read before it is written, so the shared array gives the same numbers.
     */
    private float[] projectionBuffer;

    public int rightBound;

    /**
     * Z of the two baselines: 0 here and 903 in bottomBound, with the net at 451. Missed shots aim
     * past them.
     */
    public int baseline;

    public int bottomBound;

    public int courtY;

    public int ballCount;

    public int levelIndex;

    public int bounceCount;

    public int xCell;

    public int originX;

    public int heightSpan;

    /**
     * Rally state, written only by setRallyState. 1 waits to serve, 2 runs the gauge, 3 is the
     * serve swing, 4 the rally, 5 a point call, 6 a replay shot, 7 a hit freeze and 9 the
     * knockdown end; 0 is idle.
     */
    public int state;

    /**
     * Games won per side, raised by addGameScore when a game ends.
     */
    public int[] comboTable;

    public int positionX;

    /**
     * Builds everything a match needs from the group: HUD widgets, court geometry and scenery, the
     * spawned players, their first positions and the opening sound. It runs once from the
     * constructor, before startGame.
     */
    private void init(int state, SpriteGroup matchInfo, StageCallback callback) {
        FloatRect rect = getBounds();
        // Coin counter of 200 by 100 at the top right, 30 below the top. Tag 30027 lets
        // drawObjects fade it and lets spawnHitEffect aim coins at it.
        CoinDisplay surface = new CoinDisplay((int) (rect.x + rect.width - 200.0F), (int) (rect.y + 20.0F + 10.0F), 200, 100);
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
        // Outside holding matches, a 20% roll turns automatic photos off. Otherwise a photo fires
        // after 200 to 2000 counted frames.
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
        bonusCount = matchInfo.slot;
        lastHitter = matchInfo.layer;
        comboCount = 0;
        pointCount = 0;
        actionType = matchInfo.height;
        eventCount = 0;
        hitPoints = matchInfo.width;
        pauseAllowed = matchInfo.flipped;
        networkSocket = matchInfo.shape;
        // Online, this stage listens to the session. It takes the local id and index from the
        // session and the peer's id and index from the third profile.
        if (networkSocket != null) {
            networkSocket.setListener(this);
            playerName = networkSocket.getMyParticipantId();
            cooldown = networkSocket.getMyParticipantIndex();
            opponentId = matchInfo.sprites[2].avatarName;
            loseCount = matchInfo.sprites[2].avatarId;
        }
        // The court is turned around when the local side is 1
        float rx = cooldown == 1 ? 180 : 0;
        // Only online matches set autoPlay.
        autoPlay = networkSocket != null;
        // The difficulty step equals the run of games won, so each win makes the next match
        // harder.
        comboCount = hitPoints;
        // The first server is random, except in the tutorial or a holding match, where the local
        // player always serves first.
        if (actionType != 1 && !isHolding) {
            swapSides = RandomUtil.chance(50);
        } else {
            swapSides = true;
        }
        assetBundle = matchInfo.owner;
        this.phase = state;
        if (matchInfo.visible) {
            mode = 1;
        } else {
            mode = 2;
        }
        // Mode 1 plays on the middle 312 units (x 52..364), and mode 2 uses the full 0..416. Both
        // are centred on 208, the x used everywhere as the centre line.
        if (mode == 1) {
            leftBound = 52;
            rightBound = 364;
        } else {
            leftBound = 0;
            rightBound = 416;
        }
        // Service boxes run from z 208 to 694 around the net at 451 and from x 52 to 364; the
        // serve code takes its landing areas from them.
        baseline = 0;
        bottomBound = 903;
        boxNear = 208;
        boxFar = 694;
        boxLeft = 52;
        boxRight = 364;
        // Opening view. addBody takes an eye point and then a target point, as capturePhoto shows
        // when it saves and restores them, so this looks from high behind the z 903 end toward z
        // 200.
        addBody(291.19998F, -600.0F, 2000.0F, 208.0F, 0.0F, 200.0F);
        // Backdrop and net take the stage slot for their images and rx for the turn.
        ThemedBackdrop netBackground = new ThemedBackdrop(10000, bonusCount, 208.0f, 0.0F, 451.0f, 416000.0f, 903000.0f, rx);
        this.addSprite(netBackground);
        CourtNet netObject = new CourtNet(10001, bonusCount, 208.0f, 451.0f, 416.0f, 35.0f, rx);
        this.addSprite(netObject);
        Token fieldLine = new Token(10004, 208.0f, -5000.0f, 441.0f, 10000.0f, 10000.0f, 1.0F, 1);
        this.addSprite(fieldLine);
        fieldLine = new Token(10004, 208.0f, -5000.0f, 461.0f, 10000.0f, 10000.0f, 1.0F, 1);
        this.addSprite(fieldLine);
        fieldLine = new Token(10004, 208.0f, -57.25f, -321.8f, 762.5f, 114.5f, 1.0F);
        this.addSprite(fieldLine);
        fieldLine = new Token(10004, 208.0f, -57.25f, 1224.8f, 762.5f, 114.5f, 1.0F);
        this.addSprite(fieldLine);
        fieldLine = new Token(10004, -173.7f, -57.25f, 451.0f, 1.0F, 114.5f, 1528.8f);
        this.addSprite(fieldLine);
        fieldLine = new Token(10004, 589.7f, -57.25f, 451.0f, 1.0F, 114.5f, 1528.8f);
        this.addSprite(fieldLine);
        SkyBackground scoreLabel = new SkyBackground(20200);
        this.addSprite(scoreLabel);
        // Two-entry arrays indexed by side.
        this.setScores = new int[2];
        this.comboTable = new int[2];
        this.gameScores = new int[2];
        // Never added to the scene; it only stores ball state between hits and replays.
        activeBall = new Ball(101, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        // Counts outside 0..3 from the group make the game start at 0.
        gameScores[0] = matchInfo.delay;
        gameScores[1] = matchInfo.duration;
        if (gameScores[0] >= 0 && gameScores[0] <= 3) {
            setScores[0] = gameScores[0];
        }
        if (gameScores[1] >= 0 && gameScores[1] <= 3) {
            setScores[1] = gameScores[1];
        }
        // Each present profile becomes a player. The first is spawned at the z 903 end as the
        // local player, the third at the z 0 end as the opponent, and the second and fourth as
        // their slot-2 partners. A missing profile spawns nothing.
        if (matchInfo.sprites[0] != null) {
            addBall(matchInfo.sprites[0]);
        }
        if (matchInfo.sprites[2] != null) {
            addShadow(matchInfo.sprites[2]);
        }
        if (matchInfo.sprites[1] != null) {
            addSprite(matchInfo.sprites[1]);
        }
        if (matchInfo.sprites[3] != null) {
            addHitEffect(matchInfo.sprites[3]);
        }
        // Full-screen menu layer. A flash is added into it at the end of init.
        SimpleMenu menuControl = new SimpleMenu(0, 0, (int) rect.width, (int) rect.height);
        menuControl.setAnchor(false, false, true, true, 0);
        this.attachChild(menuControl);
        // serveCount picks the serving half: 0 puts the server at x 104 and 1 at x 312. scorePoint
        // flips it after every point within a game.
        this.rallyCount = 0;
        if (swapSides) {
            serveCount = 1;
        } else {
            serveCount = 0;
        }
        // Must follow the spawns, since it places every player it finds.
        positionPlayers();
        // When the local player starts on side 1, the view starts from the other end, looking from
        // z -2 toward 903.
        if (findActivePlayer().side == 1) {
            addBody(208.0f, -140.0f, -2.0f, 208.0f, 140.0f, 903.0f);
        }
        // reset runs the same ImageBank calls again. ModelAssets is called for this stage slot,
        // the base costumes, the objects and the pet character of each partner present.
        ImageBank.recycleAll();
        ImageBank.recycleStage(bonusCount);
        for (Texture[] row : ImageBank.interfaceImages) ImageBank.recycleArray(row);
        ImageBank.recycleEffects();
        ModelAssets.disposeStages(bonusCount);
        ModelAssets.disposeBaseCostumes();
        ModelAssets.disposeObjects();
        if (findPartner() != null) {
            ModelAssets.disposePets(findPartner().character);
        }
        if (findOpponentPartner() != null) {
            ModelAssets.disposePets(findOpponentPartner().character);
        }
        // Holding matches show the opponent's gauge at the left edge, tagged 30032 so drawObjects
        // fades it with the rest of the HUD.
        if (isHolding) {
            com.alrevio.tennisstar.widget.PowerGauge holdingGauge = new com.alrevio.tennisstar.widget.PowerGauge(findOpponent(), 20.0f, 200.0f, 20.0f, 500.0f);
            holdingGauge.setTag(30032);
            addChild(holdingGauge);
        }
        ScoreLabel hud = new ScoreLabel(10.0f, 10.0f, 0);
        hud.setTag(30030);
        addChild(hud);
        hud = new ScoreLabel(15.0f, 70.0f, 1);
        hud.setTag(30031);
        addChild(hud);
        // The pause button exists offline, or online when the group allows pausing. onPanelAction
        // and canTouch find it by tag 30022.
        if (!autoPlay || pauseAllowed) {
            ImageButton sb = new ImageButton(ImageBank.interfaceImages[4][0], (int) rect.width - 120, 120, 90, 90, 30022);
            sb.setListener((ImageButton.Listener) this);
            sb.setAnchor(true, true, false, false, 9);
            addChild(sb);
        }
        // Tag 30016 makes this the score display that getScoreDisplay returns.
        ToggleButton button = new ToggleButton(30016, 0, 0, rect.halfWidth);
        button.setAnchor(true, false, false, false, 16);
        addChild(button);
        updateScoreDisplay();
        // Background music loops at 0.6; playSound returns -1 without playing while disabled is
        // set.
        playSound(com.alrevio.tennisstar.R.raw.gamebgm, true, 0.6F);
        if (this.callback != null) {
            this.callback.onStageStarted();
        }
        // Online, the start packet 1006 goes out now. It is the one packet handleNetworkPacket
        // sends before networkDebugMode is set, and its arrival opens the peer's first rally.
        if (autoPlay) {
            sendStateSnapshot(1006);
        }
        // Hides the HUD at once; startGame fades it back in.
        drawObjects(0, 1, 1);
        // Flash resource 20103 over 20 frames, added inside the full-screen menu layer.
        addSpriteAt(menuControl, 20103, 20, 0);
    }

    /* Spawns player slot 1 at the z = 903 end from the given profile */
    public void addBall(Player source) {
        getBounds();
        // The slot-1 body stands on the ground at the z 903 end, wearing the profile's five outfit
        // ids.
        Player body = spawnPlayer(1, 208.0F, 0.0f, 903.0F, source.hairId, source.bodyId, source.racketId, source.handsId, source.shoesId);
        if (autoPlay) {
            // Online, the local avatar comes from the session.
            body.setAvatar(networkSocket.getMyParticipantId(), networkSocket.getMyParticipantIndex(), networkSocket.getMyIconUri(), source.avatarPath);
        }
        // Marks this player as the local one. findActivePlayer returns the first slot-1 player
        // with autoMode set, and input, coins and combos all follow that player.
        body.setAutoMode(true);
        // A local participant index of 1 moves the local player to side 1.
        if (autoPlay && cooldown == 1) {
            body.setSide(1);
        }
        // Speed, spin and power come from the profile; the other two values are fixed at 599 and
        // 999, and all four skills are set to 100.
        body.setAttributes(source.speed, 599, source.spin3, 999, source.power);
        body.setSkills(100, 100, 100, 100);
        // Full-set bonus: a nonzero id shared by all five parts picks one of flags 6 to 9 by id
        // modulo 4, so id 5 gives flag 7.
        if (source.hairId != 0 && source.hairId == source.bodyId && source.hairId == source.racketId && source.hairId == source.handsId && source.hairId == source.shoesId) {
            switch (source.hairId % 4) {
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
        // Owned equipment and a claimed reward add flags 10, 11 and 13 on top.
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
        // Slot-2 body at the z 903 end with the profile's character.
        Player body = spawnPlayerOf(2, 208.0F, 0.0f, 903.0F, source.character);
        if (autoPlay && cooldown == 1) {
            body.setSide(1);
        }
        body.setAttributes(source.speed, source.stamina, source.spin3, 999, source.power);
        // The skill base scales the stat total to 0..200. A total of 2497 gives 499400 / 4995 =
        // 99, so the last two skills become 132.
        int skillBase = (body.getSpeed() + body.getStamina() + body.getSpin() + body.getControl() + body.getPower()) * 200 / 4995;
        body.setSkills(100, 100, 33 + skillBase, 33 + skillBase);
        // Profile status flags 6 to 9 carry over as hit flags.
        if (source.statusFlags[6] == 1) {
            body.setHitFlag(6);
        }
        if (source.statusFlags[7] == 1) {
            body.setHitFlag(7);
        }
        if (source.statusFlags[8] == 1) {
            body.setHitFlag(8);
        }
        if (source.statusFlags[9] == 1) {
            body.setHitFlag(9);
        }
        // Equipment item (1, 2) gives this partner flag 12.
        if (EquipmentManager.getInstance().hasItem(1, 2)) {
            body.setHitFlag(12);
        }
        // In mode 1 the partner is shrunk to 70% and disabled.
        if (mode == 1) {
            body.applyScale(0.7F);
            body.disable();
        }
        // Copy the profile's shots in order
        int shotIdx = 0;
        ProgressTracker shot;
        while ((shot = source.getShot(shotIdx++)) != null) {
            body.addShot(shot);
        }
    }

    /* Spawns player slot 1 at the z = 0 end from the given profile */
    public void addShadow(Player source) {
        Player body;
        // A character of -1 marks a five-id profile. Other profiles spawn by character and keep
        // their running state and knockdown delay.
        if (source.character == -1) {
            body = spawnPlayer(1, 208.0F, 0.0f, 0.0f, source.hairId, source.bodyId, source.racketId, source.handsId, source.shoesId);
        } else {
            body = spawnPlayerOf(1, 208.0F, 0.0f, 0.0f, source.character);
            body.setRunning(source.isRunning(), source.knockdownDelay);
        }
        // Online, the peer's avatar is copied from the profile.
        if (autoPlay) {
            body.setAvatar(source.avatarName, source.avatarId, source.avatarUri, source.avatarPath);
        }
        // Offline the opponent always plays side 1; online it does so only when the peer's index
        // is 1.
        if (!autoPlay || loseCount == 1) {
            body.setSide(1);
        }
        if (autoPlay) {
            body.setAttributes(source.speed, 599, source.spin3, 999, source.power);
        } else {
            // Offline with lastHitter 1, each stat is comboCount * 20 plus a random amount within
            // a quarter of that, and the second stat gets 249 more. comboCount 3 gives 60 ± 15 and
            // 309 ± 15.
            if (lastHitter == 1) {
                int difficultySpread = comboCount * 20;
                body.setAttributes(RandomUtil.randomInt(-difficultySpread / 4, difficultySpread / 4) + difficultySpread, RandomUtil.randomInt(-difficultySpread / 4, difficultySpread / 4) + difficultySpread + 249, 0, 999, RandomUtil.randomInt(-difficultySpread / 4, difficultySpread / 4) + difficultySpread);
            } else {
                // Otherwise the profile's stats rise by 20 per difficulty step, so a speed of 100
                // at step 3 becomes 160.
                body.setAttributes(source.speed + comboCount * 20, source.stamina + comboCount * 20 + 249, 0, 999, source.power + comboCount * 20);
            }
        }
        if (autoPlay) {
            body.setSkills(100, 100, 100, 100);
        } else {
            // Uses 300 where addHitEffect uses 200, so a stat total of 2497 gives 149, and skills
            // of 154 before the charm factor.
            int difficultyBase = (body.getSpeed() + body.getStamina() + body.getSpin() + body.getControl() + body.getPower()) * 300 / 4995;
            debugLog("GameStage", "@@@@@@@@@@@@@@@@@@@@@@ " + (difficultyBase + 5));
            // The skill factor is 0.1 per comboCount below 10 unless the player is running, else
            // 1. For example, comboCount 4 gives 0.4, so the first two skills are 40; comboCount 0
            // gives all four skills 0.
            float charmFactor = (float) ((double) (comboCount < 10 && !body.isRunning() ? 0.1F * (float) comboCount : 1.0F));
            body.setSkills((int) (100.0f * charmFactor), (int) (100.0f * charmFactor), (int) ((float) (difficultyBase + 5) * charmFactor), (int) ((float) (difficultyBase + 5) * charmFactor));
        }
        // The same full-set bonus as addBall.
        if (source.hairId != 0 && source.hairId == source.bodyId && source.hairId == source.racketId && source.hairId == source.handsId && source.hairId == source.shoesId) {
            switch (source.hairId % 4) {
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
        // The tutorial opponent gets no shots.
        if (actionType == 1) {
            return;
        }
        // Copy the profile's shots in order
        int shotIdx = 0;
        ProgressTracker shot;
        while ((shot = source.getShot(shotIdx++)) != null) {
            body.addShot(shot);
        }
    }

    /* Spawns player slot 2 at the z = 0 end from the given profile */
    public void addHitEffect(Player source) {
        // Slot-2 body at the z 0 end, the opponent's partner.
        Player body = spawnPlayerOf(2, 208.0F, 0.0f, 0.0f, source.character);
        if (!autoPlay || loseCount == 1) {
            body.setSide(1);
        }
        if (autoPlay) {
            body.setAttributes(source.speed, source.stamina, source.spin3, 999, source.power);
        } else {
            if (lastHitter == 1) {
                // Offline with lastHitter 1, all four varied stats, spin included, are comboCount
                // * 20 within a quarter: comboCount 5 gives 100 ± 25.
                int levelStep = comboCount * 20;
                body.setAttributes(RandomUtil.randomInt(-levelStep / 4, levelStep / 4) + levelStep, RandomUtil.randomInt(-levelStep / 4, levelStep / 4) + levelStep, RandomUtil.randomInt(-levelStep / 4, levelStep / 4) + levelStep, 999, RandomUtil.randomInt(-levelStep / 4, levelStep / 4) + levelStep);
            } else {
                body.setAttributes(source.speed + comboCount * 20, source.stamina + comboCount * 20, source.spin3 + comboCount * 20, 999, source.power + comboCount * 20);
            }
        }
        // Here the base is scaled to 0..200 and the last two skills start from 33 before the charm
        // factor. comboCount 4 with a base of 60 and no running gives skills of 40, 40, 37 and 37.
        int difficultyBase = (body.getSpeed() + body.getStamina() + body.getSpin() + body.getControl() + body.getPower()) * 200 / 4995;
        // The same skill factor as addShadow: 0.1 per comboCount below 10 unless the player is
        // running, else 1.
        float charmFactor = (float) ((double) (comboCount < 10 && !body.isRunning() ? 0.1F * (float) comboCount : 1.0F));
        body.setSkills((int) (100.0f * charmFactor), (int) (100.0f * charmFactor), (int) ((float) (33 + difficultyBase) * charmFactor), (int) ((float) (33 + difficultyBase) * charmFactor));
        if (source.statusFlags[6] == 1) {
            body.setHitFlag(6);
        }
        if (source.statusFlags[7] == 1) {
            body.setHitFlag(7);
        }
        if (source.statusFlags[8] == 1) {
            body.setHitFlag(8);
        }
        if (source.statusFlags[9] == 1) {
            body.setHitFlag(9);
        }
        // Mode 1 shrinks and disables this partner, as addSprite does.
        if (mode == 1) {
            body.applyScale(0.7F);
            body.disable();
        }
        if (actionType == 1) {
            return;
        }
        // Copy the profile's shots in order
        int shotIdx = 0;
        ProgressTracker shot;
        while ((shot = source.getShot(shotIdx++)) != null) {
            body.addShot(shot);
        }
    }

    /* Registers the player model under tag 50000 */
    public void addPlayerModel(PlayerModel entry) {
        // startGame picks the model up by this tag, and applyAnchorsRecursive moves it.
        entry.setTag(50000);
        addChild(entry);
    }

    public PlayerModel getBallView() {
        return (PlayerModel) getChildByTag(50000);
    }

    @Override
    public void dispose() {
        // Teardown order: both sessions and the packet buffer are released and the online ids
        // cleared, then the off-scene ball is disposed, the stage sprites released, models, images
        // and sounds freed, and BodyManager disposed last.
        if (networkSocket != null) {
            networkSocket.release();
            networkSocket = null;
        }
        if (multiplayer != null) {
            multiplayer.release();
            multiplayer = null;
        }
        if (effectBatch != null) {
            effectBatch.release();
            effectBatch = null;
        }
        // With networkSocket and opponentId cleared, every send method returns before it touches
        // the buffer.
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
        ModelAssets.releaseModels();
        ImageBank.recycleAll();
        releaseSounds();
        callback = null;
        assetBundle = null;
        renderer = null;
        backdropAssets = null;
        savedState = null;
        projectionBuffer = null;
        super.dispose();
    }

    /* Landscape and portrait views use different depth values */
    @Override
    public void drawSelected(boolean hideMenu, Gl2dDraw layer) {
        if (camera.viewWidth > camera.viewHeight) {
            super.drawSelectedWithBounds(hideMenu, 15.0F, 10000.0F, 25.0F, layer);
        } else {
            super.drawSelectedWithBounds(hideMenu, 15.0F, 10000.0F, 44.0F, layer);
        }
    }

    @Override
    public void applyAnchors(float fLeft, float fTop, float fRight, float fBottom) {
        // Lays itself out over the whole parent first, then passes the anchors down to the
        // children.
        applyAnchorLayout(fLeft, fTop, fRight, fBottom, true, true, true, true, 0);
        super.applyAnchors(fLeft, fTop, fRight, fBottom);
        // During tutorial steps 0 and 1, a layout change while a pointer is showing drops that
        // pointer and builds it again. The new pointer aims at the re-projected gauge or aim
        // target.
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
    public void pause() {
        // Sound stops, and disabled holds updates. Online, a pause with no error yet sets
        // errorState 1, so the next update leaves the match.
        super.pause();
        disabled = true;
        if (autoPlay && errorState == 0) {
            errorState = 1;
        }
        releaseSounds();
    }

    @Override
    public void resume() {
        // Resuming also sets errorState 1 online. It restarts the music, and it restarts the gauge
        // loop when the serve gauge was running and the pause menu is not open.
        super.resume();
        disabled = false;
        if (autoPlay && errorState == 0) {
            errorState = 1;
        }
        playSound(com.alrevio.tennisstar.R.raw.gamebgm, true, 0.6F);
        if (!paused && state == 2 && getPowerGauge() != null) {
            ballType = playSound(com.alrevio.tennisstar.R.raw.powergauge, true);
        }
    }

    @Override
    public void reset() {
        // The callback hears the start and the end of the image reset, and BodyManager resets
        // last.
        if (callback != null) {
            callback.onResetStarted();
        }
        ImageBank.recycleAll();
        ImageBank.recycleStage(bonusCount);
        for (Texture[] row : ImageBank.interfaceImages) ImageBank.recycleArray(row);
        ImageBank.recycleEffects();
        if (callback != null) {
            callback.onResetFinished();
        }
        super.reset();
    }

    @Override
    public void pauseAll() {
        // After every pause the main body is made ready again, the same call startShot makes on
        // the shooter.
        super.pauseAll();
        getMainBody().setStateReady();
    }

    /**
     * True while the pause menu or the system pause holds the stage.
     */
    private boolean isPaused() {
        return paused || disabled;
    }

	/**
	 * Follow mode for the rally view in draw. 2 keeps the teammate in view; 1 keeps the partner in
	 * view while it is in actions 0 to 3 or 7.
	 */
	public int bodyMode;
	/**
	 * Replay shot number, 0 when none, so draw only steers the view while it is 0. Between a point
	 * and its replay it holds the winning side, which onTimerFinished reads.
	 */
	public int shotCount;
	/**
	 * Power given to each aim target created by addHitEffect.
	 */
	public float ballAngle;
	/**
	 * The player frozen by startRally(Player, Ball). draw's state-7 close-up follows it, and
	 * endRally clears it.
	 */
	public Player ball;
	public int frameCount;
	/**
	 * View shake from setWind. draw adds 100 units per unit of shake to the camera target, and
	 * update damps it each tick.
	 */
	public float windX;
	public float windY;
	private long lastUpdateTime;
	/**
	 * Frames still to skip. It is set to 10 after a hit packet is sent, and update drops one frame
	 * in every five until it reaches 0.
	 */
	private int pauseFrames;
	/**
	 * Orbit angle in replay round 3. It rises each tick and is reset by startShot and resetShot.
	 */
	public float ballSpeedY;
	public int lastCommand;
	/**
	 * When it reaches 2, update restarts the match through the result screen.
	 */
	private int hitStreak;
	public int eventType;
	/**
	 * Ticks since the last setRallyState; state 9 ends after 100.
	 */
	public int roundTimer;
	public int attempts;
	/**
	 * Replay tick counter, cleared by startShot and resetShot.
	 */
	public int shotTimer;
	/**
	 * Ticks spent in states 1 to 3. The serve gauge starts once it passes 30, and resetRally
	 * clears it.
	 */
	public int cameraX;

	@Override
	public int update() {
		int result = 0;
		// A pending restart takes priority over everything else this frame.
		if (hitStreak == 2) {
			hitStreak = 0;
			restartMatch(false);
		} else if (_multiplayerOpponentName != null) {
			// The match against the connected peer is played on a new stage over this session.
			RealtimeMultiplayer session = multiplayer;
			String peerId = _multiplayerOpponentName;
			// The session is handed on to the new stage, so it is cleared first and dispose leaves
			// it running.
			multiplayer = null;
			GameScene root = (GameScene) getRoot();
			dispose();
			root.startStage(session, peerId);
		} else {
			// Time since the last update: 60 ms adds 35 to the accumulator.
			long previous = this.lastUpdateTime;
			this.lastUpdateTime = System.currentTimeMillis();
			// time beyond the 25 ms step is carried over
			if (this.lastUpdateTime - previous > 25) {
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
			// Only the part under one step is kept, so 45 carried becomes 20.
			accumulator %= 25;
			frameCounter++;
			// While frames remain to skip, every fifth frame only counts one down and restarts the
			// clock; the other frames run normally.
			if (pauseFrames <= 0 || frameCounter % 5 != 0) {
				// Peer packets are applied before the AI, so the AI reacts to the latest peer
				// state.
				processIncoming();
				for (int i = 0; i < 1; i++) {
					// When running, the AI, the rally timers and BodyManager's own update run, and
					// the method returns here. When paused, only the code below runs, updating
					// menus and countdowns.
					if (!isPaused()) {
						updateAi();
						updateCpuTurn();
						roundTimer++;
						shotTimer++;
						switch (state) {
						case 1:
						case 2:
						case 3:
							// cameraX counts only while a serve is being set up.
							cameraX++;
							break;
						default:
							break;
						}
						// Each tick the shake reverses and shrinks by 0.7 until it is within 0.5:
						// 3 goes to -2.1, 1.47, -1.03, 0.72, -0.50, 0.35 and then 0.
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
						// Online heartbeat: once the peer has sent something, every fifth tick
						// sends a snapshot. It is 1003, carrying the move target, when actionCode
						// is 5 and the player is not in action 10, and 1000 otherwise. During
						// point calls 1 to 7, 11 and 12 it stops after 100 ticks once the local
						// player stands in action 10.
						if (autoPlay && opponentId != null) {
							if (comboLeft > 0) {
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
										if (flashTimer > 100 && p.state2 == 10) {
											break;
										}
										// falls through
									default:
										sendSnapshot = true;
										break;
									}
									if (sendSnapshot) {
										if (p.actionCode == 5 && p.state2 != 10) {
											sendStateSnapshot(1003);
										} else {
											sendStateSnapshot(1000);
										}
									}
								}
							}
						}
						// Automatic photo. Until a type-1 photo exists, the end-of-game calls 13
						// and 14 capture one at once. In play states the countdown runs unless a
						// tutorial pointer, an aim target, a GalveraManager recording or a spent
						// counter blocks it, and reaching 0 captures.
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
									if (actionType != 0 && getHud() != null || getScoreEffect() != null
											|| GalveraManager.getInstance().isRecording() || bonusCharges <= 0) {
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
						return super.update();
					}
					// Paused: only the children tagged 30006, 30007 and 30008 and the countdowns
					// tagged 30005 and 30017 keep updating, so menus and timers still run.
					SceneNode node;
					for (int k = 0; (node = getNthChildByTag(30006, k)) != null; k++) {
						node.update();
					}
					for (int k = 0; (node = getNthChildByTag(30007, k)) != null; k++) {
						node.update();
					}
					for (int k = 0; (node = getNthChildByTag(30005, k)) != null; k++) {
						node.update();
					}
					for (int k = 0; (node = getNthChildByTag(30017, k)) != null; k++) {
						node.update();
					}
					for (int k = 0; (node = getNthChildByTag(30008, k)) != null; k++) {
						node.update();
					}
				}
				return result;
			}
			pauseFrames--;
			this.lastUpdateTime = System.currentTimeMillis();
			accumulator = 0;
		}
		return result;
	}

	@Override
	public void draw(Gl2dDraw reference2) {
		// Saved every frame; projection, photos and drawSelected all use this context.
		this.camera = reference2;

		Player player = findActivePlayer();
		AimTarget scoreEffect = getScoreEffect();
		if (player != null && shotCount == 0) {
			float x;
			Player player2 = findOpponent();
			if (player2 != null) {
				x = player2.position.x;
			} else {
				x = 208.0f;
			}
			float z = player.position.z;
			// camera placement per match state
			switch (state) {
			case 0:
				if (isHolding && camera.getViewWidth() > camera.getViewHeight()) {
					addBodyWithSpeed(291.19998f, -450.0f, 1700.0f, 208.0f, 0.0f, 350.0f, 0.1f);
					break;
				}
				addBodyWithSpeed(291.19998f, -500.0f, 1700.0f, 208.0f, 0.0f, 500.0f, 0.1f);
				break;
			case 1:
			case 2:
			case 3:
				if (isHolding && camera.getViewWidth() > camera.getViewHeight()) {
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
				} else if (activeBody == findPartner()) {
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
					if (offsetY < -100) {
						offsetY = (-offsetY - 100) * 0.5f;
					} else
					offsetY = 0;
					if (findActivePlayer().side == 0) {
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
					if (ic != null && (ic.state2 == 0 || ic.state2 == 1
							|| ic.state2 == 2 || ic.state2 == 3 || ic.state2 == 7)) {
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
				if (isHolding && camera.getViewWidth() > camera.getViewHeight()) {
					addZ10 = 50;
					offsetX = -60;
				}
				float bx = player.position.x;
				if (scoreEffect != null) {
					bx = scoreEffect.position.x;
				}
				if (findActivePlayer().side == 0) {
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
		if (isDebugMode()) {
			FloatRect worldBounds = getWorldBounds();
			reference2.setColor(0xFF0000);
			reference2.setFontSize(70);
			reference2.drawText("Debug mode", worldBounds.halfWidth, 10, 17);
		}
	}

	public void drawTrails(Gl2dDraw canvas2) {
		int i = 0;
		int n = 0;
		while (true) {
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
				// the HUD has updated more than 10 times. That press lets the held rally go on,
				// releases the HUD and goes straight to handleInput without reaching the children.
				if (event.action == 0 && getHud() != null && getHud().getUpdateCount() > 10) {
					resumeAll();
					getHud().nextStep();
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
		this.actionType = tutorialId;
		this.eventCount = stepId;
		if (this.actionType == 1) {
			switch (this.eventCount) {
			case 0:
				PowerGauge gauge = getPowerGauge();
				projectToScreen(gauge.position.x, gauge.position.y,
						gauge.position.z, projectionBuffer);
				scene = new TutorialScene(0, 0, bounds.width, bounds.height, this);
				scene.setTag(30021);
				scene.setTargetId(this.eventCount);
				scene.addStep(getWidth() - 130, getHeight() - 130, false);
				scene.addStep(projectionBuffer[0] - 90,
						projectionBuffer[1] + 80, 350, true, true);
				scene.stop();
				addChild(scene);
				break;
			case 1:
				AimTarget effect = getScoreEffect();
				projectToScreen(effect.position.x, effect.position.y,
						effect.position.z, projectionBuffer);
				scene = new TutorialScene(0, 0, bounds.width, bounds.height, this);
				scene.setTag(30021);
				scene.setTargetId(this.eventCount);
				scene.addStep(getWidth() - 130, getHeight() - 130, false);
				scene.addStep(projectionBuffer[0], projectionBuffer[1], 500,
						true, true);
				scene.stop();
				addChild(scene);
				break;
			default:
				break;
			}
		}
		if (scene != null) {
			scene.nextStep();
		}
	}

	public Sprite frontSprite;
	public Sprite middleSprite;
	public boolean hasTarget;
	public float speedScale;
	public int servingSide;
	public int setCount;
	public int matchCount;
	private int idleFrames;
	public int topBound;
	public int[] scores;
	public int pointLimit;

	// Runs the automatic players each frame: item use, shot choice, movement, swings and facing.
	private void updateAi() {
		int i = 0;
		Player p;
		while ((p = findPlayerAt(i++)) != null) {
			
			if (autoPlay && opponentId != null && p.isOpponentSide()) {
				continue;
			}
				
			if (p.statusEffects[6] != 0) {
				continue;
			}
				
			// clear destroyed
			Ball b = p.targetBall;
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

						} else {
							if (p.state2 == 10) {
								if (RandomUtil.chance(35)) {
								// move to base point								
									
									int margin = (int) (100 * p.getSkillRatio(1));
									int x;
									int y;
								
									if (p.side == 0) {
										x = RandomUtil.randomInt(leftBound + margin, rightBound - margin);
										y = RandomUtil.randomInt(653, 953);
									} else {
										x = RandomUtil.randomInt(leftBound + margin, rightBound - margin);
										y = RandomUtil.randomInt(-50, 250);
									}									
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
							
							int range = (int)(50 * p.getSkillRatio(1)) + 10;
														
							if (p.isOwnSide()) {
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
					
					if (b.stateTimer != p.side || (mode == 1 && p.group == 2)) {

						HomingShell hs = findNearestCourtBall(p);
						if (hs != null) {
														
							float dist = MathUtil.abs(hs.position.z - 451);
							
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
							
							switch (p.state2) {
								case 0:
								case 1:
								case 2:
								case 3:
								case 7:
									p.faceTarget(p.aimX, p.aimY);
									removeScoreboard();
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
								if (p.findFreeShot() != null) {
									p.changeAction(0, true);
									if (p.findFreeShot() != null) {
										p.findFreeShot().activate();
										startRally(p, b); 
									}												
								} else if (MathUtil.abs(p.position.x - b.position.x) < 50) {
									p.changeAction(0, true);
									if (p.findFreeShot() != null) {
										p.findFreeShot().activate();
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
										p.findFreeShot().activate();
										startRally(p, b);
									}
								}
								break;
								
							case 12:
								if (p.findFreeShot() != null) {
									p.changeAction(3, true);
									if (p.findFreeShot() != null) {
										p.findFreeShot().activate();
										startRally(p, b); 
									}												
								} else 
								if (MathUtil.abs(p.position.x - b.position.x) < 50) {
									p.changeAction(3, true);
									if (p.findFreeShot() != null) {
										p.findFreeShot().activate();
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
										p.findFreeShot().activate();
										startRally(p, b);
									}
								}
								break;

							case 13:
								p.changeAction(7, true);
								if (p.findFreeShot() != null) {
									p.findFreeShot().activate();
									startRally(p, b); 
								}
								
								break;

							default:
								
								if (p.findFreeShot() != null) {
									
									if ((p.side == 0 && b.position.x < p.position.x) || (p.side == 1 && b.position.x >= p.position.x)) {
										p.changeAction(0, true);
									} else {
										p.changeAction(3, true);
									}												
								} else
								if (b.position.y > -90 && b.position.y < -75 && MathUtil.abs(p.position.x - b.position.x) < 20 && p.state2 != 11 && p.state2 != 12) {
									p.changeAction(7, true);
								}  else 
								if (b.position.y > -50) {
									
									boolean canHit;
									if (p.autoMode || !p.isOwnSide()) {
										canHit = true;
									} else {
										AimTarget at = getScoreEffect();
										
										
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
											p.findFreeShot().activate();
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
					float a2 = MathUtil.angleDifference(p.heading, angle);						
					p.setHeading(a + (a2 / 3));
				}
			}
		}
	}

    public int roundIndex;

    public int activeSide;
    public Sprite sideSprite;
    public int shotTimer2;
    public int lastChoice;

    /**
     * Runs one computer tick.
     */
    private void updateCpuTurn()
    {
        if (actionType == 1)
        {
            AimTarget aimTarget = getScoreEffect();
            // A ratio between 0.7 and 1.0 inclusive, one event and no HUD holds the rally still for
            // the tutorial and returns at once, so none of the phase logic below runs on that tick.
            if (aimTarget != null && aimTarget.getRatio() <= 1.0F && aimTarget.getRatio() >= 0.7F && eventCount == 1 && getHud() == null)
            {
                pauseAll();
                setPhase(1, 1);
                return;
            }
        }

        switch (phase)
        {
            case 0:
                if (state == 4)
                {
                    Ball mainBall = findMainBall();
                    Player targetPlayer;

                    if (mainBall.ballType == 10)
                    {
                        if (mainBall.animFrame % 5 == 0 && MathUtil.abs(mainBall.position.z - mainBall.landing.z) > 100.0F && mainBall.bounceCount == 0)
                        {
                            float velocityX;
                            float velocityZ;
                            float velocity = mainBall.pathCache.nextFloat(10.0F, 15.0F);

                            if (mainBall.stateTimer == 1)
                            {
                                if (mainBall.position.x < 13 * 16)
                                {
                                    velocityX = mainBall.pathCache.nextInt(13 * 16, rightBound - 30);
                                    velocityZ = mainBall.pathCache.nextInt(10, 281);
                                }
                                else
                                {
                                    velocityX = mainBall.pathCache.nextInt(leftBound + 30, 13 * 16);
                                    velocityZ = mainBall.pathCache.nextInt(10, 281);
                                }
                            }
                            else
                            {
                                if (mainBall.position.x < 13 * 16)
                                {
                                    velocityX = mainBall.pathCache.nextInt(13 * 16, rightBound - 30);
                                    velocityZ = mainBall.pathCache.nextInt(893, 621);
                                }
                                else
                                {
                                    velocityX = mainBall.pathCache.nextInt(leftBound + 30, 13 * 16);
                                    velocityZ = mainBall.pathCache.nextInt(893, 621);
                                }
                            }

                            // Raise the launch speed until a path can be predicted
                            while (true)
                            {
                                mainBall.slideDown(velocityX, -mainBall.size.y / 2.0F, velocityZ, velocity, 0.0F, 0.0F);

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

                            playSound(com.alrevio.tennisstar.R.raw.item_breaking, false);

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
                    else if (mainBall.ballType == 11)
                    {
                        if (mainBall.animFrame % 10 == 0 && MathUtil.abs(mainBall.position.z - mainBall.landing.z) > 30.0F && mainBall.bounceCount == 0)
                        {
                            if (mainBall.stateTimer == 1)
                            {
                                float arcHeight = mainBall.totalTime - mainBall.elapsedTime;
                                boolean reverse = mainBall.spin.x < 0.0F;
                                float spinVal = reverse
                                        ?   mainBall.pathCache.nextFloat(-5.0F, 22.0F)
                                        :   mainBall.pathCache.nextFloat(5.0F, -22.0F);
                                mainBall.slideDown(mainBall.landing.x, mainBall.landing.y, mainBall.landing.z, arcHeight, spinVal, 0.0F);
                            }
                            else {
                                float arcHeight = mainBall.totalTime - mainBall.elapsedTime;
                                boolean reverse = mainBall.spin.x < 0.0F;
                                float spinVal = reverse
                                        ?   mainBall.pathCache.nextFloat(-5.0F, 22.0F)
                                        :   mainBall.pathCache.nextFloat(5.0F, -22.0F);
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
                    MovingBody tennisBall = getMainBody();

                    Ball mainBall = findMainBall();
                    Player targetPlayer;

                    if (mainBall != null)
                    {
                        targetPlayer = mainBall.owner;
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
                                shotTimer = 0;
                            }

                            if (targetPlayer.state2 == 10)
                            {
                                scorePoint(activeSide);
                            }

                            break;

                        case 3:

                            if (shotTimer >= 35)
                            {
                                shotTimer = 0;
                            }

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

                            if (dropVariant == 0)
                            {
                                speed = ballSpeedY;
                            }
                            else
                            {
                                speed = -ballSpeedY;
                            }

                            float startX = targetPlayer.position.x + MathUtil.yComponent(speed, 230.0F);
                            float startY = targetPlayer.position.y + 10.0F;
                            float startZ = targetPlayer.position.z + MathUtil.xComponent(speed, 230.0F);

                            float endX = targetPlayer.position.x;
                            float endY = targetPlayer.position.y - 10.0F;
                            float endZ = targetPlayer.position.z;

                            addBodyWithSpeed(startX, startY, startZ, endX, endY, endZ, 0.5F);

                            if (targetPlayer.state2 == 10)
                            {
                                scorePoint(activeSide);
                            }
                            break;

                        case 4:

                            if (mainBall.position.z <= mainBall.impulseZ)
                            {
                                if (shotTimer > 48)
                                {
                                    addBodyWithSpeed(tennisBall.position.x, tennisBall.position.y * 1.6F, tennisBall.position.z,
                                            mainBall.impulseX, mainBall.impulseY, mainBall.impulseZ, 0.05F);
                                }
                                else
                                {
                                    addBody(tennisBall.position.x, tennisBall.position.y * 1.05F, tennisBall.position.z,
                                            mainBall.impulseX, mainBall.impulseY, mainBall.impulseZ);
                                }
                            }
                            else
                            {
                                addBody(tennisBall.position.x, tennisBall.position.y, tennisBall.position.z,
                                        mainBall.position.x, mainBall.position.y, mainBall.position.z);

                                if (shotTimer > 10)
                                {
                                    shotTimer--;
                                }
                            }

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
                    if (autoPlay && opponentId != null && activeBody.isOpponentSide())
                    {
                        return;
                    }

                    if (activeBody != findActivePlayer())
                    {
                        int powerLevel = getPowerGauge().getLevel();

                        if (RandomUtil.chance((int)(powerLevel * 0.7F)))
                        {
                            handlePlayerEvent(activeBody, 1);
                        }
                    }
                    else
                    {
                        int powerLevel = getPowerGauge().getLevel();

                        // The active player's serve is held still for the tutorial only when the
                        // gauge is exactly 15 and no event has happened yet.
                        if (actionType == 1 && eventCount == 0 && getHud() == null && powerLevel == 15)
                        {
                            pauseAll();
                            setPhase(1, 0);
                        }
                    }
                }
                else if (state == 7)
                {
                    hitCount += 1;

                    if (hitCount > 20)
                    {
                        endRally();
                    }
                }
                else if (state == 9)
                {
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
        drawSelected(true, camera);
        MatrixUtil.projectPoint(x, -y, z, camera.viewMatrix, 0, camera.projectionMatrix, 0, camera.viewport, 0, projectionBuffer, 0);
        camera.applyOrtho();
        result[0] = projectionBuffer[0] * camera.designWidth / camera.viewWidth;
        result[1] = (camera.viewHeight - projectionBuffer[1]) * camera.designHeight / camera.viewHeight;
    }

    public void spawnHitEffect(float x, float y, float z, int count)
    {
        projectToScreen(x, y, z, projectionBuffer);
        float screenX = projectionBuffer[0];
        float screenY = projectionBuffer[1];
        float effectScale = 0.7F + (count * 0.1F);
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
        launchBallFull(x, y, z, count, type, findActivePlayer() != null ? findActivePlayer().side : 0, 1.0F, false);
    }

    public void launchBallFull(float x, float y, float z, int count, int type, int side, float force, boolean active)
    {
        float spread = 1.0F + MathUtil.max(0.0F, (count - 3) * 0.015F);
        spread *= force;
        float velocityScale = 1.0F + MathUtil.max(0.0F, (count - 3) * 0.05F);
        velocityScale *= force;

        for (int i = 0; i < count; i++)
        {
            int timer = (int)(RandomUtil.randomInt(100, 200) * velocityScale);
            HomingShell ball = new HomingShell(1999, x, y, z, side, type, timer);
            float velocityX = RandomUtil.randomFloat(-4.0F * spread, 4.0F * spread);
            float velocityY = RandomUtil.randomFloat(-6.0F, -9.0F * velocityScale);
            float velocityZ = RandomUtil.randomFloat(-4.0F * spread, 4.0F * spread);
            ball.setVelocity(velocityX, velocityY, velocityZ);
            ball.setCollected(active);

            if (addSprite(ball) != -1)
            {
                sendObjectCreate(ball);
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
            case 20013:

                playSound(com.alrevio.tennisstar.R.raw.itemuse, false);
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
        Player body = new Player(type, x, y - 50.0f / 2.0f, z, 25.0f, 50.0f, 20.0f, hairStyle, bodyStyle, racket, wrist, shoes);
        body.setGravity(1.2f);
        body.setDrag(0.3f);
        if (addSprite((PhysicsBody) body) == -1) { body = null; }
        return body;
    }

    public Player spawnPlayerOf(int type, float x, float y, float z, int charStyle)
    {
        Player body;

        if (mode == 1)
        {
            body = new Player(type, x, y - 50.0F / 2.0F, z, 25.0F, 50.0F, 20.0F, 0, 0, -1, 0, 0);
        }
        else
        {
            body = new Player(type, x, y - 50.0F / 2.0F, z, 25.0F, 50.0F, 20.0F, 0, 0, 0, 0, 0);
        }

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
        Ball ball = new Ball(type, x, y - 15.0F / 2.0F, z, 15.0F, 15.0F, 15.0F);
        ball.setGravity(0.6F);
        ball.setDrag(0.2F);
        ball.setResponseMode(2);
        ball.setListener(this);

        if (addSprite(ball) != -1) return ball;
        return null;
    }

    public Ball findMainBall()
    {
        return (Ball)getNthChildByType(101, 0);
    }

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

	public static boolean debugMode2;
	public int courtLeft;
	public float ballSpeedX;
	public boolean bounced;
	private boolean pauseFlag;
	public int bombCount;
	public int lastWinner;
	public int aimOffset;
	public int realm;
	public int lastAction;
	public int currentSet;
	
	public Ball findBall (int checkIn) {
		int checkOutIndex = 0;
		int currentIndex = 0;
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
				i--;
			}
		}
	}
	
	public PowerGauge addPowerGauge (float targetX, float targetY, float maxDistance, boolean charge) {
		PowerGauge spr = new PowerGauge(10002, targetX, targetY, maxDistance, charge);
		int index = addSprite(spr);
		
		if (index != -1) {
			ballType = playSound(R.raw.powergauge, true);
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
					if (((ShadowSprite) body).player == target) {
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
			else if (body.group == idx && ((ShadowSprite) body).player == target) {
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
				spr.dispose();
			}
		}
	}
	
	public void applyBallHit (Ball ball, boolean allocate) {
		ball.updatePrediction(allocate);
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
		roundTimer = 0;
	}
	
	public void startRally (Player body1, Player body2) {
		activeBody = body1;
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
		
		if (currentSet == 0) {
			startPoint(11);
		}
		else {
			startPoint(12);
		}
		
		setRallyState(1);
		
		removeServeEvents();
				
		activeBody.changeAction(14, true);
	}

	// Places every player at the start spot for the next serve; serveCount picks the court half.
	public void positionPlayers () {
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
						Player partner = findOtherPlayerInTeam(body);
						
						float x = partner.position.x;
						if (partner.position.x > 208.0F) {
							x -= RandomUtil.randomInt(70, 80);
						}
						else {
							x += RandomUtil.randomInt(70, 80);
						}
						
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
			return MathUtil.boxesIntersect(
				highlightX, 0.0F, highlightZ, highlightWidth, 1.0F, highlightDepth,
				ball.position.x - ball.size.x / 2.0F, 0.0F, ball.position.z - ball.size.z / 2.0F, ball.size.x, 1.0F, ball.size.z);
		}
	}
	
	public boolean isPointInCourt (float x, float z, float radius, float h) {
		return MathUtil.boxesIntersect(
			highlightX, 0.0F, highlightZ, highlightWidth, 1.0F, highlightDepth,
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
		if (getPointMenu() == null) {
			FloatRect framebuffer = getWorldBounds();
			PointCallSprite spr = new PointCallSprite(checkOut, framebuffer.x,
				framebuffer.y + framebuffer.height / 2.0F - 150.0F / 2.0F, framebuffer.width, 150.0F,
				setScores, comboTable, courtLeft, ballSpeedX);
			spr.setTag(30026);
			spr.setListener(this);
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
		
		if (actionType != 1 && isHolding == false) {
			swapSides = !swapSides;
		}
		
		if (opponent != null) {
			opponent.updateReach();
		}
		
		if (findOpponentPartner() != null) {
			findOpponentPartner().updateReach();
		}
		
		if (focus != null && body != null) {
			if (winner == body.side && winner != focus.stateTimer && focus.colorMode == 2) {
				if (callback != null) {
					callback.onForehand();
				}
			}
			if (winner == body.side && winner != focus.stateTimer && focus.owner == findPartner()) {
				if (callback != null) {
					callback.onBackhand();
				}
			}
		}
		
		if ((setScores[0] < 4 && setScores[1] < 4)
			|| MathUtil.abs(setScores[0] - setScores[1]) < 2) {
			serveCount = serveCount == 0 ? 1 : 0;
			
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
				if (isHolding && opponent != null && opponent.knockdownTimer > 0.0F) {
					opponent.updateKnockdown(opponent.knockdownTimer);
					setRallyState(9);
					
					return;
				}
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
			
			getScoreDisplay().setScores(setValue, setValue2);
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

    public Ball ball2;

    private boolean hasExtraRally;


    public void startRally(Player ball, Ball ball2) {
        setRallyState(7);

        this.hitCount   = 0;
        this.ball  = ball;
        this.ball2 = ball2;

        // This pause is paired with resumeAll in endRally. startShot rounds 2–4 also pause, and
        // resetShot resumes them.
        pauseAll();

        int i = 0;

        while (true) {
            PhysicsBody body = getFloatingSprite(i++);
            if (body == null) break;
            ((TintedSprite) body).startTint(0x555555, 30);
        }

        ball.startTint(0xFFFFFF, 0);
        ball2.startTint(0xFFFFFF, 0);

        if (findActivePlayer() != null) {
            findActivePlayer().startTint(0xFFFFFF, 0);
        }
        if (findOpponent() != null) {
            findOpponent().startTint(0xFFFFFF, 0);
        }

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

    public void endRally() {
        setRallyState(4);
        this.hitCount   = 0;
        this.ball  = null;
        this.ball2 = null;
        resumeAll();
    }


    public void setWind(float windPower) {
        if (RandomUtil.chance(50)) {
            windPower = -windPower;
        }
        this.windX = RandomUtil.randomFloat(0.0f, 1.0f) * windPower;
        this.windY = windPower - this.windX;
    }

    public int dropVariant;

    public void startShot(int roundIndex, int shotCount, int side) {
        setRallyState(6);
        this.roundIndex     = roundIndex;
        this.shotCount      = shotCount;
        this.shotTimer      = 0;
        this.ballSpeedY  = 0.0f;
        this.activeSide = side;

        if (roundIndex == 0 || shotCount == 0) {
            return;
        }
        Player primaryPlayer = findActivePlayer();
        if (primaryPlayer != null) {
            primaryPlayer.clearAction();
        }
        Player secondPlayer = findOpponent();
        if (secondPlayer != null) {
            secondPlayer.clearAction();
        }
        Ball ball = findMainBall();

        if (ball == null) {
            return;
        }

        Player sh = null;
        if (this.roundIndex == 6) {
            if (this.activeSide == findActivePlayer().side) {
                sh = findOpponent();
            } else {
                sh = findActivePlayer();
            }
        } else {
            sh = ball.owner;
        }


        if (sh != null) {
            sh.clearStatusEffect(6);
            sh.clearStatusEffect(3);
            sh.clearStatusEffect(4);

            sh.setVelocity(0.0f, 0.0f, 0.0f);
            sh.setAcceleration(0.0f, 0.0f, 0.0f);
            sh.updateReach();
            // An airborne shooter is dropped to standing height, -size.y / 2, at its x and z. This
            // is the on-ground test in handleInput.
            if (sh.position.y <= -sh.size.y / 2.0f - 1.0f) {
                sh.setPosition(sh.position.x, -sh.size.y / 2.0f, sh.position.z);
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
            default:
                break;
        }
        switch (roundIndex) {
            case 1: {
                MovingBody v = null;
                switch (shotCount) {
                    case 1:
                        v = addBody(sh.position.x + 200.0f, sh.position.y + 10.0f,
                                sh.position.z - 150.0f,
                                sh.position.x, sh.position.y - 10.0f,
                                sh.position.z);
                        break;
                    case 2:
                        v = addBody(sh.position.x - 200.0f, sh.position.y + 10.0f,
                                sh.position.z - 150.0f,
                                sh.position.x, sh.position.y - 10.0f,
                                sh.position.z);
                        break;
                    case 3:
                        v = addBody(sh.position.x, sh.position.y + 10.0f,
                                sh.position.z - 250.0f,
                                sh.position.x, sh.position.y - 10.0f,
                                sh.position.z);
                        break;
                }
                // Start a fifth of the way from the path origin toward the shooter
                float scaleX = sh.position.x - v.position.x;
                float scaleZ = sh.position.z - v.position.z;
                addBodyWithSpeed(v.position.x + scaleX/5, v.position.y, v.position.z + scaleZ/5, v.targetX, v.targetY, v.targetZ, 0.2f);

                break;
            }
            case 2: {
                MovingBody v = null;
                // 중심선 208 기준으로,

                if (sh.position.x > 208.0f) {
                    v = addBody(sh.position.x - 800.0f, sh.position.y - 100.0f,
                            sh.position.z - 600.0f,
                            sh.position.x, sh.position.y - 10.0f,
                            sh.position.z);
                    addBodyWithSpeed(sh.position.x + 100.0f, sh.position.y + 10.0f, sh.position.z - 180.0f,
                            v.targetX, v.targetY, v.targetZ, 0.15f);
                }else{
                    v = addBody(sh.position.x + 800.0f, sh.position.y - 100.0f,
                            sh.position.z - 600.0f,
                            sh.position.x, sh.position.y - 10.0f,
                            sh.position.z);
                    addBodyWithSpeed(sh.position.x - 100.0f, sh.position.y + 10.0f, sh.position.z - 180.0f,
                            v.targetX, v.targetY, v.targetZ, 0.15f);
                }
                pauseAll();
                break;
            }
            case 3:
                addBody(sh.position.x, sh.position.y + 10.0f, sh.position.z - 230.0f,
                        sh.position.x, sh.position.y - 10.0f, sh.position.z);

                addBodyWithSpeed(sh.position.x, sh.position.y + 10.0f, sh.position.z - 230.0f,
                        sh.position.x, sh.position.y - 10.0f, sh.position.z,
                        1.0f);

                pauseAll();
                this.dropVariant = RandomUtil.randomInt(0, 2);
                break;
            case 4:
                if (ball.impulseX < 208.0f) {
                    addBody(ball.impulseX + 50.0f, -50.0f, ball.impulseZ,
                            ball.position.x, ball.position.y, ball.position.z);
                }else{
                    addBody(ball.impulseX - 50.0f, -50.0f, ball.impulseZ,
                            ball.position.x, ball.position.y, ball.position.z);
                }

                pauseAll();

                break;
            case 5:
            case 6:
                MovingBody v1 = null;
                if (sh.side == 0) {
                    v1 = addBody(sh.position.x, sh.position.y + 10.0f,
                            sh.position.z - 250.0f,
                            sh.position.x, sh.position.y - 10.0f,
                            sh.position.z);
                } else {
                    v1 = addBody(sh.position.x, sh.position.y + 10.0f,
                            sh.position.z + 250.0f,
                            sh.position.x, sh.position.y - 10.0f,
                            sh.position.z);

                    sh.setHeading(180.0f);
                }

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

                float scaleX1 = sh.position.x - v1.position.x;
                float scaleZ1 = sh.position.z - v1.position.z;
                addBodyWithSpeed(v1.position.x + scaleX1/5, v1.position.y, v1.position.z + scaleZ1/5, v1.targetX, v1.targetY, v1.targetZ, 0.2f);
                break;
            default:
                break;
        }

        // In rounds 5 and 6 the ball is not placed. Characters that are not running are
        // deactivated, and every other player is left as is.
        if (roundIndex == 5 || roundIndex == 6) {
            int i = 0;
            while (true) {
                Player player = findPlayerAt(i++);
                if (player == null) {
                    break;
                }
                if (player.character != -1) {
                    if (!player.isRunning()) {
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

            ball.stateTimer = sh.side;
            ball.clearImpulse();
            if(roundIndex == 4){
                ball.resetTrail();
            }
            // 2. 캐릭터 motion 상태 변경
            sh.changeAction(ball.lifeCount, true);

            // The shooter plays its shot while the pause of rounds 2-4 holds the rest; rounds 1-3
            // end when its action is over.
            sh.setStateReady();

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
        // Undoes the pause of startShot rounds 2-4.
        resumeAll();
    }

    public void handlePlayerEvent(Player player, int event) {
        switch (event) {
            case 0:
                if (player.state2 == 14) {
                    player.changeAction(15, true);
                    if (player.position.x < 208.0f) {
                        addPowerGauge(player.position.x + 20.0f, player.position.y - 35.0f, player.position.z + 1.0f, false);
                    } else {
                        addPowerGauge(player.position.x - 20.0f, player.position.y - 35.0f, player.position.z + 1.0f, true);
                    }
                    setRallyState(2);
                    if (!(!this.autoPlay || this.opponentId == null || this.actionType != 0 || this.activeBody != findActivePlayer())) {
                        if (getEffectById(1) != null) {
                            getEffectById(1).dispose();
                        }
                        addEffect(5000L, 1, this);
                    }
                }
                break;
            case 1:
                stopLoopSound();
                PowerGauge getPowerGauge = getPowerGauge();
                getPowerGauge.setStopped(true);
                if (this.phase != 4 && getPowerGauge.getLevelRatio() == 1.0f) {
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
        if (!this.canShowMenu()) return false;

        switch (this.state) {
            case 2:
                if (eventType == 0) {
                    if (this.activeBody == findActivePlayer()) {
                        if (getEffectById(1) != null) {
                            getEffectById(1).dispose();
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

                        // getHitGrade() is read for the grade before isHit() is checked. The
                        // grade is then used whichever branch runs.
                        int hitGrade = aimTarget.getHitGrade();
                        if (aimTarget.isHit()) {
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

                        if(hasExtraRally){
                            sendStateSnapshot(1007);
                        }else{
                            sendStateSnapshot(1002);
                        }

                        applyHit(player, hitGrade);

                        if (player.autoMode) {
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

    public void applyHit(Player player, int hitType) {
        if (player.targetBall != null) {
            if(player.targetBall.ballType ==12){
                hitType = 2;
            }
        }

        if (player.autoMode) {
            switch (hitType) {
                case 0:
                    if (player.pendingHits > 0) {
                        if (this.autoPlay && this.opponentId != null) {
                            player.bonus += 24.975f;
                            player.bonus += 999.0f*findMainBall().spinCounter/100.0f;
                        } else {
                            player.bonus += 83.25f;
                        }
                    }
                    player.pendingHits++;
                    forehandCount++;
                    GameRecords.getInstance().addCombo(1);
                    break;
                case 1:
                    if (player.pendingHits > 0) {
                        if (this.autoPlay && this.opponentId != null) {
                            player.bonus += 14.985001f;
                            player.bonus += 999.0f*findMainBall().spinCounter/100.0f;
                        } else {
                            player.bonus += 49.95f;
                        }
                    }
                    player.pendingHits++;
                    backhandCount++;
                    GameRecords.getInstance().setCurrentCombo(0);
                    break;
                default:
                    player.pendingHits = 0;
                    player.bonus = 0.0f;
                    badCount++;
                    GameRecords.getInstance().setCurrentCombo(0);
                    break;
            }
            player.bonusType = hitType;
            addFloatingText(hitType, player.position.x, player.position.y - 60.0f, player.position.z - 1.0f);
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
            return;
        }
        switch (hitType) {
            case 0:
                if (player.pendingHits > 0) {
                    player.bonus += 199.8f;
                }
                player.pendingHits++;
                break;
            case 1:
                if (player.pendingHits > 0) {
                    player.bonus += 99.9f;
                }
                player.pendingHits++;
                break;
            default:
                player.pendingHits = 0;
                player.bonus = 0.0f;
                break;
        }
        player.bonusType = hitType;
        addFloatingText(hitType, player.position.x, player.position.y - 60.0f, player.position.z + 1.0f);
    }

    public int playSound(int soundId) {
        return playSound(soundId, false);
    }

    public int playSound(int soundId, boolean loop) {
        return playSound(soundId, loop, 0.5f);
    }

    // Returns -1 without playing while sound is disabled
    public int playSound(int soundId, boolean loop, float volume) {
        return disabled ? -1 : AudioPlayer.playResource(soundId, loop, volume);
    }
    private int baselineR;
    public com.solmerex.render.Sprite secondCourtSlot;


	public boolean isPaused;
	public int currentGame;
	public int serveType;
	public int opponentType;
	public int playerType;
	public int numberOfSets;
	public int endGameCount;
	
	public void releaseSounds() {
		// stopLoopSound stops the ballType clip, so this stops that clip before stopping
		// everything else.
		stopLoopSound();
		AudioPlayer.stopAll();
	}
	
	public void stopLoopSound() {
		AudioPlayer.stop(ballType);	
	}
	
	public void onVoiceDone(int soundId) {
	}
		
	public void setVolume(float percent) {
		AudioPlayer.setVolume(percent);
	}
	
	public void playWinVoice() {
		if (getLanguage() == 0) {
			switch(RandomUtil.randomInt(0, 6)) {
			case 0: playSound(R.raw.voice_win1_kor, false); break;
			case 1: playSound(R.raw.voice_win2_kor, false); break;
			case 2: playSound(R.raw.voice_win3_kor, false); break;
			case 3: playSound(R.raw.voice_win4_kor, false); break;
			case 4: playSound(R.raw.voice_win5_kor, false); break;
			case 5: playSound(R.raw.voice_win6_kor, false); break;
			}			
		} else {
			switch(RandomUtil.randomInt(0, 6)) {
			case 0: playSound(R.raw.voice_win1_eng, false); break;
			case 1: playSound(R.raw.voice_win2_eng, false); break;
			case 2: playSound(R.raw.voice_win3_eng, false); break;
			case 3: playSound(R.raw.voice_win4_eng, false); break;
			case 4: playSound(R.raw.voice_win5_eng, false); break;
			case 5: playSound(R.raw.voice_win6_eng, false); break;
			}
		}
	}
	
	public void playLoseVoice() {
		if (getLanguage() == 0) {
			switch(RandomUtil.randomInt(0, 6)) {
			case 0: playSound(R.raw.voice_lose1_kor, false); break;
			case 1: playSound(R.raw.voice_lose2_kor, false); break;
			case 2: playSound(R.raw.voice_lose3_kor, false); break;
			case 3: playSound(R.raw.voice_lose4_kor, false); break;
			case 4: playSound(R.raw.voice_lose5_kor, false); break;
			case 5: playSound(R.raw.voice_lose6_kor, false); break;
			}			
		} else {
			switch(RandomUtil.randomInt(0, 6)) {
			case 0: playSound(R.raw.voice_lose1_eng, false); break;
			case 1: playSound(R.raw.voice_lose2_eng, false); break;
			case 2: playSound(R.raw.voice_lose3_eng, false); break;
			case 3: playSound(R.raw.voice_lose4_eng, false); break;
			case 4: playSound(R.raw.voice_lose5_eng, false); break;
			case 5: playSound(R.raw.voice_lose6_eng, false); break;
			}
		}
	}

	public static void resetStatics() {
	}
	
	public static String getGameText(int line) {
		String result;
		switch(language) {
		case 1: {
			result = AssetLoader.readString("Txt_Game_Eng.bar", GameTextTableEng.values[line]);
			break;
		}
		case 2: {
			result = AssetLoader.readString("Txt_Game_Jap.bar", GameTextTableJap.values[line]);
			break;
		}
		case 3: {
			result = AssetLoader.readString("Txt_Game_Chi.bar", GameTextTableChi.values[line]);
			break;
		}
		default: {
			result = AssetLoader.readString("Txt_Game.bar", GameTextTable.values[line]);
			break;
		}
		}
		return result;
	}
	
	public static String getGameExtendText(int line) {
		String result;
		switch(language) {
		case 1: {
			result = AssetLoader.readString("Game_Txt_GameExtend_ENG.bar", GameExtendTextTableEng.values[line]);
			break;
		}
		case 2: {
			result = AssetLoader.readString("Game_Txt_GameExtend_ENG.bar", GameExtendTextTableEng.values[line]);
			break;
		}
		case 3: {
			result = AssetLoader.readString("Game_Txt_GameExtend_ENG.bar", GameExtendTextTableEng.values[line]);
			break;
		}
		default: {
			result = AssetLoader.readString("Game_Txt_GameExtend.bar", GameExtendTextTable.values[line]);
			break;
		}		
		}		
		return result;
	}
		
	public void saveGameResult() {
		byte b[] = null;
		FileStorage fs = null;
		
		// The save record is 28 bytes; a missing or short one starts from zeroed fields.
		if (callback == null) {
			fs = new FileStorage(((GameScene) getRoot()).context);
			b = new byte[28];
			int blc = fs.read("gamedata.sav", b, 0, 28);
			if (blc != 28) {
				MathUtil.writeInt(b, 0, 0);
				MathUtil.writeInt(b, 0, 12);
				MathUtil.writeInt(b, 0, 20);
				MathUtil.writeInt(b, 0, 24);
			}	
			
			MathUtil.writeInt(b, setScores[0], 4);
			MathUtil.writeInt(b, setScores[1], 8);
		}
		
		int score = (comboCount * 1100) + 1000;

		if (setScores[1] == 0) {
			score += 3000;
		} else if (setScores[1] == 1) {
			score += 2000;
		} else if (setScores[1] == 2) {
			score += 1000;
		}

		int ns = forehandCount + backhandCount + badCount;
		if (ns > 0) {
			score = score + forehandCount * 100 / ns * 10 + backhandCount * 100 / ns * 5;
		}

		if (score < 100) {
			score = 100;
		}
		if (autoPlay) {
			if  (!(autoPlay && networkSocket != null && networkSocket.isReady()) && !isPaused()) {
				aimOffset = setScores[0] > setScores[1] ? 3 : 1;	
			} else {
				aimOffset = 0;	
			}
		} else if (isPaused()) {
			aimOffset = 0;
		} else {
			aimOffset = score;
		}
				
		if (callback == null) {
			MathUtil.writeInt(b, score, 16);
			fs.write("gamedata.sav", b, 0, 28);
			fs.detach();
		}
	}

	public static boolean sPaused;
	private static int sStageCount;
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
	private int fallbackShot;
	private int pauseFrame;
	private boolean resumed;
	private boolean loaded;
	public Ball savedBall;
	public int level;
	public int stageNumber;
	public int retryCount;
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
	public int bestRally;
	private String resourcePrefix;

	@Override
	public void onSpecialState(Ball ball, Player player)
	{
		int missed = 0;
		player.actionLocked++;
		if (state != 6)
		{
			player.velocity2.set(player.position);
		}
		if (ball.ballType == 12)
		{
			player.releaseShot();
			removeSprite(ball);
			if (autoPlay && opponentId != null && player.isOpponentSide())
			{
				sendStateSnapshot(1013);
			}
		}
		else
		{
			if (findServingBall() != null)
			{
				removeSprite(findServingBall());
			}
			removeBonusEffects();
			// The ball's last landing point is cleared before hitY is read from its size.
			ball.clearImpulse();
			ball.update();
			if (player.isOpponentSide())
			{
				removeScoreEffect();
			}
			float hitY = -ball.size.y / 2.0F;
			if (player.isRunning() && ball.ballType != 0 && player.updateKnockdown(15.0F) <= 0.0F)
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
					float margin = 50.0F - 50.0F * player.getSpeedRatio();
					targetX = RandomUtil.randomFloat(left + margin, right - margin);
					float depthMargin = 20.0F - 20.0F * player.getSpeedRatio();
					float aimZ = RandomUtil.randomFloat(near + depthMargin, far - depthMargin);
					float power = getPowerGauge().getLevelRatio();
					if (power == 1.0F)
					{
						speed = 25.0F - 14.0F;
						int character = player.character;
						playSound(R.raw.swing_smash3, false);
						setVolume(500);
						player.bonusType = 0;
						if (player.autoMode)
						{
							setWind(10.0F);
							showHitText(20100, 20, 2);
							if (player.statusFlags[11] > 0 && RandomUtil.chance(30))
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
							SnapshotHelper.unlockEarlyAchievements();
							if (callback != null)
							{
								callback.onPowerSmash();
							}
						}
					}
					else
					{
						speed = 25.0F - 6.0F * power;
						playSound(R.raw.swing_smash3, false);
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
							else if (RandomUtil.chance(10))
							{
								shot = 2;
							}
						}
						else
						{
							if (player.state2 != 1 && player.state2 != 2)
							{
								if (ball.lifeCount == 7 && RandomUtil.chance(80 - (int) (30.0F * player.getSkillRatio(3))))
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
									if (RandomUtil.chance(5))
									{
										shot = 0;
										break;
									}
									if (RandomUtil.chance(30 - (int) (15.0F * player.getSkillRatio(3))))
									{
										shot = 2;
									}
									break;
								case 1:
									if (RandomUtil.chance((int) (10.0F * player.getSkillRatio(3)) + 10))
									{
										shot = 0;
										break;
									}
									if (RandomUtil.chance(20 - (int) (10.0F * player.getSkillRatio(3))))
									{
										shot = 2;
									}
									break;
								case 2:
									if (RandomUtil.chance((int) (20.0F * player.getSkillRatio(3)) + 20))
									{
										shot = 0;
										break;
									}
									if (RandomUtil.chance(10 - (int) (5.0F * player.getSkillRatio(3))))
									{
										shot = 2;
									}
									break;
								default:
									break;
								}
							}
						}
						if (shot != 2 && comboCount < 10 && RandomUtil.chance((10 - comboCount) * 10))
						{
							shot = 2;
						}
						int finalShot = shot != 2 && RandomUtil.chance((int) (70.0F - 70.0F * player.getSkillRatio(2))) ? 2 : shot;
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
						if (ball.stateTimer == 1)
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
									int round = GameRecords.getInstance().getCurrentCombo() - 1;
									if (round != 0 && round % 8 == 7)
									{
										launchBall(ball.position.x, ball.position.y, ball.position.z, 30, 1);
										break;
									}
									if (player.statusFlags[11] > 0 && RandomUtil.chance(30))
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
									if (RandomUtil.chance(50))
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
					float left = leftBound + 10;
					float right = rightBound - 10;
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
					targetX = RandomUtil.randomFloat(left + margin, right - margin);
					float depthMargin = 40.0F - 40.0F * player.getSpeedRatio();
					targetZ = RandomUtil.randomFloat(near + depthMargin, far - depthMargin);
					// Sometimes aim away from the receiving players
					if (state != 6 && player.bonusType == 0 && RandomUtil.chance(ball.hitCount == 1 ? 15 : player.pendingHits * 50))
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
								second = findOpponentPartner();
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
							else if (RandomUtil.chance(50))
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
								second = findOpponentPartner();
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
									if (RandomUtil.chance(50))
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
							targetX = receiver.position.x + RandomUtil.randomFloat(-40.0F, 40.0F);
							targetZ = receiver.position.z + RandomUtil.randomFloat(-40.0F, 40.0F);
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
							targetX = receiver.position.x + RandomUtil.randomFloat(-40.0F, 40.0F);
							targetZ = receiver.position.z + RandomUtil.randomFloat(-40.0F, 40.0F);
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
						speed = RandomUtil.randomFloat(60.0F, 60.0F);
						setVolume(200);
						float angle = MathUtil.angleBetween(0.0F, 0.0F, ball.velocity.x, ball.velocity.z);
						player.addVelocity(MathUtil.yComponent(angle, 40.0F), 0.0F, MathUtil.xComponent(angle, 40.0F));
					}
					else if (player.statusEffects[5] > 0)
					{
						speed = RandomUtil.randomFloat(60.0F, 60.0F);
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
								speed = RandomUtil.randomFloat(27.0F, 29.0F);
								break;
							case 1:
								setVolume(100);
								speed = RandomUtil.randomFloat(30.0F, 32.0F);
								break;
							default:
								setVolume(100);
								speed = RandomUtil.randomFloat(40.0F, 42.0F);
								break;
							}
							break;
						case 7:
							switch (player.bonusType)
							{
							case 0:
								setVolume(500);
								speed = RandomUtil.randomFloat(11.0F, 13.0F);
								break;
							case 1:
								setVolume(200);
								speed = RandomUtil.randomFloat(14.0F, 16.0F);
								break;
							default:
								setVolume(200);
								speed = RandomUtil.randomFloat(24.0F, 26.0F);
								break;
							}
							break;
						default:
							switch (player.bonusType)
							{
							case 0:
								setVolume(400);
								speed = RandomUtil.randomFloat(40.0F, 40.0F);
								break;
							case 1:
								setVolume(150);
								speed = RandomUtil.randomFloat(45.0F, 45.0F);
								break;
							default:
								setVolume(150);
								speed = RandomUtil.randomFloat(50.0F, 50.0F);
								break;
							}
							break;
						}
					}
					int missShot;
					if (phase == 0)
					{
						if (!player.autoMode)
						{
							if (ball.ballType != 9)
							{
								int state2 = player.state2;
							}
							// Long rallies raise the chance of a missed shot
							if (!isHolding && RandomUtil.chance((int) (ball.hitCount > 10 ? 0.0F + (ball.hitCount - 10) / 4 : 0.0F)))
							{
								switch (RandomUtil.randomInt(0, 4))
								{
								case 0:
									targetX = RandomUtil.randomInt(leftBound - 100, leftBound - 20);
									missShot = 1;
									missed = 1;
									break;
								case 1:
									targetX = RandomUtil.randomInt(rightBound + 20, rightBound + 100);
									missShot = 1;
									missed = 1;
									break;
								case 2:
									if (player.side == 1)
									{
										targetZ = RandomUtil.randomInt(bottomBound + 20, bottomBound + 100);
										missShot = 1;
										missed = 1;
										break;
									}
									targetZ = RandomUtil.randomInt(baseline - 20, baseline - 100);
									missShot = 1;
									missed = 1;
									break;
								case 3:
									speed = RandomUtil.randomFloat(15.0F, 20.0F);
									if (player.side == 1)
									{
										targetZ = RandomUtil.randomInt(451, 456);
										missShot = 1;
										missed = 1;
										break;
									}
									targetZ = RandomUtil.randomInt(451, 446);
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
							highlightX = leftBound;
							highlightZ = 454;
							highlightWidth = rightBound - highlightX + 1;
							highlightDepth = 903 - highlightZ + 1;
						}
						else
						{
							highlightX = leftBound;
							highlightZ = 0;
							highlightWidth = rightBound - highlightX + 1;
							highlightDepth = 448 - highlightZ + 1;
						}
					}
					else
					{
						missShot = 0;
					}
					if (ball.ballType == 9)
					{
						playSound(R.raw.item_power, false);
					}
					else if (missShot != 0)
					{
						switch (RandomUtil.randomInt(0, 5))
						{
						case 0:
							playSound(R.raw.swing_miss1, false);
							break;
						case 1:
							playSound(R.raw.swing_miss2, false);
							break;
						case 2:
							playSound(R.raw.swing_miss3, false);
							break;
						case 3:
							playSound(R.raw.swing_miss5, false);
							break;
						case 4:
							playSound(R.raw.swing_miss6, false);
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
							playSound(R.raw.swing_smash3, false);
							if (state != 6 && player.autoMode)
							{
								switch ((GameRecords.getInstance().getCurrentCombo() - 1) % 8)
								{
								case 0:
									playSound(R.raw.bubble_01, false);
									break;
								case 1:
									playSound(R.raw.bubble_02, false);
									break;
								case 2:
									playSound(R.raw.bubble_03, false);
									break;
								case 3:
									playSound(R.raw.bubble_04, false);
									break;
								case 4:
									playSound(R.raw.bubble_05, false);
									break;
								case 5:
									playSound(R.raw.bubble_06, false);
									break;
								case 6:
									playSound(R.raw.bubble_07, false);
									break;
								case 7:
									playSound(R.raw.bubble_08, false);
									playSound(R.raw.bubble_lastpang, false);
									break;
								default:
									break;
								}
							}
							break;
						case 1:
							switch (RandomUtil.randomInt(0, 4))
							{
							case 0:
								playSound(R.raw.swing_normal1, false);
								break;
							case 1:
								playSound(R.raw.swing_normal2, false);
								break;
							case 2:
								playSound(R.raw.swing_normal3, false);
								break;
							case 3:
								playSound(R.raw.swing_normal4, false);
								break;
							default:
								break;
							}
							break;
						case 2:
							switch (RandomUtil.randomInt(0, 5))
							{
							case 0:
								playSound(R.raw.swing_miss1, false);
								break;
							case 1:
								playSound(R.raw.swing_miss2, false);
								break;
							case 2:
								playSound(R.raw.swing_miss3, false);
								break;
							case 3:
								playSound(R.raw.swing_miss5, false);
								break;
							case 4:
								playSound(R.raw.swing_miss6, false);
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
							if (addSprite(peel) != -1)
							{
								sendObjectCreate(peel);
							}
							break;
						}
					case 2:
						{
							if (autoPlay && opponentId != null && !player.isOpponentSide())
							{
								break;
							}
							playSound(R.raw.item_bomb, false);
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
								ball.resolveOverlap(target);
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
							if (addSprite(bomb) != -1)
							{
								sendObjectCreate(bomb);
							}
							playSound(R.raw.item_electric, false);
							break;
						}
					case 4:
						{
							if (autoPlay && opponentId != null && !player.isOpponentSide())
							{
								break;
							}
							for (int i = 0; i < 5; i++)
							{
								Bird bird = new Bird(1002, ball.position.x, ball.position.y, ball.position.z, player.side);
								if (addSprite(bird) != -1)
								{
									sendObjectCreate(bird);
								}
							}
							playSound(R.raw.item_fire, false);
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
								Bee bee = new Bee(1003, ball.position.x + RandomUtil.randomInt(-60, 60), 0.0F,
										ball.position.z + RandomUtil.randomInt(-60, 60), player.side);
								if (addSprite(bee) != -1)
								{
									sendObjectCreate(bee);
								}
							}
							playSound(R.raw.item_gas, false);
							break;
						}
					case 7:
						{
							if (autoPlay && opponentId != null && !player.isOpponentSide())
							{
								break;
							}
							Hazard web = new Hazard(1007, ball.position.x, ball.position.z, player.side);
							if (addSprite(web) != -1)
							{
								sendObjectCreate(web);
							}
							playSound(R.raw.item_web, false);
							break;
						}
					case 13:
						{
							if (autoPlay && opponentId != null && !player.isOpponentSide())
							{
								break;
							}
							Tacks tacks = new Tacks(1006, ball.position.x, 0.0F, ball.position.z, player.side);
							if (addSprite(tacks) != -1)
							{
								sendObjectCreate(tacks);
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
							if (addSprite(mole) != -1)
							{
								sendObjectCreate(mole);
							}
							break;
						}
					default:
						break;
					}
					ball.clearEffects();
					if (state != 6)
					{
						itemKind = player.useItem();
						if (itemKind == -1)
						{
							itemKind = player.releaseShot();
						}
						if (itemKind != -1 && player.autoMode)
						{
							SnapshotHelper.onNoOp();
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
						if (itemKind > 0 && itemKind != 12)
						{
							ball.setBallType(itemKind);
						}
						switch (itemKind)
						{
						case 6:
							{
								float spin = RandomUtil.randomInt(25, 30);
								curve = player.position.x > targetX ? -spin : spin;
								playSound(R.raw.item_spin, false);
								lift = 0.0F;
								break;
							}
						case 8:
							playSound(R.raw.item_invisible, false);
							lift = 0.0F;
							curve = 0.0F;
							break;
						case 9:
							lift = ball.stateTimer == 0 ? (float) RandomUtil.randomInt(-5, -10) : RandomUtil.randomInt(5, 10);
							curve = 0.0F;
							speed *= 0.7F;
							break;
						case 11:
							curve = RandomUtil.chance(50) ? 35.0F : -35.0F;
							playSound(R.raw.item_snake, false);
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
								else if (RandomUtil.chance(50))
								{
									targetX = 118.0F;
								}
								else
								{
									targetX = 298.0F;
								}
							}
							playSound(R.raw.item_twin, false);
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
					speed = (speed - player.getPowerRatio() * speed * 0.5F)
							* MathUtil.abs(MathUtil.distance(ball.position.x, ball.position.z, targetX, targetZ)) / 722.4F;
				}
				if (player.autoMode && (!autoPlay || opponentId == null) && !isHolding)
				{
					if (player.bonusType == 0)
					{
						switch (player.state2)
						{
						case 0:
						case 3:
							if (player.bonus >= 499.5F && RandomUtil.chance(15))
							{
								ball.beginRecording();
							}
							break;
						case 7:
							if (RandomUtil.chance(20))
							{
								ball.beginRecording();
							}
							break;
						case 17:
							if (RandomUtil.chance(15))
							{
								ball.beginRecording();
							}
							break;
						default:
							break;
						}
					}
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
				player.combo++;
				ball.hitCount++;
				ball.volleyCount = 0;
				ball.bounceCount = 0;
				ball.stateTimer = player.side == 0 ? 1 : 0;
				ball.lifeCount = player.state2;
				ball.colorMode = player.bonusType;
				ball.owner = player;
				ball.ballSprite.setRotationX(RandomUtil.randomFloat(0.0F, 360.0F));
				ball.ballSprite.addRotationY(RandomUtil.randomFloat(0.0F, 360.0F));
				ball.ballSprite.addRotationZ(RandomUtil.randomFloat(0.0F, 360.0F));
				if (ball.hitCount != 1 && missed == 0)
				{
					// Raise the speed until the predicted flight path is valid
					while (true)
					{
						ball.slideDown(targetX, hitY, targetZ, speed, curve, lift);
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
					ball.slideDown(targetX, hitY, targetZ, speed, curve, lift);
					applyBallHit(ball, true);
				}
				if (itemKind == 12)
				{
					// Mirrored twin ball
					Ball twin = new Ball(ball);
					twin.slideDown(416.0F - targetX, hitY, targetZ, speed, curve, lift);
					twin.setBallType(12);
					addSprite(twin);
					applyBallHit(twin, true);
					if (RandomUtil.chance(50))
					{
						applyBallToTeam(twin, ball.stateTimer);
					}
				}
				int phaseAtHit = phase;
				player.clearAction();
				Player other = findOtherPlayerInTeam(player);
				if (other != null)
				{
					switch (other.state2)
					{
					case 6:
					case 11:
					case 12:
					case 13:
						other.changeAction(10, true);
						break;
					default:
						break;
					}
					other.setTargetBall(ball);
					other.clearQueuedAction();
					other.clearAction();
					other.updateAimRange();
					if (other.autoMode)
					{
						removeScoreboard();
					}
				}
				// In state 6 with replay step 4, the ball is restored from activeBall. Otherwise
				// auto-mode hits store the ball into it.
				if (state == 6)
				{
					if (roundIndex == 4)
					{
						ball.copyFrom(activeBall);
						ball.clearEffects();
						ball.setBallType(activeBall.ballType);
						ball.setSpin(activeBall.spin.x, activeBall.spin.y);
					}
				}
				else if (player.autoMode)
				{
					activeBall.copyFrom(ball);
					activeBall.setSpin(ball.spin.x, ball.spin.y);
				}
				else if (player.isOpponentSide())
				{
					findActivePlayer().clearAction();
					findActivePlayer().clearQueuedAction();
				}
				if (state == 4)
				{
					Player opponent = findOpponent();
					if (opponent != null && player.isOpponentSide() && opponent.isRunning())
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
				if (autoPlay && opponentId != null && player.isOpponentSide())
				{
					sendStateSnapshot(1004);
				}
			}
		}
	}

    private int musicMode;

    public Player currentPlayer;

    private int cachedTarget;

    private int soundMode;

    private String playerId;

    @Override
    public void onBounceCount(Ball ball, int bounces, int firstHit) {
        if (state == 4 || state == 6) {
            if (bounces <= 2) {
                spawnItem(20000, ball.position.x, -1, ball.position.z);
            }
        }

        if (ball.ballType == 12) {
            if (bounces < 2 && onFinished(ball)) {
                return;
            }
            removeSprite(ball);
            return;
        }

        if (ball.group == 102) {
            if (bounces >= 2) {
                removeSprite(ball);
                if (phase == 3) {
                    findActivePlayer().cancelNonHitAction();
                    removeScoreboard();
                }
                return;
            }
        }
        else if (ball.group == 103) {
            if (bounces >= 2) {
                removeSprite(ball);
            }
            return;
        }

        removeBonusEffects();

        switch (bounces) {
            case 1:
                switch (ball.ballType) {
                    case 2:
                        playSound(R.raw.item_bomb, false);
                        ball.setSize(ball.size.x * 8, ball.size.x * 8, ball.size.x * 8);
                        int i = 0;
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
                        playSound(R.raw.item_web, false);
                        addSprite(new FadeRing(1004, ball.position.x, ball.position.z,
                                8));
                        if (!autoPlay || opponentId == null
                                || ball.stateTimer == findActivePlayer().side) {
                            if (state != 6) {
                                Hazard hazard = new Hazard(1007, ball.position.x,
                                        ball.position.z, ball.stateTimer);
                                if (addSprite(hazard) != -1) {
                                    sendObjectCreate(hazard);
                                }
                            }
                        }
                        break;
                    case 5:
                        playSound(R.raw.item_gas, false);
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
                                if (addSprite(hazard) != -1) {
                                    sendObjectCreate(hazard);
                                }
                            }
                        }
                        break;
                    case 9:
                        playSound(R.raw.bound1, false);
                        addSprite(new FadeRing(1004, ball.position.x, ball.position.z,
                                35));
                        spawnItem(20012, ball.position.x, 0, ball.position.z);
                        break;
                    case 1:
                        playSound(R.raw.bound1, false);
                        addSprite(new FadeRing(1004, ball.position.x, ball.position.z,
                                8));
                        if ((!autoPlay || opponentId == null
                                || ball.stateTimer == findActivePlayer().side) && state != 6) {
                            BananaPeel extra = new BananaPeel(1008,
                                    ball.position.x, 0, ball.position.z, ball.stateTimer);
                            if (addSprite(extra) != -1) {
                                sendObjectCreate(extra);
                            }
                        }
                        break;
                    case 4:
                        playSound(R.raw.item_fire, false);
                        addSprite(new FadeRing(1004, ball.position.x, ball.position.z,
                                8));
                        if ((!autoPlay || opponentId == null
                                || ball.stateTimer == findActivePlayer().side) && state != 6) {
                            for (int i1 = 0; i1 < 2; i1++) {
                                Bird hazard = new Bird(1002, ball.position.x,
                                        ball.position.y, ball.position.z, ball.stateTimer);
                                if (addSprite(hazard) != -1) {
                                    sendObjectCreate(hazard);
                                }
                            }
                        }
                        break;
                    case 14:
                        playSound(R.raw.bound1, false);
                        addSprite(new FadeRing(1004, ball.position.x, ball.position.z,
                                8));
                        if (!autoPlay || opponentId == null
                                || ball.stateTimer == findActivePlayer().side) {
                            if (state != 6) {
                                Mole hazard = new Mole(1005, ball.position.x, 0,
                                        ball.position.z, ball.stateTimer,
                                        ball.stateTimer == findActivePlayer().side ? findActivePlayer()
                                                : findOpponent());
                                if (addSprite(hazard) != -1) {
                                    sendObjectCreate(hazard);
                                }
                            }
                        }
                        break;
                    default:
                        playSound(R.raw.bound1, false);
                        addSprite(new FadeRing(1004, ball.position.x, ball.position.z,
                                8));
                        break;
                }
                if (phase != 0 || ball.group != 101) {
                    break;
                }
                if (getPointMenu() != null) {
                    break;
                }
                switch (ball.ballType) {
                    case 6:
                    case 11:
                        ball.clearEffects();
                    default:
                        break;
                }
                if (firstHit == 0) {
                    if (!(autoPlay || state != 3)) {
                        removeServeEvents();
                        startPoint(2);
                    }
                    break;
                } else if (firstHit == 1) {
                    // A ball that lands in with volleyCount 0 starts nothing. With volleys, the
                    // serve count is lowered before point 4 starts. A ball that lands out starts
                    // point 2 while currentSet (serves so far) is at most 1, and point 3 after that.
                    if (onFinished(ball)) {
                        if (ball.volleyCount == 0) {
                            break;
                        } else {
                            currentSet--;
                            startPoint(4);
                        }
                    } else if (currentSet <= 1) {
                        startPoint(2);
                    } else {
                        startPoint(3);
                    }
                    break;
                } else {
                    if (state != 4 || onFinished(ball)) {
                        break;
                    }
                    startPoint(9);
                    ball.clearEffects();
                    break;
                }
            case 2:
                removeScoreEffect();
                playSound(R.raw.bound1, false, 1 * 0.25f);
                if (phase != 0 || ball.group != 101 || getPointMenu() != null) {
                    break;
                }
                ball.clearEffects();
                if (state != 4) {
                    break;
                }
                if (ball.owner != null && ball.owner.autoMode) {
                    if (ball.hitCount == 1) {
                        SnapshotHelper.unlockLateAchievements();
                    }
                }
                if (ball.stateTimer == findActivePlayer().side) {
                    GameRecords.getInstance().recordWin(0);
                }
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
                    if (ball.owner.autoMode && (ball.lifeCount == 7 || ball.lifeCount == 0
                            || ball.lifeCount == 3 || ball.lifeCount == 1 || ball.lifeCount == 2)) {
                        shotCount = ball.stateTimer == 0 ? 1 : 0;
                        addEffect(500L, 0, this);
                    } else {
                        if (ball.stateTimer == findActivePlayer().side) {
                            shotCount = ball.stateTimer == 0 ? 1 : 0;
                            addEffect(500L, 0, this);
                        } else {
                            scorePoint(ball.stateTimer == 0 ? 1 : 0);
                        }
                    }
                }
                break;
            case 3:
                playSound(R.raw.bound1, false, 1 * 0.01f);
                break;
            case 4:
                playSound(R.raw.bound1, false, 1 * 0.05f);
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
                    addEffect(1L, 0, this);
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
                gameState.active = id == 13;
                gameState.value = setScores[0];
                gameState.limit = setScores[1];
                gameState.step = coinReward;
                showResultMenu(gameState);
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
                    addEffect(1L, 0, this);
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
                    if ((MathUtil.abs((activeBall.impulseX - leftBound)) < 40
                            || MathUtil.abs(activeBall.impulseX - rightBound) < 40 || MathUtil
                            .abs((activeBall.impulseZ - baseline)) < 40)
                            && (activeBall.ballType != 10 && activeBall.ballType != 11 && RandomUtil
                            .chance(30))) {
                        startShot(4, 1, shotCount);
                    } else {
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
            if (SkillSave.getInstance().hasOpened() && getScoreEffect() != null
                    && findActiveShotMarker() == null
                    && player.statusEffects[6] == 0
                    && player.position.y > -player.size.y / 2 - 1) {
                ProgressTracker gauge = item.getGauge();
                if (gauge.getProgress() == 1 && gauge.getRemaining() > 0) {
                    SkillSave.getInstance().addLevelById(gauge.getId(), -1);
                    SaveManager saveManager = new SaveManager();
                    saveManager.saveToFile();
                    saveManager.release();
                    gauge.consume();
                    item.startCharge();
                    item.celebrate();
                    hasExtraRally = true;
                    handleInput(0);
                    startRally(findActivePlayer(), findActivePlayer().targetBall);
                    hasExtraRally = false;
                    return;
                }
            }
        }
        handleInput(0);
    }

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

    public void cancelTimeoutEffect() {
        SceneNode timer;
        if ((timer = getChildByTag(30017)) != null) {
            timer.dispose();
        }
    }

    public void showPauseMenu() {
        if (!autoPlay) {
            paused = true;
            removePowerGauge();
        }
        FloatRect bounds = getBounds();
        ModeSelectMenu modeSelectMenu = new ModeSelectMenu(bounds.halfWidth, bounds.halfHeight, this);
        modeSelectMenu.setAnchor(true, true, false, false, 48);
        attachChild(modeSelectMenu);
    }

    public ModeSelectMenu getGaugeEffect() {
        return (ModeSelectMenu) getChildByTag(30006);
    }

    public MessageDialog addDialog(String str, int numberOfChoices, ChoiceListener choiseListener) {
        return addDialogEffect(str, numberOfChoices, false, choiseListener);
    }

    public MessageDialog addDialogEffect(String str, int choiceCount,
                                         boolean showTimer, final ChoiceListener choiseListener) {
        FloatRect bounds = getBounds();
        Overlay.Countdown timer = showTimer ? new Overlay.Countdown(200) : null;
        MessageDialog dialog = new MessageDialog(bounds.halfWidth - (600 / 2), bounds.halfHeight - (500 / 2), 600, 500, str, choiceCount, timer, choiseListener);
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
                    ballType = playSound(R.raw.powergauge, true);
                }
                break;
            case 1:
                cancelTimersAt(1);
                paused = false;
                if (state == 2 && getPowerGauge() != null) {
                    ballType = playSound(R.raw.powergauge, true);
                }
                restartMatch(false);
                break;
        }
    }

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
    public void onChoice(SceneNode node, boolean sliding) {
        playSound(R.raw.menu_select, false);
    }

    @Override
    public void onDismiss(SceneNode node, final boolean flag) {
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
                    getPointMenu().finish();
                }
                setRallyState(0);
                setScores[0] = 4;
                setScores[1] = 0;
                scorePoint(0);
                break;
            case 30015:
                restartMatch(false);
                node = null;
                break;
            case 30014:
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
        switch (sprite.getTargetId()) {
            case 0:
                eventCount++;
                break;
            case 1:
                eventCount++;
                break;
        }
    }

    @Override
    public void onPreDraw(Gl2dDraw gl2d) {
    }

    @Override
    public void onPostDraw(Gl2dDraw gl2d) {
    }

    @Override
    public void onPanelAction(ImageButton node) {
        switch (node.getTag()) {
            case 30022:
                playSound(R.raw.menu_select, false);
                if (state != 8) {
                    createTimerEffect(200).setZOrder(1.0F);
                    showPauseMenu();
                }
                break;
        }
    }

    public int timedItem;
    private boolean networkDebugMode;
    private boolean largePacketFlag;

    @Override
    public void onPeerConnected(String peerId, Uri photoUri)
    {
        // A peer in the room of the session this stage opened; update starts the match.
        if (multiplayer != null) {
            _multiplayerOpponentName = peerId;
        }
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
        if (this.errorState == 0) {
            this.errorState = 2;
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
        if (opponent == null) {
            return;
        }
        while (true) {
            byte[] packet = this.networkSocket.pollMessage();
            if (packet == null) return;

            if(packet.length ==  1000) {
                largePacketFlag = true;
            }

            if (getEffectById(2) != null) {
                getEffectById(2).dispose();
            }
            addEffect(10000L, 2, this);
            ++comboLeft;

            // Header: packet type, then phase and shot count of the sender
            ByteStream incoming = new ByteStream(packet);
            int packetType = incoming.readInt();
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
                    if (packetType != 1004 && packetType != 1006) {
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
                    if ((this.state == 1) || (this.state == 2)) {
                        break;
                    }

                    float heading = incoming.readFloat();
                    int state = incoming.readInt();
                    int serveState = incoming.readInt();
                    opponent.setHeading(heading);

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
                    if ((this.state == 3) || (this.state == 4)) {
                        break;
                    }

                    float power = incoming.readFloat();
                    int level = incoming.readInt();
                    if (getPointMenu() != null) {
                        getPointMenu().finish();
                    }
                    if (getPowerGauge() == null) {
                        handlePlayerEvent(opponent, 0);
                    }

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
                    if (mainBall == null || opponent == null || mainBall.stateTimer != opponent.side) {
                        break;
                    }

                    float spinX = incoming.readFloat();
                    float spinY = incoming.readFloat();
                    this.fallbackShot = incoming.readInt();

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
                    // clearImpulse and clearOffset reset the ball before the sent impulse and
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

                    mainBall.clearImpulse();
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
                                playSound(R.raw.item_twin, false);
                                break;
                            case 11:
                                playSound(R.raw.item_snake, false);
                                break;
                            case 6:
                                playSound(R.raw.item_spin, false);
                                break;
                            case 8:
                                playSound(R.raw.item_invisible, false);
                                break;
                        }

                        if (itemType == 12) {
                            // Twin ball: a mirrored copy joins the rally
                            Ball secondBall = new Ball(mainBall);
                            secondBall.fallTo(416.0F - landingX, landingY, landingZ, mainBall.velocity.y, spinX, spinY);
                            secondBall.setBallType(12);
                            addSprite(secondBall);
                            applyBallHit(secondBall, true);

                            if (RandomUtil.chance(50)) {
                                applyBallToTeam(secondBall, mainBall.stateTimer);
                            }
                        } else {
                            mainBall.setBallType(itemType);
                            mainBall.setAnimFrame(itemParam);
                            mainBall.pathCache.setSeed(seed);
                            mainBall.landing.x = landingX;
                            mainBall.landing.y = landingY;
                            mainBall.landing.z = landingZ;

                            applyBallHit(mainBall, true);
                            removeBonusEffects();
                            removeScoreEffect();
                            resetPlayerStates();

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
                    scorePoint(incoming.readBoolean() ? 0 : 1);
                    break;
                case 1006:
                    startRally(activeBody, lastHitBall);
                    networkDebugMode = true;
                    break;
                case 1007: {
                    float heading = incoming.readFloat();
                    int action = incoming.readInt();

                    opponent.changeAction(action, true);
                    opponent.setHeading(heading);
                    startRally(opponent, mainBall);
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

                    switch (objectType) {
                        case 1002: {
                            TintedSprite bird = new Bird(1002, posX, posY, posZ, findOpponent().side);
                            addSprite(bird);
                            bird.setPlayerIndex(playerIndex);
                            bird.setLifetime(99999999);
                            bird.setVelocity(velX, velY, velZ);
                        }
                        break;
                        case 1003:{
                            TintedSprite bee = new Bee(1003, posX, posY, posZ, findOpponent().side);
                            addSprite(bee);
                            bee.setPlayerIndex(playerIndex);
                            bee.setLifetime(99999999);
                            bee.setVelocity(velX, velY, velZ);
                        }
                        break;
                        case 1005:{
                            TintedSprite mole = new Mole(1005, posX, 0.0F, posZ, findOpponent().side, findOpponent());
                            addSprite(mole);
                            mole.setPlayerIndex(playerIndex);
                            mole.setLifetime(99999999);
                            mole.setVelocity(velX, velY, velZ);
                        }
                        break;
                        case 1006:{
                            TintedSprite tack = new Tacks(1006, posX, posY, posZ, findOpponent().side);
                            addSprite(tack);
                            tack.setPlayerIndex(playerIndex);
                            tack.setLifetime(99999999);
                            tack.setVelocity(velX, velY, velZ);
                        }
                        break;
                        case 1008:{
                            TintedSprite banana = new BananaPeel(1008, posX, posY, posZ, findOpponent().side);
                            addSprite(banana);
                            banana.setPlayerIndex(playerIndex);
                            banana.setLifetime(99999999);
                            banana.setVelocity(velX, velY, velZ);
                        }
                        break;
                        case 1009:{
                            TintedSprite bomb = new Bomb(1009, posX, posY, posZ, findOpponent().side);
                            addSprite(bomb);
                            bomb.setPlayerIndex(playerIndex);
                            bomb.setLifetime(99999999);
                            bomb.setVelocity(velX, velY, velZ);
                        }
                        break;
                        case 1007: {
                            TintedSprite hazard = new Hazard(1007, posX, posZ, findOpponent().side);
                            addSprite(hazard);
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
                    findOpponent().setStatus(itemType, 99999999);

                    switch (itemType) {
                        default:
                            break;
                        case 3:
                            playSound(R.raw.item_banana, false);
                            break;
                        case 4:
                            playSound(R.raw.item_mole, false);
                            break;
                        case 5:
                            playSound(R.raw.item_fire, false);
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

                    spawnItem(groupId, posX, posY, posZ);

                    switch (groupId) {
                        case 20008:
                            playSound(R.raw.item_fire, false);
                            break;
                        case 20009:
                            playSound(R.raw.item_electric, false);
                            break;
                        default:
                            break;
                    }
                }
                break;
                case 1013: {
                    if (findServingBall() != null) {
                        removeSprite(findServingBall());
                    }
                }
                break;
                case 1014: {
                    int childId = incoming.readInt();
                    if (findTaggedChild(childId) != null) {
                        ((Mole) findTaggedChild(childId)).dropBonusItem();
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
                    if (findTaggedChild(removeId) != null) {
                        findTaggedChild(removeId).dispose();
                    }
                }
                break;
            }

            incoming.release();
        }
    }

    public void sendObjectCreate(TintedSprite sprite)
    {
        if ((!this.autoPlay) || (this.networkSocket == null) || (this.opponentId == null) || (this.errorState != 0)) {
            return;
        }
        this.effectBatch.reset();
        this.effectBatch.writeInt(1008);
        this.effectBatch.writeInt(this.phase);
        this.effectBatch.writeInt(this.shotCount);
        this.effectBatch.writeInt(sprite.group);
        this.effectBatch.writeInt(sprite.playerIndex);
        this.effectBatch.writeFloat(sprite.position.x);
        this.effectBatch.writeFloat(sprite.position.y);
        this.effectBatch.writeFloat(sprite.position.z);
        this.effectBatch.writeFloat(sprite.velocity.x);
        this.effectBatch.writeFloat(sprite.velocity.y);
        this.effectBatch.writeFloat(sprite.velocity.z);
        handleNetworkPacket(this.effectBatch);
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
        this.effectBatch.writeInt(type);
        handleNetworkPacket(this.effectBatch);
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
        handleNetworkPacket(this.effectBatch);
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
        handleNetworkPacket(this.effectBatch);
    }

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
        handleNetworkPacket(this.effectBatch);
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
        handleNetworkPacket(this.effectBatch);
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
        handleNetworkPacket(this.effectBatch);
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
        handleNetworkPacket(this.effectBatch);
    }

    public void sendStateSnapshot(int type)
    {
        if ((!this.autoPlay) || (this.networkSocket == null) || (this.opponentId == null) || (this.errorState != 0)) {
            return;
        }
        Player activePlayer = findActivePlayer();
        Ball mainBall = findMainBall();
        this.effectBatch.reset();
        this.effectBatch.writeInt(type);
        this.effectBatch.writeInt(this.phase);
        this.effectBatch.writeInt(this.shotCount);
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
                    mainBall.setAnimFrame(1001);
                    if (findServingBall() != null) {
                        this.effectBatch.writeInt(12);
                    } else {
                        this.effectBatch.writeInt(mainBall.ballType);
                    }
                    this.effectBatch.writeInt(mainBall.animFrame);
                    this.effectBatch.writeLong(mainBall.pathCache.getSeed());
                    this.effectBatch.writeFloat(mainBall.landing.x);
                    this.effectBatch.writeFloat(mainBall.landing.y);
                    this.effectBatch.writeFloat(mainBall.landing.z);
                    this.pauseFrames = 10;
                }
                break;
                case 1005: {
                    this.effectBatch.writeBoolean(this.lastWinner != 0);
                }
                break;
            }
        }
        handleNetworkPacket(this.effectBatch);
    }

    public float cameraDistance;
    public int gameTime;
    public float gameSpeed;
    public Sprite shadowSprite;
    public Sprite netSprite;
    public Sprite courtSprite;
    public Sprite[] crowdSprites;
    public int matchType;
    private String photoPath3;
    private StageCallback _multiplayerCallback;
    private RealtimeMultiplayer _multiplayerRoomState;
    private boolean _multiplayerSkipFrame;
    private int _multiplayerFinish;
    private int _multiplayerNextId;
    private boolean _multiplayerIsHolding;
    private boolean _multiplayerSendReady;
    public boolean _multiplayerActive;
    public int courtShape;
    public int surface;
    public Ball secondBall;
    public int cameraType;
    public String _multiplayerOpponentName;
    public int _multiplayerTag;
    public int modeType;
    private int _multiplayerLeaveState;
    public int winPoints;
    public int winGames;
    public int aiSkill;
    public int activePlayer;
    public int singlesMode;
    public int selectedOpponent;
    public int cpuTarget;
    public int cpuAggression;
    public int pull;

    // Sends the packet to the opponent; messages 1007-1016 are dropped while holding
    public void handleNetworkPacket(ByteStream packet)
    {
        if (autoPlay && networkSocket != null && opponentId != null && errorState == 0)
        {
            if(isHolding)
            {
                switch (MathUtil.readInt(packet.data, 0)) {
                    case 1007:
                    case 1008:
                    case 1009:
                    case 1010:
                    case 1011:
                    case 1012:
                    case 1013:
                    case 1014:
                    case 1015:
                    case 1016:
                        return;
                }
            }

            if (networkDebugMode || MathUtil.readInt(packet.data, 0) == 1006)
            {
                boolean sendError = false;
                try {
                    switch (MathUtil.readInt(packet.data, 0)) {
                        case 1001:
                        case 1004:
                            networkSocket.sendUnreliableMessage(opponentId, MathUtil.copyBytes(packet.data, 0, packet.writePos));
                            networkSocket.sendReliableMessage(opponentId, MathUtil.copyBytes(packet.data, 0, packet.writePos));
                            break;
                        case 1005:
                        case 1006:
                        case 1008:
                        case 1009:
                        case 1010:
                        case 1011:
                            networkSocket.sendReliableMessage(opponentId, MathUtil.copyBytes(packet.data, 0, packet.writePos));
                            break;
                        default:
                            networkSocket.sendUnreliableMessage(opponentId, MathUtil.copyBytes(packet.data, 0, packet.writePos));
                            break;
                    }
                } catch (Exception e) {
                    sendError = true;
                }

                if (sendError)
                {
                    debugLog("GameStage", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! 3");
                    if (errorState == 0)
                        errorState = 1;
                }

            }
        }
    }

    public void exit(boolean won)
    {
        if (_multiplayerSkipFrame)
            return;
        _multiplayerSkipFrame = true;

        if (getEffectById(2) != null) {
            getEffectById(2).dispose();
        }

        if (networkSocket != null)
            networkSocket.leaveCurrentRoom();

        if (opponentId != null)
        {
            stopLoopSound();

            if (findMainBall() != null)
                findMainBall().dispose();

            if (getPowerGauge() != null)
                getPowerGauge().dispose();

            if (getPointMenu() != null)
                getPointMenu().dispose();

            setRallyState(0);

            if (won) {
                createPowerEffect(200).setZOrder(10.0F);
                MessageDialog dialog = addDialog(getGameText(33), 2, this);
                dialog.setTag(30023);
                dialog.setZOrder(10.0F);
            } else {
                createPowerEffect(200).setZOrder(10.0F);
                MessageDialog dialog = addDialog(getGameText(34), 2, this);
                dialog.setTag(30024);
                dialog.setZOrder(10.0F);
            }
        }
    }

    public int nextId()
    {
        _multiplayerNextId++;
        return cooldown * 1000000 + _multiplayerNextId;
    }

    public TintedSprite findTaggedChild(int tag)
    {
        int i = 0;

        while (true)
        {
            PhysicsBody child;
            if ((child = getFloatingSprite(i++)) == null)
                return null;

            if (child.group > 1000 && child.group < 2000 && ((TintedSprite) child).playerIndex == tag)
                return (TintedSprite)child;
        }
    }

    public String getPhotoPath(int type)
    {
        String photoPath1 = null;

        switch (type)
        {
            case 0:
            case 2:
            case 3:
                photoPath1 = capturePhoto(type);
                break;

            case 1:
                photoPath1 = pendingMessage;
                break;
        }

        return photoPath1;
    }

    public Bitmap getPhotoBitmap()
    {
        return camera.getScreenBitmap();
    }

    public int getPhotoWidth()
    {
        return camera.getSavedWidth();
    }

    public int getPhotoHeight()
    {
        return camera.getSavedHeight();
    }

    public String capturePhoto(int type)
    {
        camera.clearPendingTexture();
        Gl2dDraw camera = this.camera;
        MovingBody view = getMainBody();
        Player subject = findActivePlayer();
        Player partner = findPartner();
        Player opponent = findOpponent();

        Vector3 savedEye = new Vector3(view.position);
        Vector3 savedTarget = new Vector3(view.targetX, view.targetY, view.targetZ);
        Vector3 linePosition1 = new Vector3(subject.position);
        float lineAngle1 = subject.getHeading();
        Vector3 linePosition2;
        float lineAngle2;
        float lineScale;
        if (partner != null)
        {
            linePosition2 = new Vector3(partner.position);
            lineAngle2 = partner.getHeading();
            lineScale = partner.getScale();
        }
        else
        {
            lineScale = 0.0F;
            lineAngle2 = 0.0F;
            linePosition2 = null;
        }

        camera.beginFbo();
        switch (type)
        {
            case 0:
            case 2:
            case 3:
                addBody(20.0F, -34.0F, 660.0F, 1000.0F, -94.0F, 1000.0F);

                float angle = MathUtil.angleBetween(view.position.x, view.position.z, view.targetX, view.targetZ);
                if (camera.viewWidth > camera.viewHeight) {
                    angle += 8.0F;
                }

                float angle2 = angle + 8.0F;

                int frame = 0;
                int action;
                // random pose: action and frame
                switch (RandomUtil.randomInt(0, 12))
                {
                    case 0:
                        switch (RandomUtil.randomInt(0, 2)) {
                            case 0:
                                frame = 20;
                                angle -= 2.0F;
                                break;
                            case 1:
                                angle -= 2.0F;
                                frame = 26;
                                break;
                        }
                        action = 0;
                        break;
                    case 1:
                        frame = 12;
                        angle -= 6.0F;
                        action = 1;
                        break;
                    case 2:
                        frame = 13;
                        action = 2;
                        break;
                    case 3:
                        switch (RandomUtil.randomInt(0, 3)) {
                            case 0:
                                frame = 13;
                                break;
                            case 1:
                                frame = 22;
                                break;
                            case 2:
                                frame = 25;
                                angle -= 1.0F;
                                break;
                        }
                        action = 3;
                        break;
                    case 4:
                        frame = 2;
                        action = 6;
                        break;
                    case 5:
                        switch (RandomUtil.randomInt(0, 4)) {
                            case 0:
                                frame = 12;
                                angle -= 2.0F;
                                break;
                            case 1:
                                frame = 17;
                                break;
                            case 2:
                                frame = 21;
                                angle -= 4.0F;
                                break;
                            case 3:
                                frame = 32;
                                angle -= 2.0F;
                                break;
                        }
                        action = 7;
                        break;
                    case 6:
                        frame = 10;
                        action = 14;
                        break;
                    case 7:
                        switch (RandomUtil.randomInt(0, 2)) {
                            case 0:
                                frame = 15;
                                break;
                            case 1:
                                frame = 30;
                                angle -= 3.0F;
                                break;
                        }
                        action = 16;
                        break;
                    case 8:
                        switch (RandomUtil.randomInt(0, 6)) {
                            case 0:
                                frame = 18;
                                break;
                            case 1:
                                frame = 22;
                                break;
                            case 2:
                                frame = 26;
                                break;
                            case 3:
                                frame = 40;
                                angle -= 4.0F;
                                break;
                            case 4:
                                frame = 44;
                                angle -= 2.0F;
                                break;
                            case 5:
                                frame = 46;
                                break;
                        }
                        action = 17;
                        break;
                    case 9:
                        frame = 38;
                        action = 18;
                        break;
                    case 10:
                        frame = 13;
                        action = 21;
                        break;
                    default:
                        action = 10;
                        break;
                }

                subject.setPosition(view.position.x + MathUtil.yComponent(angle, 270.0F), subject.position.y, view.position.z + MathUtil.xComponent(angle, 270.0F));
                subject.faceTarget(view.position.x, view.position.z);
                if (partner != null)
                {
                    partner.setPosition(view.position.x + MathUtil.yComponent(angle2, 270.0F), partner.position.y, view.position.z + MathUtil.xComponent(angle2, 270.0F));
                    partner.faceTarget(view.position.x, view.position.z);
                    partner.applyScale(0.7F * lineScale);
                }

                subject.changeActionFull(action, true, false);
                Sprite bodyModel = subject.getBodyModel();
                bodyModel.setFrameWithLimit(frame - 1, -1);
                // setHeadLocked(true) stays in effect only around the draws and is undone right after
                // the partner is drawn.
                subject.setHeadLocked(true);

                drawSelected(true, camera);

                getNthChildByType(10000, 0).draw(camera);
                getNthChildByType(10001, 0).draw(camera);

                if (findEventFor(10011, subject) != null) {
                    findEventFor(10011, subject).draw(camera);
                }
                if (findEventFor(10010, subject) != null) {
                    findEventFor(10010, subject).draw(camera);
                }
                if (findEventFor(10012, subject) != null) {
                    findEventFor(10012, subject).draw(camera);
                }
                if (findEventFor(10009, subject)!= null) {
                    findEventFor(10009, subject).draw(camera);
                }

                subject.draw(camera);
                if (partner != null)
                    partner.draw(camera);

                subject.setHeadLocked(false);

                camera.applyOrtho();
                camera.drawTextureScaled(MenuAssetLoader.menuTitleImages[0], 50.0F, 50.0F, 0, 0.7F);
                subject.changeActionFull(10, true, false);
                break;

            case 1:
                float ballX = subject.position.x;
                float ballY = subject.position.y;
                float ballZ = subject.position.z;

                if (isHolding)
                {
                    float randAng1 = RandomUtil.randomFloat(0.0F, 360.0F);
                    float randDist1 = RandomUtil.randomFloat(110.0F, 150.0F);
                    addBody(ballX + MathUtil.yComponent(randAng1, randDist1), RandomUtil.randomFloat(-40.0F, -80.0F), ballZ + MathUtil.xComponent(randAng1, randDist1), opponent.position.x + RandomUtil.randomFloat(-100.0F, 100.0F), opponent.position.y + RandomUtil.randomFloat(-50.0F, 50.0F), opponent.position.z + RandomUtil.randomFloat(-20.0F, 20.0F));
                }
                else
                {
                    float randAng1 = RandomUtil.randomFloat(0.0F, 360.0F);
                    float randDist1 = RandomUtil.randomFloat(110.0F, 350.0F);
                    addBody(ballX + MathUtil.yComponent(randAng1, randDist1), RandomUtil.randomFloat(-50.0F, -150.0F), ballZ + MathUtil.xComponent(randAng1, randDist1), ballX + RandomUtil.randomFloat(-20.0F, 20.0F), ballY + RandomUtil.randomFloat(-50.0F, 10.0F), ballZ + RandomUtil.randomFloat(-20.0F, 20.0F));
                }

                drawObjects(0, 1, 1);

                if (getScoreEffect() != null) {
                    getScoreEffect().setAlpha(0);
                }
                if (getPointMenu() != null) {
                    getPointMenu().setAlpha(0);
                }
                if (getFloatingText() != null) {
                    getFloatingText().setAlpha(0);
                }
                if (getPowerGauge() != null) {
                    getPowerGauge().setAlpha(0);
                }
                if (getChildByTag(30027) != null)
                {
                    ((AnimatedSprite2) getChildByTag(30027)).setColor(1, 1, 0, 0, 0, 0, 0);
                    ((AnimatedSprite2) getChildByTag(30027)).update();
                }

                draw(camera);

                drawObjects(255, 1, 1);

                if (getScoreEffect() != null) {
                    getScoreEffect().setAlpha(255);
                }
                if (getPointMenu() != null) {
                    getPointMenu().setAlpha(255);
                }
                if (getFloatingText() != null) {
                    getFloatingText().setAlpha(255);
                }
                if (getPowerGauge() != null) {
                    getPowerGauge().setAlpha(255);
                }
                if (getChildByTag(30027) != null)
                {
                    ((AnimatedSprite2) getChildByTag(30027)).setColor(1, 1, 0, 0, 0, 255, 255);
                    ((AnimatedSprite2) getChildByTag(30027)).update();
                }

                camera.applyOrtho();
                camera.drawTextureScaled(MenuAssetLoader.menuTitleImages[0], 30.0F, 30.0F, 0, 0.3F);
                break;
        }
        String photoPath = camera.saveScreenshot("TennisStar/TennisStar_Photo");
        camera.endFbo();

        // restore the camera and the players
        addBody(savedEye.x, savedEye.y, savedEye.z, savedTarget.x, savedTarget.y, savedTarget.z);
        subject.setPosition(linePosition1.x, linePosition1.y, linePosition1.z);
        subject.setHeading(lineAngle1);
        subject.setSwingStrength(0.5F);

        if (partner != null) {
            partner.setPosition(linePosition2.x, linePosition2.y, linePosition2.z);
            partner.setHeading(lineAngle2);
            partner.setSwingStrength(0.5F);
            partner.applyScale(lineScale);
        }

        switch (type)
        {
            case 0:
                this.opponentName = photoPath;
                break;
            case 1:
                this.pendingMessage = photoPath;
                break;
            case 2:
                this.photoPath2 = photoPath;
                break;
            case 3:
                this.photoPath3 = photoPath;
                break;
        }

        return photoPath;
    }

    public boolean placeInitialBall()
    {
        Player nplayer = findActivePlayer();
        if (nplayer == null)
            return false;

        EquipmentManager em = EquipmentManager.getInstance();
        int eqType1 = em.getEquipped(1);
        int eqType2 = em.getEquipped(2);
        int eqType4 = em.getEquipped(4);
        int eqType5 = em.getEquipped(5);
        int eqType3 = em.getEquipped(3);
        int eqPartner = em.getEquipped(0);

        if (eqType1 == -1)
            eqType1 = 0;

        if (eqType2 == -1)
            eqType2 = 0;

        if (eqType4 == -1)
            eqType4 = 0;

        if (eqType5 == -1)
            eqType5 = 0;

        if (eqType3 == -1)
            eqType3 = 0;

        nplayer.dispose();

        Player player;
        player = new Player(eqType1, eqType2, eqType3, eqType4, eqType5);
        this.addBall(player);
        player.dispose();

        drawObjects(0, 1, 1);

        nplayer = this.findPartner();
        if (eqPartner == -1)
        {
            if (nplayer != null)
                nplayer.dispose();
        }
        else
        {
            if (nplayer != null)
                nplayer.dispose();
            player = new Player(eqPartner);
            this.addSprite(player);
            player.dispose();
        }

        positionPlayers();
        return true;
    }

    @Override
    public int canTouch()
    {
        if (getChildByTag(40000) == null)
        {
            SceneNode menu = getChildByTag(30022);
            if (menu != null && getGaugeEffect() == null)
                onPanelAction((ImageButton) menu);
        }

        return 0;
    }

    @Override
    public void onRoomCreated(boolean success) {
    }

    @Override
    public void onRoomLeft(boolean success) {
        if (_multiplayerLeaveState == 1)
        {
            _multiplayerLeaveState = 2;
            if (callback != null)
                callback.execute();
        }
        else
            _multiplayerLeaveState = 1;
    }

    @Override
    public void onP2PConnected(String peerId) {
    }

    @Override
    public void onFinished(SpriteEffect effect)
    {
        FloatRect bounds = effect.getBounds();
        int goldAmount = effect.getKind();

        for (int sparkle = 0; sparkle < goldAmount + 3; sparkle++)
        {
            Sparkle p = new Sparkle(bounds.x, bounds.y);
            p.setTag(30028);
            addChild(p);
        }

        // The effect's kind is added to the balance, which is then saved at once.
        CoinWallet.getInstance().addToBalance(goldAmount);

        SaveManager sm = new SaveManager();
        sm.saveToFile();
        sm.release();
    }

    @Override
    public void applyAnchorsRecursive(float ox, float oy, float w, float h)
    {
        final PlayerModel ballModel = getBallView();
        if(ballModel != null)
        {
            FloatRect mfloat = ballModel.getBounds();
            if (ox > oy)
                ballModel.setMove(0, 50, 2, 0, 0, mfloat.x, mfloat.y, mfloat.x, oy-400.0f);
            else
                ballModel.setMove(0, 50, 2, 0, 0, mfloat.x, mfloat.y, mfloat.x, oy-460.0f);
        }
        super.applyAnchorsRecursive(ox, oy, w, h);
    }

}
