// Stand-in for Google Cloud Messaging's client (play-services-gcm, not served here): it tells the
// kind of a push message from its intent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    public static GoogleCloudMessaging getInstance(Context context) {
        // A new object each call here, unlike Play services, which returns one shared instance.
        return new GoogleCloudMessaging();
    }

    /** The "message_type" extra of a received message, MESSAGE_TYPE_MESSAGE without one, null for any other intent. */
    public String getMessageType(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
