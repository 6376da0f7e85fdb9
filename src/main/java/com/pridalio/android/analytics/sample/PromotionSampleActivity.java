/*
 * Builds one promotion as a JSON string around the image address from the launching intent, hands
 * it to the promotion builder on a background thread, then shows that adspace's overlay back on
 * the UI thread. initialize must run before getInstance is used.
 */
package com.pridalio.android.analytics.sample;

import android.app.Activity;
import android.os.Bundle;

import com.pridalio.android.analytics.promotion.view.PromotionUIBuilder;
import com.pridalio.android.analytics.promotion.view.PromotionUICache;

import org.json.JSONObject;

/**
 * Example of the promotion SDK's caller: it initializes PromotionUIBuilder, adds one promotion as the
 * promotion server sends it, and shows the overlay of its adspace in this activity. The intent's
 * data is the address of the promotion's image (where the server's images are; point it at this
 * machine).
 */
public class PromotionSampleActivity extends Activity {
    /**
     * Appears both in the promotion's adspaceList and in the setVisibility call, which is what
     * links the overlay to the promotion.
     */
    public static final String ADSPACE = "sample";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PromotionUIBuilder.initialize(this);

        // JSONObject.quote adds the surrounding quotes and escapes quote and backslash characters,
        // so the address drops into the JSON below as a valid string value.
        String image = JSONObject.quote(getIntent().getDataString());
        final String data = "{\"userType\":10,\"promotionList\":[{\"promoId\":1,\"campaignId\":1,"
                + "\"dataType\":\"promo\",\"impressionType\":\"popup\",\"adspaceList\":[\"" + ADSPACE + "\"],"
                + "\"closeImgUrl\":" + image + ",\"portraitImgUrl\":" + image + ",\"landscapeImgUrl\":" + image + ","
                + "\"portImgHorizontalRatio\":0.8,\"landImgHorizontalRatio\":0.5,\"isRepeatImpression\":\"y\","
                + "\"repeatOptionText\":\"2\",\"repeatOptionSentence\":\"Don't show again\",\"repeatOptionColor\":\"white\"}]}";

        // Adding the data downloads the images, so it runs off the main thread; the overlay is shown on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PromotionUIBuilder.getInstance().addPromotionData(data);
                // View work must happen on the main thread, so the overlay call is posted back
                // once the data has been added.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PromotionUICache.getInstance().setVisibility(ADSPACE, true, 0, PromotionSampleActivity.this, 0, false);
                    }
                });
            }
        }).start();
    }
}
