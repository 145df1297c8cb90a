/*
 * Static helpers for the station screens. They load a cached logo bitmap from app-private files,
 * pad numbers to two digits and format the current date with one calendar field replaced. They
 * also build SHOUTCAST API query strings carrying the API key.
 */
package com.sollelix.android.internetradio.net;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class StationUtils {

    private static final String API_KEY = "YOUR_SHOUTCAST_API_KEY";

    public static Drawable loadCachedDrawable(String name, Context context) {
        InputStream in = null;
        Drawable drawable = null;
        String logoFileName = null;

        // Landscape reads a separate cached file with a land_ prefix, so the logo foo.png is read
        // from land_foo.png.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            logoFileName = "land_" + name;
        } else {
            logoFileName = name;
        }

        try {
            in = context.openFileInput(logoFileName);

            Bitmap bitmap = BitmapFactory.decodeStream(in);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } catch (FileNotFoundException e) {
            drawable = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return drawable;
    }

    public static String padTwoDigits(int val) {
        String strVal = String.valueOf(val);
        // Values below 10 get a leading zero: 7 gives 07, while 12 stays 12.
        if (val < 10) {
            strVal = "0" + strVal;
        }
        return strVal;
    }

    public static String withApiKey(String query) {
        StringBuffer sb = new StringBuffer();
        // The query must already end in ? or &, because f=json is appended directly. For example,
        // a query ending in ?genre=rock& becomes ?genre=rock&f=json&k= followed by the key.
        sb.append(query).append("f=json");
        sb.append("&").append("k=").append(API_KEY);
        return sb.toString();
    }

    public static String formatDate(String format, int field, int amount) {

        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(System.currentTimeMillis());
        // set replaces one field of the current time rather than adding to it. Passing
        // Calendar.HOUR_OF_DAY and 9 gives today at 9 with the current minutes.
        endTime.set(field, amount);

        return new SimpleDateFormat(format, Locale.getDefault()).format(endTime.getTime());
    }

    public static String buildSearchUrl(String param) throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();

        // Builds the legacy station search URL from the key and the encoded search term. UTF-8 is
        // always supported on Android, so the declared exception is not expected in practice.
        sb.append("http://api.shoutcast.com/legacy/stationsearch");
        sb.append("?k=");
        sb.append(API_KEY);
        sb.append("&search=");
        // Spaces, given as they are or already as "%20", and reserved characters are encoded:
        // "rock & roll" becomes "rock%20%26%20roll".
        param = URLEncoder.encode(param.replaceAll("%20", " "), "UTF-8").replaceAll("\\+", "%20");
        sb.append(param);

        return sb.toString();
    }
}
