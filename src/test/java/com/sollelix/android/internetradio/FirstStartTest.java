/*
 * Tests for what happens when StartActivity runs for the first time and when it runs again. The
 * first start seeds the ChannelDatabase with channels and favorites, stores the country and
 * default preferences, and starts InitService. Robolectric only records started services, so
 * runInitService takes that intent and calls onHandleIntent directly. The main looper is then
 * advanced to follow the delayed opening of the notice page and then MainActivity. The second
 * start must leave favorites the user changed as they are.
 */
package com.sollelix.android.internetradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sollelix.android.internetradio.database.ChannelDatabase;
import com.sollelix.android.internetradio.database.Favorite;
import com.sollelix.android.internetradio.net.CountryUtil;
import com.sollelix.android.internetradio.net.PreferenceStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	private Application context;

	@Before
	public void setUp() {
		TestEnv.server();
		context = RuntimeEnvironment.getApplication();
		// Static flags that InitService sets, cleared so that a value left by an earlier test
		// cannot satisfy the badge checks.
		RadioAlarmApplication.hasNewNotice = false;
		RadioAlarmApplication.newBadge = false;
	}

	private static ArrayList<String> names(ArrayList<Favorite> favorites) {
		ArrayList<String> names = new ArrayList<String>();
		for (Favorite favorite : favorites) {
			names.add(favorite.name);
		}
		return names;
	}

	private StartActivity start() {
		// setup() runs the whole first-start path up to resume.
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		return controller.get();
	}

	private void runInitService() {
		// Takes the oldest recorded service start, and checking its class confirms that
		// StartActivity started InitService.
		Intent started = shadowOf(context).getNextStartedService();
		assertEquals(InitService.class.getName(), started.getComponent().getClassName());
		InitService service = Robolectric.buildIntentService(InitService.class, started).create().get();
		// Runs on the calling thread, so the service's work is done when this returns.
		service.onHandleIntent(started);
	}

	@Test
	public void firstStartSeedsThenShowsTheNewNoticeThenMain() throws Exception {
		StartActivity activity = start();
		ChannelDatabase db = new ChannelDatabase(context);

		// free build: the first five stations of any country, in the seed's order
		assertEquals(Arrays.asList("Bay Jazz FM", "LA Pop Hits", "Manhattan News", "Empire Classical",
				"Seoul Pop Radio"), names(db.getFavorites()));
		assertEquals("United States", CountryUtil.getCountry(context));
		PreferenceStore prefs = new PreferenceStore(context);
		assertFalse(prefs.getBoolean("is_first_run_app", true));
		assertEquals(1, prefs.getInt("sleep_timer_sound_id_key", 0));
		assertEquals("Radio", prefs.getString("sleep_timer_sound_name_key", null));
		assertEquals(0, prefs.getInt("sleep_timer_sound_type_key", -1));

		// the seeded lists the channel screens read
		assertEquals(Arrays.asList("United States", "South Korea", "Japan"),
				db.getDao().getChannelsByType("CHANNEL_TYPE_COUNTRY", "CHANNEL_TYPE_COUNTRY"));
		assertEquals(Arrays.asList("California", "New York"),
				db.getDao().getChannelsByType("CHANNEL_TYPE_STATE", "United States"));
		// Japan has no states, which is why its stations are listed at once.
		assertTrue(db.getDao().getChannelsByType("CHANNEL_TYPE_STATE", "Japan").isEmpty());
		ArrayList<HashMap<String, String>> us = db.getDao().getChannelList("United States", false);
		assertEquals(4, us.size());
		assertEquals("http://stream.radio.example/10.pls", us.get(0).get("url"));
		assertEquals(Arrays.asList("Classical", "Jazz", "News", "Pop", "Rock"),
				db.getDao().getChannelsByType("CHANNEL_TYPE_GENRE", null));
		assertEquals(2, db.getDao().search("jazz", "CHANNEL_TYPE_GENRE_LIST", "Jazz").size());
		// The search is limited to the given parent, so a Busan station is not found under Japan.
		assertEquals(0, db.getDao().search("busan", "CHANNEL_TYPE_CHANNEL_LIST", "Japan").size());

		// InitService finds notice 3: 1 s after resume the notice page opens for result
		runInitService();
		assertTrue(RadioAlarmApplication.newBadge);
		// The notice page opens 1 s after resume, so a full second of looper time is needed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult notice = shadow.getNextStartedActivityForResult();
		assertEquals(WebViewActivity.class.getName(), notice.intent.getComponent().getClassName());
		assertEquals(1, notice.intent.getIntExtra("webview_type", 0));
		assertTrue(notice.intent.getBooleanExtra("fromStart", false));

		// closing it leads to the main screen, once
		shadow.receiveResult(notice.intent, Activity.RESULT_OK, null);
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// After clearing and idling 2 s more, no second MainActivity start may appear.
		shadow.clearNextStartedActivities();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(null, shadow.getNextStartedActivity());
	}

	@Test
	public void secondStartSeedsNothingAndGoesToMain() {
		start();
		runInitService();
		ChannelDatabase db = new ChannelDatabase(context);
		// Favorites are changed between the two starts, and the expected list below shows those
		// changes kept.
		db.removeFavorite("http://stream.radio.example/11");
		db.addFavorite("http://stream.radio.example/17.m3u", "Tokyo Rock Wave");

		StartActivity second = start();
		// "Manhattan News 24" is the name the first InitService run gave that favorite, as
		// InitServiceTest also checks.
		assertEquals(Arrays.asList("Bay Jazz FM", "Manhattan News 24", "Empire Classical", "Seoul Pop Radio",
				"Tokyo Rock Wave"), names(db.getFavorites()));
		// the notice is known by now: no notice page
		runInitService();
		// The notice number was stored on the first run, so the same notice no longer sets the
		// badge.
		assertFalse(RadioAlarmApplication.newBadge);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// With no notice page, MainActivity follows after the same 1 s delay.
		assertEquals(MainActivity.class.getName(),
				shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		assertTrue(second.isFinishing());
	}
}
