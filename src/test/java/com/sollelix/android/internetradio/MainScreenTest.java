/*
 * Drives the radio app's main screen in Robolectric: a test runs the start screen once to seed the
 * channel database, then builds MainActivity and reads its list rows, menus and views back. The
 * helpers idle the main looper so that posted UI work runs before each assertion, and waitFor
 * polls with real sleeps for results that come from other threads. setUp binds the PlayService
 * that tapped favorites play through, and tearDown destroys it and resets the static play state so
 * the next test starts stopped. Tests cover favorites and their song titles, reordering in edit
 * mode, the category menu, sleep timer and volume messages, alarms re-armed at boot and the
 * downloaded theme background.
 */
package com.sollelix.android.internetradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollelix.android.internetradio.adapter.EditableListView;
import com.sollelix.android.internetradio.background.BootReceiver;
import com.sollelix.android.internetradio.database.AlarmEntity;
import com.sollelix.android.internetradio.database.ChannelDatabase;
import com.sollelix.android.internetradio.net.PreferenceStore;
import com.sollelix.android.internetradio.play.PlayService;
import com.sollelix.android.internetradio.play.SleepTimerService;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class MainScreenTest {

	/**
	 * The Robolectric application, used to open the database, preferences, files and system
	 * services the screens also use.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private PlayService service;

	@Before
	public void setUp() {
		TestEnv.server();
		TestEnv.allowMedia();
		// This is static application state, so it is cleared here so that every test begins from
		// the same value.
		RadioAlarmApplication.hasNewNotice = false;
		// get() returns the created service, which is kept so tests can read getPlayingUrl and
		// tearDown can destroy it.
		service = TestEnv.bindPlayService().get();
	}

	@After
	public void tearDown() {
		// Destroying the service and resetting the static play state keeps playback from one test
		// out of the next.
		service.onDestroy();
		RadioAlarmApplication.setPlayState(RadioAlarmApplication.STATE_STOPPED);
	}

	private static void idle() {
		// idleFor on the paused looper runs every task due within the next 100 ms of its clock, so
		// short delayed posts run as well as immediate ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 100 times, sleeping 100 ms of real time and idling the looper each round, so
		// a background thread gets about 10 seconds; the final assert fails the test if the
		// condition still does not hold.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	// the first start seeds the database and hands off to the main screen
	private static MainActivity start() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// One second of looper time lets the start screen finish and launch the main screen;
		// getNextStartedActivity then yields that launch intent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return launch(shadowOf(start).getNextStartedActivity());
	}

	private static MainActivity launch(Intent intent) {
		// setup() runs create, start and resume, so the views are laid out before the helpers read
		// them.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return main;
	}

	private static EditableListView list(MainActivity main) {
		return (EditableListView) main.findViewById(android.R.id.list);
	}

	// what the rows show under the given id
	private static List<String> rows(MainActivity main, int id) {
		// Idling first lets adapter changes posted by earlier steps reach the list before its
		// children are read.
		idle();
		List<String> texts = new ArrayList<String>();
		EditableListView list = list(main);
		// Only child views are read, so only rows that are laid out are seen; the tall h800dp
		// screen set on the class gives room for them.
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static void select(MainActivity main, int id) {
		// A fresh RoboMenu is filled by onCreatePanelMenu each time, so item visibility reflects
		// the activity's current mode, for example edit or normal.
		RoboMenu menu = new RoboMenu(main);
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// Checking visibility first makes the test fail when an item is picked in a mode that
		// hides it.
		assertTrue(menu.findItem(id).isVisible());
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
		idle();
	}

	private static void touch(View view, int action, float x, View row) {
		// Down, move and up use the same timestamp; y is the middle of the given row, so the event
		// lands on that row.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, row.getTop() + row.getHeight() / 2, 0));
	}

	// a touch dx px right of row from's handle, moved to row to, and lifted
	private static void drag(MainActivity main, int from, int to, int dx, boolean lift) {
		EditableListView list = list(main);
		View target = list.getChildAt(to);
		// dx shifts the touch from the left edge of row from's drag handle; a negative dx lands
		// left of it, which dragRules uses to probe the edge.
		float x = list.getChildAt(from).findViewById(R.id.drag_icon).getLeft() + dx;
		touch(list, MotionEvent.ACTION_DOWN, x, list.getChildAt(from));
		touch(list, MotionEvent.ACTION_MOVE, x, target);
		// With lift false the item stays held, so a test can inspect the list mid-drag and send
		// ACTION_UP itself.
		if (lift) {
			touch(list, MotionEvent.ACTION_UP, x, target);
		}
	}

	// StreamReader's watchdog closes the stream after SystemClock.sleep(5000): off the main thread
	// that must be a real wait, not Robolectric's jump of its clock
	@Implements(SystemClock.class)
	public static class RealSleepClock extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long millis) {
			// On the main looper the shadow clock is advanced instead of blocking, so main-thread
			// code never stalls the test; any other thread blocks for the real number of
			// milliseconds.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
			} else {
				try {
					Thread.sleep(millis);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	@Test
	@Config(shadows = RealSleepClock.class)
	public void favoritesShowTheirSongsAndPlayOnTap() throws Exception {
		// The first start seeds the five favorites listed below; the sixth is added straight to
		// the database and shown by the next launch.
		start();
		new ChannelDatabase(app).addFavorite("http://stream.radio.example/dead", "Offline Radio");
		// launch(null) builds a new MainActivity with no intent, which reads the favorites as the
		// database now holds them.
		MainActivity main = launch(null);

		assertEquals(Arrays.asList("Bay Jazz FM", "LA Pop Hits", "Manhattan News", "Empire Classical",
				"Seoul Pop Radio", "Offline Radio"), rows(main, R.id.main_favorite_name));
		// each stream's current title (the stand-in sends song id % 7), none for the dead one
		waitFor(() -> !rows(main, R.id.main_favorite_song).contains(""));
		assertEquals(Arrays.asList("Nova - Bright Lights", "Low Tide - Waves", "Iron Hill - Thunder",
				"Paper Kites - Morning", "Quiet Storm - Night Walk", main.getString(R.string.body_no_station_info)),
				rows(main, R.id.main_favorite_song));

		// The tap below is expected to start playback with this setting off.
		new PreferenceStore(app).putBoolean("use_wifi_only", false);
		EditableListView list = list(main);
		// Clicking position 1 picks the second favorite; the service then reports its stream URL
		// and the application its name.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("http://stream.radio.example/11", service.getPlayingUrl());
		assertEquals("LA Pop Hits", RadioAlarmApplication.currentName);
	}

	@Test
	public void editModeReordersByTheHandle() {
		MainActivity main = start();
		// Edit mode shows each row's drag handle, checked on the first row.
		select(main, R.id.item_edit);
		assertEquals(View.VISIBLE, list(main).getChildAt(0).findViewById(R.id.drag_icon).getVisibility());
		// Drags row 0 to row 2, 4 px right of the handle's edge: Bay Jazz FM lands third and the
		// two rows below it each move up one.
		drag(main, 0, 2, 4, true);
		List<String> moved = Arrays.asList("LA Pop Hits", "Manhattan News", "Bay Jazz FM", "Empire Classical",
				"Seoul Pop Radio");
		assertEquals(moved, rows(main, R.id.main_favorite_name));
		// Done leaves edit mode and hides the handles again.
		select(main, R.id.item_done);
		assertEquals(View.GONE, list(main).getChildAt(0).findViewById(R.id.drag_icon).getVisibility());

		// the order is stored: a new main screen shows it; cancel forgets a drag
		MainActivity again = launch(null);
		assertEquals(moved, rows(again, R.id.main_favorite_name));
		select(again, R.id.item_edit);
		// Moves the last row to the top; cancel then restores the stored order both on screen and
		// in the database, as a further launch shows.
		drag(again, 4, 0, 4, true);
		assertEquals("Seoul Pop Radio", rows(again, R.id.main_favorite_name).get(0));
		select(again, R.id.item_cancel);
		assertEquals(moved, rows(again, R.id.main_favorite_name));
		assertEquals(moved, rows(launch(null), R.id.main_favorite_name));
	}

	@Test
	public void dragRules() {
		MainActivity main = start();
		select(main, R.id.item_edit);
		EditableListView list = list(main);
		// The adapter items are kept so later checks can compare by identity where they ended up.
		Object[] items = new Object[5];
		for (int i = 0; i < 5; i++) {
			items[i] = list.getAdapter().getItem(i);
		}
		int[] moves = new int[1];
		// The listener counts each step the held item takes.
		list.setDragListener(() -> moves[0]++);

		// more than 8 px left of the handle: a plain touch, nothing moves
		drag(main, 0, 3, -9, true);
		assertEquals(0, moves[0]);
		assertSame(items[0], list.getAdapter().getItem(0));

		// from the handle: one step a row, the slot of the held item empty until the drop
		drag(main, 0, 3, -8, false);
		// Row 0 dragged to row 3 crosses rows 1, 2 and 3, so three steps: items 1 to 3 shift up to
		// slots 0 to 2 and slot 3 returns null while the item is held.
		assertEquals(3, moves[0]);
		assertSame(items[1], list.getAdapter().getItem(0));
		assertSame(items[3], list.getAdapter().getItem(2));
		assertNull(list.getAdapter().getItem(3));
		// Lifting over row 3 drops item 0 into the empty slot; row 4 was never crossed and keeps
		// its item.
		touch(list, MotionEvent.ACTION_UP, 0, list.getChildAt(3));
		assertSame(items[0], list.getAdapter().getItem(3));
		assertSame(items[4], list.getAdapter().getItem(4));
	}

	@Test
	public void menuOpensEachCategoryAndSettings() throws Exception {
		MainActivity main = start();
		// Category names come from resources; the menu item for category i has the id Menu.FIRST +
		// i.
		String[] categories = main.getResources().getStringArray(R.array.radio_select_array);
		// The expected first entry of each category's list, in the same order as the categories.
		String[] firstItems = { "United States", "Classical", "Smooth Jazz Lounge", "Jazz" };
		for (int i = 0; i < categories.length; i++) {
			select(main, com.actionbarsherlock.view.Menu.FIRST + i);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(ChannelSearchListTabActivity.class.getName(), intent.getComponent().getClassName());

			// the category's list opens with its items
			ChannelSearchListTabActivity lists = Robolectric.buildActivity(ChannelSearchListTabActivity.class, intent)
					.setup().get();
			assertEquals(categories[i], lists.getTitle().toString());
			ChannelSearchFragment fragment = (ChannelSearchFragment) lists.currentTabFragment();
			// The fragment's adapter is set only once its list has loaded, so the test polls for
			// it.
			waitFor(() -> fragment.adapter != null);
			Object first = fragment.adapter.getItem(0);
			// Adapter items are either maps or JSON objects; both are read by their "name" key to
			// compare with the expected entry.
			if (first instanceof HashMap) {
				first = ((HashMap<?, ?>) first).get("name");
			} else if (first instanceof JSONObject) {
				first = ((JSONObject) first).getString("name");
			}
			assertEquals(firstItems[i], first);
		}
		select(main, R.id.main_settings);
		assertEquals(SettingsTabActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sleepTimerMessagesShowTheCountdownAndVolume() {
		MainActivity main = start();
		TextView countdown = (TextView) main.findViewById(R.id.main_sleep_countdown);
		SeekBar volume = (SeekBar) main.findViewById(R.id.main_volume);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

		// Starts the sleep timer with 90500 ms; 90.5 s shown in whole seconds is 90 s, that is 1
		// min 30 s, hence 01:30.
		SleepTimerService timer = Robolectric.buildService(SleepTimerService.class,
				new Intent("SLEEP_TIMER_START_ACTION").putExtra("EXTRA_SLEEP_TIMER_DURATION", 90500L))
				.create().startCommand(0, 1).get();
		idle();
		assertEquals(View.VISIBLE, countdown.getVisibility());
		assertEquals("Sleep timer 01:30", countdown.getText().toString());
		// Destroying the timer service hides the countdown again.
		timer.onDestroy();
		idle();
		assertEquals(View.GONE, countdown.getVisibility());

		// The music stream is set to 5 first, so the bar's progress can be checked against a known
		// value.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// After this message the bar is expected to use the stream's maximum volume as its max and
		// the current volume as its progress.
		main.getHandler().sendEmptyMessage(1003);
		idle();
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
		assertEquals(5, volume.getProgress());
		// This message is expected to lower the stream by one step, 5 to 4, with the bar
		// following.
		main.getHandler().sendEmptyMessage(1002);
		idle();
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(4, volume.getProgress());
		// From 1, one step down reaches 0, the lowest volume.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		main.getHandler().sendEmptyMessage(1002);
		idle();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void bootArmsTheEnabledAlarms() {
		start();
		ChannelDatabase db = new ChannelDatabase(app);
		// Two alarms are saved: only the first is enabled and has a stream; the second keeps the
		// defaults apart from its hour.
		AlarmEntity on = new AlarmEntity();
		on.hour = 7;
		on.url = "http://stream.radio.example/10.pls";
		on.name = "Bay Jazz FM";
		on.enabled = true;
		db.saveAlarm(on);
		AlarmEntity off = new AlarmEntity();
		off.hour = 8;
		db.saveAlarm(off);

		// The receiver is called directly with the boot-completed intent, as the system would
		// deliver it.
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Exactly one alarm is scheduled, so the disabled one was skipped.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		// The pending intent's saved intent carries the AlarmEntity; matching its id to the
		// enabled alarm's id, read after saveAlarm, shows which alarm was armed.
		Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(on.id, ((AlarmEntity) fired.getSerializableExtra("alarm")).id);
	}

	@Test
	public void themeTwoShowsTheDownloadedBackground() throws Exception {
		// Each PNG is as wide as its file name is long, so the width on screen tells which file
		// was loaded: 13 px for theme2_bg.png, 18 px for land_theme2_bg.png.
		for (String name : new String[] { "theme2_bg.png", "land_theme2_bg.png" }) {
			OutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE);
			ImageIO.write(new BufferedImage(name.length(), 4, BufferedImage.TYPE_INT_RGB), "png", out);
			out.close();
		}
		start();
		// Theme 2 is stored before the activity is built, so the activity reads it when it is
		// created.
		new PreferenceStore(app).putInt("theme_id", 2);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		View root = controller.get().findViewById(R.id.main_root);
		assertEquals(13, ((BitmapDrawable) root.getBackground()).getBitmap().getWidth());

		Configuration land = new Configuration(app.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// setQualifiers makes resources resolve as landscape while configurationChange delivers
		// the new configuration; the assertion reads the root captured earlier, so it expects that
		// same view to get the landscape image.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(land);
		assertEquals(18, ((BitmapDrawable) root.getBackground()).getBitmap().getWidth());

		// Switching back to theme 1 and cycling stop and restart is expected to clear the
		// background to null.
		new PreferenceStore(app).putInt("theme_id", 1);
		controller.pause().stop().restart().start();
		assertNull(root.getBackground());
	}
}
