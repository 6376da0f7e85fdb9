package com.alrevio.tennisstar.mainmenu.galvera;

import android.app.Activity;

import com.galvera.Galvera.Galvera;
import com.galvera.Galvera.IGalveraListener;
import com.alrevio.game.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class GalveraManager.
 * 
 */
public class GalveraManager implements IGalveraListener
{

	/** Stores the single instance. */
	private static GalveraManager instance = null;

	/**
	 * Whether recording is allowed by Galvera Server (client should check in
	 * prior to allowing recording actions client side. For example to enable or
	 * disable the record button. Set only after
	 * onGalveraReadyForRecording(int enabled) callback has been issued. Use
	 * isRecordingEnabled() to access this.
	 */
	private boolean recordingEnabled;

	/** Whether Galvera is ready for recording. */
	private boolean ready;

	/** The Upload Listener callback. */
	private UploadListener uploadListener;

	/** Security Credentials for Galvera Integration. */
	private static String clientId = "YOUR_GALVERA_CLIENT_ID";

	/** Security Credentials for Galvera Integration. */
	private static String clientSecret = "YOUR_GALVERA_CLIENT_SECRET";

	/** Security Credentials for Galvera Integration. */
	private static String redirectUrl = "https://m.galvera.com/auth";

	/**
	 * Instantiates a new galvera manager.
	 */
	private GalveraManager()
	{
	}

	/**
	 * Clear Upload Listener Callback.
	 */
	public void clearUploadListener()
	{
		// Once cleared, upload completions reach no one until setUploadListener is called again.
		this.uploadListener = null;
	}

	/**
	 * Gets the single instance of GalveraManager.
	 * 
	 * @return single instance of GalveraManager
	 */
	public static GalveraManager getInstance()
	{
		// Singleton.
		if (instance == null)
			instance = new GalveraManager();
		return instance;
	}

	/**
	 * Reset instance when needed
	 */
	public void resetInstance()
	{
		// Singleton.
		instance = null;
		// Dropping the static reference makes the next getInstance build a fresh manager, with
		// recordingEnabled and ready both false. This object keeps working for anyone still
		// holding it, but it no longer delivers upload completions.
		clearUploadListener();
	}

	/**
	 * Configures and initializes Galvera.
	 * 
	 * @param activity
	 *            android activity instance
	 */
	public void initialize(Activity activity)
	{
		// Cleared before init, so ready only turns true from the onGalveraReadyForRecording
		// callback that follows this initialization.
		ready = false;

		// Configure Galvera with client id + secret then Init.
		Galvera.configureGalvera(clientId, clientSecret, redirectUrl);
		// This object is registered as the listener, so the callbacks below keep arriving on the
		// instance that was current at initialize time, even after resetInstance.
		Galvera.initGalvera(this, activity);
	}

	/**
	 * Sets the Upload Listener callback.
	 * 
	 * @param uploadListener
	 */
	public void setUploadListener(UploadListener uploadListener)
	{
		this.uploadListener = uploadListener;
	}

	/**
	 * Modal hidden hook.
	 */
	public void onModalHidden()
	{
		// NO IMPLEMENTATION at this time.
	}

	/**
	 * Modal shown hook.
	 */
	public void onModalShown()
	{
		// NO IMPLEMENTATION at this time.
	}

	/**
	 * Start recording if its not already (won't start again if calling while
	 * recording).
	 */
	public void startRecording()
	{
		if (!Galvera.isRecording())
			Galvera.startRecording();
	}

	/**
	 * Stop recording if its not already (won't stop again if calling while not
	 * recording).
	 */
	public void stopRecording()
	{
		if (Galvera.isRecording())
			Galvera.stopRecording();
	}

	/**
	 * Get the current recording status.
	 * 
	 * @return true, if is recording in progress
	 */
	public boolean isRecording()
	{
		return Galvera.isRecording();
	}

