// Stand-in for the promotion SDK's layout of a promotion's overlay, read from the same element of
// "promotionList": the image width as a fraction of the screen width in portrait and landscape
// (portImgHorizontalRatio, landImgHorizontalRatio; 1 when absent), and for banners the margin as a
// fraction of the screen height (margin) from the "bottom" or top (marginType).
package com.pridalio.android.analytics.promotion.model;

import org.json.JSONObject;

public class PromotionViewProperty {
    final JSONObject mMap;

    PromotionViewProperty(JSONObject map) {
        mMap = map;
    }

    public float getPortImgHorizontalRatio() {
        return (float) mMap.optDouble("portImgHorizontalRatio", 1);
    }

    public float getLandImgHorizontalRatio() {
        return (float) mMap.optDouble("landImgHorizontalRatio", 1);
    }

    public float getMargin() {
        return (float) mMap.optDouble("margin", 0);
    }

    public String getMarginType() {
        return mMap.optString("marginType");
    }
}
