/*
 * Routes a verification lookup's outcome into AccountManager's login notification: failures
 * always, successes only when flagged.
 */
package com.galvera.Galvera.account;

import org.json.JSONObject;

import com.galvera.Galvera.communication.api.JsonObjectCallback;

/**
 * Answer of the "verified" lookup for this device. A verified user is reported to the login
 * listeners, as VerifyUserCallback does; otherwise nothing changes.
 */
final class CheckVerifiedCallback implements JsonObjectCallback {

    @Override
    public void onProgress(long progress) {}

    @Override
    public void onError(Exception exception) {
        AccountManager.notifyLoginListeners(exception);
    }

    @Override
    public void onSuccess(Object object) {
        // optBoolean yields false when the key is missing or is not a boolean, so such answers
        // count as unverified.
        if (((JSONObject) object).optBoolean("verified")) {
            AccountManager.notifyLoginListeners(null);
        }
    }
}
