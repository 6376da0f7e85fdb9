/*
 * Small helpers: a two's-complement absolute value and a decimal digit count used by NumberDrawer,
 * a check for an active network connection, and dp-to-pixel conversion.
 */
package com.alrevio.game;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;

public class SystemUtils
{

	public static long absolute(long value)
	{
		long absVal;

		// ~value + 1 negates in two's complement, so -5 becomes 5 and 0 stays 0.
		if(value <= 0)
			absVal = (~value) + 1;
		else
			absVal = value;
		
		return absVal;
	}

	public static  long digitCount(long value)
	{
		if(value == 0)
			return 1;
		
		long nVal = absolute(value);
		
		long v = 0;
		while (nVal > 0) {
			v++;
			nVal /= 10;
		}

		return v;
	}

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm != null) {
		    NetworkInfo ni = cm.getActiveNetworkInfo();
		    // A connection still being set up also counts, so this can return true before the link
		    // is fully up.
		    if(ni !=null && ni.isConnectedOrConnecting())
		        return true;
		}
		
		return false;
	}

	public static float dpToPx(Context context, float dp)
	{
		
		Resources r = context.getResources();
		// Scales by the display density, so 10 dp is 20 px at density 2.
		float result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				r.getDisplayMetrics());

		return result;
	}
	
}
