/*
 * Builds the loading dialog on the main thread for the stored Activity: an untitled window with a
 * transparent, undimmed background, anchored at the bottom and holding only a spinning
 * ProgressBar. It ends hidden, so DialogShowTask can reveal it later.
 */
package com.alrevio.game;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

class LoadingDialogCreator
	implements Runnable
{




	@Override
	public void run()
	{
		if (LoadingDialog.activity != null)
		{
			LoadingDialog.dialog = new Dialog( LoadingDialog.activity );

			if (LoadingDialog.dialog != null)
			{
				LoadingDialog.dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
				// The Back key can cancel it, but a touch outside it cannot.
				LoadingDialog.dialog.setCancelable( true );
				LoadingDialog.dialog.setCanceledOnTouchOutside( false );

				LoadingDialog.dialog.getWindow().setBackgroundDrawable( new ColorDrawable(0) );
				LoadingDialog.dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
				LoadingDialog.dialog.getWindow().setGravity(Gravity.BOTTOM);

				WindowManager.LayoutParams wl = LoadingDialog.dialog.getWindow().getAttributes();
				// With BOTTOM gravity, y lifts the window 160 pixels above the bottom edge.
				wl.y = 160;
				LoadingDialog.dialog.getWindow().setAttributes(wl);

				ProgressBar pb = new ProgressBar( LoadingDialog.activity, null, android.R.attr.progressBarStyle );
				// -2 is WRAP_CONTENT in both directions, so the window fits the spinner.
				LoadingDialog.dialog.addContentView( pb, new FrameLayout.LayoutParams( -2, -2 ) );

				LoadingDialog.dialog.hide();
			}
		}
	}


}
