// Stand-in for the support library's NotificationCompat (its Builder and BigPictureStyle) over
// android.app.Notification.Builder: the support library comes only as an AAR, which Maven puts on no
// class path.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

public class NotificationCompat {
    public static class Builder {
        final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        /** A builder for the given channel, which API 26+ needs to show the notification. */
        public Builder(Context context, String channelId) {
            builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setTicker(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        public Builder setWhen(long when) {
            builder.setWhen(when);
            return this;
        }

        /** Lights: colour, on and off milliseconds. */
        public Builder setLights(int argb, int onMs, int offMs) {
            builder.setLights(argb, onMs, offMs);
            return this;
        }

        public Builder setContentIntent(PendingIntent contentIntent) {
            builder.setContentIntent(contentIntent);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Defaults (sound, vibration, lights). */
        public Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            builder.setVibrate(pattern);
            return this;
        }

        public Builder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }

    public static class BigPictureStyle {
        private final Builder builder;
        private final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

        /**
         * Unlike the support library, whose style constructor attaches the style to the builder so
         * that the builder's own build() carries it, this stub sets the style only in
         * BigPictureStyle.build(); Builder.build() alone gives a notification without it.
         */
        public BigPictureStyle(Builder builder) {
            this.builder = builder;
        }

        public BigPictureStyle setBigContentTitle(CharSequence title) {
            style.setBigContentTitle(title);
            return this;
        }

        public BigPictureStyle bigPicture(Bitmap picture) {
            style.bigPicture(picture);
            return this;
        }

        /** Large icon shown while expanded. */
        public BigPictureStyle bigLargeIcon(Bitmap icon) {
            style.bigLargeIcon(icon);
            return this;
        }

        public BigPictureStyle setSummaryText(CharSequence summary) {
            style.setSummaryText(summary);
            return this;
        }

        /** Builds the notification in this style. */
        public Notification build() {
            builder.builder.setStyle(style);
            return builder.build();
        }
    }
}
