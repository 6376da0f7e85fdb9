// Stand-in for the support library's notification builder (NotificationCompat.Builder, under its
// shrunk name) over android.app.Notification.Builder.
package android.support.a.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

public class bq {
    final Notification.Builder builder;

    public bq(Context context) {
        builder = new Notification.Builder(context);
    }

    /** A builder for the given channel, which API 26+ needs to show the notification. */
    public bq(Context context, String channelId) {
        builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
    }

    /** Small icon. */
    public bq a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** Title. */
    public bq a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** Text. */
    public bq b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** Ticker. */
    public bq c(CharSequence ticker) {
        builder.setTicker(ticker);
        return this;
    }

    /** Time shown. */
    public bq a(long when) {
        builder.setWhen(when);
        return this;
    }

    /** Lights: colour, on and off milliseconds. */
    public bq a(int argb, int onMs, int offMs) {
        builder.setLights(argb, onMs, offMs);
        return this;
    }

    public bq a(PendingIntent contentIntent) {
        builder.setContentIntent(contentIntent);
        return this;
    }

    /** Auto-cancel. */
    public bq b(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    /** Defaults (sound, vibration, lights). */
    public bq b(int defaults) {
        builder.setDefaults(defaults);
        return this;
    }

    /** Priority. */
    public bq c(int priority) {
        builder.setPriority(priority);
        return this;
    }

    /** Vibration pattern. */
    public bq a(long[] pattern) {
        builder.setVibrate(pattern);
        return this;
    }

    /** Sound. */
    public bq a(Uri sound) {
        builder.setSound(sound);
        return this;
    }

    /** Builds the notification. */
    public Notification a() {
        return builder.build();
    }
}
