/*
 * Robolectric tests of the banner on the share screen, the splash screen shown before the main
 * screen and on power-off, the splash image chosen by screen size, and StationUtils.formatDate.
 * setUp empties the analytics recorders' static lists so each test starts from nothing. The
 * helpers run queued main-looper work, read the banner out of its frame, and read which drawable
 * the splash uses as its background.
 */
package com.sollelix.android.internetradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import analytics.tracker.AnalyticsTracker;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdView;
import com.sollelix.android.internetradio.net.StationUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void setUp() {
		// These lists are static and outlive a test, so they are emptied before every test that
		// asserts on their contents.
		FlurryAgent.sessions.clear();
		FlurryAgent.events.clear();
		AnalyticsTracker.screens.clear();
	}

	private static void idle() {
		// Runs every task queued on the main looper, so work posted during setup has happened
		// before the assertions run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View banner(Activity screen) {
		ViewGroup frame = screen.findViewById(R.id.adView);
		// The banner is the first child of the adView frame. An empty frame means no banner and
		// yields null.
		return frame.getChildCount() == 0 ? null : frame.getChildAt(0);
	}

	private static int image(Activity splash) {
		View image = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		// The splash image is the first child of the content view. Its background's source
		// resource id is what the tests compare with the expected drawable.
		return shadowOf(image.getBackground()).getCreatedFromResId();
	}

	private static int launchImage(int width, int height) {
		// Sets width, height and density qualifiers before the splash is built. At mdpi one dp is
		// one pixel, so the splash sees a screen of exactly width by height.
		RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-mdpi");
		return image(Robolectric.buildActivity(AppfreeSplash.class).setup().get());
	}

	@Test
	@Config(qualifiers = "port")
	public void bannerFollowsPortraitAndTheScreenFromSettings() {
		TestEnv.bindPlayService();
		Activity settings = Robolectric.buildActivity(SettingsTabActivity.class).setup().get();
		ListView list = settings.findViewById(R.id.settings_list);
		// Clicks the third settings row (position 2). The test expects that click to log a single
		// "SNS" event and to start the share screen.
		list.getAdapter().getView(2, null, list).findViewById(R.id.no_checkable_item).performClick();
		assertEquals(Arrays.asList("SNS"), FlurryAgent.events);
		Intent opened = shadowOf(settings).getNextStartedActivity();

		// The share screen is built from the intent Settings actually started, so it gets the same
		// component and extras.
		ActivityController<SnsShareActivity> controller = Robolectric.buildActivity(SnsShareActivity.class, opened).setup();
		idle();
		View first = banner(controller.get());
		assertEquals("AD", ((TextView) ((AdView) first).getChildAt(0)).getText().toString());
		assertTrue(FlurryAgent.sessions.contains(controller.get()));
		assertEquals("TRACKER_ID_FREE", AnalyticsTracker.trackerId);
		assertTrue(AnalyticsTracker.screens.contains(SnsShareActivity.class.getName()));

		// In landscape the frame is emptied. Back in portrait a fresh banner is built, hence
		// assertNotSame against the first one.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertNull(banner(controller.get()));
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		assertNotNull(banner(controller.get()));
		assertNotSame(first, banner(controller.get()));

		// After destroy the frame is empty again, the activity's analytics session has ended and
		// the tracker id is reset to null.
		controller.pause().stop().destroy();
		assertNull(banner(controller.get()));
		assertFalse(FlurryAgent.sessions.contains(controller.get()));
		assertNull(AnalyticsTracker.trackerId);
	}

	@Test
	public void splashShowsTheNearestImageAndStartGoesOnWhenTheAdCloses() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent open = new Intent(start, AppfreeSplash.class);
		// StartActivity launches the splash for a result so that the splash's closing result can
		// be fed back with receiveResult. The getNextStartedActivity call only drains that start
		// from the queue.
		start.startActivityForResult(open, 0);
		shadowOf(start).getNextStartedActivity();
		RuntimeEnvironment.setQualifiers("w480dp-h800dp-mdpi");
		AppfreeSplash splash = Robolectric.buildActivity(AppfreeSplash.class, open).setup().get();
		// 800/480 is about 1.667, exactly the 1280/768 ratio, so the 768 image is expected. The
		// splash then finishes straight away.
		assertEquals(R.drawable.olleh_appfree_p_768, image(splash));
		assertTrue(splash.isFinishing());
		// A cancelled splash result sends StartActivity on to MainActivity, and the process is not
		// killed.
		shadowOf(start).receiveResult(open, Activity.RESULT_CANCELED, null);
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void poweredOffSplashEndsTheAppAfterTheAd() throws InterruptedException {
		// With the power-off extra the splash finishes at once, and the process kill is awaited by
		// polling up to 50 times at 100 ms, five seconds in all.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppfreeSplash.class).putExtra("EXTRA_KEY_IS_POWER_OFF", true);
		assertTrue(Robolectric.buildActivity(AppfreeSplash.class, intent).setup().get().isFinishing());
		for (int i = 0; i < 50 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
			Thread.sleep(100);
		}
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void launchImageTiesKeepTheFirstAndFlatScreensGetThe800() {
		// 620/360 lies as far from 1280/720 as from 1280/768, 588/360 as far from 1280/768 as from 1280/800.
		assertEquals(R.drawable.olleh_appfree_p_720, launchImage(360, 620));
		assertEquals(R.drawable.olleh_appfree_p_768, launchImage(360, 588));
		// 1280/720 and 1280/800 are exact matches. 800x480 and 600x600 give ratios of 0.6 and 1.0,
		// below every candidate, so the flattest, 1280/800, is nearest.
		assertEquals(R.drawable.olleh_appfree_p_720, launchImage(720, 1280));
		assertEquals(R.drawable.olleh_appfree_p_800, launchImage(800, 1280));
		assertEquals(R.drawable.olleh_appfree_p_800, launchImage(800, 480));
		assertEquals(R.drawable.olleh_appfree_p_800, launchImage(600, 600));
	}

	@Test
	public void formatDateSetsTheFieldInTheDefaultLocale() {
		// The default locale is saved and restored in finally, so the German setting cannot leak
		// into later tests.
		Locale before = Locale.getDefault();
		try {
			Locale.setDefault(Locale.GERMANY);
			// The field is set to the given value and formatted with the pattern in the default
			// locale. MARCH comes out as the German month name, and 7 as the two-digit 07.
			assertEquals("März", StationUtils.formatDate("MMMM", Calendar.MONTH, Calendar.MARCH));
			assertEquals("07", StationUtils.formatDate("HH", Calendar.HOUR_OF_DAY, 7));
		} finally {
			Locale.setDefault(before);
		}
	}
}
