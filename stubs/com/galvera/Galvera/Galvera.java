// Stand-in for the Galvera SDK's static front (game-video recording and sharing). It keeps the
// recording state, opens a session for each recording and calls the game's listener back as the SDK
// does; sharing uploads the finished session to the local Galvera server stand-in (ApiClient).
package com.galvera.Galvera;

import android.app.Activity;

import com.galvera.Galvera.account.AccountManager;
import com.galvera.Galvera.communication.GalveraMain;
import com.galvera.Galvera.communication.api.ApiClient;
import com.galvera.Galvera.communication.api.HttpMethod;
import com.galvera.Galvera.communication.api.JsonObjectCallback;
import com.galvera.Galvera.config.OAuthConfig;
import com.galvera.Galvera.recording.session.Session;
import com.galvera.Galvera.recording.session.SessionManager;
import com.galvera.Galvera.utils.GalveraLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class Galvera {
    private static boolean recording;
    private static Session sharedSession;

    public static void configureGalvera(String clientId, String clientSecret, String redirectUri) {
        OAuthConfig.clientId = clientId;
        OAuthConfig.clientSecret = clientSecret;
        OAuthConfig.redirectUri = redirectUri;
    }

    /** Recording is enabled once the client is configured. */
    public static void initGalvera(IGalveraListener listener, Activity activity) {
        GalveraMain.init(listener, activity);
        AccountManager.restoreAccount();
        listener.onGalveraReadyForRecording(OAuthConfig.clientId != null ? 1 : 0);
    }

    public static boolean isRecording() {
        return recording;
    }

    public static void startRecording() {
        if (!recording) {
            recording = true;
            SessionManager.startSession(GalveraMain.getContext());
            GalveraMain.getListener().onGalveraRecordingStarted();
        }
    }

    public static void stopRecording() {
        if (recording) {
            recording = false;
            GalveraMain.getListener().onGalveraRecordingStopped();
        }
    }

    /** The stand-in has no Galvera screen: it opens and closes at once. */
    public static void showGalvera() {
        GalveraMain.getListener().onGalveraShown();
        GalveraMain.getListener().onGalveraHidden();
    }

    /** A finished session that is not shared yet. */
    public static boolean canShowSharing() {
        Session session = SessionManager.getCurrentSession();
        return !recording && session != null && session != sharedSession;
    }

    /** The user confirms at once: the session's metadata is uploaded as a video. */
    public static void showGalveraSharingModal() {
        if (!canShowSharing())
            return;
        sharedSession = SessionManager.getCurrentSession();
        ApiClient.requestJson(HttpMethod.POST, "/videos", sharedSession.getMetadata(), new JsonObjectCallback() {
            @Override
            public void onProgress(long progress) {}

            @Override
            public void onError(Exception exception) {
                GalveraLog.log("Upload failed: " + exception.getMessage());
            }

            @Override
            public void onSuccess(Object object) {
                int videoId = ((JSONObject) object).optInt("id");
                IGalveraListener listener = GalveraMain.getListener();
                listener.onGalveraUploadDidStart(videoId);
                listener.onGalveraUploadDidProgress(videoId, 1.0);
                listener.onGalveraUploadDidComplete(videoId);
            }
        });
    }

    public static void mergeSessionDeveloperData(JSONObject data) {
        Session session = SessionManager.getCurrentSession();
        try {
            if (session != null)
                session.updateMetadata(data);
        } catch (JSONException e) {
            GalveraLog.log("Developer data not merged: " + e.getMessage());
        }
    }
}
