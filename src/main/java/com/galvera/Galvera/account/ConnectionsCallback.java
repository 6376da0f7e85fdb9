/*
 * Decides whether the user already has a given service connected by scanning the JSON array from
 * /me/connections. A match reports success to the listener. No match opens the add-connection
 * screen for that service, and request errors go straight to the listener.
 */
package com.galvera.Galvera.account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galvera.Galvera.communication.api.JsonArrayCallback;

final class ConnectionsCallback implements JsonArrayCallback {
    final ConnectionListener listener;
    final String service;

    ConnectionsCallback(String service, ConnectionListener listener) {
        this.service = service;
        this.listener = listener;
        }

    @Override
    public void onProgress(long progress) {}

    @Override
    public void onError(Exception exception) {
        listener.onError(exception);
    }

    @Override
    public void onSuccess(Object object) {
        boolean connected = false;
        JSONArray arr = (JSONArray) object;
        // Each entry's service field is compared without regard to case. Entries that are not
        // objects or lack the field are skipped, and the loop stops at the first match.
        for (int i = 0; i < arr.length(); i++) {
            JSONObject con = arr.optJSONObject(i);
            if (con != null && con.has("service")) {
                try {
                    if (con.getString("service").equalsIgnoreCase(service)) {
                        connected = true;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (connected) {
            Account account = AccountManager.currentAccount;
            String connectedService = service;
            listener.onSuccess();
        } else {
            AccountManager.addConnection(service, listener);
        }
    }
}
