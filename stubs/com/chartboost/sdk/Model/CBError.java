// Stand-in for the Chartboost SDK's error types (the SDK is not served here).
package com.chartboost.sdk.Model;

public final class CBError {
    public enum CBImpressionError { NO_AD_FOUND, VIDEO_UNAVAILABLE }
}
