// Stand-in for the Galvera SDK's user profile, as the server's /me answers it.
package com.galvera.Galvera.model;

import org.json.JSONObject;

public final class ProfileData {
    private final JSONObject data;

    public ProfileData(JSONObject data) {
        this.data = data;
    }

    public JSONObject toJson() {
        return data;
    }
}
