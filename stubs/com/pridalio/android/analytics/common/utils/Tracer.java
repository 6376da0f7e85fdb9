// Stand-in for the analytics SDK's logger, over android.util.Log.
package com.pridalio.android.analytics.common.utils;

import android.util.Log;

public class Tracer {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
