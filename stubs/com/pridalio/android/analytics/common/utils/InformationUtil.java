// Stand-in for the analytics SDK's user information. The campaign user id is assigned by the
// campaign server, and there is none here, so every player is the same unnamed user: the id is empty.
package com.pridalio.android.analytics.common.utils;

public class InformationUtil {
    public static String getCampaignUserId() {
        return "";
    }
}
