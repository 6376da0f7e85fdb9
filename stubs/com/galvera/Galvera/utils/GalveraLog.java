// Stand-in for the Galvera SDK's log.
package com.galvera.Galvera.utils;

import android.util.Log;

public final class GalveraLog {
    public static void log(String message) {
        Log.d("Galvera", message);
    }
}
