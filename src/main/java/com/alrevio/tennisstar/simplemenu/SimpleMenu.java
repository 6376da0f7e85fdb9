/*
 * Acts as the menu layer under a GameStage. It lays out a bottom row of BallSprite buttons, sends
 * their results to overlays, ads and sign-in actions, and starts the match when a touch reaches it
 * while no rewarded ad is pending. The constructor builds the row, then either runs the server
 * notice check (first instance since resetInstanceCount) or offers a skill reward. After that,
 * update refreshes paused states each frame. Button positions come from computeButtonX and
 * computeButtonY, which read extraSlotsUnlocked, adRewardState and the static instanceCount, and
 * every resize re-runs them. Overlays are found again by tag, and setButtonsEnabled hides the
 * tagged row while one is open.
 */
package com.alrevio.tennisstar.simplemenu;

import games.helper.GameHelper;
import com.solmerex.analytics.AnalyticsTracker;
import com.solmerex.game.TouchEvent;
import com.solmerex.game.FloatRect;
import com.solmerex.game.IntRect;
import com.solmerex.game.HttpFetcher;
import com.solmerex.game.SceneNode;
import com.galvera.Galvera.Galvera;
import com.alrevio.ads.AdCallback;
import com.alrevio.ads.AdHandler;
import com.alrevio.ads.AdNetworks;
import com.alrevio.ads.AdResultListener;
import com.alrevio.ads2.AdmobBannerHandler;
import com.alrevio.game.CountryInfo;
import com.alrevio.game.LoadingController;
import com.alrevio.game.Logger;
import com.alrevio.game.SystemUtils;
import com.alrevio.ui.units.DrawUnit;
import com.alrevio.tennisstar.GameScene;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.costume.LotteryLayer;
import com.alrevio.tennisstar.costume.PowerGauge;
import com.alrevio.tennisstar.mainmenu.MainMenuHandler;
import com.alrevio.tennisstar.mainmenu.galvera.GalveraManager;
import com.alrevio.tennisstar.mainmenu.playgames.NoOpAction;
import com.alrevio.tennisstar.mainmenu.playgames.ShowAchievementsAction;
import com.alrevio.tennisstar.mainmenu.playgames.ShowLeaderboardsAction;
import com.alrevio.tennisstar.mainmenu.playgames.SnapshotHelper;
import com.alrevio.tennisstar.mainmenu.overlay.BallSprite;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;
import com.alrevio.tennisstar.mainmenu.overlay.QuitListener;
import com.alrevio.tennisstar.mainmenu.overlay.TimedPanel;
import com.alrevio.tennisstar.mainmenu.overlay.option.PageNode;
import com.alrevio.tennisstar.mainmenu.costume.CostumeView;
import com.alrevio.tennisstar.mainmenu.dialog.ChoiceDialog;
import com.alrevio.tennisstar.mainmenu.overlay.message.MessagePage;
import com.alrevio.tennisstar.mainmenu.equipment2.ChoiceListener;
import com.alrevio.tennisstar.mainmenu.equipment2.InfoDialog;
import com.alrevio.tennisstar.mainmenu.equipment2.SkillScreen;
import com.alrevio.tennisstar.mainmenu.intro.TitleView;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;
import com.alrevio.tennisstar.mainmenu.asset.MenuSoundPlayer;
import com.alrevio.tennisstar.mainmenu.asset.MenuTextLoader;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.OptionSave;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import com.alrevio.tennisstar.mainmenu.save.SkillSave;
import com.alrevio.tennisstar.mainmenu.equipment.EquipmentManager;
import com.alrevio.tennisstar.mainmenu.trace.TraceReporter;
import com.alrevio.tennisstar.mainmenu.window.BaseWindow;
import com.alrevio.tennisstar.mainmenu.window.WindowListener;

/**
 * Registers itself as ad result and callback listener and as window, quit, dismiss and choice
 * listener for the nodes it creates. Button sprites report through setQuitListener(this), and
 * their results arrive in onResult(SceneNode).
 */
