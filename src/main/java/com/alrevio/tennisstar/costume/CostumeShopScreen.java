/*
 * A costume and pet shop screen: a scrollable list of PlayerModel entries. Selecting an entry
 * previews it on two avatars, one for the costume and one for the pet, and shows a marker button
 * to equip, unequip or buy it. Each slot keeps a previewed index, an equipped default and an owned
 * flag, and the preview avatars are rebuilt from those values. A purchase calls the activity's
 * charge with this screen as listener; onChargeResult only records the outcome, and the next
 * update() applies it by equipping, saving and showing a popup. Button taps come back through
 * onResult and are routed by the child's tag.
 */
package com.alrevio.tennisstar.costume;

import android.content.pm.ActivityInfo;

import com.solmerex.analytics.AnalyticsTracker;
import com.solmerex.charge.ChargeActivity;
import com.solmerex.charge.ChargeListener;
import com.solmerex.game.AnimatedSprite2;
import com.solmerex.game.FloatRect;
import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.solmerex.game.TimerListener;
import com.solmerex.game.TimerSprite;
import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;
import com.solmerex.util.MathUtil;
import com.alrevio.game.GaugeBar;
import com.alrevio.tennisstar.GameScene;
import com.alrevio.tennisstar.R;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.match.PlayerAvatar;
import com.alrevio.tennisstar.match.PlayerModel;
import com.alrevio.tennisstar.mainmenu.MainMenuHandler;
import com.alrevio.tennisstar.mainmenu.asset.MenuAssetLoader;
import com.alrevio.tennisstar.mainmenu.asset.MenuSoundPlayer;
import com.alrevio.tennisstar.mainmenu.overlay.BackgroundView;
import com.alrevio.tennisstar.mainmenu.overlay.BallSprite;
import com.alrevio.tennisstar.mainmenu.overlay.QuitListener;
import com.alrevio.tennisstar.mainmenu.costume.CostumeView;
import com.alrevio.tennisstar.mainmenu.overlay.bonus.CoinSpinner;
import com.alrevio.tennisstar.mainmenu.tracking.PurchaseTracker;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;
import com.alrevio.tennisstar.mainmenu.save.GameRecords;
import com.alrevio.tennisstar.mainmenu.save.OptionSave;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import com.alrevio.tennisstar.mainmenu.equipment.EquipmentItem;
import com.alrevio.tennisstar.mainmenu.equipment.EquipmentManager;
import com.alrevio.tennisstar.mainmenu.equipment.LotteryUtil;

import java.util.List;

public class CostumeShopScreen extends SelectableList implements TimerListener, ChargeListener, SelectionCallback, SelectionListener, QuitListener {

	/**
	 * Previewed slot indices. onSelectionChanged sets them from the selected item, or resets them
	 * to the matching default when the item does not use that slot.
	 */
	private int handSlot;
	private int footSlot;
	private int racketSlot;

	/**
	 * Equipped indices. applyItem changes them and passes them to regionDrawer.drawRegion.
	 * Unequipping sets a costume slot to 0 and the pet slot to -1.
	 */
	private int petSlotDefault;
	private int headSlotDefault;
	private int bodySlotDefault;
	private int handSlotDefault;
	private int footSlotDefault;
	private int racketSlotDefault;
	
	/**
	 * False while the previewed part in that slot belongs to an item that is not ready. The flags
	 * are passed into both avatars when they are rebuilt.
	 */
	private boolean petOwned;
	private boolean headOwned;
	private boolean bodyOwned;
	private boolean handOwned;
	private boolean footOwned;
	private boolean racketOwned;
	
	/**
	 * The orientation in force before sharing forced portrait. onTimerFinished stores it and pause
	 * restores it only once, because pause clears orientationSaved.
	 */
	private int savedOrientation;
	private boolean orientationSaved;
	
	private String photoPath;
	
	private RegionDrawer regionDrawer;

	/**
	 * Hands the charge outcome from onChargeResult to update(). Setting this flag is all the
	 * callback does; update() consumes the result once and then clears the flag.
	 */
	private boolean isChargePending;
	private int chargeResult;
	
	private String itemName;
	private String productId;
	
	private boolean isGiftReady;
	private PlayerAvatar costumeEffect;
	private PlayerAvatar petEffect;
	
	private PlayerModel selectedItem;
	private BallSprite selectionMarker;
	
	/**
	 * Alpha of the black overlay that draw() paints behind the children. initialize sets it to
	 * 160.
	 */
	private int depth;

	private int petSlot;
	private int headSlot;
	private int bodySlot;
	
	/**
	 * Slot codes. They match the type argument of getNthChildByType and the itemType returned by
	 * parseItemId.
	 */
	private final int SLOT_PET = 1;
	private final int SLOT_HEAD = 2;
	private final int SLOT_BODY = 3;
	private final int SLOT_RACKET = 4;
	private final int SLOT_HAND = 5;
	private final int SLOT_FOOT = 6;
	
	/**
	 * Tags used to find children with getChildByTag. Because onResult dispatches on the tapped
	 * child's tag, values 7 to 9 also choose actions there.
	 */
	private final int TAG_VIEW_TOGGLE = 7;
	private final int TAG_ITEM_DETAIL = 8;
	private final int TAG_PET_INFO = 9;
	private final int TAG_ITEM_INFO = 11;
	private final int TAG_ITEM_COUNTER = 12;
	
	private final int TAG_BUY_POPUP = 20;
	/**
	 * Delays passed with the locked (buy) marker; a locked pet uses the longer value.
	 */
	private final int LOCKED_MARKER_DELAY = 1000;
	private final int LOCKED_PET_MARKER_DELAY = 1500;
	
