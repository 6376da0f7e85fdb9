/*
 * Turns a shared count of pending loads into show and hide requests on the loading dialog. Callers
 * increment or decrement the count and then call update(). attach() must first be given an
 * Activity before anything can appear, and destroy() drops the singleton and releases the dialog.
 */
package com.alrevio.game;

import android.app.Activity;

public class LoadingController
{

	public static LoadingController getInstance()
	{
		if (instance == null)
			instance = new LoadingController();

		return instance;
	}

	public static void destroy()
	{
		instance = null;
		
		LoadingDialog.release();
	}
	
	public static void attach( Activity activity )
	{
		LoadingDialog.showLoadingDelayed( activity );
	}

	public void increment()
	{
		refCount++;
	}

	public void decrement()
	{
		refCount--;

		if ( refCount < 0 )
			refCount = 0;
	}

	public void resetCount()
	{
		refCount = 0;
		refile = false;
	}

	/**
	 * bShow and refile stop each show or hide from being repeated on later updates. A count above
	 * 1 leaves the dialog as it is.
	 */
	public void update()
	{
		if ( refCount == 1 )
		{
			if ( !bShow )
			{
				LoadingDialog.showLoading();
				bShow = true;
				refile = false;
			}
		}
		else if ( refCount == 0 )
		{
			if ( !refile )
			{
				LoadingDialog.hideLoading();
				refile = true;
				bShow = false;
			}
		}
	}

	private LoadingController() {}

	private static LoadingController instance;

	private boolean bShow;
	private int refCount;

	private boolean refile;
}
