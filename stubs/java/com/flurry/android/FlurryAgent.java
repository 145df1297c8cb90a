// Stand-in for the Flurry analytics agent: sessions and events are kept in memory, nothing is sent.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FlurryAgent {

	/** Contexts whose session is open, in the order they started. */
	public static final List<Context> sessions = new ArrayList<Context>();
	/** Events logged, in order. */
	public static final List<String> events = new ArrayList<String>();

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		sessions.add(context);
	}

	public static void onEndSession(Context context) {
		sessions.remove(context);
	}

	/** Logs an event by name. */
	public static void logEvent(String eventId) {
		events.add(eventId);
	}
}
