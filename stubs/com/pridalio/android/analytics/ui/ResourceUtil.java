// Stand-in for the analytics SDK's resource lookup: finds the host app's resources by name and type
// (getIdentifier), so the SDK needs no R class of its own.
package com.pridalio.android.analytics.ui;

import android.content.Context;

public class ResourceUtil {
    static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void initialize(Context context) {
        sContext = context;
    }

    /** 0 when the app has no such resource. */
    public static int getResourceId(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }
}
