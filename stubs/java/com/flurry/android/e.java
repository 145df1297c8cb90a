// Stand-in for the Flurry agent's event logger: the event is kept in FlurryAgent.events.
package com.flurry.android;

public final class e {

	private e() {
	}

	/** Logs an event by name. */
	public static void a(String event) {
		FlurryAgent.events.add(event);
	}
}
