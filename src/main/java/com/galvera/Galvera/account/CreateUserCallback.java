/*
 * After the user is created, this repeats the lookup with creation turned off, so a user who is
 * still not found ends in an error instead of another create.
 */
package com.galvera.Galvera.account;

import com.galvera.Galvera.communication.api.JsonObjectCallback;

final class CreateUserCallback implements JsonObjectCallback {
    final String identifier;

    CreateUserCallback(String identifier) {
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
        AccountManager.lookupUser(identifier, false);
    }
}
