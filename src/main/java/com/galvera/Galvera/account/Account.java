/*
 * Bundles a profile, an access token and a scope list, and converts them to a JSON object and back
 * so an account can be stored and restored; toJson writes the keys that the JSONObject constructor
 * reads.
 */
package com.galvera.Galvera.account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galvera.Galvera.model.ProfileData;

/** A signed-in Galvera user: the profile from /me, its access token and the granted scopes. */
public final class Account {
    final ProfileData profile;
    final String token;
    final ArrayList scopes;

    public Account(ProfileData profile, String token, ArrayList scopes) {
        this.profile = profile;
        this.token = token;
        this.scopes = scopes;
    }

    /** Reads back what toJson wrote. */
    public Account(JSONObject json) throws JSONException {
        // Delegates with an empty list and then fills that same list, because the final fields are
        // set only by the first constructor.
        this(new ProfileData(json.getJSONObject("profile")), json.getString("token"), new ArrayList());
        // getJSONArray throws JSONException when scopes is missing, so the whole read fails rather
        // than yielding an account with no scopes.
        JSONArray array = json.getJSONArray("scopes");
        for (int i = 0; i < array.length(); i++) {
            scopes.add(array.getString(i));
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("profile", profile.toJson());
            json.put("token", token);
            json.put("scopes", new JSONArray(scopes));
        } catch (JSONException e) {}
        return json;
    }
}
