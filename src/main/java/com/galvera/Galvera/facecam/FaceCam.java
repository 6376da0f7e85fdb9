/*
 * Runs a camera preview into a native-owned GL texture and records camera video or microphone
 * audio into the current session's output files, while relaying preview layout settings to the
 * native side through named GalveraNativeBridge keys. startPreview picks an effective capture
 * mode, opens the camera and attaches a SurfaceTexture built on the texture id the native side
 * returns, then reports the session start. Each new frame signals the native side, and
 * updateTexture and updateMatrix pull the frame and its transform across. startRecording needs a
 * running preview and a current session; endSession undoes recording and then the preview. pause
 * and resume share the static sessionRunning flag so the preview restarts only for the same
 * activity.
 */
package com.galvera.Galvera.facecam;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;

import com.galvera.Galvera.CaptureMode;
import com.galvera.Galvera.GalveraFaceCamColor;
import com.galvera.Galvera.GalveraFaceCamPreviewOrigin;
import com.galvera.Galvera.communication.GalveraMain;
import com.galvera.Galvera.communication.GalveraNativeBridge;
import com.galvera.Galvera.recording.session.OutputType;
import com.galvera.Galvera.recording.session.Session;
import com.galvera.Galvera.recording.session.SessionManager;
import com.galvera.Galvera.utils.DeviceCapabilities;
import com.galvera.Galvera.utils.GalveraLog;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the camera preview through a SurfaceTexture and the MediaRecorder that captures camera or
 * microphone output into the current session. The preview state is pushed to the native side
 * through GalveraNativeBridge keys.
 */