	public CostumeShopScreen(
	                    int petSlot,
	                    int headSlot,
	                    int bodySlot,
	                    int racketSlot,
	                    int handSlot,
	                    int footSlot,
	                    int x,
	                    int y,
	                    int width,
	                    int height,
	                    int state,
	                    RegionDrawer regionDrawer) {
		
		super(x, y, width, height, 1, 150);
		initialize(petSlot, headSlot, bodySlot, racketSlot, handSlot, footSlot, state, regionDrawer);
	
	}
	
	public void initialize(
            int petSlot,
            int headSlot,
            int bodySlot,
            int racketSlot,
            int handSlot,
            int footSlot,
            int state,
            RegionDrawer regionDrawer) {
		
		AnalyticsTracker.trackScreen("Screen_Costume");
		
		FloatRect bounds = getBounds();
		
		this.setAnchorDeferred(true, true, true, true, 48);
		
		// A landscape screen scrolls to the first foot entry with index 1, and a portrait screen
		// to the first racket entry. If no such child exists yet, getNthChildByType yields null.
		if(bounds.width > bounds.height){
			this.scrollToChild(this.getNthChildByType(SLOT_FOOT, 1));
		}else{
			this.scrollToChild(this.getNthChildByType(SLOT_RACKET, 1));
		}
		
		this.petSlot = petSlot;
		this.headSlot = headSlot;
		this.bodySlot = bodySlot;
		this.handSlot = handSlot;
		this.footSlot = footSlot;
		this.racketSlot = racketSlot;
		
		// The slots the screen opens with are taken as the equipped ones, so previewing starts out
		// equal to the equipped state.
		this.petSlotDefault = petSlot;
		this.headSlotDefault = headSlot;
		this.bodySlotDefault = bodySlot;
		this.handSlotDefault = handSlot;
		this.footSlotDefault = footSlot;
		this.racketSlotDefault = racketSlot;
		
		// Every slot starts as owned, so the first avatars draw all layers.
		this.petOwned = true;
		this.headOwned = true;
		this.bodyOwned = true;
		this.handOwned = true;
		this.footOwned = true;
		this.racketOwned = true;

		this.regionDrawer = regionDrawer;
		
		this.depth = 160;
		
		this.setListener(this);
		// Must run after the slot fields are assigned, because both rebuild methods read them.
		this.refreshEffects();
		
		BallSprite sprite = null;
		
		// Close button. Tag 5 makes onResult dispose the screen.
		sprite = new BallSprite();
		sprite.hitShot(9);
		sprite.setQuitListener(this);
		sprite.setTag(5);
		sprite.setIgnoreParentOffset(true);
		sprite.setAnchor(false, false, false, false, 0);
		this.addChild(sprite);
		
		// Pet info button in the top-right corner, x = width - 115. It stays hidden until an owned
		// pet is selected. Tag 9 opens the detail popup in onResult.
		sprite = new BallSprite((int)bounds.width - 105 - 10, 10, 
				105, 105);
		sprite.hitShot(41);
		sprite.setQuitListener(this);
		sprite.setTag(TAG_PET_INFO);
		sprite.setIgnoreParentOffset(true);
		sprite.setAnchor(true, false, false, false, 9);
		sprite.setVisible(false);
		this.addChild(sprite);
		
		// Share button in the bottom-right corner. Tag 4 starts the screenshot share in onResult.
		sprite = new BallSprite((int)bounds.width - 105 - 10, (int)bounds.height - 105 - 10, 
				105, 105);
		sprite.hitShot(7);
		sprite.setQuitListener(this);
		sprite.setTag(4);
		sprite.setIgnoreParentOffset(true);
		sprite.setAnchor(true, true, false, false, 10);
		this.addChild(sprite);
		
		
		// Tab toggle button, one button width further left: x = width - 230, so 570 on an 800-wide
		// screen. Its tag, 7 or 6, depends on state, but both tags call toggleOption.
		sprite = new BallSprite((int)(bounds.width) + (-105 - 10) * 2, (int)bounds.height - 105 - 10, 
				105, 105);
		sprite.setQuitListener(this);
		if(state == 0) {
			sprite.hitShot(38);
			sprite.setTag(7);
		}else {
			sprite.hitShot(37);
			sprite.setTag(6);
		}
		sprite.setIgnoreParentOffset(true);
		sprite.setAnchor(true, true, false, false, 10);
		this.addChild(sprite);
		
		
		
		// Item info panel, 521 wide and centred horizontally at halfWidth - 260.
		// onSelectionChanged fills it through showItem.
		BackgroundView backgroundView = new BackgroundView((int)bounds.halfWidth - 260, (int)bounds.halfHeight - 380, 521, 138);
		
		this.addChild(backgroundView);
		backgroundView.setTag(TAG_ITEM_INFO);
		backgroundView.setIgnoreParentOffset(true);
		backgroundView.setAnchor(true, true, false, false, 48);
		
		// Owned-item counter in the bottom-left corner, at y = height - 70. It starts with total 0
		// and the current owned count; addItem raises the total as entries arrive.
		GaugeBar gaugeBar = new GaugeBar(10, (int)bounds.height-10-60, 200, 60);
		
		gaugeBar.setTag(TAG_ITEM_COUNTER);
		
		gaugeBar.setTotalAndCurrent(0, EquipmentManager.getInstance().getCount());
		gaugeBar.setSprites(MenuAssetLoader.greenBorderNumberImages, MenuAssetLoader.greenBorderNumberImages[10]);
		gaugeBar.setScale(100);
		gaugeBar.setIgnoreParentOffset(true);
		gaugeBar.setAnchor(true, true, false, false, 6);
		this.addChild(gaugeBar);
		
	}
	
