// Stand-in for the push SDK's receiver of GCM messages (a WakefulBroadcastReceiver of the support
// library, which is not here): it hands each message to GcmIntentService. It takes no wake lock, so
// completing a message's intent has nothing to release.
package com.pridalio.android.analytics.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class GcmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent).setComponent(new ComponentName(context, GcmIntentService.class)));
    }

    public static void completeWakefulIntent(Intent intent) {
    }
}
