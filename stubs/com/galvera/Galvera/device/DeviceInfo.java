// Stand-in for the Galvera SDK's device info: the device id is Android's ANDROID_ID.
package com.galvera.Galvera.device;

import android.provider.Settings;

import com.galvera.Galvera.communication.GalveraMain;

public final class DeviceInfo {
    public static String getDeviceId() {
        return Settings.Secure.getString(GalveraMain.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