	/**
	 * Scans the children from index 0 until getChild returns null, casting each one to
	 * PlayerModel. A child matches when the field chosen by type equals n: pose for 1, then head,
	 * body, racket, hands and shoes for 2 to 6. A negative n returns null at once, and an unknown
	 * type scans every child and returns null.
	 */
	public PlayerModel getNthChildByType(int type, int n) {
		if (n >= 0) {
			int index = 0;
			for (;;) {
				PlayerModel item = (PlayerModel)getChild(index ++);
				if (item == null) return null;
				if ((type == 1 && n == item.getPose()) ||
					(type == 2 && n == item.getHeadIndex()) ||
					(type == 3 && n == item.getBodyIndex()) ||
					(type == 4 && n == item.getRacketIndex()) ||
					(type == 5 && n == item.getHandsIndex()) ||
					(type == 6 && n == item.getShoesIndex())) {
					return item;
				}
			}
		}
		return null;
	}
	
	public void scrollToItem(int type, int n){
		scrollToChild(this.getNthChildByType(type, n));
	}
		
	/**
	 * Adds a full-screen coin animation sized to the root's world rect, at z-order 12 so it draws
	 * above the list contents.
	 */
	void showCoinReward(int coin) {
		IntRect rect = getRoot().getWorldRect();
		CoinSpinner spinner = new CoinSpinner(0, 0, rect.width, rect.height);
		this.addChild(spinner);
		spinner.setIgnoreParentOffset(true);
		spinner.setIgnoreParent(true);
		spinner.setZOrder(12.0F);
		spinner.setSpinCoins(coin);
		spinner.setAnchor(false, false, true, true, 0);
	}

	/**
	 * The overlay is filled before super.draw so that the list and buttons paint over the dimmed
	 * background.
	 */
	@Override
	public synchronized void draw(Gl2dDraw canvas) {
		
		FloatRect bounds = getWorldBounds();

		canvas.setGlobalAlpha(depth);
		canvas.setColor(0x000000);
		canvas.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		canvas.resetGlobalAlpha();
		super.draw(canvas);
		
	}
	
	/**
	 * Applies a charge result on the frame loop rather than inside the billing callback.
	 * Everything inside the block runs once per result, because isChargePending is cleared at the
	 * end.
	 */
	@Override
	public synchronized int update() {
		
		if(isChargePending){
			if (GameStage.isDebugMode()) {
				this.showCoinReward(0);
			}
			
			// The waiting popup from showBuyDialog, tag 20, is removed as soon as any result
			// arrives.
			if(this.getChildByTag(TAG_BUY_POPUP) != null){
				this.getChildByTag(TAG_BUY_POPUP).dispose();
			}
			
			// Result 0 (success) equips the item, grants a bonus and logs analytics. Result 103,
			// logged as a duplicate order, only equips the item. Any other code leaves ownership
			// unchanged.
			if(chargeResult == 0){
				this.equipByName(productId);
				
				int itemType = parseItemId(productId);
				int itemIndex = parsePartId(productId);
				
				// Buying pet index 3, which parseItem maps from "pet_squirrel", also adds 10000
				// coins and saves at once.
				if(itemType == SLOT_PET && itemIndex == 3) {
					this.showCoinReward(10000);
					CoinWallet.getInstance().addToBalance(10000);
					
					SaveManager manager = new SaveManager();
					manager.saveToFile();
					manager.release();
				}
				
				// Reported price. Pets 0 and 2 give 7.99 and pet 3 gives 4.99. Every other pet and
				// every costume part keeps 0.99.
				float price = 0.99f;
				if (itemType == SLOT_PET) {
					switch (itemIndex) {
					case 0:
						price = 7.99f;
						break;
						
					case 2:
						price = 7.99f;
						break;
						
					case 3:
						price = 4.99f;
						break;
						
					default:
						break;
					}
				}
				
				AnalyticsTracker.setProductInfo("Costume_" + itemName, "코스튬상품", price, 1);
				AnalyticsTracker.trackPurchase("Screen_BuyCostumeSuccess");
				
				int level = GameRecords.getInstance().getCappedPlayCount();
				String event;
				
				// A pet's event name is its description alone. A costume part's is title + "_" +
				// footer, with the footer derived from the part type.
				if (itemType == SLOT_PET) {
					AnalyticsTracker.trackEvent("BuyItem", LotteryUtil.getFooter(itemType), LotteryUtil.getDescription(itemIndex));
					event = LotteryUtil.getDescription(itemIndex);
				}else{
					AnalyticsTracker.trackEvent("BuyItem", LotteryUtil.getFooter(itemType), LotteryUtil.getTitle(itemIndex));
					event = LotteryUtil.getTitle(itemIndex) + "_" + LotteryUtil.getFooter(itemType);
				}
				
				PurchaseTracker.tracePurchase(event, price, level);
				PurchaseTracker.traceCostumePurchase(LotteryUtil.getFooter(itemType), event, price, level);
				
			}else if (chargeResult == 103) {
				this.equipByName(productId);
			}
			
			getBounds();
			
			String contents;
			
			// Popup text: result 0 uses extend text 0, 103 uses 3, 104 uses 4, and every other
			// code uses 1. The item name then fills wildcard 0, or "unknown" when it is null.
			switch(chargeResult) {
			case 0:
				contents = GameStage.getGameExtendText(0);
				break;
				
			case 103:
				contents = GameStage.getGameExtendText(3);
				break;
				
			case 104:
				contents = GameStage.getGameExtendText(4);
				break;
				
			default:
				contents = GameStage.getGameExtendText(1);
				break;
			}
			
			String message;
			if (itemName == null) {
				message = MathUtil.replaceWildcard(contents, 0, "unknown");
			}else  {
				message = MathUtil.replaceWildcard(contents, 0, itemName);
			}				
			
			ResultPopup resultPopup = new ResultPopup(message, 0, null);
			resultPopup.setZOrder(100);
			resultPopup.setIgnoreParentOffset(true);
			this.attachChild(resultPopup);

			// productId is left set; only the flag and the name are reset.
			isChargePending = false;
			itemName = null;
		}
	
		// Once the check returns true it is latched and no longer queried. The field shares its
		// name with the method it calls.
		if(!isGiftReady)
			isGiftReady = this.isGiftReady();
		
		return super.update();
	}
	
