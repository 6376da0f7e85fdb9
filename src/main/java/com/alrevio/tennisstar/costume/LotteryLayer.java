/*
 * Runs a full-screen reward draw as an overlay with two buttons. The constructor shows an animated
 * sprite (tag 1) and a first button (tag 2). Pressing that button stops the sprite and starts a
 * counter in update; on the 23rd update, initialize builds the reward screen once. That screen
 * holds a player model (tag 4) with its item banner, 30 sparkles, a title, a description and a
 * second button (tag 3). Pressing the second button hands the model to the grandparent GameStage
 * and disposes the layer, and both buttons report through onResult, which dispatches on the tag of
 * the node that fired.
 */
package com.alrevio.tennisstar.costume;

import com.solmerex.analytics.AnalyticsTracker;
import com.solmerex.game.FloatRect;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TextSprite;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.util.RandomUtil;
import com.alrevio.tennisstar.GameScene;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.mainmenu.asset.MenuSoundPlayer;
import com.alrevio.tennisstar.mainmenu.equipment.LotteryUtil;
import com.alrevio.tennisstar.mainmenu.overlay.BackgroundView;
import com.alrevio.tennisstar.mainmenu.overlay.BallSprite;
import com.alrevio.tennisstar.mainmenu.overlay.QuitListener;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.match.PlayerModel;
import com.alrevio.ui.units.DrawUnit;

public class LotteryLayer extends SceneNode implements QuitListener{
	/**
	 * The state constants double as button tags: onResult compares them with getTag(), so
	 * stateSpinning matches the first button (tag 2) and stateStopped matches the second (tag 3).
	 */
	private final int stateIdle=1; 
	private final int stateSpinning=2; 
	private final int stateStopped=3; 
	private final int stateDone=4; 
	/**
	 * Counts updates since the first button was pressed; -1 means the counter is not running.
	 */
	private int stepCount;
	public LotteryLayer(float x, float y, float width, float height) {
		super(x, y, width, height);
		this.setAnchorDeferred(false, false, true, true, 48);
		stepCount =-1;
		AnimatedSpriteNode spriteNode=new AnimatedSpriteNode((width-750)/2,height/2-480/2-20,750,480);
		spriteNode.setAnchor(true,true,false,false, 48);
		spriteNode.setTag(1);
		this.addChild(spriteNode);
		BallSprite startBtn=new BallSprite((int)((width-150)/2),(int)(height-150-10));
		startBtn.hitShot(35);
		startBtn.setQuitListener(this);
		this.addChild(startBtn);
		startBtn.setTag(2);
		startBtn.setAnchor(true,true,false,false, 18);
	}
	
	private void initialize() {
		int newKind = 7;
		String desc="";
		int rand;
		rand = RandomUtil.randomInt(0, 3);
		// Until the saved reward count reaches 3, the draw is forced to case 0, kind 7; a random
		// value outside 0 to 2 keeps kind 7 with an empty description.
		if(GameRecords.getInstance().getRewardCount()<3) {
			rand=0;
		}
		switch(rand) {
			case 0:
				newKind=7;
				desc=GameStage.getGameExtendText(9);
				desc=desc.replace("@", " ");
				break;
			case 1:
				newKind=2;
				desc=GameStage.getGameExtendText(5);
				desc=desc.replace("@", " ");
				break;
			case 2:
				newKind=0;
				desc=GameStage.getGameExtendText(6);
				desc=desc.replace("@", " ");
				break;
			default:
				break;
		}		
		
		FloatRect rect = getBounds();
		// The 400 by 400 model is centred horizontally and raised 120 above the layer's centre;
		// for example, a 1000-wide layer puts it at x 300.
		PlayerModel bWidget = new PlayerModel(1, newKind, (int)(rect.halfWidth - 200), (int)((int)(rect.halfHeight - 200) - 120), 400, 400);
		bWidget.setTag(4);
		bWidget.setLifetime(20000);
		bWidget.setOffsetX(2000);
		bWidget.setFlags(true);
		bWidget.setEffect(0);
		bWidget.setAnchor(true, true, false, false, 48);
		BackgroundView bg = new BackgroundView(18, -50, 364, 96);
		bg.showItem(1, newKind);
		bWidget.addChild(bg);
		this.addChild(bWidget);

		for(int i=0;i<30;i++) {//new particles
			Sparkle adedd=new Sparkle(rect.halfWidth, rect.halfHeight);
			this.addChild(adedd);
		}

		float yAt = rect.y + rect.height - 300;
		DrawUnit endingTitle = new DrawUnit((int)0,(int)yAt,(int)rect.width,50);
		endingTitle.addText(GameStage.getGameExtendText(10),(int)rect.halfWidth,0,17,0xffffff,50);
		this.addChild(endingTitle);
		endingTitle.setAnchor(true,true,false,false,18);
		
		TextSprite message = new TextSprite(rect.halfWidth - 300, (int)yAt + 60, 600, 70, desc, 48, 0xffff00, 30);
		message.setAnchor(true,true,false,false,18);	
		this.addChild(message);
		
		float x = (rect.width - 150) / 2;
		float y = rect.height - 150 - 10; 
		BallSprite startBtn=new BallSprite((int)x,(int)y);
		startBtn.hitShot(8);
		startBtn.setQuitListener(this);
		this.addChild(startBtn);
		startBtn.setTag(3);
		startBtn.setAnchor(true,true,false,false, 18);	
		String versionName = ((GameScene)getRoot()).getVersionName();
		AnalyticsTracker.trackScreen("Screen_EventPetAdReward");
		AnalyticsTracker.trackEvent("EventPet", versionName, LotteryUtil.getDescription(newKind));
	}
	
