// Stand-in for the Galvera SDK's listener interface: the callbacks that the SDK makes to the game.
package com.galvera.Galvera;

public interface IGalveraListener {
    void onGalveraShown();

    void onGalveraHidden();

    void onGalveraReadyForRecording(int enabled);

    void onGalveraRecordingStarted();

    void onGalveraRecordingStopped();

    void onGalveraAccountDidChange();

    void onGalveraThumbnailReadyAtTextureId(int textureId, int orientation);

    void onGalveraUploadDidComplete(int videoId);

    void onGalveraUploadDidProgress(int videoId, double progress);

    void onGalveraUploadDidStart(int videoId);

    void onGalveraFaceCamRecordingPermission(int permission);

    void onGalveraFaceCamSessionStarted();

    void onGalveraFaceCamSessionStopped();
}
