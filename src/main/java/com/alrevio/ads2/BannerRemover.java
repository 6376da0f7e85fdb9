/*
 * Detaches a banner container from its parent view on the main looper, as attachToLayout does when
 * a slot moves to another container; the layout must still have a parent when the task runs.
 */
package com.alrevio.ads2;

import android.view.ViewGroup;
import android.view.ViewManager;

//////////////////////////////////////////////////////////////////////////////////////////////
class BannerRemover implements Runnable {
    private final ViewGroup layout;
    final AdmobBannerHandler owner;

    //----------------------------------------------------------------------------------------
    BannerRemover(AdmobBannerHandler owner, ViewGroup layout) {
        this.owner  = owner;
        this.layout = layout;
    } // .BannerRemover


    //----------------------------------------------------------------------------------------
    @Override
    public void run() {
        ((ViewManager) layout.getParent()).removeView(layout);
    }
} // ::BannerRemover
