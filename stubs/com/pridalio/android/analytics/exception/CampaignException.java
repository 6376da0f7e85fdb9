// Stand-in for the analytics SDK's campaign error, given to CampaignListener.onCampaignLoadFail.
package com.pridalio.android.analytics.exception;

public class CampaignException extends Exception {
    public CampaignException(int errorCode, String message) {
        super(errorCode + ": " + message);
    }
}
