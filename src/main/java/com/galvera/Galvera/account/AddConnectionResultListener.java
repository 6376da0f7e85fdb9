/*
 * Receives the result of the add-connection screen and passes it to the caller's
 * ConnectionListener.
 */
package com.galvera.Galvera.account;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.ActivityResultListener;

final class AddConnectionResultListener implements ActivityResultListener {
    final ConnectionListener listener;
    final String service;

    AddConnectionResultListener(ConnectionListener listener, String service) {
        this.listener = listener;
        this.service = service;
    }

    @Override
    public void onResult(int resultCode, Intent data, Bundle bundle) {
        // Result code 2 is success, 1 is failure and 0 is cancel. Any other code returns without
        // calling the listener, so the listener never hears back.
        switch(resultCode) {
        case 2:
            Account account = AccountManager.currentAccount;
            String connectedService = service;
            listener.onSuccess();
            break;
        case 1:
            listener.onError(new Exception("Auth failed, invalid clientId/secret/redirectUri?"));
            break;
        case 0:
            listener.onError(new Exception("Auth canceled"));
            break;
        default:
            return;
        }
    }
}
