package com.alrevio.tennisstar.match;

import android.app.Activity;
import android.util.Log;

import com.solmerex.analytics.AnalyticsTracker;
import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.BodyManager;
import com.solmerex.game.FloatRect;
import com.solmerex.game.Layer;
import com.solmerex.game.TimerListener;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Sprite;
import com.solmerex.render.Texture;
import com.solmerex.util.RandomUtil;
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

import ext.core.Session;
import ext.data.DataBuffer;

public class GameStage extends BodyManager
  implements TimerListener, BallListener, EffectListener, TimedItemListener, CompletionListener, ModeSelectListener, RealtimeListener, TutorialListener, ChoiceListener, NumberDisplay.NumberListener
{
  public static boolean debugMode;
  private static int language;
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
  public boolean paused;
  public boolean gameOver;
  public int winnerSide;
  public boolean tieBreak;
  public float cameraX;
  public float cameraY;
  public int cameraMode;
  private String resultText;
  private int resultCode;
  private long lastTickTime;
  private int tickCount;
  private long pauseTime;
  private int stageState;
  private MatchOption matchOption;
  private RealtimeMultiplayer multiplayer;
  private int remoteScore;
  private int localScore;
  private Layer overlayLayer;
  private int popupState;
  private int popupTimer;
  private boolean popupVisible;
  private int tutorialStep;
  private boolean tutorialActive;
  private boolean tutorialDone;
  private int choiceIndex;
  private boolean choiceOpen;
  private boolean soundEnabled;
  private Session session;
  private DataBuffer sendBuffer;
  private DataBuffer receiveBuffer;
  private DataBuffer eventBuffer;
  private int leftMenuFlag;
  public int hitCount;
  public boolean swapSides;
  public int hitPoints;
  public boolean serving;
  public boolean receiving;
  public int comboCount;
  public float ballSpeed;
  public int coinReward;
  public long startTime;
  public int bonusCoin;
  public Ball serveBall;
  public int perfectStreak;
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
  public int[] setScores;
  public int[] gameScores;
  public int[] pointScores;
  public int serveTimer;
  public int hitTimer;
  public Player activeBody;
  public Player lastHitBall;
  private final String logTag;
  private Activity activity;
  private boolean isHolding;

  public GameStage(float x, float y, float width, float height, Activity activity, int level, boolean autoPlay2)
  {
    super(x, y, width, height, 150);
    this.logTag = "GameStage";
    // Every new stage turns debug logging back off, whatever was set before.
    setDebugMode(false);
    if (menuState == 0)
      AnalyticsTracker.trackNewSession("Screen_StartMenu");
    else {
      AnalyticsTracker.trackScreen("Screen_StartMenu");
    }
    // This draw is made on every call, even when the play count under ten means the second draw is
    // used instead.
    int randomType = RandomUtil.randomInt(0, 4);
    int mode = (autoPlay2 ? 1 : 0);
    // Players with fewer than ten games never get the first type
    int type = GameRecords.getInstance().getGamePlayCount() < 10L ? RandomUtil.randomInt(1, 4) : randomType;
    this.activity = activity;
    Player player1 = new Player(RandomUtil.randomInt(0, 9), RandomUtil.randomInt(0, 9), RandomUtil.randomInt(0, 9), RandomUtil.randomInt(0, 9), RandomUtil.randomInt(0, 9));

    Player costume1 = new Player(RandomUtil.randomInt(0, 8));
    Player costume2 = null;
    // Only when the play count leaves remainder 5 on division by six (5, 11, 17, ...) does the
    // percent reach 100 and the second player become the fixed running type.
    if (getTierPercent() == 100) {
      this.isHolding = true;
    }

    Player player2;
    if (this.isHolding) {
      player2 = new Player(1);
      // The running value grows by 20 per level from a base of 300, so level 3 gives 360.
      player2.setRunning(true, level * 20 + 300);
    } else {
      player2 = new Player(RandomUtil.randomInt(0, 9), RandomUtil.randomInt(0, 9), RandomUtil.randomInt(0, 9), RandomUtil.randomInt(0, 9), RandomUtil.randomInt(0, 9));

      costume2 = new Player(RandomUtil.randomInt(0, 8));
    }
    SpriteGroup group = new SpriteGroup(level, mode, false, null, type, true, player1, costume1, player2, costume2, null, 0, 0);

    init(0, group, null);
    // The group is only needed to pass into init, so it is released straight after.
    group.release();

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

  public static void debugLog(String tag, String msg)
  {
    // Messages are written at error level, and only while debug mode is on.
    if (isDebugMode())
      Log.e(tag, msg);
  }

  public static void setLanguage(int level) {
    language = level;
  }

  public static int getLanguage() {
    return language;
  }

  public static int getTierPercent() {
    // The cast binds before %, so the long count is narrowed to int first, then reduced to 0..5
    // and scaled in steps of 20, giving 0, 20, 40, 60, 80 or 100. For example, 11 games gives 11 %
    // 6 = 5, and 5 * 100 / 5 = 100.
    return (int)GameRecords.getInstance().getGamePlayCount() % 6 * 100 / 5;
  }

  public void startGame()
  {
    this.startTime = System.currentTimeMillis();
    FloatRect rect = getBounds();
    Player body = findActivePlayer();
    PlayerModel menu = getBallView();

    if (menu != null) {
      Player oldPlayer = findPartner();
      if (oldPlayer != null) {
        oldPlayer.dispose();
      }
      Player newPlayer = new Player(menu.findPart());
      addSprite(newPlayer);
      newPlayer.dispose();

      // The partner is looked up again after addSprite so the switch reads the instance now held
      // by the stage.
      Player playerBody = findPartner();
      // Character 2 sets the flag on the partner. Characters 0, 5 and 7 set it on the active
      // player, and any other character sets no flag.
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

    int leftChallengeId = SkillSave.getInstance().getSkillPoints();
    int leftChallengeLevel = SkillSave.getInstance().getLevelById(leftChallengeId);

    // Shots are cleared first so that a repeated start does not stack the skill shot twice.
    body.clearShots();

    // A skill id of 0 means no skill, so no shot is added.
    if (leftChallengeId != 0) {
      body.addShot(leftChallengeId, 20.0F, leftChallengeLevel);
    }

    updateShotMarkers();
    // Only the first two shots get a panel on screen
    int shotIndex = 0;
    while (true) {
      int shotNumber = shotIndex + 1;
      ProgressTracker stage = body.getShot(shotIndex);

      if (stage == null) {
        break;
      }
      // Every shot is finished, including those beyond the second that get no panel.
      stage.finish();

      if (shotNumber == 1) {
        // The first panel sits 230 px in from the right edge (1050 on a 1280 wide stage), and the
        // second sits 30 px from the left. Both are 180 x 180 and 250 px up from the bottom.
        addShotPanel((int)rect.width - 230, (int)rect.height - 250, 180, 180, body, stage, this);
      } else if (shotNumber == 2) {
        addShotPanel(30, (int)rect.height - 250, 180, 180, body, stage, this);
      }
      shotIndex = shotNumber;
    }
    // swapSides decides which of the two players is passed first to startRally.
    if (this.swapSides) {
      this.activeBody = findActivePlayer();
      this.lastHitBall = findOpponent();
    } else {
      this.activeBody = findOpponent();
      this.lastHitBall = findActivePlayer();
    }
    startRally(this.activeBody, this.lastHitBall);

    // Progress 0 of 30 only sets the starting pose. Sprites start only when progress equals
    // duration.
    drawObjects(255, 0, 30);

    // Post-increment compares the old value. A stage created with menuState 0 skips the new
    // session here on the first start, and later starts open one.
    if (menuState++ > 0)
      AnalyticsTracker.trackNewSession("Screen_StartMenu");
    AnalyticsTracker.trackScreen("Screen_Game");

    Player playerBody = findPartner();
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
    // Each loop runs until the lookup returns null, so an empty tag is simply skipped.
    for (int i = 0; ; i++) {
      AnimatedSprite2 sprite = getEffect(i);

      if (sprite == null) {
        break;
      }
      sprite.setRotate(progress, duration, 0, 0, 0, sprite.release(), alpha);
      if (progress == duration) {
        sprite.start();
      }
    }

    for (int i = 0; ; i++) {
      AnimatedSprite2 sprite = (AnimatedSprite2)getNthChildByTag(30001, i);

      if (sprite == null) {
        break;
      }
      sprite.setRotate(progress, duration, 0, 0, 0, sprite.release(), alpha);
      if (progress == duration) {
        sprite.start();
      }
    }

    for (int i = 0; ; i++) {
      AnimatedSprite2 sprite = (AnimatedSprite2)getNthChildByTag(30016, i);

      if (sprite == null) {
        break;
      }
      sprite.setRotate(progress, duration, 0, 0, 0, sprite.release(), alpha);
      if (progress == duration) {
        sprite.start();
      }
    }

    for (int i = 0; ; i++) {
      AnimatedSprite2 sprite = (AnimatedSprite2)getNthChildByTag(30022, i);

      if (sprite == null) {
        break;
      }
      sprite.setRotate(progress, duration, 0, 0, 0, sprite.release(), alpha);
      if (progress == duration) {
        sprite.start();
      }
    }

    for (int i = 0; ; i++) {
      AnimatedSprite2 sprite = (AnimatedSprite2)getNthChildByTag(30028, i);

      if (sprite == null) {
        break;
      }
      sprite.setRotate(progress, duration, 0, 0, 0, sprite.release(), alpha);
      if (progress == duration) {
        sprite.start();
      }
    }

    for (int i = 0; ; i++) {
      AnimatedSprite2 sprite = (AnimatedSprite2)getNthChildByTag(30029, i);

      if (sprite == null) {
        break;
      }
      sprite.setRotate(progress, duration, 0, 0, 0, sprite.release(), alpha);
      if (progress == duration) {
        sprite.start();
      }
    }

    for (int i = 0; ; i++) {
      AnimatedSprite2 sprite = (AnimatedSprite2)getNthChildByTag(30030, i);

      if (sprite == null) {
        break;
      }
      sprite.setRotate(progress, duration, 0, 0, 0, sprite.release(), alpha);
      if (progress == duration) {
        sprite.start();
      }
    }

    for (int i = 0; ; i++) {
      AnimatedSprite2 sprite = (AnimatedSprite2)getNthChildByTag(30031, i);

      if (sprite == null) {
        break;
      }
      sprite.setRotate(progress, duration, 0, 0, 0, sprite.release(), alpha);
      if (progress == duration) {
        sprite.start();
      }
    }

    // Shells of type 1999 only take the alpha and get no rotation or start.
    for (int i = 0; ; i++) {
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
      sprite.setRotate(progress, duration, 0, 0, 0, sprite.release(), alpha);
      if (progress == duration) {
        sprite.start();
      }
    }

    for (int i = 0; ; i++) {
      AnimatedSprite2 sprite = (AnimatedSprite2)getNthChildByTag(30000, i);

      if (sprite == null)
        break;
      sprite.setRotate(progress, duration, 0, 0, 0, sprite.release(), alpha);
      if (progress == duration)
        sprite.start();
    }
  }

  public void showResult()
  {
    // The photo path is requested before the bitmap is read.
    getPhotoPath(0);
    Texture texture = new Texture(getPhotoBitmap(), false);
    // The root is read before dispose() and used after it to show the result effect.
    GameScene root = (GameScene)getRoot();
    dispose();
    root.showEffect(2, texture);
  }

  public void showResultMenu(GameState state)
  {
    // The shared photo with the hit panel is made only when there are hit points.
    if (this.hitPoints > 0) {
      int width = getPhotoWidth();
      int height = getPhotoHeight();
      Texture photo = new Texture(getPhotoBitmap(), false);

      Gl2dDraw pass = this.camera;
      // The pass size is saved so it can be restored after drawing at the photo size.
      int origWidth = pass.width;
      int origHeight = pass.height;

      pass.resize(width, height);
      pass.beginFbo();
      pass.drawTextureRegion(photo, 0.0F, 0.0F, width, height, 0, 0.0F, 0.0F, 9999.0F, 9999.0F);

      photo.dispose();

      // The panel sits 30 px in from the right edge. On a 1280 wide photo that is x = 937, and its
      // size truncates to 312 x 82.
      TimedPanel nc = new TimedPanel((int)(width - 312.6F - 30.0F), 30, (int)312.6F, (int)82.8F);

      nc.updateCount(this.hitPoints);
      addChild(nc);
      nc.draw(pass);
      nc.dispose();

      // The screenshot is taken while the FBO is still bound, before endFbo.
      pass.saveScreenshot("TennisStar/TennisStar_Photo");

      pass.endFbo();

      pass.resize(origWidth, origHeight);
    }

    FloatRect rect = getBounds();
    HomeScreen menu = new HomeScreen(rect.x, rect.y, rect.width, rect.height, state);

    menu.setAnchor(false, false, true, true, 0);
    attachChild(menu);

    setRallyState(0);
    resetShot();

    // The stage label comes from comboCount, for example "3 Stage".
    String stageName = new StringBuilder(String.valueOf(this.comboCount)).append(" Stage").toString();
    AnalyticsTracker.trackScreen("Screen_ResultMenu");
    // A tie in sets is reported as "Lose", because only a strictly higher player score counts as
    // "Win".
    AnalyticsTracker.trackEvent("GameScore", new StringBuilder(String.valueOf(stageName)).append(" : ").append(this.setScores[0] > this.setScores[1] ? "Win" : "Lose").toString(), new StringBuilder(String.valueOf(this.setScores[0])).append(" : ").append(this.setScores[1]).toString());

    AnalyticsTracker.trackEvent("GetCoin", stageName, new StringBuilder(String.valueOf(this.coinReward)).toString(), this.coinReward);

    long timeUsed = System.currentTimeMillis() - this.startTime;

    // The label rounds down to 10 second steps while the value keeps whole seconds. 47,500 ms
    // gives "40 Sec" and 47.
    AnalyticsTracker.trackEvent("PlayTime", stageName, new StringBuilder(String.valueOf(timeUsed / 10000L * 10L)).append(" Sec").toString(), timeUsed / 1000L);

    // One event is sent per counted swing: forehandCount is reported as "Perfect", backhandCount
    // as "Nice" and badCount as "Bad".
    for (int i = 0; i < this.forehandCount; i++) {
      AnalyticsTracker.trackEvent("SwingJudge", stageName, "Perfect");
    }
    for (int i = 0; i < this.backhandCount; i++) {
      AnalyticsTracker.trackEvent("SwingJudge", stageName, "Nice");
    }
    for (int i = 0; i < this.badCount; i++)
      AnalyticsTracker.trackEvent("SwingJudge", stageName, "Bad");
  }
}
