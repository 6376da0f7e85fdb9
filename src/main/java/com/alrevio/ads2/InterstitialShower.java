/*
 * Shows one slot's interstitial on the main looper if the SDK reports it loaded; otherwise it
 * resets the slot's retry count and loads again.
 */
package com.alrevio.ads2;

//////////////////////////////////////////////////////////////////////////////////////////////
class InterstitialShower implements Runnable {
    final AdmobInterstitialHandler owner;
    private final int index;

    //----------------------------------------------------------------------------------------
    InterstitialShower(AdmobInterstitialHandler owner, int index) {
        this.owner = owner;
        this.index = index;
    } // .InterstitialShower


    @Override
    public void run() {
        // ads is null once clear has run, so a task still queued then does nothing.
        if (owner.ads != null) {
            if (owner.ads[index].isLoaded()) {
                owner.ads[index].show();
            } else {
                owner.failCounts[index] = 0;
                owner.loadAd(index);
            }
        }

    }
}
