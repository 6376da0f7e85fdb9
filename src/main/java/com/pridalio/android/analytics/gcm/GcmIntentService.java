/*
 * Handles incoming push intents on the IntentService worker thread. Only intents with non-empty
 * extras and the ordinary message type reach onNotification. onNotification copies the payload
 * extras onto the app's launch intent, or onto the intent from GameAnalytics.getPushIntent when
 * one is set. It then hands the payload to the shared NotificationUtil, which builds the
 * notification that is posted. Send-error and deleted types are accepted and dropped, and every
 * handled intent ends with completeWakefulIntent.
 */
package com.pridalio.android.analytics.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.analytics.common.utils.ManifestUtil;
import com.pridalio.android.analytics.common.utils.StringUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.gcm.util.NotificationUtil;
import com.pridalio.android.analytics.ui.ResourceUtil;

public class GcmIntentService extends IntentService {
	static final String TAG = "GcmIntentService";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { 
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				Tracer.debug(TAG, "received: " + extras.toString());
				onNotification(getApplicationContext(), intent);
			}
		}

		// This sits outside the type checks, so it also runs for dropped and empty messages,
		// completing the wakeful start made through GcmBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	protected void onNotification(Context application, Intent intent) {
		Tracer.debug(TAG,"onNotification called");
		// The id is the low 32 bits of the current time in milliseconds. Two pushes handled in the
		// same millisecond therefore share an id, and the later one replaces the earlier one.
		int notificationId = (int) System.currentTimeMillis();
		Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if(GameAnalytics.getPushIntent() != null){
			notificationIntent = GameAnalytics.getPushIntent();
		}
		String message = intent.getStringExtra("content");
		String cid = intent.getStringExtra("cid");
		String psq = intent.getStringExtra("psq");
		String pexe = intent.getStringExtra("pexe");
		String soundFileNm = intent.getStringExtra("sound");
		// A missing or empty sound name falls back to "default", which
		// NotificationUtil.settingSoundFile maps to the system notification sound; so the sound
		// check further down always passes.
		if(StringUtil.isEmpty(soundFileNm)){
			soundFileNm = "default";
		}
		String titleText = intent.getStringExtra("ta_title_text");
		String titleColor = intent.getStringExtra("ta_title_color");
		String messageColor = intent.getStringExtra("ta_body_color");
		String backgoundColor = intent.getStringExtra("ta_bg_color");
		String mLargeIcon_url = intent.getStringExtra("ta_icon_url");
		String mSmall_icon_label = intent.getStringExtra("ta_mini_icon_label");
		String mSmall_icon_url = intent.getStringExtra("ta_mini_icon_url");
		String mBig_picture_url = intent.getStringExtra("ta_big_picture_url");

		// 그래픽 관련 변수 초기화
		if (ResourceUtil.getContext() == null) {
			// NotificationUtil finds every layout, view id, drawable and raw sound by name through
			// ResourceUtil, so ResourceUtil must hold a context before build runs.
			ResourceUtil.initialize(application);
		}

		NotificationManager notificationManager = (NotificationManager)application.getSystemService(Context.NOTIFICATION_SERVICE);

		// With no launch intent and no push intent from GameAnalytics, nothing is posted.
		if(notificationIntent != null){
		notificationIntent.putExtra("cid", cid);
		notificationIntent.putExtra("content", message);
		notificationIntent.putExtra("pexe", pexe);
		notificationIntent.putExtra("psq", psq);

		NotificationUtil notificationUtil = NotificationUtil.getInstance(application);

		//초기화 
		notificationUtil.inputContentClear();
		// The instance is shared across pushes, so fields set by an earlier payload are cleared
		// first, and only non-empty extras below override the cleared defaults. The extras are put
		// on the intent before this call because the PendingIntent is created here from it.
		notificationUtil.setNotificationIntent(notificationIntent);
		// The message is taken as is, even when null, unlike the optional styling fields below,
		// which are set only when non-empty.
		notificationUtil.mMessage = message;

		if(!StringUtil.isEmpty(soundFileNm)){
			notificationUtil.mSoundFileNm = soundFileNm;
		}
		if(!StringUtil.isEmpty(titleText)){
			notificationUtil.mTitle = titleText;
		}
		if(!StringUtil.isEmpty(titleColor)){
			notificationUtil.mTitleColor = titleColor;
		}
		if(!StringUtil.isEmpty(messageColor)){
			notificationUtil.mMessageColor = messageColor;
		}
		if(!StringUtil.isEmpty(backgoundColor)){
			notificationUtil.mBackgoundColor = backgoundColor;
		}
		if(!StringUtil.isEmpty(mLargeIcon_url)){
			notificationUtil.mLargeIcon_url = mLargeIcon_url;
		}
		if(!StringUtil.isEmpty(mSmall_icon_label)){
			notificationUtil.mSmall_icon_label = mSmall_icon_label;
		}
		if(!StringUtil.isEmpty(mSmall_icon_url)){
			notificationUtil.mSmall_icon_url = mSmall_icon_url;
		}	
		if(!StringUtil.isEmpty(mBig_picture_url)){
			notificationUtil.mBig_picture_url = mBig_picture_url;
		}
		// Cancelling the same id first removes any notification already posted under it before the
		// new one is shown.
		notificationManager.cancel(notificationId); 
		//발송
		notificationManager.notify(notificationId, notificationUtil.build());
		}
	}


	/**
	 * Builds a plain notification with the app icon, the message, auto-cancel and a single 500 ms
	 * vibration with no delay. The time-based id is also the PendingIntent request code, so each
	 * posted notification keeps its own extras.
	 */
	private void sendNotification(String cid, String message, String pexe, String psq) {
		int notificationId = (int) System.currentTimeMillis();
		Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if(GameAnalytics.getPushIntent() != null){
			notificationIntent = GameAnalytics.getPushIntent();
		}

		notificationIntent.putExtra("cid", cid);
		notificationIntent.putExtra("content", message);
		notificationIntent.putExtra("pexe", pexe);
		notificationIntent.putExtra("psq", psq);

		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = null;
		notification = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(ManifestUtil.GetApplicationIconId(getApplicationContext()))
		.setContentText(message).setAutoCancel(true).setContentIntent(pendingIntent).setVibrate(new long[]{0,500}).build();	

		notificationManager.notify(notificationId,notification);
	}
}
