/*
 * Wraps android.util.Log and drops every message unless the public enabled flag is set. logIntent
 * writes an Intent's action, categories, component class and extras at debug level. logHeaders
 * writes each value of each response header at verbose level. Every method checks the same
 * process-wide flag, so changing it affects all callers at once.
 */
package com.sollelix.android.internetradio.logging;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DebugLog {
	/**
	 * Off by default; nothing reaches Log until some code sets this to true.
	 */
	public static boolean enabled = false;

	public static void logIntent(String tag, Intent intent) {
		if (enabled) {
			debug(tag, "Action: " + intent.getAction());
			// Categories, component and extras may each be null, and are skipped then.
			Set<String> categories = intent.getCategories();
			if (categories != null){
				for (String category : categories) {
					debug(tag, "Category: " + category);
				}
			}
			ComponentName component = intent.getComponent();
			if (component != null) {
				debug(tag, "ComponentName: " + component.getClassName());
			}
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				logExtras(tag, bundle);
			}
		}
	}

	private static void logExtras(String tag, Bundle bundle) {
		if (enabled) {
			Set<String> keys = bundle.keySet();
			for (String key : keys) {
				Object value = bundle.get(key);
				debug(tag, "[Extras] Key: " + key + ", Value: " + value);
			}
		}
	}
	
	public static void verbose(String tag, String msg) {
		if (enabled) {
			Log.v(tag, msg);
		}
	}
	
	public static void logHeaders(String tag, URLConnection conn) {
		// The header map is fetched before the flag check, so it is read even when logging is off.
		Map<String, List<String>> map = conn.getHeaderFields();
		if (enabled) {
			Iterator<String> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				List<String> values = map.get(key);
				// A header with several values produces one line per value.
				for (String e : values) {
					verbose(tag, key + " : " + e);
				}
			}
		}
	}

	public static void debug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void warning(String tag, String msg) {
		if (enabled) {
			Log.w(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}
}
