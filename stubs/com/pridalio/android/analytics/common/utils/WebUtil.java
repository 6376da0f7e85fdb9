// Stand-in for the analytics SDK's web helper: opens a promotion's landing URL in the browser.
package com.pridalio.android.analytics.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class WebUtil {
    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
