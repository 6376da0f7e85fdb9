/*
 * Acts as the JsonObjectCallback for a verification reset; progress and the success body are
 * ignored.
 */
package com.galvera.Galvera.account;

import com.galvera.Galvera.communication.api.JsonObjectCallback;

/**
 * The server has dropped the device user's verification, so the next login goes through the device
 * id again. Only a failure is reported, to the login listeners.
 */
final class ResetVerificationCallback implements JsonObjectCallback {

    @Override
    public void onProgress(long progress) {}

    @Override
    public void onError(Exception exception) {
        // Any exception goes to the login listeners, the same path CheckVerifiedCallback uses for
        // its errors.
        AccountManager.notifyLoginListeners(exception);
    }

    @Override
    public void onSuccess(Object object) {}
}
