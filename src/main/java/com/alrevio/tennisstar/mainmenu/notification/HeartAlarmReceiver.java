/*
 * Posts the game's notification when the alarm broadcast set by AlarmScheduler arrives.
 * NotificationHelper renders the HTML title and opens MainActivity on tap.
 */
package com.alrevio.tennisstar.mainmenu.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alrevio.tennisstar.MainActivity;
import com.alrevio.tennisstar.R;

public class HeartAlarmReceiver extends BroadcastReceiver
{
	/**
	 * A fixed id, so each firing replaces the earlier notification instead of stacking another.
	 */
	private final int notificationId = 9999;
	private final String notificationText 
			= "<font color=\"green\">&#x272a;</font>" +
		      "<font color=\"red\"> Tennis Star </font>" +
			  "<font color=\"green\">&#x272a;</font>"; 
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationHelper.showNotification(context, notificationId, notificationText, 
			context.getString(R.string.alarm_message), R.drawable.icon, MainActivity.class);
	}

}
