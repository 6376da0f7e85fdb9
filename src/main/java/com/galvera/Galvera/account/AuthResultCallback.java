/*
 * Receives the auth screen's result. On success it reads the access token from the returned JSON
 * and continues the login by fetching the profile, while failure and cancel reach the login
 * listeners as errors.
 */
package com.galvera.Galvera.account;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.ActivityResultListener;

import java.util.ArrayList;

import org.json.JSONObject;

final class AuthResultCallback implements ActivityResultListener {

    @Override
    public void onResult(int resultCode, Intent data, Bundle bundle) {
        switch(resultCode) {
        case 2:
            // The token response arrives as a JSON string under data in the bundle. Malformed JSON
            // or a missing access_token or scope throws, and the catch below reports it as a login
            // error.
            String result = bundle.getString("data");
            try {
                JSONObject json = new JSONObject(result);
                String accessToken = json.getString("access_token");
                String [] scopeStr = json.getString("scope").split(",");
                ArrayList scope = new ArrayList();
                for (String s : scopeStr) {
                    scope.add(s);
                }
                AccountManager.fetchMe(accessToken);
            } catch (Exception e) {
                e.printStackTrace();
                AccountManager.notifyLoginListeners(e);
            }
            break;
        case 1:
            AccountManager.notifyLoginListeners(new Exception("Auth failed, invalid clientId/secret/redirectUri?"));
            break;
        case 0:
            AccountManager.notifyLoginListeners(new Exception("Auth canceled"));
            break;
        // Other codes return silently, leaving queued login listeners waiting.
        default:
            return;
        }

    }
}