	@Override
	public synchronized int update() {
		// Counting starts only after onResult sets stepCount to 0, and initialize runs on the
		// single update where the count equals 23, so the reward is built once even though
		// counting continues.
		if(stepCount>=0) {
			stepCount++;
			if(stepCount==23) {
				initialize();
				MenuSoundPlayer.playSound(R.raw.lottery_get);
			}
		}
		return super.update();
	}

	@Override
	public synchronized void draw(Gl2dDraw graphics) {
				
		FloatRect rect = this.getWorldBounds();
		// Black at alpha 210 covers the whole layer before the children draw, dimming the scene
		// behind the overlay.
		graphics.setColor(0);
		graphics.setGlobalAlpha(210);
		graphics.fillRect(
				rect.x,
				rect.y,
				rect.width,
				rect.height);
		graphics.resetGlobalAlpha();
		super.draw(graphics);
	}

	@Override
	public int canTouch() {
		return 0;
	}
	
	@Override
	public void onResult(SceneNode who) {
		
		switch(who.getTag()){
		
		case stateSpinning:	
			MenuSoundPlayer.playSound(R.raw.menu_select);
			AnimatedSpriteNode spriteNode=(AnimatedSpriteNode)this.getChildByTag(1);
			if (spriteNode!= null) {
				spriteNode.stop();
				stepCount=0;
				who.dispose();
			}
			break;
		case stateStopped:
			MenuSoundPlayer.playSound(R.raw.menu_select);
			PlayerModel model = (PlayerModel)getChildByTag(4);
			// The model moves only when it exists and the layer has a grandparent, which the cast
			// below requires to be a GameStage; the layer is disposed in every case.
			if (model != null && getParent() != null && getParent().getParent() != null) {
				FloatRect bnds = model.getBounds();
				model.disposeChildren();
				// The model slides to 400 above the root's bottom in landscape or 460 in portrait
				// while scaling to 0.6, and its lifetime of 20000 from initialize is replaced with
				// -1.
				if(getRoot().getWidth()>getRoot().getHeight()) {//landscape
					model.setMove(0, 50, 2, 0, 0, bnds.x, bnds.y, bnds.x, getRoot().getHeight() - 400);
				}else {
					model.setMove(0, 50, 2, 0, 0, bnds.x, bnds.y, bnds.x, getRoot().getHeight() - 460);
				}
				model.setScale(0, 50, 2, 0, 0, model.getScale(), model.getScale(), 0.6f, 0.6f);
				model.setAnchor(true, true, false, false, 18);
				model.setTargetOffsetX(-1000);
				model.setTargetScale(0.6f);
				model.setLifetime(-1);
				// The model is detached from this layer before the GameStage takes it, so the
				// dispose() below runs after the model has left this layer's children.
				removeChild(model);
				((GameStage)getParent().getParent()).addPlayerModel(model);
			}
			dispose();
			break;
		default:
			break;
		}	
	}
}
