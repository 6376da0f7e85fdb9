// Stand-in for the Galvera SDK's JNI bridge to its native renderer (the native library is not here):
// an in-memory store of the shared values. An int method answers the value stored under its name
// (0 when the native side has set none); a void method counts its calls under its name.
package com.galvera.Galvera.communication;

import java.util.HashMap;
import java.util.Map;

public final class GalveraNativeBridge {
    private static final Map<String, Object> values = new HashMap<>();

    public static void setInt(String key, int value) {
        values.put(key, value);
    }

    public static void setFloat(String key, float value) {
        values.put(key, value);
    }

    public static void setBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public static void setFloatArray(String key, float[] value) {
        values.put(key, value.clone());
    }

    public static int getInt(String key, int fallback) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : fallback;
    }

    public static boolean getBoolean(String key, boolean fallback) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : fallback;
    }

    /** Copies the stored array into target; target keeps its values when none is stored. */
    public static void getFloatArray(String key, float[] target) {
        Object value = values.get(key);
        if (value instanceof float[])
            System.arraycopy(value, 0, target, 0, Math.min(target.length, ((float[]) value).length));
    }

    public static int callStaticIntMethod(boolean onMainThread, String method) {
        return getInt(method, 0);
    }

    public static void callStaticVoidMethod(boolean onMainThread, boolean onRenderThread, String method) {
        setInt(method, getInt(method, 0) + 1);
    }
}
