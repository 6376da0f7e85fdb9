// Stand-in for AdMob's banner view (play-services-ads, served only as an AAR): a plain grey View of
// its AdSize that layouts can hold. With no ad server, a requested ad is loaded on the next turn of
// the main looper (after the caller has set its listener), as the real load arrives later.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This stub always reports onAdLoaded on the next main-looper turn and never makes a network
     * request or checks the ad unit, so onAdFailedToLoad never fires; AdMob can fail a load.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoaded();
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        if (adSize == null) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
    }
}
