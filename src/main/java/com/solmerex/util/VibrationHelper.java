/*
 * Fetches the system vibrator service from the given Context and keeps it in a static field.
 */
package com.solmerex.util;

import android.content.Context;
import android.os.Vibrator;

public class VibrationHelper {
	private static Vibrator vibrator;

	public static void init(Context context) {
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	
}
