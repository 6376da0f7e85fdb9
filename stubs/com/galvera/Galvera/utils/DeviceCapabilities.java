// Stand-in for the Galvera SDK's device checks: cameras, the microphone feature and the encoders that
// the face-cam's MediaRecorder uses (H.264 video, AAC audio).
package com.galvera.Galvera.utils;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.galvera.Galvera.communication.GalveraMain;

public final class DeviceCapabilities {
    public static boolean hasCamera() {
        return Camera.getNumberOfCameras() > 0;
    }

    public static boolean hasMicrophone() {
        return GalveraMain.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    public static boolean hasVideoEncoder() {
        return hasEncoder("video/avc");
    }

    public static boolean hasAudioEncoder() {
        return hasEncoder("audio/mp4a-latm");
    }

    /** Live streaming encodes from a surface, which needs API 18. */
    public static boolean isLiveSupported() {
        return Build.VERSION.SDK_INT >= 18 && hasVideoEncoder() && hasAudioEncoder();
    }

    private static boolean hasEncoder(String mimeType) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos())
            if (info.isEncoder())
                for (String type : info.getSupportedTypes())
                    if (type.equalsIgnoreCase(mimeType))
                        return true;
        return false;
    }
}
