// Stand-in for the support library's big-picture notification style (NotificationCompat
// .BigPictureStyle, under its shrunk name) over android.app.Notification.BigPictureStyle.
package android.support.a.a;

import android.app.Notification;
import android.graphics.Bitmap;

public class bo {
    private final bq builder;
    private final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

    public bo(bq builder) {
        this.builder = builder;
    }

    /** Big content title. */
    public bo a(CharSequence title) {
        style.setBigContentTitle(title);
        return this;
    }

    /** Big picture. */
    public bo a(Bitmap picture) {
        style.bigPicture(picture);
        return this;
    }

    /** Large icon shown while expanded. */
    public bo b(Bitmap icon) {
        style.bigLargeIcon(icon);
        return this;
    }

    /** Summary text. */
    public bo b(CharSequence summary) {
        style.setSummaryText(summary);
        return this;
    }

    /** Builds the notification in this style. */
    public Notification a() {
        builder.builder.setStyle(style);
        return builder.a();
    }
}
