// Stand-in for the promotion SDK's model of one promotion or reward: an element of the server's
// "promotionList", read by the keys below (the names of the getters that use them). dataType "promo"
// is a promotion shown in adspaces, anything else a reward; expire is "yyyy-MM-dd HH:mm:ss" UTC;
// isRepeatImpression is "y" or "n"; repeatOptionText is the "don't show" option, 1 for 24 hours,
// anything else for good; landingType "deeplink" hands the landing URL to the campaign listener.
package com.pridalio.android.analytics.promotion.model;

import org.json.JSONObject;

public class Promotion {
    public enum LandingType {
        Web, DeepLink
    }

    final JSONObject mMap;
    final PromotionViewProperty mViewProperty;
    int mUserType = 10;

    Promotion(JSONObject map) {
        mMap = map;
        mViewProperty = new PromotionViewProperty(map);
    }

    public static Promotion createWithMapData(JSONObject map) {
        return new Promotion(map);
    }

    public void setUserType(int userType) {
        mUserType = userType;
    }

    public int getUserType() {
        return mUserType;
    }

    public long getModifiedTime() {
        return mMap.optLong("modifiedTime");
    }

    public boolean isPromotion() {
        return "promo".equals(getDataType());
    }

    public boolean isStartMission() {
        return mMap.optBoolean("startMission");
    }

    public String getCustomKey() {
        return mMap.optString("customKey");
    }

    public String getCustomValue() {
        return mMap.optString("customValue");
    }

    public int getPromoId() {
        return mMap.optInt("promoId");
    }

    public int getCampaignId() {
        return mMap.optInt("campaignId");
    }

    public String getDataType() {
        return mMap.optString("dataType");
    }

    public String getImpressionType() {
        return mMap.optString("impressionType");
    }

    public String getCloseImgUrl() {
        return mMap.optString("closeImgUrl");
    }

    public String getPortraitImgUrl() {
        return mMap.optString("portraitImgUrl");
    }

    public String getLandscapeImgUrl() {
        return mMap.optString("landscapeImgUrl");
    }

    /** Null when the promotion has no expiry. */
    public String getExpire() {
        return mMap.optString("expire", null);
    }

    public String getIsRepeatImpression() {
        return mMap.optString("isRepeatImpression");
    }

    public String getRepeatOptionText() {
        return mMap.optString("repeatOptionText");
    }

    public String getRepeatOptionSentence() {
        return mMap.optString("repeatOptionSentence");
    }

    public String getRepeatOptionColor() {
        return mMap.optString("repeatOptionColor");
    }

    public String getLandingUrl() {
        return mMap.optString("landingUrl");
    }

    public LandingType getLandingType() {
        return "deeplink".equalsIgnoreCase(mMap.optString("landingType")) ? LandingType.DeepLink : LandingType.Web;
    }

    public PromotionViewProperty getPromotionViewProperty() {
        return mViewProperty;
    }
}
