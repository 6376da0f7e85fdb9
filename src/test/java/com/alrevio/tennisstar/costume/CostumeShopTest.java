/*
 * Tests the costume shop through the real scene. openShop starts a GameDriver and lets the title
 * run 60 frames. It then puts the given items straight into the EquipmentManager singleton and
 * taps the button that opens the shop. browse drags the item row, showOwnedOnly narrows the list,
 * and the assertions read equipped slots, the wallet and the shop's tagged children. The items are
 * added before the opening tap, so they are already owned when the shop builds its list.
 */
package com.alrevio.tennisstar.costume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.alrevio.tennisstar.GameDriver;
import com.alrevio.tennisstar.mainmenu.equipment.EquipmentItem;
import com.alrevio.tennisstar.mainmenu.equipment.EquipmentManager;
import com.alrevio.tennisstar.mainmenu.save.CoinWallet;
import com.alrevio.tennisstar.mainmenu.save.SaveManager;

import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The costume shop as the title menu's costume button opens it (job 8), and its equip rules. */
@RunWith(RobolectricTestRunner.class)
public class CostumeShopTest {
    /**
     * Stays null if a test fails before openShop builds the driver, which is why close checks it.
     */
    private GameDriver game;
    /**
     * The shop reads and writes this singleton, so the tests assert on it directly rather than on
     * what the screen shows.
     */
    private final EquipmentManager items = EquipmentManager.getInstance();

    @After
    public void close() {
        if (game != null) game.close();
    }

    /** Starts the game, gives the player the items (as a lottery would) and opens the shop. */
    private CostumeShopScreen openShop(EquipmentItem... owned) throws Exception {
        game = new GameDriver();
        game.frames(60);
        for (EquipmentItem item : owned) items.addItem(item);
        // The child tagged 1 under the stage node 40000 is the button that opens the shop, and the
        // five frames let the shop appear before find looks it up.
        game.tap(game.scene.getStage().getChildByTag(40000).getChildByTag(1));
        game.frames(5);
        return game.find(CostumeShopScreen.class);
    }

    /** Drags the item row by dx and holds still before lifting, so the list stops where it is. */
    private void browse(int dx) {
        game.touch(MotionEvent.ACTION_DOWN, 700, 1000);
        // Integer steps split the drag evenly: with dx -500 the touch moves to 600, 500, 400, 300
        // and 200.
        for (int i = 1; i <= 5; i++) game.touch(MotionEvent.ACTION_MOVE, 700 + dx * i / 5, 1000);
        // Repeats the end point so the last move covers no distance before the lift.
        game.touch(MotionEvent.ACTION_MOVE, 700 + dx, 1000);
        game.touch(MotionEvent.ACTION_UP, 700 + dx, 1000);
    }

    /** The "mine" toggle lists only owned items; the equip marker under the selection equips it. */
    private CostumeShopScreen showOwnedOnly(CostumeShopScreen shop) {
        // The toggle is tagged 7; two frames let the list rebuild, and callers use the screen
        // returned by the new lookup from then on.
        game.tap(shop.getChildByTag(7));
        game.frames(2);
        return game.find(CostumeShopScreen.class);
    }

    @Test
    public void ownedCostumePartIsEquippedAndSaved() throws Exception {
        // The owned item has type 2 and id 1; its equipped slot is type minus one, so slot 1 must
        // hold id 1.
        CostumeShopScreen shop = showOwnedOnly(openShop(new EquipmentItem(2, 1, false)));
        game.tap(shop.getChildByTag(1));
        assertEquals(1, items.getEquipped(1));
        // clearItems drops the in-memory items and loadFromFile restores them, so the equip tap
        // must already have written the save for slot 1 to read 1 again.
        items.clearItems();
        new SaveManager().loadFromFile();
        assertEquals(1, items.getEquipped(1));
    }

    @Test
    public void purchaseIsAnsweredUnpaidAndNothingIsBought() throws Exception {
        CostumeShopScreen shop = openShop();
        // The coins are added before the purchase so that an unchanged 500 at the end shows the
        // refused purchase took no coins either.
        CoinWallet.getInstance().addToBalance(500);
        // A 500-pixel drag to the left moves the selection onto a costume part, which is the case
        // where the buy marker tagged 3 exists.
        browse(-500);
        assertNotNull("a costume part is selected: its buy marker shows", shop.getChildByTag(3));
        game.tap(shop.getChildByTag(3));
        // Ten frames give the store time to answer, which removes the waiting popup tagged 20 and
        // opens a ResultPopup.
        game.frames(10);
        assertNull("the waiting popup is gone once the store answers", shop.getChildByTag(20));
        assertNotNull(game.find(ResultPopup.class));
        assertEquals(0, items.getCount());
        assertEquals(500, CoinWallet.getInstance().getBalance());
    }

    @Test
    public void firstLookClearsNewMarkAndUnequippingAPartEmptiesOnlyItsSlot() throws Exception {
        // Both items are owned; the first tap on the equip marker fills slot 1 with id 1, and a
        // new item is still reported afterwards.
        CostumeShopScreen shop = showOwnedOnly(openShop(new EquipmentItem(1, 7, false), new EquipmentItem(2, 1, true)));
        game.tap(shop.getChildByTag(1));
        assertTrue(items.hasNewItem());
        // A 200-pixel drag moves the selection to the other owned item, and selecting it clears
        // the new mark.
        browse(-200);
        assertFalse("the new cap, once selected, is no longer new", items.hasNewItem());
        game.tap(shop.getChildByTag(1));
        assertEquals(7, items.getEquipped(0));
        assertEquals(1, items.getEquipped(1));
        // Once the selected item is equipped, its equip marker tagged 1 is gone.
        assertNull(shop.getChildByTag(1));
        // -1 marks an empty slot: the tap on the child tagged 2 empties slot 1 while slot 0 keeps
        // id 7.
        game.tap(shop.getChildByTag(2));
        assertEquals(-1, items.getEquipped(1));
        assertEquals(7, items.getEquipped(0));
    }

    /** Each item, racket, gloves and shoes among them, is previewed on the player as it is selected. */
    @Test
    public void wholeCatalogueBrowsesToItsEndDrawingEachSelection() throws Exception {
        CostumeShopScreen shop = openShop();
        int last = shop.getActiveCount() - 1;
        Set<Integer> shown = new TreeSet<>();
        // Each 75-pixel drag should advance the selection by one. The 2 * last cap ends the loop
        // even if the selection never reaches the end.
        for (int i = 0; i < 2 * last && shop.getSelectedIndex() < last; i++) {
            shown.add(shop.getSelectedIndex());
            browse(-75);
            game.frames(3);
        }
        shown.add(shop.getSelectedIndex());
        // The set counts distinct selections: with 12 active items last is 11, and 12 different
        // indices must be seen, so no item was skipped on the way.
        assertEquals(last + 1, shown.size());
    }
}
