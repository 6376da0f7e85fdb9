/*
 * Manages AdMob banner views, one per slot index, for a single activity. showAd and closeAd queue
 * codes 1 and 2. flush first posts a BannerCreator for each missing banner whose slot passes
 * zones.isRewarded, then forwards reporter events, then lets SlotQueue call show or hide. All view
 * work is posted as Runnables to the main looper: BannerCreator builds and loads a view,
 * BannerLoader requests an ad, BannerShower and BannerHider toggle visibility, and BannerRemover
 * detaches a container. The parallel banners, loaded, failCounts and layoutIds arrays are shared
 * with these Runnables by slot index.
 */
package com.alrevio.ads2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.alrevio.ads.AdCallback;
import com.alrevio.ads.AdEventListener;
import com.alrevio.ads.AdEventQueue;
import com.alrevio.ads.AdResourceIds;
import com.alrevio.ads.AdSlots;
import com.alrevio.game.Logger;
import com.alrevio.game.SystemUtils;

//////////////////////////////////////////////////////////////////////////////////////////////
public class AdmobBannerHandler extends SlotQueue {
    private final int maxRetries = 5;
    /**
     * Parallel arrays sized to the slot count at construction and indexed by slot index, not by
     * slot id or type; the helper Runnables and BannerAdListener read and write them directly.
     */
    AdView[]               banners;
    boolean[]              loaded;
    int[]                  failCounts;
    private int[]          layoutIds;
    private int            bannerCount;
    private String         token;
    AdSlots                zones;
    AdEventQueue           reporter;
    Activity               activity;
    AdCallback             actionListener;

    //----------------------------------------------------------------------------------------
    public AdmobBannerHandler(Activity activity, AdSlots slots, AdEventListener listener) {
        this.activity   = activity;
        this.reporter   = new AdEventQueue(listener);
        this.zones      = slots;
        this.bannerCount= slots.getCount();

        this.banners    = new AdView[bannerCount];
        this.loaded     = new boolean[bannerCount];
        this.failCounts = new int[bannerCount];
        this.layoutIds  = new int[bannerCount];
        // -1 marks a slot with no container set by attachToLayout, so layoutIdFor falls back to
        // the default resource for its type.
        for (int i = 0; i < layoutIds.length; i++)  { layoutIds[i] = -1; }
        this.token      = "YOUR_TEST_DEVICE_ID";
    } // .AdmobBannerHandler

    public void setActionListener(AdCallback actionListener) {
        this.actionListener = actionListener;
    }

    //----------------------------------------------------------------------------------------
    @Override
    public void clear() {
        activity = null;
        // destroyAll runs before the arrays and zones are nulled because it reads both.
        destroyAll();

        banners = null;
        loaded = null;
        failCounts = null;
        layoutIds = null;
        if (reporter != null) {reporter.release(); reporter = null;}
        if (zones != null) {zones.clear(); zones = null;}
        actionListener = null;
        super.clear();
    } // .clear


    //----------------------------------------------------------------------------------------
    public void pause() {
        // Only the first countActive slots are visited; entries still null because no
        // BannerCreator has run for them are skipped.
        int count = zones.countActive();
        for (int i = 0; i < count; ++i) {
            if (banners[i] != null) banners[i].pause();
        }
    } // .pause


    //----------------------------------------------------------------------------------------
    public void resume() {
        int count = zones.countActive();
        for (int i = 0; i < count; ++i) {
            if (banners[i] != null) banners[i].resume();
        }
    } // .resume


    //----------------------------------------------------------------------------------------
    private void destroyAll() {
        int count = zones.countActive();
        for (int i = 0; i < count; ++i) {
            destroyBanner(i);
        }
    } // .destroyAll


    //----------------------------------------------------------------------------------------
    final void destroyBanner(int index) {
        // A negative index, such as a failed lookup's -1, is ignored; the slot is nulled after
        // destroy so a later BannerCreator builds a fresh view.
        if (index >= 0) {
            if (banners[index] != null) {
                banners[index].destroy();
                banners[index] = null;
            }
        }
    } // .destroyBanner


    //----------------------------------------------------------------------------------------
    final AdSize sizeFor(int type) {
        // Type 1 gives a standard banner, type 2 a medium rectangle, any other type null.
        return (type == 1) ? AdSize.BANNER :
               (type == 2) ? AdSize.MEDIUM_RECTANGLE :
               null;
    } // .sizeFor


    //----------------------------------------------------------------------------------------
    final int layoutIdFor(int type) {
        // A container id set by attachToLayout wins; otherwise the default resource for the type
        // is used, and an unknown type yields 0. Example: type 2 with layoutIds still -1 returns
        // AdResourceIds.activity_medium.
        int i = zones.indexOfType(type);
        if ((i != -1) && (layoutIds[i] != -1)) return layoutIds[i];
        return (type == 1) ?AdResourceIds.activity_banner :
               (type == 2) ?AdResourceIds.activity_medium :
               0;
    } // .layoutIdFor


