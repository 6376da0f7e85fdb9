package com.alrevio.tennisstar.mainmenu.galvera;

/**
 * Galvera Upload Listener Callback.
 * 
 *
 */
public interface UploadListener
{

	/**
	 * Callback for completing the upload.
	 */
	public void onUploadComplete();
}