	@Override
	public void dispose() {
		// References are dropped before super.dispose so later callbacks see null.
		costumeEffect = null;
		petEffect = null;
		selectionMarker = null;
		selectedItem = null;
		regionDrawer = null;
		super.dispose();
	}
	
	@Override
	public void onSelectionChanged(SelectableList parent,SceneNode selectedNode,SceneNode previousNode) {
		
		boolean needsRebuildCostumeEffect = false;
		boolean needsRebuildPetEffect = false;
		
		PlayerModel item = (PlayerModel)selectedNode;
		PlayerModel previousItem = (PlayerModel)previousNode;
				
		selectedItem = item;
		item.setColor(1, 1, 0, 0, 0, 0, 0);
		if (previousItem != null) previousItem.setColor(1, 1, 0, 0, 0, 255, 255);
		
		// Hidden on every change; only an owned pet turns it back on further down.
		if(getChildByTag(TAG_PET_INFO) != null)
			getChildByTag(TAG_PET_INFO).setVisible(false);
		
		
		// An avatar is rebuilt only when a field it shows has changed. For example, moving from
		// head 2 to head 3 rebuilds only the costume avatar. With no previous item, both avatars
		// are rebuilt.
		if (item != null && previousItem != null) {
			needsRebuildCostumeEffect = 
				item.getHeadIndex() != previousItem.getHeadIndex() ||
				item.getBodyIndex() != previousItem.getBodyIndex() ||
				item.getRacketIndex() != previousItem.getRacketIndex() || 
				item.getHandsIndex() != previousItem.getHandsIndex() ||
				item.getShoesIndex() != previousItem.getShoesIndex();
			
			needsRebuildPetEffect = item.getPose() != previousItem.getPose();
		}else{
			needsRebuildCostumeEffect = true;
			needsRebuildPetEffect = true;
		}
		
		// type and index end up holding the last slot the item uses, checked in the order head,
		// body, hands, shoes, racket, pet. They drive the new-flag lookup and the info panel.
		int type = -1;
		int index = -1;
		
		// For each slot the item uses, preview its index and readiness. An owned part shows marker
		// 1 (equip) if it differs from the equipped one, or 2 (unequip) if it is already equipped.
		// A locked part shows marker 3 (buy).
		if(item.getHeadIndex() != -1){
			type = 2;
			index = item.getHeadIndex();
			headSlot = item.getHeadIndex();
			headOwned = item.isReady();
			
			if(headOwned){
				this.showMarker(headSlot != headSlotDefault?1:2);
			}else{
				this.showMarkerDelayed(3, LOCKED_MARKER_DELAY);
			}
		}else{
			headSlot = headSlotDefault;
			headOwned = true;
		}
		
		if(item.getBodyIndex() != -1){
			type = 3;
			index = item.getBodyIndex();
			bodySlot = item.getBodyIndex();
			bodyOwned = item.isReady();
			
			if(bodyOwned){
				this.showMarker(bodySlot != bodySlotDefault?1:2);
			}else{
				this.showMarkerDelayed(3, LOCKED_MARKER_DELAY);
			}
		}else{
			bodySlot = bodySlotDefault;
			bodyOwned = true;
		}
		
		if(item.getHandsIndex() != -1){
			type = 5;
			index = item.getHandsIndex();
			handSlot = item.getHandsIndex();
			handOwned = item.isReady();
			
			if(handOwned){
				this.showMarker(handSlot != handSlotDefault?1:2);
			}else{
				this.showMarkerDelayed(3, LOCKED_MARKER_DELAY);
			}
		}else{
			handSlot = handSlotDefault;
			handOwned = true;
		}
		
		if(item.getShoesIndex() != -1){
			type = 6;
			index = item.getShoesIndex();
			footSlot = item.getShoesIndex();
			footOwned = item.isReady();
			
			if(footOwned){
				this.showMarker(footSlot != footSlotDefault?1:2);
			}else{
				this.showMarkerDelayed(3, LOCKED_MARKER_DELAY);
			}
		}else{
			footSlot = footSlotDefault;
			footOwned = true;
		}
		
		if(item.getRacketIndex() != -1){
			type = 4;
			index = item.getRacketIndex();
			racketSlot = item.getRacketIndex();
			racketOwned = item.isReady();
			
			if(racketOwned){
				this.showMarker(racketSlot != racketSlotDefault?1:2);
			}else{
				this.showMarkerDelayed(3, LOCKED_MARKER_DELAY);
			}
		}else{
			racketSlot = racketSlotDefault;
			racketOwned = true;
		}
		
		if(item.getPose() != -1){
			type = 1;
			index = item.getPose();
			petSlot = item.getPose();
			petOwned = item.isReady();
			
			if(petOwned){
				this.showMarker(petSlot != petSlotDefault?1:2);
				if(getChildByTag(TAG_PET_INFO) != null)
					getChildByTag(TAG_PET_INFO).setVisible(true);
			}else{
				// A locked pet with index 0 or 2 to 7 shows marker 8, which opens the detail
				// popup. Any other index gets the buy marker.
				switch(index){
				case 0:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					this.showMarker(8);
					break;
				default:
					this.showMarkerDelayed(3, LOCKED_PET_MARKER_DELAY);
					break;
				}
			}
		}else{
			petSlot = petSlotDefault;
			petOwned = true;
		}
		
		// Effect 1 is cleared the first time an entry is viewed, and the matching owned item's new
		// flag is cleared and saved.
		if(item.getEffect() == 1){
			item.setEffect(0);
			
			EquipmentItem equipmentItem = EquipmentManager.getInstance().findItem(type, index);
			
			if(equipmentItem != null){
				equipmentItem.setNew(false);
				
				SaveManager manager = new SaveManager();
				manager.saveToFile();
				manager.release();
			}
		}
		
		// Rebuilt last, after every slot field reflects the new preview.
		if (needsRebuildCostumeEffect) this.rebuildCostumeEffect();
		if (needsRebuildPetEffect) this.rebuildPetEffect();
		
		BackgroundView bg	= (BackgroundView)this.getChildByTag(TAG_ITEM_INFO);
		
		if(bg != null){
			bg.showItem(type, index);
		}
	}
	
