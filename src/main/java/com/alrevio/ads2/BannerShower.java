/*
 * Makes one slot's banner visible on the main looper and makes sure it sits in a container
 * carrying the slot's current layout id.
 */
package com.alrevio.ads2;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;

import com.alrevio.game.Logger;

//////////////////////////////////////////////////////////////////////////////////////////////
class BannerShower implements Runnable {
    final AdmobBannerHandler owner;
    private final int index;

    //----------------------------------------------------------------------------------------
    BannerShower(AdmobBannerHandler owner, int index) {
        this.owner = owner;
        this.index = index;
    } // .BannerShower


    //----------------------------------------------------------------------------------------
    @Override
    public void run() {
        Logger.log("AdmobBannerHandler", "showBanner() run()");
        if (owner.banners[index] != null) {
            owner.banners[index].setVisibility(View.VISIBLE);
            owner.banners[index].invalidate();
        }
        if (owner.activity != null) {
            int layoutId = owner.layoutIdFor(owner.zones.getType(index));
            ViewGroup layout = (ViewGroup) owner.activity.findViewById(layoutId);
            // No container with this id means the layout id changed or the container was removed,
            // so the banner is moved into a newly inflated one.
            if (layout == null) {
                // Detach the banner from its old container before re-inflating the layout
                ViewParent parent = owner.banners[index].getParent();
                if (parent != null) {
                    ((ViewManager) parent).removeView(owner.banners[index]);
                    // The emptied old container is also removed from its own parent so it does not
                    // stay in the view hierarchy.
                    ViewParent grandParent = parent.getParent();
                    if (grandParent != null) {
                        ((ViewManager) grandParent).removeView((View) parent);
                    }
                }
                layout = (ViewGroup) owner.activity.getLayoutInflater().inflate(layoutId, null);
                layout.setId(layoutId);
                owner.activity.addContentView(layout, new ViewGroup.LayoutParams(-1, -1));
                // addView requires a child with no parent, which the detaching above provides.
                layout.addView(owner.banners[index]);
            }
            layout.invalidate();
        }
    } // .run
}