@TargetApi(14)
public final class FaceCam implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Static, so it is shared by all instances: pause sets it when it tears down a running
     * preview, resume clears it after restarting, and stop clears it too.
     */
    private static boolean sessionRunning = false;
    /**
     * Reused 4x4 buffer that SurfaceTexture fills; updateMatrix adjusts it and sends it to the
     * native side.
     */
    private float[] transformMatrix = new float[16];
    /**
     * Mode the caller asks for; startPreview derives effectiveMode from it and the device
     * capabilities, and only effectiveMode gates recording.
     */
    private CaptureMode requestedMode;
    private CaptureMode effectiveMode;
    /**
     * Captured at preview start; rotation and configuration are read from it, and resume restarts
     * only when it is still the current activity.
     */
    private Activity activity = null;
    private Session session = null;
    boolean enabled = false;
    private boolean microphoneEnabled = false;
    private boolean audioOnly = false;
    private Camera camera = null;
    private Camera.CameraInfo cameraInfo = null;
    private SurfaceTexture surfaceTexture = null;
    private boolean previewRunning = false;
    private MediaRecorder mediaRecorder = null;
    private boolean recording = false;
    /**
     * Passed to Camera.setDisplayOrientation; for the front camera it is the mirrored counterpart
     * of orientationHint.
     */
    private int displayOrientation;
    /**
     * Rotation written into recorded video by startRecording, taken before the front-camera
     * mirroring step.
     */
    private int orientationHint;
    private Camera.Size previewSize;
    /**
     * Chosen by CameraHelper.chooseSize(camera, false) and used as the recorded video size,
     * independent of the preview size.
     */
    private Camera.Size recordSize;
    /**
     * Output file of the active recorder; releaseRecorder deletes it when stop fails and clears it
     * afterwards.
     */
    private String recordingPath;

    /**
     * Does nothing unless the preview is running. Recording stops before the preview so the
     * recorder lets go of the camera before stopPreview releases it; with onUiThread both steps go
     * through runOnUiThread in that same order. resetSession is false only from pause, which keeps
     * activity and sessionRunning so resume can recognise the same activity.
     */
    private void endSession(boolean resetSession, boolean onUiThread) {
        if(this.previewRunning) {
            this.previewRunning = false;
            if(resetSession) {
                sessionRunning = false;
                this.activity = null;
            }

            this.stopRecording(onUiThread);
            if(onUiThread) {
                GalveraMain.getActivity().runOnUiThread(new StopPreviewTask(this));
            } else {
                this.stopPreview();
            }
        }

    }

    /**
     * Long side over short side in landscape, the reverse otherwise, so argument order does not
     * matter: 1280x720 gives about 1.778 landscape and 0.5625 portrait.
     */
    public static float aspectRatio(int width, int height, boolean landscape) {
        return landscape?(float)Math.max(width, height) / (float)Math.min(width, height):(float)Math.min(width, height) / (float)Math.max(width, height);
    }

    /**
     * Reverses the corner names that sendOriginToSession writes; null or any other string falls
     * back to TOP_LEFT.
     */
    public static GalveraFaceCamPreviewOrigin originFromString(String name) {
        GalveraFaceCamPreviewOrigin origin = GalveraFaceCamPreviewOrigin.TOP_LEFT;
        if(name != null) {
            if(name.equals("BottomLeft")) {
                origin = GalveraFaceCamPreviewOrigin.BOTTOM_LEFT;
            } else if(name.equals("BottomRight")) {
                origin = GalveraFaceCamPreviewOrigin.BOTTOM_RIGHT;
            } else if(name.equals("TopLeft")) {
                origin = GalveraFaceCamPreviewOrigin.TOP_LEFT;
            } else if(name.equals("TopRight")) {
                origin = GalveraFaceCamPreviewOrigin.TOP_RIGHT;
            }
        }

        return origin;
    }

    public static void setSideWidth(int width) {
        GalveraNativeBridge.setInt("faceCamPreviewSideWidth", width);
    }

    public static void setBorderColor(GalveraFaceCamColor color) {
        GalveraNativeBridge.setFloatArray("faceCamPreviewBorderColor", new float[]{color.r, color.g, color.b, color.a});
    }

    public FaceCam() {
        this.enabled = false;
        this.requestedMode = CaptureMode.RECORD_VIDEO;
        this.audioOnly = false;
    }

    /**
     * Stores the corner under camera_corner in the session metadata so loadOriginFromSession can
     * restore it. Any exception while building or writing the metadata is swallowed, and a null
     * session is ignored.
     */
    public static void sendOriginToSession(GalveraFaceCamPreviewOrigin origin, Session targetSession) {
        if(targetSession != null) {
            String corner;
            switch(origin) {
                case TOP_RIGHT:
                    corner = "TopRight";
                    break;
                case BOTTOM_LEFT:
                    corner = "BottomLeft";
                    break;
                case BOTTOM_RIGHT:
                    corner = "BottomRight";
                    break;
                case TOP_LEFT:
                    corner = "TopLeft";
                    break;
                default:
                    corner = null;
                    break;
            }

            if(corner != null) {
                try {
                    JSONObject metadata = new JSONObject();
                    metadata.put("camera_corner", corner);
                    targetSession.updateMetadata(metadata);
                } catch (Exception e) {
                }
            }

        }
    }

    public static void setBorderWidth(int width) {
        GalveraNativeBridge.setInt("faceCamPreviewBorderWidth", width);
    }

    /**
     * Takes effect at the next startPreview, where effectiveMode is derived.
     */
    public final void setRequestedMode(CaptureMode mode) {
        this.requestedMode = mode;
    }

    public static void setPositionX(int x) {
        GalveraNativeBridge.setInt("faceCamPreviewPositionX", x);
    }

    public static void setPositionY(int y) {
        GalveraNativeBridge.setInt("faceCamPreviewPositionY", y);
    }

    public static void setPreviewVisible(boolean visible) {
        GalveraNativeBridge.setBoolean("faceCamPreviewVisible", visible);
    }

    public static void setTargetTextureId(int textureId) {
        GalveraNativeBridge.setInt("faceCamTargetTextureId", textureId);
    }

    /**
     * Acts only after a recorder actually started, since recording is set just after a successful
     * start; clearing the flag first makes repeated calls no-ops.
     */
    public final void stopRecording(boolean onUiThread) {
        if(this.recording) {
            this.recording = false;
            if(onUiThread) {
                GalveraMain.getActivity().runOnUiThread(new ReleaseRecorderTask(this));
            } else {
                this.releaseRecorder();
            }
        }

    }

    /**
     * Starts the preview either posted through runOnUiThread via StartPreviewTask or directly on
     * the calling thread.
     */
    private void setPreviewRunning(boolean onUiThread) {
        if(onUiThread) {
            GalveraMain.getActivity().runOnUiThread(new StartPreviewTask(this));
        } else {
            this.startPreview();
        }

    }

    public static void setTargetTextureWidth(int width) {
        GalveraNativeBridge.setInt("faceCamTargetTextureWidth", width);
    }

    public static void setTargetTextureHeight(int height) {
        GalveraNativeBridge.setInt("faceCamTargetTextureHeight", height);
    }

    /**
     * Indices 0 to 3 are TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, the same order setOrigin
     * writes; anything else becomes TOP_LEFT.
     */
    public static GalveraFaceCamPreviewOrigin originFromIndex(int index) {
        GalveraFaceCamPreviewOrigin origin;
        switch(index) {
            case 0:
                origin = GalveraFaceCamPreviewOrigin.TOP_LEFT;
                break;
            case 1:
                origin = GalveraFaceCamPreviewOrigin.TOP_RIGHT;
                break;
            case 2:
                origin = GalveraFaceCamPreviewOrigin.BOTTOM_LEFT;
                break;
            case 3:
                origin = GalveraFaceCamPreviewOrigin.BOTTOM_RIGHT;
                break;
            default:
                origin = GalveraFaceCamPreviewOrigin.TOP_LEFT;
        }

        return origin;
    }

    /**
     * 0, 1 and 2 map to audio, video and pass-through; out-of-range indices fall back to
     * RECORD_VIDEO, matching the constructor's default.
     */
    public static CaptureMode modeFromIndex(int index) {
        CaptureMode mode;
        switch(index) {
            case 0:
                mode = CaptureMode.RECORD_AUDIO;
                break;
            case 1:
                mode = CaptureMode.RECORD_VIDEO;
                break;
            case 2:
                mode = CaptureMode.PASS_THROUGH;
                break;
            default:
                mode = CaptureMode.RECORD_VIDEO;
        }

        return mode;
    }

    /**
     * Does nothing if the preview is already running or the instance is not enabled.
     */
    final void startPreview() {
        if(!this.previewRunning && this.enabled) {
            this.activity = GalveraMain.getActivity();
            // Starts at PASS_THROUGH and upgrades: video needs RECORD_VIDEO requested, audioOnly
            // off and a capable device; otherwise any non-pass-through request gets RECORD_AUDIO
            // when audio recording is possible. Example: RECORD_VIDEO with audioOnly set gives
            // RECORD_AUDIO, and with no microphone it stays PASS_THROUGH.
            this.effectiveMode = CaptureMode.PASS_THROUGH;
            if(!this.audioOnly && this.requestedMode == CaptureMode.RECORD_VIDEO && canRecordVideo()) {
                this.effectiveMode = CaptureMode.RECORD_VIDEO;
            } else if(this.requestedMode != CaptureMode.PASS_THROUGH && canRecordAudio()) {
                this.effectiveMode = CaptureMode.RECORD_AUDIO;
            }

            if(!this.audioOnly) {
                // A non-positive texture id skips camera setup entirely, so previewRunning stays
                // false and no session start is reported.
                int textureId = GalveraNativeBridge.callStaticIntMethod(false, "faceCamGetTextureId");
                if(textureId > 0) {
                    String message = "Galvera Live FaceCam texture created with id " + textureId;
                    this.cameraInfo = new Camera.CameraInfo();
                    this.camera = CameraHelper.openCamera(this.cameraInfo);
                    if(this.camera != null) {
                        try {
                            Camera.Parameters parameters = this.camera.getParameters();
                            // Preview and recording sizes are chosen independently; only the
                            // preview size is applied to the camera parameters here.
                            Camera.Size size = CameraHelper.chooseSize(this.camera, true);
                            this.recordSize = CameraHelper.chooseSize(this.camera, false);
                            parameters.setPreviewSize(size.width, size.height);
                            this.camera.setParameters(parameters);
                            if(this.activity != null) {
                                try {
                                    int degrees;
                                    // Converts the display rotation index 0 to 3 into 0, 90, 180
                                    // or 270 degrees.
                                    switch(this.activity.getWindowManager().getDefaultDisplay().getRotation()) {
                                        case 0:
                                            degrees = 0;
                                            break;
                                        case 1:
                                            degrees = 90;
                                            break;
                                        case 2:
                                            degrees = 180;
                                            break;
                                        case 3:
                                            degrees = 270;
                                            break;
                                        default:
                                            degrees = 0;
                                            break;
                                    }

                                    // Front camera preview is mirrored, so its display orientation is compensated.
                                    if(this.cameraInfo.facing == 1) {
                                        // Example: rotation 90 with sensor orientation 270 gives
                                        // (90 + 270) % 360 = 0 for both values; rotation 0 gives a
                                        // hint of 270 and a display value of (360 - 270) % 360 =
                                        // 90.
                                        this.displayOrientation = (degrees + this.cameraInfo.orientation) % 360;
                                        this.orientationHint = this.displayOrientation;
                                        this.displayOrientation = (360 - this.displayOrientation) % 360;
                                    } else {
                                        // Adding 360 keeps the result non-negative: sensor 90 at
                                        // rotation 270 gives (90 - 270 + 360) % 360 = 180.
                                        this.displayOrientation = (this.cameraInfo.orientation - degrees + 360) % 360;
                                        this.orientationHint = this.displayOrientation;
                                    }

                                    // A RuntimeException here is ignored, leaving the display
                                    // orientation unapplied while the preview still starts.
                                    this.camera.setDisplayOrientation(this.displayOrientation);
                                } catch (RuntimeException e) {
                                }
                            }

                            // The texture is reused while it exists; stopPreview clears it so the
                            // next start wraps the current texture id.
                            if(this.surfaceTexture == null) {
                                this.surfaceTexture = new SurfaceTexture(textureId);
                                this.surfaceTexture.setOnFrameAvailableListener(this);
                            }
                        } catch (Exception e) {
                            String failure = "Galvera Live FaceCam failed to create surface: " + e.getLocalizedMessage();
                            // Any setup failure releases the camera, which also skips the preview
                            // start below.
                            this.camera.release();
                            this.camera = null;
                        }
                    }

                    // previewRunning is set only once the camera is streaming into the texture.
                    if(this.camera != null && this.surfaceTexture != null) {
                        try {
                            this.camera.setPreviewTexture(this.surfaceTexture);
                            this.camera.startPreview();
                            this.previewRunning = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                            this.camera.release();
                            this.camera = null;
                        }
                    }
                }
            } else {
                // Audio-only mode has no camera, so the preview counts as running at once, which
                // lets startRecording proceed.
                this.previewRunning = true;
            }

            // The start is reported to the native side directly and as an event through
            // SessionStartedTask on the UI thread.
            if(this.previewRunning) {
                GalveraNativeBridge.callStaticVoidMethod(false, true, "faceCamStartSession");
                GalveraMain.getActivity().runOnUiThread(new SessionStartedTask(this));
            }
        }

    }

    /**
     * Detaches the texture before releasing the camera; the texture reference is dropped even
     * without a camera, as in audio-only mode, and the stop is reported in every case.
     */
    final void stopPreview() {
        if(this.camera != null) {
            this.camera.stopPreview();

            try {
                this.camera.setPreviewTexture((SurfaceTexture)null);
            } catch (IOException e) {
            }

            if(this.camera != null) {
                this.camera.release();
                this.camera = null;
            }
        }

        this.surfaceTexture = null;
        GalveraNativeBridge.callStaticVoidMethod(false, true, "faceCamStopSession");
        GalveraMain.getActivity().runOnUiThread(new SessionStoppedTask(this));
    }

    public final void startPreviewOnUiThread() {
        this.setPreviewRunning(true);
    }

    /**
     * Restarts the preview synchronously only when pause stopped one and the activity is
     * unchanged; clearing sessionRunning makes a second resume do nothing.
     */
    @TargetApi(16)
    public final void resume() {
        if(sessionRunning && this.activity == GalveraMain.getActivity()) {
            this.setPreviewRunning(false);
            sessionRunning = false;
        }

    }

    /**
     * Full teardown: forgets the activity and clears sessionRunning, then posts the recorder
     * release and preview stop to the UI thread.
     */
    public final void stop() {
        this.endSession(true, true);
    }

    /**
     * Remembers whether the preview was running and tears it down on the calling thread, keeping
     * the activity for resume. A second pause before resume is ignored because sessionRunning is
     * already set.
     */
    @TargetApi(16)
    public final void pause() {
        if(!sessionRunning) {
            sessionRunning = this.previewRunning;
            if(sessionRunning) {
                this.endSession(false, false);
            }
        }

    }

    /**
     * Writes the index that getOrigin reads back; TOP_LEFT and anything unmatched write 0. While
     * recording, the session metadata is updated from the stored corner too.
     */
    public final void setOrigin(GalveraFaceCamPreviewOrigin origin) {
        int index = 0;
        switch(origin) {
            case TOP_RIGHT:
                index = 1;
                break;
            case BOTTOM_LEFT:
                index = 2;
                break;
            case BOTTOM_RIGHT:
                index = 3;
                break;
            default:
                break;
        }

        GalveraNativeBridge.setInt("faceCamPreviewOrigin", index);
        if(this.recording && this.session != null) {
            sendOriginToSession(getOrigin(), this.session);
        }

    }

    /**
     * SurfaceTexture requires this call on the thread whose GL context owns the texture; failures
     * are ignored.
     */
    public final void updateTexture() {
        if(this.surfaceTexture != null && this.previewRunning) {
            try {
                this.surfaceTexture.updateTexImage();
            } catch (Exception e) {
                String message = "Galvera Live FaceCam failed to update camera texture: " + e.getLocalizedMessage();
            }
        }

    }

    public final void setAudioEnabled(boolean enabled) {
        this.microphoneEnabled = enabled;
    }

    /**
     * In the configuration the code treats as landscape (value 2), element 0 is negated and
     * element 12, the x translation, toggled; otherwise element 1 and element 13, the y
     * translation.
     */
    public final void updateMatrix() {
        if(this.previewRunning) {
            if(this.surfaceTexture != null) {
                this.surfaceTexture.getTransformMatrix(this.transformMatrix);
                if(this.activity != null) {
                    if(this.activity.getResources().getConfiguration().orientation == 2) {
                        this.transformMatrix[0] = -1.0F * this.transformMatrix[0];
                        // A translation of exactly 1 becomes 0 and any other becomes 1, pairing
                        // with the negated entry so 0..1 still maps into 0..1: with scale -1 and
                        // offset 1, 0.25 becomes 0.75.
                        this.transformMatrix[12] = this.transformMatrix[12] != 1.0F?1.0F:0.0F;
                    } else {
                        this.transformMatrix[1] = -1.0F * this.transformMatrix[1];
                        this.transformMatrix[13] = this.transformMatrix[13] != 1.0F?1.0F:0.0F;
                    }
                }

                GalveraNativeBridge.setFloatArray("faceCamCameraPreviewTransformMatrix", this.transformMatrix);
            }

            if(this.camera != null) {
                try {
                    // Re-read on every call so the ratio follows the camera's current preview
                    // size; it is sent as long side over short side, with portrait reported by a
                    // separate flag.
                    this.previewSize = this.camera.getParameters().getPreviewSize();
                    if(this.activity != null) {
                        boolean landscape = this.activity.getResources().getConfiguration().orientation == 2;
                        GalveraNativeBridge.setFloat("faceCamCameraPreviewAspectRatio", aspectRatio(this.previewSize.width, this.previewSize.height, true));
                        GalveraNativeBridge.setBoolean("faceCamCameraPreviewIsPortrait", !landscape);
                    }
                } catch (Exception e) {
                    GalveraLog.log("Failed to update Live FaceCam preview matrix and dimensions: " + e.getLocalizedMessage());
                }
            }
        }

    }

    /**
     * Runs PrepareTask on a new background thread and returns without waiting.
     */
    public final void prepareAsync() {
        new Thread(new PrepareTask(this)).start();
    }

    /**
     * Stop, reset and release each have their own try block so a failure in one still lets the
     * later ones run; the fields are cleared regardless.
     */
    public final void releaseRecorder() {
        if(this.mediaRecorder != null) {
            try {
                // If stop throws, the output file is deleted before the recorder is reset.
                this.mediaRecorder.stop();
            } catch (Exception e) {
                File file = new File(this.recordingPath);
                if(file.exists()) {
                    file.delete();
                }

                GalveraLog.log("Live FaceCam stop failed : " + e.getLocalizedMessage());
            }

            try {
                this.mediaRecorder.reset();
            } catch (Exception e) {
                GalveraLog.log("Live FaceCam reset failed : " + e.getLocalizedMessage());
            }

            try {
                this.mediaRecorder.release();
            } catch (Exception e) {
                GalveraLog.log("Release failed : " + e.getLocalizedMessage());
            }

            this.mediaRecorder = null;
            this.recordingPath = null;
        }

    }

    public final boolean isPreviewRunning() {
        return this.previewRunning;
    }

    /**
     * Needs a recording mode, a running preview and no recording in progress; effectiveMode is
     * only set by startPreview.
     */
    public final void startRecording() {
        if(this.effectiveMode != CaptureMode.PASS_THROUGH && this.previewRunning && !this.recording) {
            Session currentSession = SessionManager.getCurrentSession();
            if(currentSession != null) {
                // The corner is written once per session, when this instance first records into
                // it.
                if(currentSession != this.session) {
                    this.session = currentSession;
                    sendOriginToSession(getOrigin(), currentSession);
                }

                try {
                    boolean audioOnlyRecording = this.audioOnly || this.effectiveMode == CaptureMode.RECORD_AUDIO;
                    // The camera must be unlocked before MediaRecorder can take it over through
                    // setCamera; audio-only recording never touches the camera, which may be null
                    // then.
                    if(!audioOnlyRecording) {
                        this.camera.unlock();
                    }

                    // Setter order follows MediaRecorder's required sequence: sources, then output
                    // format, then encoders and sizes, then output file, then prepare.
                    this.mediaRecorder = new MediaRecorder();
                    if(audioOnlyRecording) {
                        this.mediaRecorder.setAudioSource(5);
                    } else {
                        this.mediaRecorder.setCamera(this.camera);
                        this.mediaRecorder.setAudioSource(5);
                        this.mediaRecorder.setVideoSource(1);
                    }

                    this.mediaRecorder.setOutputFormat(2);
                    this.mediaRecorder.setAudioEncoder(4);
                    this.mediaRecorder.setAudioSamplingRate(44100);
                    if(!audioOnlyRecording) {
                        this.mediaRecorder.setVideoEncoder(2);
                        this.mediaRecorder.setOrientationHint(this.orientationHint);
                        this.mediaRecorder.setVideoSize(this.recordSize.width, this.recordSize.height);
                    }

                    // A negative maximum duration disables the duration limit, so recording runs
                    // until stopRecording.
                    this.mediaRecorder.setMaxDuration(-1);
                    // The session supplies separate paths for microphone and camera output.
                    if(audioOnlyRecording) {
                        this.recordingPath = currentSession.getOutputPath(OutputType.MICROPHONE);
                    } else {
                        this.recordingPath = currentSession.getOutputPath(OutputType.CAMERA);
                    }

                    this.mediaRecorder.setOutputFile(this.recordingPath);
                    this.mediaRecorder.prepare();

                    // recording is set only after start succeeds; on failure the recorder is
                    // released and the state stays not recording.
                    try {
                        this.mediaRecorder.start();
                        this.recording = true;
                    } catch (Exception e) {
                        if(this.mediaRecorder != null) {
                            this.mediaRecorder.release();
                            this.mediaRecorder = null;
                        }

                        GalveraLog.log("Failed to start Live FaceCam recorder. " + e.getLocalizedMessage());
                    }
                } catch (Exception e) {
                    if(this.mediaRecorder != null) {
                        this.mediaRecorder.release();
                        this.mediaRecorder = null;
                    }

                    GalveraLog.log("Unable to initialize Live FaceCam recorder. " + e.getLocalizedMessage());
                }
            } else {
                GalveraLog.log("No session");
            }
        }

    }

    public final void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Converts the peak amplitude since the previous getMaxAmplitude call into decibels relative
     * to 32767: 32767 gives 0, 16384 about -6, 3277 about -20. Returns -100 when the microphone
     * flag is off or nothing is recording.
     */
    public final float getMicLevel() {
        return this.microphoneEnabled && this.mediaRecorder != null && this.recording?(float)(Math.log10((float)this.mediaRecorder.getMaxAmplitude() / 32767.0D) * 20.0D):-100.0F;
    }

    public final boolean isMicrophoneEnabled() {
        return this.microphoneEnabled;
    }

    public final CaptureMode getRequestedMode() {
        return this.requestedMode;
    }

    public final float getAudioLevel() {
        return this.getMicLevel();
    }

    /**
     * Video recording also requires audio support, since the recorder sets an audio source for
     * video too.
     */
    public static boolean canRecordVideo() {
        return DeviceCapabilities.hasCamera() && DeviceCapabilities.hasVideoEncoder() && canRecordAudio();
    }

    public static boolean canRecordAudio() {
        return DeviceCapabilities.hasMicrophone() && DeviceCapabilities.hasAudioEncoder();
    }

    public static boolean isLiveAllowed() {
        return DeviceCapabilities.isLiveSupported();
    }

    /**
     * These getters read the keys their setters write, passing defaults: visible true, side 256,
     * border 2, position 64 by 64, origin index 0.
     */
    public static boolean isPreviewVisible() {
        return GalveraNativeBridge.getBoolean("faceCamPreviewVisible", true);
    }

    public static int getSideWidth() {
        return GalveraNativeBridge.getInt("faceCamPreviewSideWidth", 256);
    }

    public static int getBorderWidth() {
        return GalveraNativeBridge.getInt("faceCamPreviewBorderWidth", 2);
    }

    public static int getPositionX() {
        return GalveraNativeBridge.getInt("faceCamPreviewPositionX", 64);
    }

    public static int getPositionY() {
        return GalveraNativeBridge.getInt("faceCamPreviewPositionY", 64);
    }

    public static GalveraFaceCamPreviewOrigin getOrigin() {
        return originFromIndex(GalveraNativeBridge.getInt("faceCamPreviewOrigin", 0));
    }

    /**
     * Starts from opaque white, all components 1, and lets the bridge fill the r, g, b, a array
     * that setBorderColor writes.
     */
    public static GalveraFaceCamColor getBorderColor() {
        float[] color = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
        GalveraNativeBridge.getFloatArray("faceCamPreviewBorderColor", color);
        return new GalveraFaceCamColor(color[0], color[1], color[2], color[3]);
    }

    /**
     * Reads back the corner sendOriginToSession stored; no session, no metadata, no key or a
     * failed read all give TOP_LEFT.
     */
    public static GalveraFaceCamPreviewOrigin loadOriginFromSession() {
        Session currentSession = SessionManager.getCurrentSession();
        if(currentSession != null) {
            JSONObject metadata = currentSession.getMetadata();
            if(metadata != null && metadata.has("camera_corner")) {
                String corner = null;

                try {
                    corner = (String)metadata.get("camera_corner");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(corner != null) {
                    return originFromString(corner);
                }
            }
        }

        return GalveraFaceCamPreviewOrigin.TOP_LEFT;
    }

    /**
     * Only signals the native side; the frame is latched into the texture when updateTexture runs.
     * After stopPreview clears surfaceTexture, late callbacks are dropped.
     */
    @Override
    public final void onFrameAvailable(SurfaceTexture texture) {
        if(this.surfaceTexture != null) {
            GalveraNativeBridge.callStaticVoidMethod(false, true, "faceCamTextureReady");
        }

    }

    public final boolean isAudioOnly() {
        return this.audioOnly;
    }
}