	public void refreshEffects() {
		this.rebuildCostumeEffect();
		this.rebuildPetEffect();
	}
	
	/**
	 * Replaces the costume avatar with a new 300-square one, centred horizontally and starting 75
	 * above the vertical centre. Its effect type comes from the first part the selected item uses,
	 * in the order head, body, racket, hands, shoes.
	 */
	public void rebuildCostumeEffect() {
		FloatRect bounds = this.getBounds();
		
		if (costumeEffect != null) {
			costumeEffect.dispose();
			costumeEffect = null;
		}
		
		costumeEffect = new PlayerAvatar(headSlot, bodySlot, racketSlot, handSlot, footSlot,
                (int)(bounds.x + bounds.halfWidth) - 300/2, (int)(bounds.halfHeight + bounds.y) - 75, 300, 300);
		
		costumeEffect.setMirrored(headOwned);
        costumeEffect.setShadowVisible(bodyOwned);
        costumeEffect.setHairVisible(handOwned);
        costumeEffect.setRacketVisible(footOwned);
        costumeEffect.setTrailVisible(racketOwned);
        costumeEffect.setZOffset(2000);
        costumeEffect.setZOrder(10);
        costumeEffect.setIgnoreParentOffset(true);
        costumeEffect.setAnchor(true, true, false, false, 48);
        
        if (selectedItem != null) {
	        if (selectedItem.getHeadIndex() != -1) 
	        	costumeEffect.setEffectType(2);
	        else if (selectedItem.getBodyIndex() != -1) 
	        	costumeEffect.setEffectType(3);
	        else if (selectedItem.getRacketIndex() != -1) 
	        	costumeEffect.setEffectType(4);
	        else if (selectedItem.getHandsIndex() != -1) 
	        	costumeEffect.setEffectType(5);
	        else if (selectedItem.getShoesIndex() != -1) 
	        	costumeEffect.setEffectType(6);
        }
        
        this.addChild(costumeEffect);
        
		// A full set of matching costume parts plays its set effect
		if(headSlot != 0 && headSlot != -1 && headSlot == bodySlot && headSlot == racketSlot && headSlot == handSlot && headSlot == footSlot) {
			// The pose is 6 + headSlot % 4. For example, with all five slots at 5, 5 % 4 = 1 gives
			// pose 7. Slot 0 or -1 never counts as a set.
			switch (headSlot % 4) {
			case 0:
				costumeEffect.setPose(6);
				break;
			case 1:
				costumeEffect.setPose(7);
				break;
			case 2:
				costumeEffect.setPose(8);
				break;
			case 3:
				costumeEffect.setPose(9);
				break;
			default:
				break;
			}
		}else{
			costumeEffect.resetPose();
		}
	}
	
	/**
	 * With petSlot -1 (no pet), the old pet avatar is disposed and no new one is created.
	 * Otherwise a 100-square avatar is placed right of and below the centre.
	 */
	public void rebuildPetEffect() {
		FloatRect bounds = this.getBounds();
		
		if (petEffect != null) {
			petEffect.dispose();
			petEffect = null;
		}
		
		if (petSlot != -1) {
			petEffect = new PlayerAvatar(petSlot, false,
	                (int)(bounds.x + bounds.halfWidth) + 100, (int)(bounds.halfHeight + bounds.y) + 150, 100, 100);
			
			petEffect.setFlags(petOwned);
	        petEffect.setTrailVisible(racketOwned);
	        petEffect.setZOffset(3000);
	        petEffect.setZOrder(10);
	        petEffect.setIgnoreParentOffset(true);
	        petEffect.setAnchor(true, true, false, false, 48);
	        
	        if (selectedItem != null && selectedItem.getPose() != -1) {
	        	petEffect.setEffectType(1);
	        }
	        addChild(petEffect);
		}
	}
	
	/**
	 * Any exception, including a root that is not a GameScene, yields false.
	 */
	public boolean isGiftReady() {
		try {
			GameStage stage = ((GameScene)getRoot()).getStage();
			if (stage != null) return stage.placeInitialBall();
		}catch (Exception e) {}
		return false;
	}
	
	public void showMarker(int sprite) {
		this.showMarkerDelayed(sprite, 0.0F);
	}
	
	/**
	 * Replaces any existing marker with a 105-square button at the bottom centre. Its tag is the
	 * marker code, so tapping it returns that code to onResult: 1 equip, 2 unequip, 3 buy, 8
	 * details. Codes 1, 2, 3 and 8 choose its image; other codes set none.
	 */
	public void showMarkerDelayed(int sprite, float delay) {
		FloatRect bounds = this.getBounds();
		
		if(selectionMarker != null)
			selectionMarker.dispose();
		
		selectionMarker = new BallSprite((int)(bounds.x + bounds.halfWidth - 105.0F/2.0F), (int)(bounds.height + bounds.y - 105.0F - 10.0F), (int)105.0F, (int)105.0F);
		selectionMarker.setQuitListener(this);
		selectionMarker.setTag(sprite);
		selectionMarker.setIgnoreParentOffset(true);
		selectionMarker.setAnchor(true, true, false, false, 18);
		selectionMarker.setZOrder(20.0F);
		
		addChild(selectionMarker);
		
		if(selectionMarker != null) {
			this.setListener(this);
		}
	
		switch (sprite) {
		case 1:
			selectionMarker.hitShot(21);
			break;
			
		case 2:
			selectionMarker.hitShot(22);
			break;
			
		case 3:
			selectionMarker.hitShot(27);
			break;
			
		case 8:
			selectionMarker.hitShot(41);
			break;
			
		default:
			break;
		}
	}
	
