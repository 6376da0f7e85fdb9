/*
 * Holds the shared dialog and Activity. The dialog is built 100 ms after attach on the main
 * looper, and show and hide go through runOnUiThread because Android views may only be touched on
 * the UI thread.
 */
package com.alrevio.game;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

class LoadingDialog
{


	public static void showLoadingDelayed( Activity newActivity )
	{
		activity = newActivity;

		new Handler( Looper.getMainLooper() ).postDelayed(
			new LoadingDialogCreator(), 100
		);
	}

	public static void release()
	{
		if ( dialog != null )
		{
			dialog.dismiss();

			dialog = null;
		}

		activity = null;
	}

	public static void showLoading()
	{
		// Only the step from 0 to 1 posts a show, and hideLoading sets the count straight back to
		// 0.
		loadingCount++;

		if ( loadingCount == 1 && activity != null )
		{
			activity.runOnUiThread(new DialogShowTask());
		}
	}

	public static void hideLoading()
	{
		if ( loadingCount > 0 )
		{
			if ( activity != null )
			{
				activity.runOnUiThread(new DialogHideTask());
			}

			loadingCount = 0;
		}
	}


	static Dialog dialog;
	static Activity activity;

	private static int loadingCount;
}