    //----------------------------------------------------------------------------------------
    public void attachToLayout(int type, int layoutId) {
        int index = zones.indexOfType(type);
        if (index != -1) {
            // The old id must be read before layoutIds[index] is overwritten below, or the lookup
            // would find the new container instead of the one to remove.
            int oldLayout = layoutIdFor(zones.getType(index));
            ViewGroup layout = (ViewGroup) activity.findViewById(oldLayout);
            // The old container is detached on the main looper; if no view carries the new id, the
            // next BannerShower inflates one.
            if (layout != null) {
                (new Handler(Looper.getMainLooper())).postDelayed(new BannerRemover(this, layout), 0);
            }
            layoutIds[index] = layoutId;
        }
    } // .attachToLayout


    public void createBanner(int index) {
        // Posting with zero delay keeps view work on the UI thread; when called from that thread,
        // it runs after the current call returns, in the order posted.
        Logger.log("AdmobBannerHandler", "createBanner() index = " + index);
        (new Handler(Looper.getMainLooper())).postDelayed(new BannerCreator(this, index), 0);
    } // .createBanner


    //----------------------------------------------------------------------------------------
    final void loadBanner(int index) {
        Logger.log("AdmobBannerHandler", "loadBanner() index = " + index);
        (new Handler(Looper.getMainLooper())).postDelayed(new BannerLoader(this, index), 0);
    } // .loadBanner

//---------------------------------------------------------------------
    private void hideBanner(int index) {
        Logger.log("AdmobBannerHandler", "hideBanner() index = " + index);
        (new Handler(Looper.getMainLooper())).postDelayed(new BannerHider(this, index), 0);
    } // .hideBanner


    //------------------------------------------------------------------------------------
    public void showAd(int type) {
        Logger.log("AdmobBannerHandler", "showAd() : type = " + type);
        // Queued only; nothing is shown until flush dispatches the entry.
        add(1, type);
    } // .showAd

//---------------------------------------------------------------------
    public void closeAd(int type) {
        Logger.log("AdmobBannerHandler", "closeAd() : type = " + type);
        add(2, type);
    } // .closeAd


    //------------------------------------------------------------------------------------
    @Override
    public void show(int type) {
        // The value is looked up as a slot id; an id not in zones gives -1 and is ignored.
        int index = zones.indexOfId(type);
        Logger.log("AdmobBannerHandler", "show() : type = " + type + ", index = " + index);
        if (index != -1) {
            // Each show requests a fresh ad, but showBanner reads loaded right away, so the view
            // only becomes visible once an earlier load has succeeded.
            loadBanner(index);
            showBanner(index);
        }
    } // .show

//---------------------------------------------------------------------
    @Override
    public void hide(int type) {
        int index = zones.indexOfId(type);
        Logger.log("AdmobBannerHandler", "hide() : type = " + type + ", index = " + index);
        if (index != -1) hideBanner(index);
    } // .hide


    //----------------------------------------------------------------------------------------
    @Override
    public void flush() {
        if ((banners != null) && (zones != null)) {
            // Creation comes before super.flush, so any BannerCreator is posted ahead of the
            // BannerLoader that a queued show posts for the same slot.
            for (int i = 0; i < bannerCount; ++i) {
                if (banners[i] == null) {
                    if (zones.isRewarded(i)) createBanner(i);
                }
            }
        }
        if (reporter != null) reporter.flush();
        super.flush();
    } // .flush

    //----------------------------------------------------------------------------------------
    public int bannerWidth() { return (int) SystemUtils.dpToPx(activity, 320); }
    /**
     * Banner sizes are 320x50 dp and rectangle sizes 300x250 dp, each converted to pixels through
     * SystemUtils.dpToPx for the current activity.
     */
    public int bannerHeight() { return (int) SystemUtils.dpToPx(activity, 50); }
    public float rectWidth() { return SystemUtils.dpToPx(activity, 300); }
    public float rectHeight() { return SystemUtils.dpToPx(activity, 250); }

    //----------------------------------------------------------------------------------------
    public boolean fitsWithin(float width, float height, int left, int top) {
        // Landscape input checks width, otherwise height, with the offset scaled by the size over
        // 1280 or 800. Example: width 1920, height 1080, left 100 and a rectangle width of 600 px
        // gives 600 + 100 * 1.5 = 750, so the result is true.
        float w = rectWidth();
        float h = rectHeight();
        if (width > height) {
            return (width > (w + left * (width / 1280f)));
        } else {
            return (height > (h + top * (height / 800f)));
        }
    } // .fitsWithin

    private void showBanner(int index) {
        Logger.log("AdmobBannerHandler", "showBanner() index = " + index);
        // Nothing is posted until BannerAdListener has set loaded for this slot.
        if (loaded[index]) {
            (new Handler(Looper.getMainLooper())).postDelayed(new BannerShower(this, index), 0);
        }
    } // .showBanner

} // ::AdmobBannerHandler