	public void equip(PlayerModel item) {
		applyItem(item, true);
	}
	
	public void unequip(PlayerModel item) {
		applyItem(item, false);
	}
	
	/**
	 * For each slot the item uses: clear the effect on the entry previously equipped there, move
	 * the default to this item (or to 0, and -1 for a pet, when unequipping), and show the
	 * opposite marker. That is marker 2 after equipping and marker 1 after unequipping. Effect 2
	 * marks the equipped entry. The defaults are then redrawn through regionDrawer.
	 */
	private void applyItem(PlayerModel item, boolean equip) {
		PlayerModel currItem;
		
		if (item.getHeadIndex() != -1) {
			
			currItem = this.getNthChildByType(SLOT_HEAD, headSlotDefault);
			if (currItem != null) currItem.setEffect(0);
			
			if (equip) {
				headSlotDefault = item.getHeadIndex();
				this.showMarker(2);
			}else {
				headSlotDefault = 0;
				this.showMarker(1);
			}
			
			costumeEffect.setPendingEffect(2);
		}
		
		if (item.getBodyIndex() != -1) {
			
			currItem = this.getNthChildByType(SLOT_BODY, bodySlotDefault);
			if (currItem != null) currItem.setEffect(0);
			
			if (equip) {
				bodySlotDefault = item.getBodyIndex();
				this.showMarker(2);
			}else {
				bodySlotDefault = 0;
				this.showMarker(1);
			}
			
			costumeEffect.setPendingEffect(3);
		}
		
		if (item.getHandsIndex() != -1) {

			currItem = this.getNthChildByType(SLOT_HAND, handSlotDefault);
			if (currItem != null) currItem.setEffect(0);
			
			if (equip) {
				handSlotDefault = item.getHandsIndex();
				this.showMarker(2);
			}else {
				handSlotDefault = 0;
				this.showMarker(1);
			}
			
			costumeEffect.setPendingEffect(5);
		}
		
		if (item.getShoesIndex() != -1) {

			currItem = this.getNthChildByType(SLOT_FOOT, footSlotDefault);
			if (currItem != null) currItem.setEffect(0);
			
			if (equip) {
				footSlotDefault = item.getShoesIndex();
				this.showMarker(2);
			}else {
				footSlotDefault = 0;
				this.showMarker(1);
			}
			
			costumeEffect.setPendingEffect(6);
		}
		
		if (item.getRacketIndex() != -1) {

			currItem = this.getNthChildByType(SLOT_RACKET, racketSlotDefault);
			if (currItem != null) currItem.setEffect(0);
			
			if (equip) {
				racketSlotDefault = item.getRacketIndex();
				this.showMarker(2);
			}else {
				racketSlotDefault = 0;
				this.showMarker(1);
			}
			
			costumeEffect.setPendingEffect(4);
		}
		
		if (item.getPose() != -1) {

			currItem = this.getNthChildByType(SLOT_PET, petSlotDefault);
			if (currItem != null) currItem.setEffect(0);
			
			if (equip) {
				petSlotDefault = item.getPose();
				this.showMarker(2);
			}else {
				petSlotDefault = -1;
				this.showMarker(1);
			}
			
			petEffect.setPendingEffect(1);
		}
		
		if (equip) {
			item.setEffect(2);
		}else{
			if (item.getEffect() == 2) item.setEffect(0);
		}
		
		if(regionDrawer != null){
			regionDrawer.drawRegion(petSlotDefault, headSlotDefault, bodySlotDefault, racketSlotDefault, handSlotDefault, footSlotDefault);
		}
		
		this.isGiftReady();
	}
	
	public static int parseItemId(String apiName) {
		return parseItem(apiName, 0);
	}
	
	public static int parsePartId(String apiName) {
		return parseItem(apiName, 1);
	}
	
	/**
	 * Parses a product id, the reverse of what showBuyDialog builds. "costume_hero_foot" gives
	 * type 6 and index 4; "pet_fox" gives type 1 and index 2. Unknown words leave -1. A null id or
	 * one with a missing underscore throws inside the try, and both values stay -1. Mode 0 returns
	 * the type and any other mode the index.
	 */
	private static int parseItem(String apiName, int mode) {
		// costume_baseball_body
		// costume_hero_foot
		// pet_fox
		
		int itemType = -1;
		int itemIndex = -1;
		
		try {
			int i1 = apiName.indexOf('_');
			String prefix = apiName.substring(0, i1);
			
			if (prefix.equals("costume")) {
				String rest = apiName.substring(i1 + 1);
				int i2 = rest.indexOf('_');
				
				String subType1 = rest.substring(0, i2);
				String part1 = rest.substring(i2 + 1);
				
				if (subType1.equals("baseball")) itemIndex = 1;
				else if (subType1.equals("bear")) itemIndex = 2;
				else if (subType1.equals("farm")) itemIndex = 3;
				else if (subType1.equals("hero")) itemIndex = 4;
				else if (subType1.equals("pig")) itemIndex = 5;
				else if (subType1.equals("rock")) itemIndex = 6;
				else if (subType1.equals("santa")) itemIndex = 7;
				else if (subType1.equals("water")) itemIndex = 8;
				
				if (part1.equals("head")) itemType = 2;
				else if (part1.equals("body")) itemType = 3;
				else if (part1.equals("racket")) itemType = 4;
				else if (part1.equals("hand")) itemType = 5;
				else if (part1.equals("foot")) itemType = 6;
				
			}else if (prefix.equals("pet")) {
				String petName = apiName.substring(i1 + 1);
				itemType = 1;
				
				try {
					if (petName.equals("dog")) itemIndex = 0;
					else if (petName.equals("elephant")) itemIndex = 1;
					else if (petName.equals("fox")) itemIndex = 2;
					else if (petName.equals("squirrel")) itemIndex = 3;
					else if (petName.equals("bear")) itemIndex = 4;
					else if (petName.equals("penguin")) itemIndex = 5;
					else if (petName.equals("rabbit")) itemIndex = 6;
					else if (petName.equals("sheep")) itemIndex = 7;
				}catch (Exception e2) {}
			}
			
		}catch (Exception e1) {}
		
		return mode != 0 ? itemIndex : itemType;
	}
	
