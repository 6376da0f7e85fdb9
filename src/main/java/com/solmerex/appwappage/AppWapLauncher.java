/*
 * Opens a product or app page in a store app, chosen from static ids, and reports the outcome to
 * an AppWapCallback. launch tries the targets in a fixed priority order and starts only the first
 * one whose id is set. The store is started for a result, so AppWapPageResultActivity's
 * onActivityResult leads to onResult. An exception while building or starting the intent, or no
 * detected store, leads to fallBack, which finishes the activity and calls onFallback. Both
 * outcomes call reset, which clears all static state, so the ids must be set again before the next
 * launch.
 */
package com.solmerex.appwappage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

public class AppWapLauncher {

    /**
     * Set by launch; each launcher checks it to choose startActivityForResult, and reset clears
     * it.
     */
    private static Activity activity;
    private static AppWapCallback callback;

    private static String sktContentId;
    private static String contentId;
    private static String notificationId;

    private static String lgStoreProductId;

    private static String marketPackageId;

    private static void reset() {
        activity = null;
        callback = null;
        sktContentId = null;
        contentId = null;
        notificationId = null;
        lgStoreProductId = null;
        marketPackageId = null;
    }

    public static void launch(Activity activity) {
        AppWapLauncher.activity = activity;

        // The order is sktContentId, then contentId but only together with notificationId, then
        // lgStoreProductId, then marketPackageId. With none of them set, nothing starts and no
        // callback fires.
        if (sktContentId != null) {
            launchSkt(AppWapLauncher.activity, sktContentId);
        } else if(contentId != null && notificationId != null) {
            launchContentPage(AppWapLauncher.activity, contentId, notificationId);
        } else if(lgStoreProductId != null) {
            launchLgStore(AppWapLauncher.activity, lgStoreProductId);
        } else if(marketPackageId != null) {
            launchMarket(AppWapLauncher.activity, marketPackageId);
        }
    }

    public static void onResult() {
        if (callback != null)
            callback.onComplete();
        reset();
    }

    /**
     * The launching activity is finished before onFallback runs, since no result will come back to
     * it.
     */
    private static void fallBack() {
        if (activity != null)
            activity.finish();

        if (callback != null)
            callback.onFallback();

        reset();
    }

    private static void launchSkt(Activity activity, String productId){
        try {
            // Keeps everything after the first two characters and puts "00" in front, e.g. "AB123"
            // becomes "00123". An id shorter than two characters throws here and ends in fallBack.
            String strProductId = "00"+productId.substring(2);

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
            intent.setAction("COLLAB_ACTION");
            intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/"+strProductId+"/0").getBytes());
            intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");

            // launch has already stored its activity, so the ForResult call is taken and
            // onActivityResult reports back. The plain start is used only when that field is null.
            if (AppWapLauncher.activity == null)
                activity.startActivity(intent);
            else
                activity.startActivityForResult(intent, 0);
        } catch (Exception e) {
            fallBack();
        }
    }

    private static void launchContentPage(Activity activity, String contentId, String notificationId){
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
            intent.putExtra("CONTENT_TYPE", "APPLICATION");
            intent.putExtra("P_TYPE", "c");
            intent.putExtra("P_ID", contentId);
            intent.putExtra("N_ID", notificationId);

            if (AppWapLauncher.activity == null)
                activity.startActivity(intent);
            else
                activity.startActivityForResult(intent, 0);
        } catch (Exception e) {
            fallBack();
        }
    }

    private static void launchLgStore(Activity activity, String productId){
        try {
            // 0 means neither store package is installed and falls back at once; 1 and 2 choose
            // the intent form each store accepts.
            int store = detectStore(activity);
            if (store == 0) {
                fallBack();
            } else if (store == 1) {
                //Appstore
                Intent intent = new Intent();
                intent.setClassName("android.lgt.appstore", "android.lgt.appstore.Store");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("payload", "PID="+productId);

                if (AppWapLauncher.activity == null)
                    activity.startActivity(intent);
                else
                    activity.startActivityForResult(intent, 0);
            } else if(store == 2) {
                //OZstore
                String requestString = "ozstore://STORE/PID="+productId;
                Intent intent = new Intent("ozstore.external.linked");
                intent.setData(Uri.parse(requestString));

                if (AppWapLauncher.activity == null)
                    activity.startActivity(intent);
                else
                    activity.startActivityForResult(intent, 0);
            }
        } catch (Exception e) {
            fallBack();
        }
    }

    private static void launchMarket(Activity activity, String packageId){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageId));

            if (AppWapLauncher.activity == null)
                activity.startActivity(intent);
            else
                activity.startActivityForResult(intent, 0);
        } catch (Exception e) {
            fallBack();
        }
    }

    /**
     * Walks the installed packages and returns 1 or 2 for the first of the two store packages
     * found, or 0 when neither is present. When both are installed, whichever comes first in the
     * list wins.
     */
    private static int detectStore(Context context) {

        int store = 0;

        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

        for(int a=0; a<pinfo.size(); a++) {
            PackageInfo p = pinfo.get(a);
            if(p.packageName.equals("android.lgt.appstore")) {
                store = 1;
                break;
            } else if(p.packageName.equals("com.lguplus.appstore")) {
                store = 2;
                break;
            }
        }

        return store;
    }
}
