/*
 * Sends tagged messages to Android's error log, and is silent by default because logLevel starts
 * at 0.
 */
package com.alrevio.game;

import android.util.Log;

public class Logger
{
    private static int logLevel = 0;
	
	public static void setLogLevel(int value)
	{
		logLevel = value;
	}
	
	// Levels 0 and 2 suppress logging
	public static void log(String str1, String str2)
	{
		if ((logLevel != 2) && (logLevel != 0))
		    Log.e(str1, str2);
	}
}