	public void equipByName(String productId) {
		int itemType = parseItemId(productId);
		int itemIndex = parsePartId(productId);
		
		// Only ids that parse fully lead to a purchase.
		if (itemType != -1 && itemIndex != -1) {
			purchaseItem(this.getNthChildByType(itemType, itemIndex));
		}
	}
	
	/**
	 * Records the item as owned, equips it, marks the entry ready, saves, and then moves the
	 * counter's current value to the new owned count.
	 */
	public void purchaseItem(PlayerModel item) {
		int type = item.getPartType();
		int sub = item.findPart();
		
		EquipmentManager.getInstance().addItem(new EquipmentItem(type, sub, false));
		
		this.equip(item);
		item.setFlags(true);		
		
		SaveManager saveManager = new SaveManager();
		saveManager.saveToFile();
		saveManager.release();
		
		GaugeBar gaugeBar	= (GaugeBar)this.getChildByTag(TAG_ITEM_COUNTER);
		
		if(gaugeBar != null)
			gaugeBar.setCurrent(EquipmentManager.getInstance().getCount());
	}
	
	public void setDepth(int depth) {
		this.depth = depth;
	}
	
	@Override
	public int addItem(SceneNode child) {
		// Every added item gets the default anchor, and the counter total is reset to the
		// active count.
		child.setAnchor(true, true, false, false, 48);
		
		int result = super.addItem(child);
		
		GaugeBar gaugeBar	= (GaugeBar)this.getChildByTag(TAG_ITEM_COUNTER);
		
		if(gaugeBar != null)
			gaugeBar.setTotal(getActiveCount());
	
		return result;
	}
	
	/**
	 * Flips the saved costume tab between 0 and 1 and makes the parent CostumeView repopulate with
	 * it. The screen does nothing while it is detached.
	 */
	public void toggleOption() {
		CostumeView ct = (CostumeView)getParent();
		if(ct == null) return;
		
		OptionSave save = OptionSave.getInstance();
		if(save != null){
			save.setCostumeTab(save.getCostumeTab() == 0?1:0);
			ct.populateItems(save.getCostumeTab());
		}
		
		save.saveLocal();
	}
	
	@Override
	public void pause() {
		// Restores the orientation only if onTimerFinished forced portrait.
		if (orientationSaved) {
			((GameScene)this.getRoot()).activity.setRequestedOrientation(savedOrientation);
			orientationSaved = false;
		}
		super.pause();
	}
	
	@Override
	public void onTimerFinished(TimerSprite sprite, int hint) {
		
		// Portrait is locked before shareScore receives the photo path that the share case of
		// onResult stored.
		savedOrientation = ((GameScene)this.getRoot()).activity.getRequestedOrientation();
		orientationSaved = true;
		((GameScene)this.getRoot()).activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		MainMenuHandler.getInstance().shareScore(photoPath);
	}
	
	@Override
	public int canTouch() {
		// Always returns 0. When the parent allows touch and nothing is attached, the screen
		// disposes itself.
		if(super.canTouch() == 0) return 0;
		
		if(getAttachCount() == 0) dispose();
		
		return 0;
	}

	@Override
	public void onChargeResult(String itemName, String productId, int result, String message) {
		// Only records the result and logs it. The equip and popup work waits for update(), as the
		// class comment on isChargePending explains.
		isChargePending = true;
		this.itemName = itemName;
		this.productId = productId;
		chargeResult = result;
		
		switch(chargeResult) {
		case 0:
			AnalyticsTracker.trackEvent("ChargeResult", "Success", itemName + " : " + productId);
			break;
			
		case 103:
			AnalyticsTracker.trackEvent("ChargeResult", "duplicate order", itemName + " : " + productId);
			break;
			
		case 104:
			AnalyticsTracker.trackEvent("ChargeResult", "server connect fail", itemName + " : " + productId);
			break;
			
		case 105:
			AnalyticsTracker.trackEvent("ChargeResult", "verify fail", itemName + " : " + productId);
			break;
			
		case 106:
			AnalyticsTracker.trackEvent("ChargeResult", "user canceled", itemName + " : " + productId);
			break;
			
		default:
			AnalyticsTracker.trackEvent("ChargeResult", "error", itemName + " : " + productId);
			break;
		}
	}

	@Override
	public void onOwnedItemsResult(int result, List<String> itemIds) {
		
	}

