// Stand-in for the analytics tracker: the tracker state and the screens seen are kept in memory, nothing is sent.
package analytics.tracker;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticsTracker {

	/** The running tracker's id, null while stopped. */
	public static String trackerId;
	/** Class names of the screens tracked, in order. */
	public static final List<String> screens = new ArrayList<String>();

	private AnalyticsTracker() {
	}

	public static void start(Context context, String id) {
		trackerId = id;
	}

	public static void stop(Context context) {
		trackerId = null;
	}

	/** Records a screen view. */
	public static void trackActivity(Activity activity) {
		screens.add(activity.getClass().getName());
	}
}