	/**
	 * Shows the Galvera UI.
	 */
	public void showGalvera()
	{
		Galvera.showGalvera();
	}

	/**
	 * Shows the Galvera Sharing modal UI.
	 */
	public void showSharingModal()
	{
		Galvera.showGalveraSharingModal();
	}

	/**
	 * Check connection enabled / can show sharing modal.
	 * 
	 * @return true, if successful
	 */
	public boolean canShowSharing()
	{
		return Galvera.canShowSharing();
	}

	/**
	 * Called when Galvera is shown.
	 */
	@Override
	public void onGalveraShown()
	{
		// NO IMPLEMENTATION at this time.
	}

	/**
	 * Called when Galvera is hidden.
	 */
	@Override
	public void onGalveraHidden()
	{

		// NO IMPLEMENTATION at this time.
	}

	/**
	 * Check if recording is enabled (false until onGalveraReadyForRecording
	 * has been issued with a non-zero value).
	 *
	 * @return true, if is recording enabled
	 */
	public boolean isRecordingEnabled()
	{
		return recordingEnabled;
	}

	/**
	 * Called when Galvera is ready for recording.
	 * 
	 * @param enabled
	 *            0 if recording is disabled, otherwise enabled
	 */
	@Override
	public void onGalveraReadyForRecording(int enabled)
	{
		Logger.log("@@@", "onGalveraReadyForRecording() : " + enabled);
		ready = true;
		// Any non-zero value counts as enabled, so 1 and -1 both turn recording on; only 0
		// disables it.
		recordingEnabled = (enabled == 0) ? false : true;
	}

	/**
	 * Called when recording has started.
	 */
	@Override
	public void onGalveraRecordingStarted()
	{
		// NO IMPLEMENTATION at this time.
	}

	/**
	 * Called when recording has stopped. This will begin the share process.
	 */
	@Override
	public void onGalveraRecordingStopped()
	{
		// Setup additional information for Recording.
		JSONObject metaData = new JSONObject();
		// JSONObject.put only throws on a null name or a non-finite number, so this fixed string
		// does not fail. If it ever did, the empty object is merged and sharing still opens.
		try
		{
			metaData.put("testString", "Tennis Star");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Merged before the sharing modal opens, so the data is already attached to the session
		// the user is offered to share.
		Galvera.mergeSessionDeveloperData(metaData);

		// Prompt user with Share confirmation.
		showSharingModal();
	}

	/**
	 * Called when the Galvera associated account of a user changes.
	 */
	@Override
	public void onGalveraAccountDidChange()
	{

	}

	/**
	 * Send the Thumbnail when available.
	 * 
	 * @param textureId
	 *            Returned textureId that contains the thumbnail image
	 * @param orientation
	 *            Orientation value.
	 */
	@Override
	public void onGalveraThumbnailReadyAtTextureId(int textureId, int orientation)
	{

	}

	/**
	 * Notifies the finish of an upload
	 * 
	 * @param videoId
	 *            The id of the video at galvera
	 */
	@Override
	public void onGalveraUploadDidComplete(int videoId)
	{

		// The listener is optional and can be cleared at any time. videoId is not passed on.
		if (uploadListener != null)
			uploadListener.onUploadComplete();
	}

	/**
	 * Notifies the progress of an upload.
	 * 
	 * @param videoId
	 *            The id of the video at galvera
	 * @param progress
	 *            The progress of the uploading
	 */
	@Override
	public void onGalveraUploadDidProgress(int videoId, double progress)
	{

	}

	/**
	 * Notifies the start upload of a video.
	 * 
	 * @param videoId
	 *            The id of the video at galvera
	 */
	@Override
	public void onGalveraUploadDidStart(int videoId)
	{

	}

	@Override
	public void onGalveraFaceCamRecordingPermission(int permission)
	{

	}

	@Override
	public void onGalveraFaceCamSessionStarted()
	{

	}

	@Override
	public void onGalveraFaceCamSessionStopped()
	{

	}
}
