package com.alrevio.tennisstar.mainmenu.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmScheduler {
	private Context context;
	private PendingIntent pendingIntent;
	public AlarmScheduler(Context context) {
		this.context = context;
		Intent i = new Intent(context, HeartAlarmReceiver.class);
		// This uses request code 0 and is immutable, as API 31+ requires. An equal Intent yields the
		// same PendingIntent, so cancel removes what scheduleAfter set.
		pendingIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
	}
	/**
	 * Zero or negative seconds give a past trigger time, which AlarmManager fires right away.
	 */
	public void scheduleAfter(int intervalInSecond) {
		Calendar now = Calendar.getInstance();
		now.add(Calendar.SECOND, intervalInSecond);
		long triggerAfter = now.getTimeInMillis();
		AlarmManager am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
		// RTC uses wall-clock time and does not wake the device. A new set call replaces an
		// earlier alarm for this PendingIntent.
		am.set(AlarmManager.RTC,  triggerAfter, pendingIntent);
	}
	public void cancel() {
		AlarmManager am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}
}
