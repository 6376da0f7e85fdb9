// Stand-in for the analytics SDK's string helpers.
package com.pridalio.android.analytics.common.utils;

import java.nio.charset.StandardCharsets;

public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Length of the text in UTF-8 bytes. */
    public static int getTextByteLength(String text) {
        return text.getBytes(StandardCharsets.UTF_8).length;
    }
}
