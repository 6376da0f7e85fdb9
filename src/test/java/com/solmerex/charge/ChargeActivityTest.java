/*
 * Drives ChargeActivity under Robolectric and records what its charge module reports through a
 * ChargeListener. Each test sets up the activity, calls init and idles the main looper so the
 * queued work runs before any charge; the activity is destroyed after each test. Purchases are
 * planted with BillingHelper.addPurchase, and results are checked as listener codes: 0 for a
 * bought item, 106 when nothing was bought.
 */
package com.solmerex.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solmerex.charge.billing.BillingHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
    /** Records what the module reports. */
    static class Results implements ChargeListener {
        final List<Integer> charges = new ArrayList<>();
        final List<String> data = new ArrayList<>();
        List<String> owned;

        @Override
        public void onOwnedItemsResult(int result, List<String> items) {
            assertEquals(0, result);
            owned = items;
        }

        @Override
        public void onChargeResult(String purchaseData, String dataSignature, int result, String errorMsg) {
            charges.add(result);
            data.add(purchaseData);
        }
    }

    private ActivityController<ChargeActivity> controller;
    private ChargeActivity activity;
    private final Results results = new Results();

    @Before
    public void start() {
        controller = Robolectric.buildActivity(ChargeActivity.class).setup();
        activity = controller.get();
        activity.init("key", "http://localhost/verify", "app");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        controller.destroy();
    }

    @Test
    public void chargeWithoutPurchaseReportsCancelledAndNothingBought() {
        activity.charge("gold_unpaid", true, results);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(106), results.charges);
        // Nothing was bought, so the purchase data passed with 106 is null.
        assertEquals(null, results.data.get(0));
    }

    @Test
    public void purchaseSetByTestIsConsumedAndOwnedItemsListTheOther() {
        BillingHelper.addPurchase("coins_100");
        BillingHelper.addPurchase("racket_gold");
        activity.charge("coins_100", true, results);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0), results.charges);
        assertTrue(results.data.get(0).contains("coins_100"));

        // The consumed item is gone; the non-consumable one is still owned.
        activity.setListener(results);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("racket_gold"), results.owned);
    }

    @Test
    public void helperResultCodesMapToListenerCodes() {
        activity.getChargeModule().setListener(results);
        // Feeds helper codes 0 to 4 in order; the expected list pairs them one to one, so code 0
        // gives 100, code 1 gives 103 and code 4 gives 106.
        for (int code = 0; code <= 4; code++) {
            activity.getChargeModule().reportFailure(code);
        }
        assertEquals(List.of(100, 103, 104, 105, 106), results.charges);
    }
}
