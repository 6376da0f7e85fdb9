// Stand-in for the promotion SDK's overlay animations, numbered as the show calls give them:
// 0 none, 1 slide, 2 fade.
package com.pridalio.android.analytics.promotion.model.enums;

public enum NEAFlatPromotionViewAnimationType {
    ANIMATION_NONE, ANIMATION_SLIDE, ANIMATION_FADE;

    public static NEAFlatPromotionViewAnimationType valueOf(int animation) {
        return values()[animation];
    }
}
