/*
 * Caches the network country ISO code from TelephonyManager in a static field for isKorea to test.
 */
package com.alrevio.game;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class CountryInfo
{
    private static String countryCode;

    public static void detectCountry(Activity activity)
    {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        countryCode = tm.getNetworkCountryIso();
    }
    
    public static void clearCountry()
    {
        countryCode = null;
    }

    public static boolean isKorea()
    {
        // Ignores case; throws NullPointerException if detectCountry has not run, or if
        // clearCountry ran since.
        return countryCode.compareToIgnoreCase("KR") == 0;
    }
}
