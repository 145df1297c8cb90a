/*
 * Static pass-throughs to android.util.Log at info and debug level. The private constructor keeps
 * the class from being instantiated.
 */
package com.sollelix.android.module.util;

import android.util.Log;

/**
 * The module's log.
 */
public final class Logger {

    private Logger() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
