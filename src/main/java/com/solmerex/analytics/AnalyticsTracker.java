/*
 * Wraps one shared Google Analytics Tracker behind static methods for screen views, events,
 * purchases and fatal exceptions. init must run first: it creates the tracker once and installs
 * CrashReporter as the default uncaught-exception handler, and every send method does nothing
 * while the tracker is null. setProductInfo stores a product in static fields that trackPurchase
 * later reads, so it has to be called before the purchase is tracked. CrashReporter calls back
 * into trackException, so crash reports go out through the same tracker.
 */
package com.solmerex.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.Calendar;
import java.util.TimeZone;

public class AnalyticsTracker {

    /**
     * Created by the first init and reused; a later init with another id keeps the first tracker.
     */
    private static Tracker tracker;

    /**
     * Last product given to setProductInfo; a purchase tracked before any call sends a null id and
     * name, zero price and zero quantity, and the transaction id starts with "null".
     */
    private static String productId;
    private static String productName;
    private static float productPrice;
    private static int productQuantity;

    public static void init(Context context, String trackerId) {

        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(trackerId);
        }
        // Runs on every init call, not only when the tracker is first created.
        tracker.enableAdvertisingIdCollection(true);
        // The handler that was installed before this one is kept and chained, so the earlier crash
        // handling still runs after the report is sent. A later init (the activity created again)
        // keeps the reporter in place, so a crash is reported once.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter))
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(Thread.getDefaultUncaughtExceptionHandler()));
    }

    public static void setProductInfo(String id, String name, float price, int quantity) {
        productId = id;
        productName = name;
        productPrice = price;
        productQuantity = quantity;
    }

    public static void trackScreen(String screenName) {
        sendScreenHit(screenName, false);
    }

    public static void trackNewSession(String screenName) {
        sendScreenHit(screenName, true);
    }

    /**
     * Shared by trackScreen and trackNewSession; setNewSession marks the hit as the start of a new
     * session. The screen name is set on the tracker itself, so it stays on later hits from this
     * tracker.
     */
    private static void sendScreenHit(String screenName, boolean isNewSession) {

        if (tracker != null) {
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
            if (isNewSession) {
                builder.setNewSession();
            }
            tracker.setScreenName(screenName);
            tracker.send(builder.build());
        }
    }

    public static void trackEvent(String category, String action, String label) {
        // Sends value 0 when the caller gives none.
        trackEvent(category, action, label, 0);
    }

    public static void trackEvent(String category, String action, String label, long value) {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value)
                    .build());
        }
    }

    public static void trackPurchase(String screenName) {

        if (tracker != null) {
            // The time is taken in a fixed time zone rather than the device's, and Calendar.MONTH
            // counts from 0, hence the +1.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"));
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH)+1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int second = cal.get(Calendar.SECOND);
            // Fourteen zero-padded digits: a four-digit year, then two digits each for month, day,
            // hour, minute and second.
            String time = String.format("%04d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);

            Product gaProduct = new Product()
                    .setId(productId)
                    .setName(productName)
                    .setPrice(productPrice)
                    .setQuantity(productQuantity);

            // The transaction id is the product id, an underscore and that timestamp. Revenue is
            // the stored price alone, and quantity goes only on the Product.
            ProductAction conversion = new ProductAction(ProductAction.ACTION_PURCHASE)
                    .setTransactionId(productId + "_" + time)
                    .setTransactionRevenue(productPrice);

            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                    .addProduct(gaProduct)
                    .setProductAction(conversion);

            tracker.setScreenName(screenName);
            tracker.send(builder.build());
        }
    }

    public static void trackException(String message) {

        if (tracker != null) {
            // Every exception hit is marked fatal, whether it comes from CrashReporter or from a
            // direct call.
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(message)
                    .setFatal(true)
                    .build());
        }
    }
}