	@Override
	public void onResult(SceneNode child) {
		
		FloatRect bounds = this.getBounds();
		
		switch (child.getTag()) {
		case 1:
			MenuSoundPlayer.playSound(R.raw.menu_select);
			equip(selectedItem); 
			break;
			
		case 2:
			MenuSoundPlayer.playSound(R.raw.menu_select);
			unequip(selectedItem);
			break;
			
		case 3:
			MenuSoundPlayer.playSound(R.raw.menu_select);
			showBuyDialog();
			break;
			
		case 4: {
			MenuSoundPlayer.playSound(R.raw.menu_select);
			GameStage stage = ((GameScene)getRoot()).getStage();
			// The photo is scaled to 70% and centred horizontally, starting at the bottom edge.
			// For example, a 1000-wide photo becomes 700 wide at x = halfWidth - 350.
			photoPath = stage.getPhotoPath(0);
			
			Texture captureResult = new Texture(stage.getPhotoBitmap(), false);
			
			float photoWidth = stage.getPhotoWidth() * 0.7f;
			float photoHeight = 0.7f * stage.getPhotoHeight();
			
			ScreenshotShareNode sharingNode = new ScreenshotShareNode(captureResult,
																	  bounds.halfWidth - photoWidth/2.0f,
																	  bounds.height,
																	  photoWidth,
																	  photoHeight,
																	  (AnimatedSprite2)child,
																	  photoPath);
			
			sharingNode.setZOrder(50);
			sharingNode.setIgnoreParentOffset(true);
			this.attachChild(sharingNode);
			this.addEffect(500L, 0, this);
			AnalyticsTracker.trackScreen("Screen_CostumeShare");
			break;
		}
						
		case 5:
			MenuSoundPlayer.playSound(R.raw.menu_select);
			dispose();
			break;
			
		case 6:
			MenuSoundPlayer.playSound(R.raw.menu_select);
			toggleOption();
			break;
			
		case 7:
			MenuSoundPlayer.playSound(R.raw.menu_select);
			toggleOption();
			break;
			
		case 8:
		case 9: {
			MenuSoundPlayer.playSound(R.raw.menu_select);
			// Default popup state is 2, and pets 4 to 7 use 0. Any item already owned also gets 0.
			// Non-pet items get empty text.
			int state = 2;
			String contents;
			
			if (selectedItem.getPartType() == 1) {
				switch (selectedItem.findPart()) {
				case 0:
					contents = "$ff8800["+GameStage.getGameExtendText(11)+"]$zzzzzz " + GameStage.getGameExtendText(6);
					break;
					
				case 2:
					contents = "$ff8800["+GameStage.getGameExtendText(11)+"]$zzzzzz " + GameStage.getGameExtendText(5);
					break;
					
				case 3:
					contents = GameStage.getGameExtendText(7);
					break;
					
				case 4:
					contents = GameStage.getGameExtendText(12);
					state = 0;
					break;
					
				case 5:
					contents = "$ff8800["+GameStage.getGameExtendText(11)+"]$zzzzzz " + GameStage.getGameExtendText(13);
					state = 0;
					break;
					
				case 6:
					contents = GameStage.getGameExtendText(8);
					state = 0;
					break;
					
				case 7:
					contents = "$ff8800["+GameStage.getGameExtendText(11)+"]$zzzzzz " + GameStage.getGameExtendText(9);
					state = 0;
					break;
					
				default:
					contents = "";
					break;
				}
			}else{
				contents = "";
			}
			
			int popupState = EquipmentManager.getInstance().hasItem(selectedItem.getPartType(), selectedItem.findPart()) ? 0 : state;
			
			// A copy of the selected entry, marked ready and without effect, with its own info
			// panel, is shown inside the popup.
			PlayerModel newSelectedItem = new PlayerModel(selectedItem.getPartType(), selectedItem.findPart(), 0, 30, 300, 380);
			newSelectedItem.setFlags(true);
			newSelectedItem.setEffect(0);
			newSelectedItem.setOffsetX(5000);
			
			BackgroundView back = new BackgroundView(-32, 0, 728/2, 192/2);
			back.showItem(selectedItem.getPartType(), selectedItem.findPart());
			newSelectedItem.addChild(back);
			
			ResultPopup resultPopup = new ResultPopup(newSelectedItem,contents, popupState, this);
			resultPopup.setZOrder(100);
			resultPopup.setIgnoreParentOffset(true);
			this.attachChild(resultPopup);
			
			break;
		}
			
		default:
			break;
		}
	}
	
	/**
	 * Shows a waiting popup with tag 20, which update() disposes. It then builds the product id
	 * that parseItem reads back. For example, part type 3 with part 4 gives "costume_hero_body".
	 * An unknown index adds nothing for that part of the id. charge gets this screen as listener,
	 * so onChargeResult follows.
	 */
	public void showBuyDialog() {
		AnalyticsTracker.trackScreen("Screen_BuyCostume");
		
		ResultPopup resultPopup = new ResultPopup(GameStage.getGameExtendText(2),1, null);
		resultPopup.setZOrder(100);
		resultPopup.setIgnoreParentOffset(true);
		resultPopup.setTag(TAG_BUY_POPUP);
		this.attachChild(resultPopup);
		
		String result = "";
		
		if (selectedItem.getPartType() == 1) {
			result += "pet_";
			
			switch (selectedItem.findPart()) {
			case 0:
				result += "dog";
				break;
				
			case 1:
				result += "elephant";
				break;
				
			case 2:
				result += "fox";
				break;
				
			case 3:
				result += "squirrel";
				break;
				
			case 4:
				result += "bear";
				break;
				
			case 5:
				result += "penguin";
				break;
				
			case 6:
				result += "rabbit";
				break;
				
			case 7:
				result += "sheep";
				break;
				
			default:
				break;
			}
			
			((ChargeActivity)((GameScene)getRoot()).activity).charge(result, false, this);
			
		}else{
			
			result += "costume_";
			
			switch (selectedItem.findPart()) {
			case 1:
				result += "baseball_";
				break;
				
			case 2:
				result += "bear_";
				break;
				
			case 3:
				result += "farm_";
				break;
				
			case 4:
				result += "hero_";
				break;
				
			case 5:
				result += "pig_";
				break;
				
			case 6:
				result += "rock_";
				break;
				
			case 7:
				result += "santa_";
				break;
				
			case 8:
				result += "water_";
				break;
				
			default:
				break;
			}
			
			switch (selectedItem.getPartType()) {
			case 2:
				result += "head";
				break;
				
			case 3:
				result += "body";
				break;
				
			case 4:
				result += "racket";
				break;
				
			case 5:
				result += "hand";
				break;
				
			case 6:
				result += "foot";
				break;
				
			default:
				break;
			}
			
			((ChargeActivity)((GameScene)getRoot()).activity).charge(result, false, this);
		}
	}

	@Override
	public void onSelected(int index) {
		// Selection 2 from a popup starts the purchase flow; other selections do nothing.
		switch(index) {
		case 2:
			showBuyDialog();
			break;
		default:
			break;
		}
		
	}
}
