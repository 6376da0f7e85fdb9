/*
 * Maps status and result codes to their constant names for messages, falling back to a text with
 * the raw number.
 */
package games.helper;

import android.app.Activity;

import com.google.android.gms.games.GamesStatusCodes;

/**
 * Names of the service status codes and activity result codes for SignInFailureReason's text.
 */
class StatusCodes
{
	static String statusCodeName(int code)
	{
		switch (code)
		{
			case GamesStatusCodes.STATUS_OK: return "STATUS_OK";
			case GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE: return "STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE";
			case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT: return "STATUS_SNAPSHOT_CONFLICT";
			// A code other than the three listed keeps its number, for example 7 gives "Unknown
			// status code 7".
			default: return "Unknown status code " + code;
		}
	}

	static String resultCodeName(int code)
	{
		switch (code)
		{
			// Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so any other value, such as 1,
			// falls to the default.
			case Activity.RESULT_OK: return "RESULT_OK";
			case Activity.RESULT_CANCELED: return "RESULT_CANCELED";
			default: return "Unknown result code " + code;
		}
	}
}
