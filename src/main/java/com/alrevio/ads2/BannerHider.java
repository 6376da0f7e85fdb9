/*
 * Hides one slot's banner on the main looper by marking it GONE and redrawing it and its
 * container; the view stays attached so BannerShower can reveal it again.
 */
package com.alrevio.ads2;

import android.view.View;
import android.view.ViewGroup;

import com.alrevio.game.Logger;

//////////////////////////////////////////////////////////////////////////////////////////////
class BannerHider implements Runnable {
    final AdmobBannerHandler owner;
    private final int index;

    //----------------------------------------------------------------------------------------
    BannerHider(AdmobBannerHandler owner, int index) {
        this.owner = owner;
        this.index = index;
    } // .BannerHider


    @Override
    public void run() {
        Logger.log("AdmobBannerHandler", "hideBanner() run()");
        // clear may have nulled the arrays and activity before this posted task runs, so each is
        // checked first.
        if (owner.banners != null) {
            if (owner.banners[index] != null) {
                owner.banners[index].setVisibility(View.GONE);
                       if (owner.activity != null) {
                    int layoutId = owner.layoutIdFor(owner.zones.getType(index));
                    ViewGroup layout = (ViewGroup) owner.activity.findViewById(layoutId);
                    if (layout != null) {
                        layout.invalidate();
                    }
                }

                owner.banners[index].invalidate();              }
        }
    } // .run
}
