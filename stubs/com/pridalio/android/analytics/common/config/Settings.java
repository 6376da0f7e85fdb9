// Stand-in for the analytics SDK's settings: the device orientation that promotion overlays are
// laid out for.
package com.pridalio.android.analytics.common.config;

import android.app.Activity;
import android.content.res.Configuration;

public class Settings {
    static final Settings sInstance = new Settings();

    public static Settings getInstance() {
        return sInstance;
    }

    /** 0 portrait, 1 landscape. */
    public int getDeviceOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }
}
