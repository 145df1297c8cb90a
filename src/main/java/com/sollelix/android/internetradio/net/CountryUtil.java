package com.sollelix.android.internetradio.net;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * The device's country, and its name as the country list shows it. The COUNTRY_LIST file
 * (raw/country_code, or the newer one InitService downloads) holds one "CODE,Name" line a country.
 */
public final class CountryUtil {

    /**
     * The mobile network's country code, else the locale's, upper case (e.g. "US").
     */
    public static String getCurrentCountry(Context context) {
        String code = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            code = telephony.getNetworkCountryIso();
        }
        if (code == null || code.length() == 0) {
            code = Locale.getDefault().getCountry();
        }
        return code.toUpperCase(Locale.US);
    }

    public static String getCountry(Context context) {
        return getCountryName(context, getCurrentCountry(context));
    }

    /**
     * The name the COUNTRY_LIST file gives the code, or "" when it has none.
     */
    public static String getCountryName(Context context, String code) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.openFileInput("COUNTRY_LIST"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int comma = line.indexOf(',');
                if (comma > 0 && line.substring(0, comma).trim().equalsIgnoreCase(code)) {
                    return line.substring(comma + 1).trim();
                }
            }
        } catch (IOException e) {
            // no list yet: no name
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }
}
