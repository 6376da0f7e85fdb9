/*
 * Builds the AdView for one slot on the main looper, sizes it by slot type, hides it, starts its
 * first load and places it in a freshly inflated full-screen container.
 */
package com.alrevio.ads2;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

//////////////////////////////////////////////////////////////////////////////////////////////
class BannerCreator implements Runnable {
    final AdmobBannerHandler owner;
    private final int index;

    //----------------------------------------------------------------------------------------
    BannerCreator(AdmobBannerHandler owner, int index) {
        this.owner = owner;
        this.index = index;
    } // .BannerCreator


    //----------------------------------------------------------------------------------------
    @Override
    public void run() {
        // Any earlier view for the slot is destroyed first so re-creation does not leave two
        // views.
        owner.destroyBanner(index);
        AdSize size = owner.sizeFor(owner.zones.getType(index));
        owner.banners[index] = new AdView(owner.activity);
        owner.banners[index].setAdSize(size);
        owner.banners[index].setAdUnitId(owner.zones.getName(index));
        // Kept hidden until BannerShower runs after a successful load.
        owner.banners[index].setVisibility(View.GONE);
        // A new view gets a full retry budget in BannerAdListener.
        owner.failCounts[index] = 0;
        owner.loadBanner(index);
        int layoutId = owner.layoutIdFor(owner.zones.getType(index));
        ViewGroup layout = (ViewGroup) owner.activity.getLayoutInflater().inflate(layoutId, null);
        // The container takes the layout id so BannerShower, BannerHider and attachToLayout can
        // find it with findViewById.
        layout.setId(layoutId);
        // -1 is MATCH_PARENT for both width and height.
        owner.activity.addContentView(layout, new ViewGroup.LayoutParams(-1, -1));
        layout.addView(owner.banners[index]);
    }
}
