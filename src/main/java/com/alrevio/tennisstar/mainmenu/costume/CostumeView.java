/*
 * Builds the costume shop screen as a tagged child and fills it with item models: group 1 items,
 * available daily rewards, and groups 2 to 6 for codes 1 to 8. populateItems disposes any earlier
 * shop screen, then attaches a fresh one under costumeLayerId. update watches for that child to
 * disappear and then fires the dismiss listener. drawRegion is the RegionDrawer callback: it
 * writes six equipped slots to EquipmentManager, saves to file, and then notifies the change
 * listener.
 */
package com.alrevio.tennisstar.mainmenu.costume;

import com.solmerex.game.IntRect;
import com.solmerex.game.SceneNode;
import com.alrevio.game.Logger;
import com.alrevio.tennisstar.mainmenu.MainMenuHandler;
import com.alrevio.tennisstar.mainmenu.overlay.DismissListener;
import com.alrevio.tennisstar.mainmenu.save.DailyReward;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;
import com.alrevio.tennisstar.mainmenu.equipment.EquipmentItem;
import com.alrevio.tennisstar.mainmenu.equipment.EquipmentManager;
import com.alrevio.tennisstar.mainmenu.equipment.LotteryUtil;
import com.alrevio.tennisstar.match.PlayerModel;
import com.alrevio.tennisstar.costume.CostumeShopScreen;
import com.alrevio.tennisstar.costume.RegionDrawer;

public class CostumeView extends SceneNode implements RegionDrawer {
	/**
	 * Every child lookup in this class (initialize, populateItems, getShopScreen, update) uses
	 * this tag to find the shop screen.
	 */
	private final int costumeLayerId = 1;
	private CostumeChangeListener changeListener;
	/**
	 * Used as the depth of the shop screen when it is attached; it defaults to
	 * MainMenuHandler.layoutSize until setPetIndex is called.
	 */
	private int petIndex = MainMenuHandler.layoutSize;
	private DismissListener sceneListener;
	/**
	 * Latches after the first dismiss notification and is never cleared here, so the scene
	 * listener fires at most once per view.
	 */
	private boolean notified;
	
	public CostumeView(int x, int y, int width, int height) {
		super(x, y, width, height);
		
		setAnchorDeferred(true, true, true, true, 48);
	}
	
	public void initialize() {
		// Clears the items of any existing shop screen; if none is attached, nothing happens.
		CostumeShopScreen shopScreen = (CostumeShopScreen)getChildByTag(costumeLayerId);
		if (shopScreen != null) {
			shopScreen.clearChildren();
		}
	}
	
	public void setPetIndex(int _petIndex) {
		this.petIndex = _petIndex;
	}

	public void populateItems(int tabID) {
		initialize();

		IntRect bounds = getWorldRect();
		
		EquipmentManager em =  EquipmentManager.getInstance();
		
		CostumeShopScreen d = (CostumeShopScreen)getChildByTag(costumeLayerId);
		if (d != null) {
			d.dispose();
		}
		
		// The six current equipped values are passed in so the new screen opens showing the outfit
		// the player has on.
		d = new CostumeShopScreen(em.getEquipped(0), em.getEquipped(1), em.getEquipped(2), em.getEquipped(3), em.getEquipped(4), em.getEquipped(5), 0, 0, bounds.width, bounds.height, tabID, this);
		d.setTag(costumeLayerId);
		attachChild(d);
		d.setDepth(petIndex);
		
		PlayerModel sp;
		
		// on tab 1 only owned items are listed
		for(int j=0; j<LotteryUtil.rareThreshold; j++) {
			// The loop index is mapped through LotteryUtil.mapIndex to a group 1 item code.
			int petIdx = LotteryUtil.mapIndex(j);
			if (tabID != 1 || em.hasItem(1, petIdx)) {
				// Each model sits 75 above the bottom at 150x150; for example, a view 600 high
				// gives y = 525.
				sp = new PlayerModel(1, petIdx, 0, bounds.height - 75, 150, 150);
				updateItemState(sp, 1, petIdx);
				// On tabs other than 1, unowned items are still added, but their flag is set to
				// false.
				sp.setFlags(em.hasItem(1, petIdx));
				d.addItem(sp);
			}
		}

		DailyReward dailyReward = DailyReward.getInstance();
		if (dailyReward != null) {
			// Expired rewards are reset before availability is read, so they are not listed.
			dailyReward.resetExpiredRewards();
			Logger.log("@@@", "isCouponPetAvailable() = " + dailyReward.isAnyRewardAvailable());
			
			if (dailyReward.isAnyRewardAvailable()) {
				int count = dailyReward.getRewardCount();
				Logger.log("@@@", "count = " + count);
				for (int j = 0; j < count; j++) {
					Logger.log("@@@", "isCouponPetAvailableByIndex(" + j + ") = " + dailyReward.isRewardAvailable(j));
					if (dailyReward.isRewardAvailable(j)) {
						int equipIndex = dailyReward.getRewardGroup(j);
						int equipCode = dailyReward.getRewardSlot(j);
						// Reward items take their group and slot from the reward, are always
						// flagged true, skip updateItemState and ignore the tab filter.
						sp = new PlayerModel(equipIndex, equipCode, 0, bounds.height - 75, 150, 150);
						sp.setFlags(true);
						d.addItem(sp);
					}
				}
			}
		}
		
		// Covers groups 2 to 6 for codes 1 to 8, which is 40 candidates; tab 1 keeps only the
		// owned ones.
		for(int j = 0; j < 8; j++) {
			int petIdx = j+1;
			
			for (int itemType = 0; itemType < 5; itemType++) {
				int equipIndex = itemType + 2;
				
				if (tabID == 1 && !em.hasItem(equipIndex, petIdx)) {
					continue;
				}
				sp = new PlayerModel(equipIndex, petIdx, 0, bounds.height - 75, 150, 150);
				updateItemState(sp, equipIndex, petIdx);
				sp.setFlags(em.hasItem(equipIndex, petIdx));
				d.addItem(sp);
			}
		}
	}
	