public class SimpleMenu extends SceneNode implements AdResultListener, AdCallback, WindowListener, QuitListener,
		DismissListener, ChoiceListener {
	/**
	 * Counts constructions since the last resetInstanceCount. A value of 1 marks the first menu,
	 * which alone fetches the notice, shows the title image and version text, and uses a landscape
	 * bottom gap of 190 px instead of 170.
	 */
	private static int instanceCount;
	public static float menuScaleX = 0;
	public static float menuScaleY = 0;
	public static float menuPaddingX = 0;
	public static float menuPaddingY = 0;
	public static float menuMarginX = 0;
	public static float menuMarginY = 0;

	private boolean initialized;
	private boolean popupShown;
	/**
	 * Is 0 while the menu may start a match. The pet-ad button sets it to 1 when it requests an
	 * ad, and the ad result sets it back to 0, so handleTouch cannot start a game while that ad is
	 * pending.
	 */
	private int adState;
	private boolean messageShown;
	/**
	 * True while the record button has lifted the two buttons that share its slot;
	 * updateButtonPositions reads it to keep them raised after a resize.
	 */
	private boolean expanded;
	/**
	 * Stays 0 until showAdBanner stores 5; applyAnchorsRecursive re-evaluates the banner only when
	 * it is 5.
	 */
	private int adLayoutType;
	/**
	 * Third field of the server notice, kept so handleDialogResult can show it after the update
	 * dialog closes; null when the reply had none.
	 */
	private String noticeText;
	/**
	 * Serves both as the number of slots in the button row and as the play count at which the
	 * pet-ad slot is unlocked.
	 */
	private final int maxSlotCount = 5;
	/**
	 * Play count at which premiumUnlocked is set; the flag only pauses the pet-ad sprite when its
	 * ad is already loaded.
	 */
	private final int minSavesForBadge = 10;
	private final int defaultPadding = 1;
	/**
	 * These ids serve as node tags for getChildByTag and as switch labels in onResult and
	 * getSlotIndex. tutorialButtonId below has the same value 5 as adTopButtonId, so both names
	 * find the same node.
	 */
	private final int adButtonId = 3;
	private final int adShareButtonId = 4;
	private final int adTopButtonId = 5;
	private final int noticeButtonId = 6;
	private final int quitButtonId = 7;
	private final int creditButtonId = 8;
	private final int rankButtonId = 9;
	private final int extraButtonId = 10;
	private final int scoreButtonId = 13;
	private final int petAdButtonId = 14;
	private final int rankingButtonId = 15;
	private final int shopButtonId = 16;
	private final int helpButtonId = 17;
	private final int settingsButtonId = 18;
	private final int aboutButtonId = 19;
	private final int soundButtonId = 20;
	private final int recordButtonId = 21;
	private final int promoButtonId = 22;
	private final int noneId = 0;
	private final int playButtonId = 1;
	private final int tutorialButtonId = 5;
	private final int eventFullscreenCode = 1000;
	private final int eventPlayCode = 1001;
	private final int eventDialogCode = 1002;
	private final int dialogKindFlag = 1;
    MainMenuHandler adManager;
    private SaveManager updateTracker;
    private int buttonCount;
    private boolean extraSlotsUnlocked;
    private boolean premiumUnlocked;
    /**
     * Is 0 before the pet ad has paid out and 1 after. It is passed as the adState argument of
     * computeButtonX, where it narrows the gap before slot 3 from 300 to 150.
     */
    private int adRewardState;
	
    public SimpleMenu(int x, int y, int width, int height)
	{
		super(x, y, width, height);

		// Incremented first so that computeButtonY, showTitleImage and the notice branch at the
		// end already see this instance's count.
		instanceCount ++;
		this.setTag(40000);
		
		// The shared handler delivers ad results to this menu until dispose clears the listener.
		adManager = MainMenuHandler.getInstance();
        adManager.setAdListener(this);
        updateTracker = new SaveManager();
        long playCount;
        playCount = GameRecords.getInstance().getGamePlayCount();
        buttonCount = maxSlotCount;

        // A play count of 5 to 9 unlocks only the pet-ad slot; 10 or more also sets
        // premiumUnlocked.
        if(playCount >= maxSlotCount)
        {
            extraSlotsUnlocked = true;
        	if (playCount >= minSavesForBadge){
        		premiumUnlocked = true;
        	}        
        }
                
        // Each button's x comes from the slot its tag maps to in getSlotIndex, so play is slot 0
        // and sound is slot 1. All buttons except pet-ad share this y.
        adRewardState = noneId;
        int buttonX = computeButtonX(adRewardState, width, height, playButtonId);
        int buttonY = computeButtonY(width, height, playButtonId);
        BallSprite ballSprite = new BallSprite(buttonX, buttonY, 105,105);
        ballSprite.hitShot(5);
        ballSprite.setQuitListener(this);
        addChild(ballSprite);
        ballSprite.setTag(playButtonId);

        buttonX = computeButtonX(adRewardState, width, height, soundButtonId);
        ballSprite = new BallSprite(buttonX, buttonY, 105, 105);
        ballSprite.hitShot(50);
        ballSprite.setQuitListener(this);
        addChild(ballSprite);
        ballSprite.setTag(soundButtonId);

        buttonX = computeButtonX(adRewardState, width, height, adTopButtonId);
        ballSprite = new BallSprite(buttonX, buttonY, 105, 105);
        ballSprite.hitShot(6);
        ballSprite.setQuitListener(this);
        addChild(ballSprite);
        ballSprite.setTag(adTopButtonId);

        // ad, adShare and record all map to slot 4, so these three sprites sit on the same point
        // until expandLayout lifts the first two. Their z-order 1001 is one above the promo
        // banner's 1000.
        buttonX = computeButtonX(adRewardState, width, height, adButtonId);
        ballSprite = new BallSprite(buttonX, buttonY, 105, 105);
        ballSprite.hitShot(3);
        ballSprite.setQuitListener(this);
        addChild(ballSprite);
        ballSprite.setTag(adButtonId);
        ballSprite.setZOrder(1001);

        buttonX = computeButtonX(adRewardState, width, height, adShareButtonId);
        ballSprite = new BallSprite(buttonX, buttonY, 105, 105);
        ballSprite.hitShot(4);
        ballSprite.setQuitListener(this);
        addChild(ballSprite);
        ballSprite.setTag(adShareButtonId);
        ballSprite.setZOrder(1001);

        buttonX = computeButtonX(adRewardState, width, height, recordButtonId);
        ballSprite = new BallSprite(buttonX, buttonY, 105, 105);
        ballSprite.hitShot(51);
        ballSprite.setQuitListener(this);
        addChild(ballSprite);
        ballSprite.setTag(recordButtonId);
        ballSprite.setZOrder(1001);
        
        if (extraSlotsUnlocked)
        {
            // The pet-ad sprite takes computeButtonY for its own tag, which skips the 22 px drop
            // the others get, and uses the two-argument BallSprite constructor instead of the
            // 105×105 one.
            buttonX = computeButtonX(adRewardState, width, height, petAdButtonId);
            buttonY = computeButtonY(width, height, petAdButtonId);
            ballSprite = new BallSprite(buttonX, buttonY);
        	
	    	// If an ad for case 1 is already loaded, the sprite gets hitShot(44) and, at 10 or
	    	// more plays, a paused state. Otherwise it is set up through setupShot instead.
	    	if((adManager != null) && adManager.isAdLoaded(1))
	        {
	    		ballSprite.hitShot(44);
	        	if(premiumUnlocked){
	        		ballSprite.setPaused(true);
	        	}
				AnalyticsTracker.trackScreen("Screen_EventPetAdEnable");
	        }
	    	else
	    	{
	    		ballSprite.setupShot(44, 11, 6, 0L);
	    	}
	    	
            ballSprite.setQuitListener(this);
            addChild(ballSprite);
            ballSprite.setTag(petAdButtonId);
        }
        
    	showPromoBanner();
        showTitleImage();
    	// A gauge is added only when the tier percent is anything other than 100.
    	int highSpeed = GameStage.getTierPercent();
        if(highSpeed != 100){
            PowerGauge highSpeedDisplay;
            highSpeedDisplay = new PowerGauge(highSpeed, 0, 0);
            addChild(highSpeedDisplay);
        }	
        // Only the first instance runs checkNotice, which falls through to showRewardIfReady when
        // there is no update or notice; later instances go straight to the reward check.
        if(instanceCount == 1)
        {
            checkNotice();
        }
        else
        {
            showRewardIfReady();
        }
	}

	
	@Override
    public void onParentSet(SceneNode newChild)
    {
		// Each parent assignment adds a new TimedPanel and shows the button row again before the
		// base class handles the new parent.
		showWelcomePopup();
		setButtonsEnabled(true);
        super.onParentSet(newChild);
    }
	
	@Override
	public void dispose() {
		
    	// After this, updateTracker is null, so markGameStarted skips its save; this is why
    	// handleTouch calls markGameStarted before dispose.
    	if(updateTracker != null)
    	{
    		updateTracker.release();
    		updateTracker = null;
    	}

    	// Lets checkSignIn run its body again on a later update.
    	popupShown = false;	
		
    	if(adManager != null)
    	{
    		// Unregisters from the shared MainMenuHandler so ad results no longer reach this menu.
    		adManager.setAdListener(null);
    		adManager = null;
    	}

		super.dispose();
	}


	/**
	 * Call this before building a new menu sequence so the next constructor counts as the first
	 * instance again, with notice check, title image and version text.
	 */
	public static void resetInstanceCount()
	{
		instanceCount = 0;
	}

    /**
     * Maps a button tag to its slot in the five-slot row. ad, adShare and record share slot 4,
     * adTop is slot 3, petAd slot 2 and sound slot 1. Any other tag, such as play, keeps slot 0.
     */
    private int getSlotIndex(int width, int height, int buttonType)
    {
        int slotIndex = 0;

        switch(buttonType)
        {
            case adButtonId:
            case adShareButtonId:
            case recordButtonId:
                slotIndex = 4;
                break;
            case adTopButtonId:
                slotIndex = 3;
                break;
            case petAdButtonId:
                slotIndex = 2;
                break;
            case soundButtonId:
                slotIndex = 1;
                break;
        }
        
        return slotIndex;
    }

    /**
     * Walks the slots left to right, adding each gap, and stops at the slot of buttonType. The row
     * is centred on a width of four 105 px buttons, three paddings, the slot-3 gap and one margin.
     * Example with extra slots locked and width 1280: padding 35 gives a total of 525. Slot 0 is
     * at 377, slot 1 at 517 and slot 2 at 657. Slot 3 adds 0, so adTop also lands at 657, and slot
     * 4 is at 797.
     */
    private int computeButtonX(int adState, int width, int height, int buttonType)
    {
        int adOffset = 0;
        int padding = 0;
        int margin = 0;
        
        // With the pet-ad slot present, the gap before slot 3 is wide (300, or 150 after the ad
        // reward), plus a margin equal to the padding. Example in landscape at width 1280 before
        // the reward: padding 25 gives a total of 820, and the slots fall at 230, 360, 490, 815
        // and 945, leaving 230 px on each side.
        if(extraSlotsUnlocked)
        {
        	// adState here is the parameter, which callers fill with adRewardState, not the field
        	// of the same name.
        	if(adState == noneId)
        	{
        		adOffset = 300;
        	}
        	else
        	{
        		adOffset = 150;
        	}

            if(width > height)
            {
            	padding = 25;
            }
            else
            {
            	padding = 15;
            }
            
            margin = padding;
        }
        else
        {
        	padding = 35;
        }
        int totalWidth = (buttonCount - 1) * 105 + (buttonCount - 2) * padding + adOffset + margin;
        
    	int buttonX = 0;
    	
        // The slot test runs after the position update for the current slot, so breaking returns
        // that slot's x.
        for(int ball = 0; ball < buttonCount; ball++)
        {
            switch(ball)
            {
                case 0:
                	buttonX = (width - totalWidth) / 2;
                    break;
                case 1:
                	buttonX += padding + 105;
                    break;
                case 2:
                	buttonX += padding + 105;
                    break;
                case 3:
                	buttonX += margin + adOffset;
                    break;
                case 4:
                	buttonX += padding + 105;
                    break;
            }
            if( getSlotIndex(width, height, buttonType) == ball)
            {
                break;
            }
        }
        
        return buttonX;
    }

    /**
     * Places the row a fixed distance above the bottom: 190 px for the first instance in
     * landscape, 170 for later landscape instances and 230 in portrait. Every button except pet-ad
     * then moves 22 px lower. Example for the first landscape instance with height 720: 720−190 =
     * 530, so pet-ad sits at 530 and the others at 552.
     */
    private int computeButtonY(int width, int height, int buttonType)
    {
    	int bottom = 0;
        if(width > height)
        {
             if(instanceCount == 1)
             {
                 bottom = 40;
             }
             else
             {
            	 bottom = 20;
             }
        }
        else
        {
             bottom = 80;
        }

        bottom += 150;
    
        int buttonY = height - bottom;
       	
    	if (buttonType != petAdButtonId){
    		buttonY += 22;
    	}
    	
        return buttonY;
    }

    /**
     * Re-applies computeButtonX and computeButtonY to each button still found by tag; missing tags
     * are skipped. It runs after a resize and after the ad reward changes the gap. While expanded,
     * ad and adShare keep their raised offsets of 230 and 115, matching expandLayout.
     */
    private void updateButtonPositions(int adState, int width, int height)
    {
        BallSprite ballSprite;
        int buttonY;
        int buttonX;

        ballSprite = (BallSprite) getChildByTag(playButtonId);
        if(ballSprite != null)
        {
        	buttonX = computeButtonX(adState, width, height, playButtonId);
        	buttonY = computeButtonY(width, height, playButtonId);
        	ballSprite.setSquareBounds(buttonX, buttonY);
        }

        ballSprite = (BallSprite) getChildByTag(soundButtonId);
        if(ballSprite != null)
        {
        	buttonX = computeButtonX(adState, width, height, soundButtonId);
        	buttonY = computeButtonY(width, height, soundButtonId);
        	ballSprite.setSquareBounds(buttonX, buttonY);
        }

        ballSprite = (BallSprite) getChildByTag(petAdButtonId);
        if(ballSprite != null)
        {
        	buttonX = computeButtonX(adState, width, height, petAdButtonId);
        	buttonY = computeButtonY(width, height, petAdButtonId);
        	ballSprite.setSquareBounds(buttonX, buttonY);
        }

        ballSprite = (BallSprite) getChildByTag(adTopButtonId);
        if(ballSprite != null)
        {
        	buttonX = computeButtonX(adState, width, height, adTopButtonId);
        	buttonY = computeButtonY(width, height, adTopButtonId);
        	ballSprite.setSquareBounds(buttonX, buttonY);
        }

        ballSprite = (BallSprite) getChildByTag(recordButtonId);
        if(ballSprite != null)
        {
        	buttonX = computeButtonX(adState, width, height, recordButtonId);
        	buttonY = computeButtonY(width, height, recordButtonId);
            ballSprite.setSquareBounds(buttonX, buttonY);
        }

        ballSprite = (BallSprite) getChildByTag(adButtonId);
        if(ballSprite != null)
        {
        	buttonX = computeButtonX(adState, width, height, adButtonId);
    		buttonY = !expanded ? computeButtonY(width, height, adButtonId) : computeButtonY(width, height, adButtonId) - 230;
            ballSprite.setSquareBounds(buttonX, buttonY);
        }

        ballSprite = (BallSprite) getChildByTag(adShareButtonId);
        if(ballSprite != null)
        {
        	buttonX = computeButtonX(adState, width, height, adShareButtonId);
    		buttonY = !expanded ? computeButtonY(width, height, adShareButtonId) : computeButtonY(width, height, adShareButtonId) - 115;
            ballSprite.setSquareBounds(buttonX, buttonY);
        }
	}

    /**
     * update calls this every frame, but its body runs only until popupShown is set. The flag is
     * set whether or not sign-in was attempted, and only dispose clears it.
     */
    public void checkSignIn()
	{
		if(popupShown)
		{
			return;
		}
		
		// Sign-in through SnapshotHelper with a NoOpAction is tried only when the network is up,
		// the auto sign-in option is on and the game client is not yet connected.
		boolean isNetworkAvailable = SystemUtils.isNetworkAvailable(((GameScene) getRoot()).activity);
		if (isNetworkAvailable && (OptionSave.getInstance().isAutoSignIn()) 
				&& !(GameHelper.getExistingInstance().getOrCreateClient().isConnected()))
		{	
			SnapshotHelper.runWhenSignedIn(new NoOpAction());
		}
		popupShown = true;
	}

    /**
     * Per-frame order: version text (first time only), sign-in check, and initial ball placement
     * retried until the stage returns true. Then comes the paused-state refresh of three buttons,
     * then the base update.
     */
    @Override
	public synchronized int update()
	{
		showTopMessage();
		checkSignIn();
		
		if(!initialized)
		{
			initialized = getStage().placeInitialBall();
		}

		refreshFirstButton();
    	refreshSecondButton();
        refreshRecordButton();
    	
		return super.update();
	}
	

	@Override
	public int handleTouch(TouchEvent event)
	{
        // Touches during the first 15 updates are dropped, so a tap arriving as the menu appears
        // cannot start a match.
        if(getUpdateCount() < 15)
        {
            return 0; // ignore
        }
        // A game starts only when the base handler returns nonzero, the action is 0 and adState is
        // 0. The method itself always returns 0.
        int handled = super.handleTouch(event);
        if(handled != 0)
        {
	        Logger.log("SimpleMenu", "Touch() iAdState = " + adState);

	        if(event.action == 0)
	        {
		        if(adState == 0)
		        {	
	                // Order matters here. markGameStarted saves through updateTracker, which
	                // dispose sets to null, so it must run first. The recording and trace calls
	                // after dispose use only singletons.
	                markGameStarted();
		            getStage().startGame();
		            dispose();
	
		            if(OptionSave.getInstance().isAutoRecord())
		            {
		                GalveraManager eplay = GalveraManager.getInstance();
		                if (eplay != null)
		                {
		                    eplay.startRecording();
		                }
		            }
		            TraceReporter.traceGameStart();
		        }
			}
	    }
		
		return 0;
	}
	

	/**
	 * Precondition: the parent is a GameStage. Any other parent throws ClassCastException, and
	 * with no parent this returns null.
	 */
	public GameStage getStage() {
		return (GameStage) this.getParent();
	}

    /**
     * Plays the select sound, then dispatches the button result by the sprite's tag. A null target
     * does nothing, and an unknown tag only plays the sound.
     */
    @Override
    public void onResult(SceneNode target)
    {
        if(target != null)
        {
        	MenuSoundPlayer.playSound(R.raw.menu_select);
            switch(target.getTag())
            {
                // Play opens the full-screen CostumeView and hides the row.
                case playButtonId:
                	showOptionsWindow();
	                setButtonsEnabled(false);
                    break;
                case adButtonId:
                	SnapshotHelper.runWhenSignedIn(new ShowLeaderboardsAction());
                    break;
                case adShareButtonId:
                	SnapshotHelper.runWhenSignedIn(new ShowAchievementsAction());
                    break;
                case adTopButtonId:
                	showSettingsWindow();
                    break;
                case petAdButtonId:
                	// Blocks handleTouch from starting a match until onResult(boolean,int,int)
                	// resets it. The loading counter incremented below is reset there as well.
                	adState = 1;   

					AnalyticsTracker.setProductInfo("EventPetAd", "광고보기상품", 0.0025f, 1);
					AnalyticsTracker.trackPurchase("Screen_EventPetAd");
					AnalyticsTracker.trackScreen("Screen_EventPetAdClick");

					if(adManager != null)
					{
						adManager.loadAd(1, this);
					}
					LoadingController.getInstance().increment();
				    break; 	      
                case soundButtonId:
                	showHelpWindow();
	                setButtonsEnabled(false);
                    break;
                // Toggles the stack at slot 4. When expanded, ad and adShare rise 230 and 115 px
                // above the record button.
                case recordButtonId:
                	if(!expanded)
                	{
                		expanded = true;
                		expandLayout();
                	}
                	else
                	{
                		expanded = false;
                		collapseLayout();
                	}
                	break;

            }
        }
    }

    /**
     * Animates ad and adShare from their current y to 230 and 115 px above the record button's row
     * position, all at slot 4's x. It also switches the record sprite's highlight from 51 to 52;
     * collapseLayout reverses both.
     */
    private void expandLayout()
    {
    	IntRect rect = getWorldRect();
        int buttonX = computeButtonX(adRewardState, rect.width, rect.height, recordButtonId);
        int buttonY = computeButtonY(rect.width, rect.height, recordButtonId);
        
    	BallSprite ballSprite = (BallSprite) getChildByTag(adButtonId);
        if(ballSprite != null)
        {
        	ballSprite.setMove(0, 4, 2, 0, 0, buttonX, ballSprite.getBounds().y, buttonX, buttonY - 230);
        }

    	ballSprite = (BallSprite) getChildByTag(adShareButtonId);
        if(ballSprite != null)
        {
        	ballSprite.setMove(0, 4, 2, 0, 0, buttonX, ballSprite.getBounds().y, buttonX, buttonY - 115);
        }

    	ballSprite = (BallSprite) getChildByTag(recordButtonId);
    	if(ballSprite != null)
    	{
    		ballSprite.drawHighlight(ballSprite.mapBallType(52));
    	}
	}

    /**
     * Unlike expandLayout, both moves start from the computed raised positions rather than each
     * sprite's current y.
     */
    private void collapseLayout()
    {
    	IntRect rect = getWorldRect();
        int buttonX = computeButtonX(adRewardState, rect.width, rect.height, recordButtonId);
        int buttonY = computeButtonY(rect.width, rect.height, recordButtonId);
        
    	BallSprite ballSprite = (BallSprite) getChildByTag(adButtonId);
        if(ballSprite != null)
        {
        	ballSprite.setMove(0, 4, 2, 0, 0, buttonX, buttonY - 230, buttonX, buttonY);
        }

    	ballSprite = (BallSprite) getChildByTag(adShareButtonId);
        if(ballSprite != null)
        {
        	ballSprite.setMove(0, 4, 2, 0, 0, buttonX, buttonY - 115, buttonX, buttonY);
        }
        
        ballSprite = (BallSprite) getChildByTag(recordButtonId);
    	if(ballSprite != null)
    	{
    		ballSprite.drawHighlight(ballSprite.mapBallType(51));
    	}
	}
    
	/**
	 * Opens a full-screen backdrop and hides the menu buttons. onDismiss shows them again when
	 * it closes.
	 */
	private void showSettingsWindow()
	{
    	IntRect rect = getWorldRect();
		PageNode settingsPopup;
		settingsPopup = new PageNode(rect.x, rect.y, rect.width, rect.height);
		attachChild(settingsPopup);
		// Tag extraButtonId is not in setButtonsEnabled's list, so hiding the row leaves this page
		// visible.
		settingsPopup.setTag(extraButtonId);
		settingsPopup.setListener(this);
		settingsPopup.setAnchor(false, false, true, true, 0);
		settingsPopup.initialize();
		settingsPopup.refreshToggles();
		setButtonsEnabled(false);
	}

    /**
     * Any closed window is disposed here, and the row's visibility is left as it is.
     */
    @Override
    public void onWindowClosed(BaseWindow window)
    {
        window.dispose();
    }

    /**
     * A -1 from the base class becomes 0 after the row is hidden and showAdBanner opens its
     * dialog.
     */
    @Override
    public int canTouch()
    {
        int response = super.canTouch();

        if(response == -1)
        {
            setButtonsEnabled(false);
            showAdBanner();
            response = 0;
        }

        return response;
    }

    /**
     * Centres the dialog horizontally. With layout 2 in landscape, it instead centres the dialog
     * in the width right of the banner, with dialogW scaled by getPortraitSide()/1280. Example:
     * screenW 1280, bannerW 300, side 1280 and dialogW 620 give (1280−300−620)/2+300 = 480.
     */
    private int computeAlignedX(int screenW, int screenH, int bannerW, int dialogW, int adLayoutType)
    {
        int posX = (screenW - dialogW) / 2;
        if(adLayoutType == 2)
        {
            if(screenW > screenH)
            {
                posX = (screenW - bannerW - (int)(((GameScene)getRoot()).getPortraitSide() / 1280f * dialogW)) / 2 + bannerW;
            }
        }
        
        return posX;
    }

    /**
     * By default, centres the dialog in the height left after bannerH. Layout 2 in portrait
     * centres it below the banner, with dialogH scaled by getLandscapeSide()/1280; layout 2 in
     * landscape ignores the banner height. Example with no banner, height 720 and dialogH 400:
     * (720−0−400)/2 = 160.
     */
    private int computeAlignedY(int screenW, int screenH, int bannerH, int dialogH, int adLayoutType)
    {
        int posY = (screenH - bannerH - dialogH) / 2;
    
        if(adLayoutType == 2)
        {
            if(screenW < screenH)
            {
                posY = (screenH - bannerH - (int)(((GameScene)getRoot()).getLandscapeSide() / 1280f * dialogH)) / 2 + bannerH;
            }
            else
            {
            	posY = (screenH - dialogH) / 2;
            }
        }
        
        return posY;
    }

    private int getPopupWidth()
    {
    	return 620;
    }
    
    private int getPopupHeight()
    {
    	return 400;
    }
    
    /**
     * Tries the fitted banner (case 2) first, attaching the landscape or portrait layout by the
     * menu's shape, and falls back to case 3. Whichever starts sets bannerW, bannerH and the
     * layout number passed to computeAlignedX and computeAlignedY: 2, 1, or 0 for none. A 620×400
     * ChoiceDialog is then placed around it.
     */
    private void showAdBanner()
    {
        int dialogW = getPopupWidth();
        int dialogH = getPopupHeight();
        int bannerW = 0;
        int bannerH = 0;
        int admobNum = 0;
        boolean hasAd = false;
        
    	IntRect rect = getWorldRect();
        // Stored so applyAnchorsRecursive repeats this banner logic on resize. Because it is set
        // to 5 just above, the branch below is always taken.
        adLayoutType = 5;
        
        if(adLayoutType == 5)
        {
	        if( adManager.canShowAd(5, 2) && adManager != null )
	        {
			    AdHandler pAdListener = adManager.getAdBridge();
		        if (null != pAdListener)
		        {
		            AdmobBannerHandler pBanner = pAdListener.getAdmobBanner();
		            int screenW = ((GameScene)getRoot()).getPortraitSide();
		            int screenH = ((GameScene)getRoot()).getLandscapeSide();

		            if(pBanner != null && pBanner.fitsWithin(screenW, screenH, dialogW, dialogH))
		            {
		                if (rect.width > rect.height)
		                {
		                    pBanner.attachToLayout(2, R.layout.layout_admob_land);
		                }
		                else
		                {
		                    pBanner.attachToLayout(2, R.layout.layout_admob_port);
		                }

		                adManager.startAd(5, 2, this);
		                        
		    			AnalyticsTracker.trackScreen("Screen_Admob_Popup");

		                bannerW = (int)pBanner.rectWidth();
		                bannerH = (int)pBanner.rectHeight();
		                admobNum = 2;
		                hasAd = true;
		            }
	    		}
			}

			// The fallback reads bannerWidth and bannerHeight rather than rectWidth and
			// rectHeight. Layout 1 makes computeAlignedY subtract the banner height while
			// centring.
			if (!hasAd)
	        {
				if( adManager.canShowAd(5, 3) && adManager != null )
				{
			        AdHandler pAdListener = adManager.getAdBridge();
		            AdmobBannerHandler pBanner = pAdListener.getAdmobBanner();
	                adManager.startAd(5, 3, this);

                    bannerW = pBanner.bannerWidth();
                    bannerH = pBanner.bannerHeight();
                    admobNum = 1;
		    	}
	    	}
        }    
        
        int positionX = computeAlignedX(rect.width, rect.height, bannerW, dialogW, admobNum);
        int positionY = computeAlignedY(rect.width, rect.height, bannerH, dialogH, admobNum);
 
        // Tag scoreButtonId lets applyAnchorsRecursive find this dialog on resize; the tag is not
        // in setButtonsEnabled's list.
        ChoiceDialog popup = new ChoiceDialog(positionX, positionY, dialogW, dialogH, 
        		2, null, 0.8f);
        attachChild(popup);
        popup.setShowBackground(true);
        popup.addText(MenuTextLoader.getText(3, 6), 40, 130, dialogW-80, 50, 48, 21371, 40);
        popup.setTag(scoreButtonId);
        popup.setZOrder(100);
        popup.setConfirmListener(new FinishListener(this));
        popup.setListener(new RetryListener(this));
    }
    
    /**
     * Adds a full-size CostumeView tagged quitButtonId, with this menu as its scene listener,
     * opened on the costume tab saved in OptionSave.
     */
    public void showOptionsWindow()
	{
    	IntRect rect = getWorldRect();
		CostumeView view = new CostumeView(0, 0, rect.width, rect.height); // 전체화면으로 보여야 함.
		this.addChild(view);
		view.setTag(quitButtonId);
		view.setSceneListener(this);
		view.populateItems(OptionSave.getInstance().getCostumeTab());
		view.getShopScreen();
	}
    
    /**
     * Adds a full-size SkillScreen, also tagged quitButtonId and anchored like the settings page.
     */
    public void showHelpWindow()
	{
    	IntRect rect = getWorldRect();
    	SkillScreen view = new SkillScreen(0, 0, rect.width, rect.height);
		this.attachChild(view);
		view.setTag(quitButtonId);
		view.setListener(this);
		view.setAnchor(false, false, true, true, 0);
	}

	/**
	 * Marks the game as started in GameRecords and saves; the save is skipped once dispose has
	 * cleared updateTracker.
	 */
	private void markGameStarted()
	{
	    GameRecords records = GameRecords.getInstance();
	    if(records != null)
	    {
	    	records.setGameStarted(true);
	    }

	    if( updateTracker != null )
	    {
	    	updateTracker.saveToFile();
	    }
	}
	
	/**
	 * The panel is tagged noticeButtonId, so setButtonsEnabled hides it with the row and
	 * applyAnchorsRecursive resets its position.
	 */
	private void showWelcomePopup()
	{
		TimedPanel coinNotice = new TimedPanel();
		this.addChild(coinNotice);
		coinNotice.setTag(noticeButtonId);
		coinNotice.showCoins();
	}
	

	/**
	 * Shows or hides every row button, plus the promo banner (creditButtonId), title image
	 * (rankingButtonId), version text (shopButtonId) and coin panel (noticeButtonId). Overlays
	 * tagged quitButtonId, extraButtonId, scoreButtonId, settingsButtonId, aboutButtonId or
	 * promoButtonId are not touched, so they stay visible while the row is hidden.
	 */
	void setButtonsEnabled(boolean enabled)
	{
		if(getChildByTag(playButtonId) != null)
		{
			getChildByTag(playButtonId).setVisible(enabled);
		}

		if(getChildByTag(soundButtonId) != null)
		{
			getChildByTag(soundButtonId).setVisible(enabled);
		}

    	if(getChildByTag(adButtonId) != null)
    	{
    		getChildByTag(adButtonId).setVisible(enabled);
    	}

    	if(getChildByTag(adShareButtonId) != null)
    	{
    		getChildByTag(adShareButtonId).setVisible(enabled);
    	}

    	if(getChildByTag(adTopButtonId) != null)
    	{
    		getChildByTag(adTopButtonId).setVisible(enabled);
    	}

    	if(getChildByTag(recordButtonId) != null)
    	{
    		getChildByTag(recordButtonId).setVisible(enabled);
    	}

    	if(getChildByTag(noticeButtonId) != null)
    	{
    		getChildByTag(noticeButtonId).setVisible(enabled);
    	}

    	if(getChildByTag(creditButtonId) != null)
    	{
    		getChildByTag(creditButtonId).setVisible(enabled);
    	}

    	if(getChildByTag(rankingButtonId) != null)
    	{
    		getChildByTag(rankingButtonId).setVisible(enabled);
    	}

    	if(getChildByTag(shopButtonId) != null)
    	{
    		getChildByTag(shopButtonId).setVisible(enabled);
    	}

    	if(getChildByTag(rankButtonId) != null)
    	{
    		getChildByTag(rankButtonId).setVisible(enabled);
    	}

    	if(getChildByTag(petAdButtonId) != null)
    	{
    		getChildByTag(petAdButtonId).setVisible(enabled);
    	}
    }

	/**
	 * Closing any overlay disposes it and shows the menu buttons again. SceneNode.detachChild is not
	 * called.
	 */
	@Override
	public void onDismiss(SceneNode child)
	{
		if(child != null)
		{
			child.dispose();
		}
		setButtonsEnabled(true);
	}
	
    /**
     * On every resize, re-decides the banner for an open banner dialog and re-centres that dialog.
     * It then resets the coin panel and lays out the row again before the base class applies
     * anchors to children.
     */
    @Override
    public void applyAnchorsRecursive(final float screenW, final float screenH, 
    		final float parentAxisW, final float parentAxisH)
    {
    	Logger.log("SimpleMenu", "1210 onTopParentSizeChange() width = " + screenW + ", height = " + screenH);

        // Showing AdmobBanner
        ChoiceDialog dialog = (ChoiceDialog)getChildByTag(scoreButtonId);
        if(dialog != null)
        {
        	int admobNum = 0;
            int bannerW = 0;
            int bannerH = 0;
            boolean hasAd = false;
            
            // Runs only after showAdBanner has stored 5. When the fitted banner fits the new size,
            // case 2 is shown and case 3 hidden; otherwise case 2 is hidden and case 3 shown as
            // the fallback.
            if(adLayoutType == 5)
            {
    		    if(adManager.canShowAd(5, 2) && adManager != null)
    		    {
    				AdHandler pAdListener = adManager.getAdBridge();
    			    if (null != pAdListener)
    			    {
    			        AdmobBannerHandler pBanner = pAdListener.getAdmobBanner();
    			            	
    			        int screenWidth = ((GameScene)getRoot()).getPortraitSide();
    			        int screenHeight = ((GameScene)getRoot()).getLandscapeSide();
    			            	
    			        if(pBanner != null)
    			        {
	    			        if(pBanner.fitsWithin(screenWidth, screenHeight, getPopupWidth(), getPopupHeight()))
	    			        {
		    			        // Orientation here comes from the new screenW and screenH
		    			        // arguments, not from getWorldRect as in showAdBanner.
		    			        if (screenW > screenH)
		    			        {
		    			            pBanner.attachToLayout(2, R.layout.layout_admob_land);
		    			        }
		    			        else
		    			        {
		    			            pBanner.attachToLayout(2, R.layout.layout_admob_port);
		    			        }
		    			                    
		    			        pBanner.show(2);
		    			        hasAd = true;
		    			
		    			        bannerW = (int)pBanner.rectWidth();
		    			        bannerH =  (int)pBanner.rectHeight();
		    			        admobNum = 2;
			    			    pBanner.hide(3);
	    			        }
	    			        else
	    			        {
	    			            pBanner.hide(2);
	    			        }
    			        }
    			    }
    	        }
    		            
    		    if (!hasAd)
    			{
    		        if(adManager.canShowAd(5, 3) && adManager != null)
    		        {
    					AdHandler pAdListener = adManager.getAdBridge();
    				    AdmobBannerHandler pBanner = pAdListener.getAdmobBanner();
    				    pBanner.show(3);
    					bannerW = pBanner.bannerWidth();
    					bannerH = pBanner.bannerHeight();
    	                admobNum = 1;
    	        	}
    			}
            }	
            int dialogW = getPopupWidth();
            int dialogH = getPopupHeight();
	        // Uses the same layout numbers as showAdBanner: 2 for fitted, 1 for fallback, 0 for
	        // none.
	        int positionX = computeAlignedX((int)screenW, (int)screenH, bannerW, dialogW, admobNum);
	        int positionY = computeAlignedY((int)screenW, (int)screenH, bannerH, dialogH, admobNum);
	        dialog.setBounds(positionX, positionY, dialogW, dialogH);
        }
        
        ChoiceDialog updateDialog = (ChoiceDialog)getChildByTag(settingsButtonId);
        if(getChildByTag(noticeButtonId) != null)
        {
            TimedPanel coinNotice = (TimedPanel)getChildByTag(noticeButtonId);
            coinNotice.resetPosition();
        }

        // Passing adRewardState keeps the narrower post-reward gap across resizes.
        updateButtonPositions(adRewardState, (int)screenW, (int)screenH);
		super.applyAnchorsRecursive(screenW, screenH, parentAxisW, parentAxisH);
    }

    /**
     * Adds a full-size TitleView at z-order 1000, tagged creditButtonId so setButtonsEnabled hides
     * it with the row.
     */
    public void showPromoBanner()
    {
    	FloatRect rect = getBounds();

        TitleView promoBanner = new TitleView(0, 0, (int)rect.width, (int)rect.height);
        addChild(promoBanner);
        promoBanner.setZOrder(1000);
        promoBanner.setTag(creditButtonId);
        promoBanner.setAnchor(false, false, true, true, 0);
    }

    /**
     * First instance only: centres title image 1 horizontally, 10 px above the bottom edge.
     * Example: bounds 1280 wide and an image 600 wide give x = 340.
     */
    public void showTitleImage()
    {
        if(instanceCount == 1)
        {
        	FloatRect rect = getBounds();
            int width =  (int)MenuAssetLoader.menuTitleImages[1].quadWidth;
            int height =  (int)MenuAssetLoader.menuTitleImages[1].quadHeight;
            int x = (int) (rect.width - width) / 2;
            float padding = 10.0f;
            int y = (int) (rect.height - height - padding);

            DrawUnit image = new DrawUnit(x, y, width, height);
            image.addImage(MenuAssetLoader.menuTitleImages[1], 0x00, 0xFF);
            addChild(image);
            image.setZOrder(100);
            image.setTag(rankingButtonId);

            image.setAnchor(true, true, false, false, 18);
        }
    }

    /**
     * Called every frame but adds the version text at most once. messageShown is set even when
     * there is no version name, so a null name is never retried. The text sits 10 px from the left
     * and 10 px above the bottom.
     */
    public void showTopMessage()
    {
        if((instanceCount == 1) && !messageShown)
        {
            String versionName = ((GameScene)getRoot()).getVersionName();

            if(versionName != null)
            {
                float padding = 10.0f;
            	int fontSize = 30;
            	int width = 100;
            	int height = fontSize;
            	int x = 10;
                int y = (int)(getBounds().height - height - padding);
                DrawUnit textUnit = new DrawUnit(x, y, width, height);
                textUnit.addText(versionName, 0, 0, 0,
                		 16777215, fontSize);
                addChild(textUnit);
                textUnit.setZOrder(100);
                textUnit.setTag(shopButtonId);
                textUnit.setAnchor(true, true, false, false, 6);
            }
            messageShown = true;
        }
    }

	/**
	 * Pauses the play sprite while EquipmentManager reports a new item and unpauses it otherwise.
	 * The isPaused checks keep setPaused from being called every frame.
	 */
	private void refreshFirstButton() {
   	
	    if(getChildByTag(playButtonId) != null)
	    {
	        BallSprite ballSprite = (BallSprite)getChildByTag(playButtonId);
	        if(EquipmentManager.getInstance().hasNewItem())
	        {
	            if(!ballSprite.isPaused())
	            {
	            	ballSprite.setPaused(true);
	            }
	        }
	        else
	        {
	            if(ballSprite.isPaused())
	            {
	            	ballSprite.setPaused(false);
	            }
	        }   
	    }
	}
	
	/**
	 * Same pattern for the sound sprite, driven by SkillSave.hasOpened.
	 */
	private void refreshSecondButton() {
		   
	    if(getChildByTag(soundButtonId) != null)
	    {
	    	BallSprite ballSprite = (BallSprite)getChildByTag(soundButtonId);
	        if(SkillSave.getInstance().hasOpened())
	        {
	            if(!ballSprite.isPaused())
	            {
	            	ballSprite.setPaused(true);
	            }
	        }
	        else
	        {
	            if(ballSprite.isPaused())
	            {
	            	ballSprite.setPaused(false);
	            }
	        }
	    }
	}
	
	/**
	 * Same pattern for the adTop sprite, which stays paused while Galvera reports recording.
	 */
	private void refreshRecordButton()
    {
        if(getChildByTag(adTopButtonId) != null)
        {
        	BallSprite ballSprite = (BallSprite)getChildByTag(adTopButtonId);
            if(Galvera.isRecording())
            {
                if(!ballSprite.isPaused())
                {
                	ballSprite.setPaused(true);
                }
            }
            else
            {
                if(ballSprite.isPaused())
                {
                	ballSprite.setPaused(false);
                }
            }   
        }
    }

	/**
	 * Clears the loading counter for any result. Only adType 1, the pet ad requested in
	 * onResult(SceneNode), resets adState and, on success, grants the reward.
	 */
	@Override
	public void onResult(boolean result, int adCase, int adType)
	{
        Logger.log("Ad", "SimpleMenu.onAdResult() : result = " + result + ", ad_id = " + adCase + ", ad_type = " + adType);

		LoadingController.getInstance().resetCount();
		if(adType == 1) // 광고 보기 이벤트
		{
	        adState = 0;

            if(result)
            {
                Logger.log("SimpleMenu", "onAdResult() ad_id = " + adCase);
            	FloatRect rect = getBounds();
                LotteryLayer event;
                event = new LotteryLayer(rect.x, rect.y, rect.width, rect.height); // 전체화면으로 보여야 함.                		
                event.setZOrder(10000);
                this.attachChild(event);

                // Switching to 1 and laying out the row again narrows the slot-3 gap from 300 to
                // 150. In landscape at width 1280, slot 0 moves from 230 to 305.
                adRewardState = 1;

                BallSprite s = (BallSprite)getChildByTag(petAdButtonId);
                if(s != null)
                {
                    s.dispose();
                }

                updateButtonPositions(adRewardState, (int)rect.width, (int)rect.height);
		        // The reward count is saved only while updateTracker exists, that is, before
		        // dispose.
		        if(updateTracker != null)
	            {
	                GameRecords r = GameRecords.getInstance();
	                r.addRewardCount(1);
	                updateTracker.saveToFile();
	            }

				AnalyticsTracker.trackEvent("Ad", adManager.getVersionName(), AdNetworks.getNetworkName(adCase));
				AnalyticsTracker.trackEvent("AdType", "EventPetAd", AdNetworks.getNetworkName(adCase));
				
				TraceReporter.traceAdsPet(GameRecords.getInstance().getCappedPlayCount());
				TraceReporter.traceAdReward(1, adCase, GameRecords.getInstance().getCappedPlayCount());
            }											
		}
	}
	
	@Override
	public void onAdEvent(int msg) {
		
		Logger.log("SimpleMenu", "onAdTouch() ad_id = " + msg);

		// Only messages 5 and 6 are tracked; other values are just logged.
		if(msg == 5)
		{
			AnalyticsTracker.trackScreen("Screen_Admob_Fullscreen_Touch");
		}
		else if(msg == 6)
		{
			AnalyticsTracker.trackScreen("Screen_Admob_Popup_Touch");
		}
	}

	/**
	 * Fetches the server notice as version&&updateId&&text with CR and LF stripped, then picks one
	 * of three outcomes. The update dialog wins when the notice version is above the app's version
	 * code and updateId is positive. Otherwise the notice dialog shows when text is present, and
	 * otherwise the reward check runs. Example with version code 10: "12&&3&&Hi" gives the update
	 * dialog, and "5&&0&&Hi" gives the notice.
	 */
	private void checkNotice()
    {
        String text;

        if(CountryInfo.isKorea())
        {
            text = HttpFetcher.fetch(adManager.getNoticeServerUrl() + "notice_kr.jsp");
        }
        else
        {
            text = HttpFetcher.fetch(adManager.getNoticeServerUrl() + "notice_en.jsp");
        }
	    
        int noticeVersion = 0;
        int updateId = 0;
        noticeText = null;

        // A single space counts as no reply here and as no text further down.
        String sp = " ";
        
        // A non-numeric first or second field throws NumberFormatException, which is caught below.
        // Fields parsed before the failure keep their values, and later ones stay 0 or null.
        try
        {
            if(text != null && text.compareTo(sp) != 0)
            {
    			text = text.replace("\r", "");
    			text = text.replace("\n", "");
    			 
    			Logger.log("SimpleMenu", "text = "+text);
    			 
    			// Fields beyond the third are ignored, and a reply with fewer fields leaves the
    			// missing ones at their defaults.
    			String[] strData = text.split("&&");
    			
                if(strData != null && strData.length > 0 )
                {
                    Logger.log("SimpleMenu", "v.length = " + strData.length);
                    
                    if(strData[0] != null && strData[0].compareTo("") != 0)
                    {
                    	noticeVersion = Integer.parseInt(strData[0]);
                    }
                    if(strData.length > 1 && strData[1] != null && strData[1].compareTo("") != 0)
                    {
                    	updateId = Integer.parseInt(strData[1]);
                    }
                    if(strData.length > 2 && strData[2] != null && strData[2].compareTo("") != 0)
                    {
                    	noticeText = strData[2];
                    }
                }
            }
            else
            {
                Logger.log("SimpleMenu", "text = null");
            }
        }
        catch (Exception ex)
        {
        	Logger.log("SimpleMenu", "Exption = " + ex.getMessage());
        }

        // Both dialogs hide the row first. After the update dialog, handleDialogResult can still
        // show the saved notice.
        if(noticeVersion > adManager.getVersionCode() && updateId > 0)
        {
            setButtonsEnabled(false);
            showUpdateWindow(updateId);
        }
        else if(noticeText != null && noticeText.compareTo(sp) != 0)
        {
            setButtonsEnabled(false);
            showNoticeWindow(noticeText);
        }
        else
        {
            showRewardIfReady();
        }
    }

	/**
	 * Centred 700×450 dialog tagged settingsButtonId at z-order 1002. Its three listeners receive
	 * this menu, and two of them also receive updateId.
	 */
	private void showUpdateWindow(final int updateId)
	{
        Logger.log("SimpleMenu", "makeUpdateWindow()");
    	IntRect rect = getWorldRect();
    	int dialogW = 700;
    	int dialogH =  450;
    	int position_x = (rect.width - dialogW) / 2;
    	int position_y = (rect.height -  dialogH) / 2;

        ChoiceDialog dialog = new ChoiceDialog(position_x, position_y, dialogW, dialogH, 2, null, 1.0f);
        attachChild(dialog);
        dialog.setShowBackground(true);
        dialog.addText(MenuTextLoader.getText(3, 12), 40, 40, dialogW-80, dialogH-160, 48, 0, 35);

        dialog.setTag(settingsButtonId);
        dialog.setAnchor(true, true, false, false, 48);

        dialog.setZOrder(eventDialogCode);
        dialog.setConfirmListener(new CloseListener(this));
        dialog.setItemListener(new IdButtonListener(this, updateId));
        dialog.setListener(new IdNextListener(this, updateId));		
    }
	
    /**
     * Result 1 finishes the activity. Any other result shows the saved notice if there is one,
     * keeping the row hidden, or else re-enables the row and runs the reward check. It then
     * disposes owner when one is given.
     */
    void handleDialogResult(int result, SceneNode owner)
    {
    	if(result == 1)
    	{
    		((GameScene)getRoot()).activity.finish();
    	}
        else
        {
        	if(noticeText != null && noticeText.compareTo(" ") != 0)
            {
            	showNoticeWindow(noticeText);
            }
        	else
        	{
	        	setButtonsEnabled(true);
	        	showRewardIfReady();
        	}
        	
        	if(owner != null)
            {
            	owner.dispose();
            }
        }
    }
    
    /**
     * Centred 700×600 MessagePage tagged aboutButtonId, at the same z-order 1002 as the update
     * dialog.
     */
    private void showNoticeWindow(String message)
    {    	
    	IntRect rect = getWorldRect();
    	int dialogW = 700;
    	int dialogH = 600;
    	int x = (rect.width - dialogW) / 2;
    	int y = (rect.height -  dialogH) / 2;
    	MessagePage dialog = new MessagePage(x, y, dialogW, dialogH);
    	
		attachChild(dialog);
		dialog.setTag(aboutButtonId);
		dialog.setAnchor(true, true, false, false, 48);
		dialog.setZOrder(eventDialogCode);
		dialog.showMessage(message);
		dialog.setListener(new ContinueListener(this));
    }


	/**
	 * Needs at least one recorded play. If skill 0 is still locked, nextSkill stays 0. If it is
	 * unlocked, nextSkill is the first locked skill when a skill was opened today, else -1 and
	 * nothing happens. A chosen skill gets unlockNext, addLevel(nextSkill, 10) and equipping, then
	 * a save and showRewardPopup.
	 */
	final void showRewardIfReady()
    {
        int nextSkill = 0;
        SkillSave s = SkillSave.getInstance();
        
        if (s != null && GameRecords.getInstance().getGamePlayCount() > 0) {
        	if (s.isUnlocked(0)) {
        		if (s.isSkillOpenedToday()) {
        			nextSkill = s.findFirstLocked();
        		} else {
        			nextSkill = -1;
        		}
        	}

            if (nextSkill != -1) {
            	s.unlockNext();
            	s.addLevel(nextSkill, 10);
            	s.setEquippedSkillId(s.getSkillId(nextSkill));
                // save skill unlock info
                updateTracker.saveToFile();
                showRewardPopup(s.getSkillId(nextSkill));
            }
        }
    }
	
    /**
     * Centred 550×620 InfoDialog tagged promoButtonId. This menu is both its listener and its
     * choice listener, so a choice arrives in onChoice.
     */
    private void showRewardPopup(int skillId)
    {        
    	IntRect rect = getWorldRect();
    	int dialogW = 550;
    	int dialogH = 620;
    	int x = (rect.width - dialogW) / 2;
    	int y = (rect.height -  dialogH) / 2;
    	InfoDialog dialog = new InfoDialog(x, y, dialogW, dialogH, skillId);
    	
		attachChild(dialog);
		dialog.setTag(promoButtonId);
		dialog.setAnchor(true, true, false, false, 48);
		dialog.setZOrder(eventDialogCode);
		dialog.setListener(this);
		dialog.setChoiceListener(this);
    }


	/**
	 * Moves from the reward dialog to the SkillScreen: opens it, hides the row, then disposes the
	 * node that made the choice.
	 */
	@Override
	public void onChoice(SceneNode owner) {
		showHelpWindow();
        setButtonsEnabled(false);  
        if(owner != null){
        	owner.dispose();
        }
	}
}
