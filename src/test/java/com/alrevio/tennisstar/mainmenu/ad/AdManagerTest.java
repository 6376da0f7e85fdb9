/*
 * Tests AdManager on a bare Robolectric activity. configure turns the ads on and records each
 * result callback as text of the form "success network type". frame flushes the queued ad events
 * with onCreate, then idles the main looper so posted view work runs. The tests call frame a fixed
 * number of times so results and view moves have happened before they assert.
 */
package com.alrevio.tennisstar.mainmenu.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alrevio.ads.AdConstants;
import com.alrevio.ads.AdResourceIds;
import com.alrevio.tennisstar.R;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The manager is a singleton shared across tests, so release calls onDestroy after each one.
     */
    private final AdManager ads = AdManager.getInstance();
    private final List<String> results = new ArrayList<>();

    @Before
    public void configure() {
        ads.showAllAds(activity, "1.0");
        ads.setResultListener((success, network, type) -> results.add(success + " " + network + " " + type));
    }

    @After
    public void release() {
        ads.onDestroy();
    }

    // One frame of the game: the ad events are flushed, then the main thread runs the posted view work.
    private void frame() {
        ads.onCreate();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void coinVideoAskedForPaysThroughTheFirstReadyNetwork() {
        // The first frame lets the networks become ready before the video is requested. Two more
        // frames deliver exactly one success from the first network for type 0.
        frame();
        ads.loadAd(0);
        frame();
        frame();
        assertEquals(Collections.singletonList("true " + AdConstants.NETWORK_ADCOLONY + " 0"), results);
    }

    @Test
    public void videoAskedForBeforeAnyNetworkIsReadyFails() {
        // Without any frame no network is ready, so the request fails at once and reports network
        // 0.
        ads.loadAd(1);
        assertEquals(Collections.singletonList("false 0 1"), results);
    }

    @Test
    public void bannerMovesToTheLayoutItIsAttachedToAndHides() {
        // Two frames let the banner load into the activity_medium container, where it is first
        // found.
        frame();
        frame();
        AdView banner = (AdView) ((ViewGroup) activity.findViewById(AdResourceIds.activity_medium)).getChildAt(0);
        assertTrue(ads.isAdReady(AdConstants.NETWORK_ADMOB_BANNER, 2));

        // Attaching the banner to layout 2 and showing it removes the old container, so the
        // banner's parent is now the layout_admob_land view and it is visible.
        ads.getAdmobBanner().attachToLayout(2, R.layout.layout_admob_land);
        ads.showAd(AdConstants.NETWORK_ADMOB_BANNER, 2);
        frame();
        assertNull(activity.findViewById(AdResourceIds.activity_medium));
        assertEquals(R.layout.layout_admob_land, ((View) banner.getParent()).getId());
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Closing hides the banner as GONE rather than detaching it.
        ads.closeAd(AdConstants.NETWORK_ADMOB_BANNER, 2);
        frame();
        assertEquals(View.GONE, banner.getVisibility());
    }
}
