package games.helper;

import android.content.Intent;

/**
 * Receives activity results.
 */
public interface ActivityResultListener
{
	/**
	 * Called with an activity result.
	 * @param request_code the request code
	 * @param response the result code
	 * @param intent the returned data
	 */
	public void onActivityResult(int request_code, int response, Intent intent);
}