	/**
	 * Gives effect 2 to an equipped item; otherwise it gives effect 1 if the item record exists
	 * and is marked new. In every other case the model is left unchanged.
	 */
	private void updateItemState(PlayerModel sp, int equipIndex, int equipCode) {
		EquipmentManager em = EquipmentManager.getInstance();
		if (em == null) return;
		
		if (em.isEquipped(equipIndex, equipCode)) {
			sp.setEffect(2);
		}
		else {
			EquipmentItem item = em.findItem(equipIndex, equipCode);
			if (item != null && item.isNew()) {
				sp.setEffect(1);
			}
		}
	}
	
	@Override
	public void dispose() {
		// The listener is dropped before super.dispose, so no costume callback reaches it after
		// disposal.
		changeListener = null;
		super.dispose();
	}
	
	public void setSceneListener(DismissListener listener) {
		sceneListener = listener;
	}
	
	public CostumeShopScreen getShopScreen() {
		return (CostumeShopScreen)getChildByTag(costumeLayerId);
	}
	
	@Override
	public synchronized int update() {
		// notify the listener once after the shop screen is gone
		if (getChildByTag(costumeLayerId) == null && !notified) {
			notified = true;
			if (sceneListener != null) {
				sceneListener.onDismiss(this);
			}
		}

		return super.update();
	}
	
	@Override
	public void drawRegion(int petidx, int head, int body, int racket, int hand, int foot) {

		Logger.log("", "0921 : onEquipCostume()");
		Logger.log("", "0921 : petidx = "+ petidx + ", head = "+ head + ", body = "+ body + ", racket = "+ racket + ", hand = "+ hand + ", foot = "+ foot);

		// slots: 0 pet, 1 head, 2 body, 3 racket, 4 hand, 5 foot
		EquipmentManager em = EquipmentManager.getInstance();
		// The pet slot passes its value through, with -1 meaning none. The other five treat 0 as
		// none and store -1; for example, head = 0 calls setEquipped(1, -1).
		if (petidx != -1) {
			em.setEquipped(0, petidx);
		}
		else {
			em.setEquipped(0, -1);
		}
		if (head != 0) {
			em.setEquipped(1, head);
		}
		else {
			em.setEquipped(1, -1);
		}
		if (body != 0) {
			em.setEquipped(2, body);
		}
		else {
			em.setEquipped(2, -1);
		}
		if (racket != 0) {
			em.setEquipped(3, racket);
		}
		else {
			em.setEquipped(3, -1);
		}
		if (hand != 0) {
			em.setEquipped(4, hand);
		}
		else {
			em.setEquipped(4, -1);
		}
		if (foot != 0) {
			em.setEquipped(5, foot);
		}
		else {
			em.setEquipped(5, -1);
		}
		
		// The save runs after all six slots are written, so the file holds the whole outfit; the
		// listener is notified last.
		SaveManager save = new SaveManager();
		if(save != null) {
			save.saveToFile();
		}
		
		if (changeListener != null) {
			changeListener.onCostumeChanged();
		}
	}

}
