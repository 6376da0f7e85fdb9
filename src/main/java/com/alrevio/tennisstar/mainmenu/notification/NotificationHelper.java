package com.alrevio.tennisstar.mainmenu.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.alrevio.tennisstar.R;

import java.util.Calendar;

public class NotificationHelper {

  /** The one channel the game's notifications are posted on (API 26+). */
  private static final String CHANNEL_ID = "alarm";

  /**
   * Title and body are HTML strings that Html.fromHtml renders. A repeated notify_id replaces the
   * notification already shown with that id.
   */
  public static void showNotification(Context context, int notify_id,
                                      String notify_title,
                                      String notify_body,
                                      int icon_resource,
                                      Class<?> awake_activity) {
    // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent. The newest
    // Intent overwrites its extras for notifications already shown. API 31+ requires it immutable.
    PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
        new Intent(context, awake_activity), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    
    Calendar now = Calendar.getInstance();

    NotificationManager nm =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // API 26+ shows a notification only on a channel; creating it again changes nothing.
    if (Build.VERSION.SDK_INT >= 26) {
      nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
          context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
    }
    
    NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL_ID);

    b.setSmallIcon(icon_resource);
    b.setTicker(context.getString(R.string.app_name));
    b.setWhen(System.currentTimeMillis());
    b.setContentTitle(Html.fromHtml(notify_title));
    b.setContentText(Html.fromHtml(notify_body));
    b.setLights(0xFFFFFF00, 1000, 1000); // Color, On ms, Off ms
    b.setContentIntent(contentIntent);
    b.setAutoCancel(true);
    b.setPriority(2);
      

    nm.notify(notify_id, b.build());

  }
}
