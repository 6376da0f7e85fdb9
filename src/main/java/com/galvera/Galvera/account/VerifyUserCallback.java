/*
 * Reads the reply to the verified lookup for a device identifier and picks the next login step.
 */
package com.galvera.Galvera.account;

import org.json.JSONObject;

import com.galvera.Galvera.communication.api.JsonObjectCallback;

final class VerifyUserCallback implements JsonObjectCallback {

    final boolean create;
    final String identifier;

    VerifyUserCallback(boolean create, String identifier) {
        this.create = create;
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
        JSONObject data = (JSONObject) object;
        try {
            // A missing verified or found flag counts as false.
            boolean verified = data.has("verified") && data.getBoolean("verified");
            boolean userFound = data.has("found") && data.getBoolean("found");

            // The cases run in order. Neither flag with create allowed creates the user, and found
            // but unverified exchanges the returned token for an access token. Neither flag
            // without create fails, and any verified reply notifies success with whatever
            // currentAccount holds, which may be null.
            if (!verified && !userFound && create) {
                AccountManager.createUser(identifier);
            } else if (userFound && !verified) {
                // getString throws if token is missing, and the catch reports it as a login error.
                String accountToken = data.getString("token");
                AccountManager.requestToken(identifier, accountToken);
            } else if (!verified && !userFound) {
                AccountManager.notifyLoginListeners(new Exception("User not found: " + identifier));
            } else {
                AccountManager.notifyLoginListeners(null);
            }
        } catch (Exception e) {
            AccountManager.notifyLoginListeners(e);
        }
    }
}
