/*
 * Keeps the single signed-in account in static state and drives the flows that fill it. authorize
 * opens an auth screen and then fetches the profile. login instead looks up the device id, which
 * can lead to creating the user, requesting a password-grant token and then fetching the profile
 * through MeCallback. These flows end in notifyLoginListeners, which gives success or an error to
 * the queued listeners. setAccount also saves the account to shared preferences so restoreAccount
 * can load it again. checkConnection runs authorize first when nobody is logged in.
 */
package com.galvera.Galvera.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.ListIterator;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

import com.galvera.Galvera.communication.GalveraMain;
import com.galvera.Galvera.communication.api.ApiClient;
import com.galvera.Galvera.communication.api.HttpMethod;
import com.galvera.Galvera.config.AppConfig;
import com.galvera.Galvera.config.OAuthConfig;
import com.galvera.Galvera.device.DeviceInfo;
import com.galvera.Galvera.view.Navigator;
import com.galvera.Galvera.view.Screen;

/** Account class handles all orchestration and maintenance of account data. */
public final class AccountManager {
    /**
     * The callbacks in this package read and assign this directly; null means logged out.
     */
    static Account currentAccount;
    /**
     * Raw lists of LoginListener and LogoutListener, and a listener stays queued until its
     * callback returns true.
     */
    private static ArrayList loginListeners = new ArrayList();
    private static ArrayList logoutListeners = new ArrayList();

    static void addConnection(String service, ConnectionListener l) {
        Intent i = Navigator.createIntent(Screen.ADD_CONNECTION);
        i.putExtra("service", service);
        i.putExtra("redirect_uri", "x-galvera://connection");
        Navigator.startForResult(i, new AddConnectionResultListener(l, service));
    }

    /** Tries to authorize a user with Galvera API. */
    public static void authorize(LoginListener l) {
        // An existing account answers at once, so the listener is never queued in that case.
        if (currentAccount != null) {
            l.onLogin(currentAccount);
        } else {
            // The listener is queued before the screen starts so the result callback, which
            // reports through notifyLoginListeners, can reach it.
            addLoginListener(l);
            Intent i = Navigator.createIntent(Screen.AUTH);
            i.putExtra("client_secret", OAuthConfig.clientSecret);
            i.putExtra("client_id", OAuthConfig.clientId);
            i.putExtra("redirect_uri", OAuthConfig.redirectUri);
            Navigator.startForResult(i, new AuthResultCallback());
        }
    }

    /** Method to check and return an authorized access token to Galvera Api.
       If user hasn't been authorized, tries to silently login with device authorization */
    public static void login(boolean createIfNotFound, LoginListener l) {
        if (currentAccount != null) {
            l.onLogin(currentAccount);
        } else {
            addLoginListener(l);
            // The device id serves as the identifier for lookup, user creation and the token
            // request.
            String identifier = DeviceInfo.getDeviceId();
            lookupUser(identifier, createIfNotFound);
        }
    }

    public static void addLoginListener(LoginListener l) {
        loginListeners.add(l);
    }

    public static void addLogoutListener(LogoutListener l) {
        logoutListeners.add(l);
    }

    public static void checkConnection(String service, ConnectionListener l) {
        if (!isLoggedIn()) {
            // When not logged in, authorization runs first, with the service and listener wrapped
            // in a ConnectionLoginListener for the follow-up.
            authorize(new ConnectionLoginListener(service, l));
            return;
        }

        // ConnectionsCallback searches the returned list for the service and either reports
        // success or starts addConnection.
        ApiClient.request(HttpMethod.GET, "/me/connections", (HttpEntity) null, new ConnectionsCallback(service, l));
    }

    static void fetchMe(String accessToken) {
        // The token goes as a query parameter, and MeCallback keeps it as the account identifier.
        ApiClient.request(HttpMethod.GET, ApiClient.buildUrl("/me", "access_token", accessToken), (HttpEntity) null,
                new MeCallback(accessToken));
    }

    static void createUser(String identifier) {
        JSONObject body = new JSONObject();
        try {
            body.put("identifier", identifier);
        } catch (JSONException e) {}

        ApiClient.requestJson(HttpMethod.POST, "/users", body, new CreateUserCallback(identifier));
    }

    public static Account getAccount() {
        return currentAccount;
    }

    public static boolean isLoggedIn() {
        return currentAccount != null;
    }

    public static void logout() {
        Account acc = currentAccount;
        // The account is cleared before persisting so persistAccount writes an empty string, which
        // restoreAccount skips.
        currentAccount = null;
        persistAccount();
        CookieManager.getInstance().removeAllCookie();
        synchronized(logoutListeners) {
            ListIterator i = logoutListeners.listIterator();
            while(i.hasNext()) {
                // Each listener receives the old account; returning true removes it, and false
                // keeps it for later logouts.
                if (((LogoutListener) i.next()).onLogout(acc)) {
                    i.remove();
                }
            }
        }
    }

