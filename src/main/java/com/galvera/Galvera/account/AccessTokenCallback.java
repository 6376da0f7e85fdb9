/*
 * Handles the reply to the password-grant token request. On success it passes the access token to
 * AccountManager.fetchMe to load the profile, and any failure goes to the login listeners as an
 * error.
 */
package com.galvera.Galvera.account;

import java.util.ArrayList;

import org.json.JSONObject;

import com.galvera.Galvera.communication.api.JsonObjectCallback;

final class AccessTokenCallback implements JsonObjectCallback {

    @Override
    public void onProgress(long progress) {}

    @Override
    public void onError(Exception exception) {
        AccountManager.notifyLoginListeners(exception);
    }

    @Override
    public void onSuccess(Object object) {
        JSONObject data = (JSONObject) object;
        try {
            // getString throws if access_token or scope is absent, and the catch below reports
            // that as a login error.
            String accessToken = data.getString("access_token");
            String [] scopeStr = data.getString("scope").split(",");
            ArrayList scope = new ArrayList();
            for (String s : scopeStr) {
                scope.add(s);
            }
            AccountManager.fetchMe(accessToken);
        } catch (Exception e) {
            AccountManager.notifyLoginListeners(e);
        }
    }
}
