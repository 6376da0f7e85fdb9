/*
 * Builds the account from the /me profile JSON and installs it through setAccount, which notifies
 * the login listeners and saves it. The identifier passed in is the access token, and the scope
 * list starts empty.
 */
package com.galvera.Galvera.account;

import java.util.ArrayList;

import org.json.JSONObject;

import com.galvera.Galvera.communication.api.JsonObjectCallback;
import com.galvera.Galvera.model.ProfileData;

final class MeCallback implements JsonObjectCallback {
    final String identifier;

    MeCallback(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void onProgress(long progress) {}

    @Override
    public void onError(Exception exception) {
        AccountManager.notifyLoginListeners(exception);
    }

    @Override
    public void onSuccess(Object object) {
        JSONObject json = (JSONObject) object;
        AccountManager.currentAccount = new Account(new ProfileData(json), identifier, new ArrayList());
        AccountManager.setAccount(AccountManager.currentAccount);
        }
}
