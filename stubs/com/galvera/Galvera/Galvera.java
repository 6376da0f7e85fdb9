// Stand-in for the Galvera SDK's static front (game-video recording and sharing). It keeps the
// recording state, opens a session for each recording, records the player's face-cam with it when
// the app may use the camera, and calls the game's listener back as the SDK does; sharing, which the
// player confirms on the next turn of the main looper, logs the device's account in and uploads the
// finished session to the local Galvera server stand-in (ApiClient).
package com.galvera.Galvera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.galvera.Galvera.account.Account;
import com.galvera.Galvera.account.AccountManager;
import com.galvera.Galvera.account.LoginListener;
import com.galvera.Galvera.communication.GalveraMain;
import com.galvera.Galvera.communication.api.ApiClient;
import com.galvera.Galvera.communication.api.HttpMethod;
import com.galvera.Galvera.communication.api.JsonObjectCallback;
import com.galvera.Galvera.config.OAuthConfig;
import com.galvera.Galvera.facecam.FaceCam;
import com.galvera.Galvera.recording.session.Session;
import com.galvera.Galvera.recording.session.SessionManager;
import com.galvera.Galvera.utils.GalveraLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class Galvera {
    private static boolean recording;
    private static Session sharedSession;
    private static FaceCam faceCam;

    public static void configureGalvera(String clientId, String clientSecret, String redirectUri) {
        OAuthConfig.clientId = clientId;
        OAuthConfig.clientSecret = clientSecret;
        OAuthConfig.redirectUri = redirectUri;
    }

    /** Recording is enabled once the client is configured; the face-cam once the camera is allowed. */
    public static void initGalvera(IGalveraListener listener, Activity activity) {
        GalveraMain.init(listener, activity);
        AccountManager.restoreAccount();
        boolean camera = activity.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        faceCam = new FaceCam();
        faceCam.setEnabled(camera);
        listener.onGalveraFaceCamRecordingPermission(camera ? 1 : 0);
        listener.onGalveraReadyForRecording(OAuthConfig.clientId != null ? 1 : 0);
    }

    public static boolean isRecording() {
        return recording;
    }

    public static void startRecording() {
        if (!recording) {
            recording = true;
            SessionManager.startSession(GalveraMain.getContext());
            // The camera is opened and its recorder started on the UI thread.
            GalveraMain.getActivity().runOnUiThread(() -> {
                faceCam.startPreviewOnUiThread();
                faceCam.startRecording();
            });
            GalveraMain.getListener().onGalveraRecordingStarted();
        }
    }

    public static void stopRecording() {
        if (recording) {
            recording = false;
            faceCam.stop();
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

    /**
     * The player confirms on the next turn of the main looper: the device's account is logged in
     * (created on the first share) and the session's metadata is uploaded as its video.
     */
    public static void showGalveraSharingModal() {
        if (!canShowSharing())
            return;
        sharedSession = SessionManager.getCurrentSession();
        JSONObject video = sharedSession.getMetadata();
        new Handler(Looper.getMainLooper()).post(() -> AccountManager.login(true, new LoginListener() {
            @Override
            public boolean onLogin(Account account) {
                upload(video);
                return true;
            }

            @Override
            public boolean onError(Exception exception) {
                GalveraLog.log("Login failed: " + exception.getMessage());
                return true;
            }
        }));
    }

    private static void upload(JSONObject video) {
        ApiClient.requestJson(HttpMethod.POST, "/videos", video, new JsonObjectCallback() {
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