    public static void removeLoginListener(LoginListener l) {
        loginListeners.remove(l);
    }

    public static void removeLogoutListener(LogoutListener l) {
        logoutListeners.remove(l);
    }

    /** Calling this with null will notify success. */
    static void notifyLoginListeners(Exception exc) {
        synchronized(loginListeners) {
            ListIterator i = loginListeners.listIterator();
            while(i.hasNext()) {
                LoginListener l = (LoginListener) i.next();
                // A non-null exc calls onError and null calls onLogin with currentAccount; either
                // returning true drops that listener from the queue.
                if (exc != null) {
                    if (l.onError(exc)) {
                        i.remove();
                    }
                } else {
                    if (l.onLogin(currentAccount)) {
                        i.remove();
                    }
                }
            }
        }
    }

    public static void resetVerification() {
        String identifier = DeviceInfo.getDeviceId();

        // The URL is the configured API base plus connect/verify/reset, with the device id as the
        // identifier query parameter.
        String base = ApiClient.appendPath(AppConfig.get("kGalveraAppAPIURLKey"), "connect/verify/reset");
        String url = ApiClient.buildUrl(base, "identifier", identifier);

        ApiClient.request(HttpMethod.GET, url, (HttpEntity) null, new ResetVerificationCallback());
    }

    public static void checkVerified() {
        String identifier = DeviceInfo.getDeviceId();

        String base = ApiClient.appendPath(AppConfig.get("kGalveraAppAPIURLKey"), "verified");
        String url = ApiClient.buildUrl(base, "identifier", identifier);

        String message = "Trying to retreive user: " + url;
        // This uses the same verified URL as lookupUser, but CheckVerifiedCallback handles the
        // reply instead of VerifyUserCallback.
        ApiClient.request(HttpMethod.GET, url, (HttpEntity) null, new CheckVerifiedCallback());
    }

    static void requestToken(String identifier, String identifierToken) {
        JSONObject body = new JSONObject();
        String accessTokenUrl = AppConfig.get("kGalveraAccessTokenURLKey");
        try {
            // OAuth password grant: the device identifier is the username and the token issued by
            // the server is the password.
            body.put("grant_type", "password");
            body.put("username", identifier);
            body.put("password", identifierToken);
            body.put("client_id", OAuthConfig.clientId);
            body.put("client_secret", OAuthConfig.clientSecret);
        } catch (JSONException e) {}

        ApiClient.requestJson(HttpMethod.POST, accessTokenUrl, body, new AccessTokenCallback());
    }

    static void lookupUser(String identifier, boolean createIfMissing) {
        String base = ApiClient.appendPath(AppConfig.get("kGalveraAppAPIURLKey"), "verified");
        String url = ApiClient.buildUrl(base, "identifier", identifier);
        String message = "Trying to retreive user: " + url;
        // VerifyUserCallback chooses between creating the user, requesting a token and reporting
        // the outcome.
        ApiClient.request(HttpMethod.GET, url, (HttpEntity) null, new VerifyUserCallback(createIfMissing, identifier));
    }

    public static void setAccount(Account account) {
        // The account must be assigned before notifying, because notifyLoginListeners hands
        // currentAccount to onLogin; saving comes last.
        currentAccount = account;
        notifyLoginListeners(null);
        persistAccount();
    }

    public static void persistAccount() {
        String data = "";
        // When logged out this stores an empty string under the key rather than removing it.
        if (isLoggedIn()) {
            JSONObject json = currentAccount.toJson();
            data = json.toString();
        }
        String message = "Persisting account data to device: " + data;
        SharedPreferences prefs = GalveraMain.getContext()
            .getSharedPreferences("EpAccountPrefsFile", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("data", data);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public static void restoreAccount() {
        SharedPreferences prefs =
            GalveraMain.getContext().getSharedPreferences("EpAccountPrefsFile", 0);
        String data = prefs.getString("data", "");

        // Empty data means nothing was saved or the user logged out, so currentAccount is left as
        // it was.
        if (data != null && data.length() != 0) {
            try {
                JSONObject json = new JSONObject(data);
                AccountManager.currentAccount = new Account(json);
                // Restoring counts as a login, so queued listeners get onLogin.
                notifyLoginListeners(null);
            } catch (JSONException e) {
                // Saved data that fails to parse leaves the user logged out.
                currentAccount = null;
            }
        }
    }

}
