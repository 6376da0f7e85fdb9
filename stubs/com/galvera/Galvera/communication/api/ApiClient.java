// Stand-in for the Galvera SDK's REST client and, behind it, the Galvera server: each request is
// answered at once from a small in-memory store of users (by device identifier), access tokens,
// connections and uploaded videos. An answer that fails goes to onError.
package com.galvera.Galvera.communication.api;

import android.net.Uri;

import com.galvera.Galvera.account.Account;
import com.galvera.Galvera.account.AccountManager;
import com.galvera.Galvera.config.AppConfig;
import com.galvera.Galvera.config.OAuthConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiClient {
    private static final Map<String, JSONObject> users = new HashMap<>();
    private static final Map<String, JSONObject> tokens = new HashMap<>();
    private static final JSONArray videos = new JSONArray();

    public static String appendPath(String base, String path) {
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    public static String buildUrl(String url, String key, String value) {
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }

    public static void request(HttpMethod method, String url, HttpEntity entity, ApiCallback callback) {
        JSONObject body = null;
        try {
            if (entity != null)
                body = new JSONObject(EntityUtils.toString(entity));
        } catch (IOException | JSONException e) {
            callback.onError(e);
            return;
        }
        requestJson(method, url, body, callback);
    }

    public static void requestJson(HttpMethod method, String url, JSONObject body, ApiCallback callback) {
        Object answer;
        try {
            answer = answer(method, Uri.parse(url), body != null ? body : new JSONObject());
        } catch (IOException | JSONException e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess(answer);
    }

    private static Object answer(HttpMethod method, Uri uri, JSONObject body) throws IOException, JSONException {
        String path = uri.getPath();
        String api = Uri.parse(AppConfig.get("kGalveraAppAPIURLKey")).getPath();
        if (path.startsWith(api + "/"))
            path = path.substring(api.length());
        JSONObject user = users.get(uri.getQueryParameter("identifier"));
        switch (method + " " + path) {
        case "GET /verified":
            return new JSONObject().put("found", user != null).put("verified", user != null && user.getBoolean("verified"))
                    .put("token", user != null ? user.getString("token") : null);
        case "GET /connect/verify/reset":
            if (user == null)
                throw new IOException("404 unknown identifier");
            user.put("verified", false);
            return new JSONObject();
        case "POST /users":
            if (users.containsKey(body.getString("identifier")))
                throw new IOException("409 user exists");
            return profile(createUser(body.getString("identifier")));
        case "POST /oauth/token": // password grant: a device user that is not verified, with its server token
            user = users.get(body.getString("username"));
            if (!knownClient(body) || user == null || user.getBoolean("verified")
                    || !user.getString("token").equals(body.getString("password")))
                throw new IOException("401 invalid_grant");
            return grant(user);
        case "POST /oauth/authorize": // web sign-in of the device's user, which verifies it
            if (!knownClient(body))
                throw new IOException("401 invalid_client");
            user = users.get(body.getString("identifier"));
            if (user == null)
                user = createUser(body.getString("identifier"));
            return grant(user.put("verified", true));
        case "GET /me":
            return profile(bearer(uri));
        case "GET /me/connections":
            return bearer(uri).getJSONArray("connections");
        case "POST /me/connections":
            bearer(uri).getJSONArray("connections").put(new JSONObject().put("service", body.getString("service")));
            return new JSONObject();
        case "POST /videos": // an upload by the signed-in user
            videos.put(new JSONObject(body.toString()).put("user", bearer(uri).getInt("id")));
            return new JSONObject().put("id", videos.length());
        default:
            throw new IOException("404 " + method + " " + uri);
        }
    }

    private static JSONObject createUser(String identifier) throws JSONException {
        JSONObject user = new JSONObject().put("id", users.size() + 1).put("identifier", identifier)
                .put("token", UUID.randomUUID().toString()).put("verified", false).put("connections", new JSONArray());
        users.put(identifier, user);
        return user;
    }

    private static JSONObject profile(JSONObject user) throws JSONException {
        return new JSONObject().put("id", user.getInt("id")).put("identifier", user.getString("identifier"));
    }

    private static JSONObject grant(JSONObject user) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return new JSONObject().put("access_token", token).put("scope", "profile,connections,videos");
    }

    private static boolean knownClient(JSONObject body) {
        return OAuthConfig.clientId != null && OAuthConfig.clientId.equals(body.optString("client_id"))
                && OAuthConfig.clientSecret.equals(body.optString("client_secret"));
    }

    /** The user of the access token in the query, else of the signed-in account. */
    private static JSONObject bearer(Uri uri) throws IOException {
        String token = uri.getQueryParameter("access_token");
        Account account = AccountManager.getAccount();
        if (token == null && account != null)
            token = account.toJson().optString("token");
        JSONObject user = tokens.get(token);
        if (user == null)
            throw new IOException("401 Unauthorized");
        return user;
    }
}
