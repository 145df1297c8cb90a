/*
 * Robolectric tests for the channel list screens. They cover category screens opened from
 * MainActivity's options menu, rows that open the next level, searching, the per-row drawer with
 * play and favorite buttons, and rotation. Each test starts from a started app with a bound
 * PlayService, and tearDown stops that service and resets the play state. The helpers chain
 * together: category selects a menu item and hands the started intent to open, which builds the
 * screen, keeps its controller in last and waits for the list. tap and search then act on
 * whichever fragment list() returns, and background loads are awaited by polling the main looper.
 */
package com.sollelix.android.internetradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sollelix.android.internetradio.database.ChannelDatabase;
import com.sollelix.android.internetradio.net.PreferenceStore;
import com.sollelix.android.internetradio.play.PlayService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelListsTest {

	/**
	 * The Robolectric application, used by the helpers for system services, strings and databases.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Controller of the screen most recently built by open or by a test itself, used to recreate,
	 * rotate or resume that screen.
	 */
	private ActivityController<? extends Activity> last;
	/**
	 * Bound in setUp before any screen starts, so tearDown can stop any playback a test began.
	 */
	private PlayService service;

	@Before
	public void setUp() {
		TestEnv.server();
		// the device is in Japan; a started app has its seed and country list
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("jp");
		// Bound before StartActivity runs, so a service exists for the play button and for
		// tearDown to stop.
		service = TestEnv.bindPlayService().get();
		// setup() drives StartActivity through create, start and resume, so the first start's
		// seeding is in place before each test.
		Robolectric.buildActivity(StartActivity.class).setup();
	}

	@After
	public void tearDown() {
		service.stop();
		// The play state is set through a static call on RadioAlarmApplication, so it is reset
		// here and a playing state cannot carry over into the next test.
		RadioAlarmApplication.setPlayState(RadioAlarmApplication.STATE_STOPPED);
	}

	private static void idle() {
		// The main looper is paused under Robolectric, so this advances its clock by 300 ms and
		// runs every task due in that time, delayed ones included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static void await(BooleanSupplier done) {
		// Polls up to 400 rounds: each round sleeps 25 ms of real time so background threads can
		// finish, then idles 300 ms so results they posted reach the main thread. That comes to
		// about 10 s of wall time and 120 s of looper time before giving up.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			LockSupport.parkNanos(25000000L);
			idle();
		}
		// Checked once more after the loop, so a timeout fails the test here instead of letting it
		// go on with a half-loaded screen.
		assertTrue(done.getAsBoolean());
	}

	// the screen of the index-th category of MainActivity's action bar, loaded
	private ChannelSearchListTabActivity category(int index) {
		// A fresh MainActivity is built on every call; only its started intent is used.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(main);
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// Items are found by Menu.FIRST + index, so index 0 is the first category. In these tests
		// 0 gives countries, 1 genres, 2 SHOUTcast and 3 the online directory.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(Menu.FIRST + index));
		return (ChannelSearchListTabActivity) open(shadowOf(main).getNextStartedActivity());
	}

	private BaseActivity open(Intent intent) {
		// Any component whose class name ends in "TabActivity" is built as
		// ChannelSearchListTabActivity, and every other name as ChannelSearchListActivity.
		Class<? extends Activity> type = intent.getComponent().getClassName().endsWith("TabActivity")
				? ChannelSearchListTabActivity.class : ChannelSearchListActivity.class;
		last = Robolectric.buildActivity(type, intent).setup();
		BaseActivity a = (BaseActivity) last.get();
		// Lists load off the main thread, and a failed or empty load shows a dialog instead of
		// setting an adapter, so either one ends the wait.
		await(() -> list(a).adapter != null || dialog() != null);
		return a;
	}

	private static ChannelSearchFragment list(BaseActivity a) {
		// A plain screen holds its fragment in a field, while a tab screen's current tab is cast
		// to ChannelSearchFragment. With the Top tab current, top() has to be used instead.
		return a instanceof ChannelSearchListActivity ? ((ChannelSearchListActivity) a).fragment
				: (ChannelSearchFragment) ((ChannelSearchListTabActivity) a).currentTabFragment();
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built by getView with no recycled view, so every adapter row is read,
			// not only the ones on screen.
			View row = list.getAdapter().getView(i, null, list);
			TextView text = row.findViewById(R.id.contents_txt);
			// Category rows carry contents_txt, and station rows carry station_name instead.
			names.add((text != null ? text : (TextView) row.findViewById(R.id.station_name)).getText().toString());
		}
		return names;
	}

	// taps the named row of the list and opens the screen it starts
	private BaseActivity tap(BaseActivity a, String name) {
		ListView list = list(a).listView;
		int position = names(list).indexOf(name);
		// The clicked view is child number position, which matches the adapter position only while
		// the list is scrolled to its top. The position is also passed as the row id.
		list.performItemClick(list.getChildAt(position), position, position);
		// The next level is started for result, so its intent is taken from the for-result queue.
		return open(shadowOf(a).getNextStartedActivityForResult().intent);
	}

	private static View row(ListView list, int position) {
		// Turns an adapter position into a child index. For example, with the first visible
		// position at 5, position 5 is child 0.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void search(BaseActivity a, String query) {
		SearchView view = (SearchView) (a instanceof ChannelSearchListActivity
				? ((ChannelSearchListActivity) a).searchView : ((ChannelSearchListTabActivity) a).searchView);
		// Passing true submits the query, as if it were entered from the keyboard.
		view.setQuery(query, true);
	}

	private static AlertDialog dialog() {
		// The latest dialog shown by any screen in this test; it is still returned after it has
		// been dismissed or cancelled.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static ListView top(ChannelSearchListTabActivity a) {
		// Only valid while the Top tab is current, since the cast needs a ChannelListFragment.
		return (ListView) ((ChannelListFragment) a.currentTabFragment()).getView().findViewById(android.R.id.list);
	}

	private static String topTitle(Activity a) {
		TabHost tabs = (TabHost) a.findViewById(android.R.id.tabhost);
		// Reads the indicator text of the tab tagged "Top100", which differs by category as
		// asserted below.
		return ((TextView) shadowOf(shadowOf(tabs).getSpecByTag("Top100")).getIndicatorAsView()).getText().toString();
	}

	@Test
	public void countriesStatesGenresLeadToStations() {
		ChannelSearchListTabActivity countries = category(0);
		// the device's country comes first
		assertEquals(Arrays.asList("Japan", "United States", "South Korea"), names(list(countries).listView));
		BaseActivity states = tap(countries, "United States");
		assertEquals(Arrays.asList("California", "New York"), names(list(states).listView));
		// made again from its saved state, as after its process ended, it lists them again
		last.recreate();
		states = (BaseActivity) last.get();
		await(() -> list((BaseActivity) last.get()).adapter != null);
		assertEquals(Arrays.asList("California", "New York"), names(list(states).listView));
		BaseActivity stations = tap(states, "New York");
		assertEquals(Arrays.asList("Manhattan News", "Empire Classical"), names(list(stations).listView));

		// a country without states lists its stations at once
		stations = tap(countries, "Japan");
		assertEquals(Arrays.asList("Tokyo Rock Wave", "Osaka News Line", "Offline Radio"),
				names(list(stations).listView));

		stations = tap(category(1), "Jazz");
		assertEquals(Arrays.asList("Bay Jazz FM", "Busan Jazz"), names(list(stations).listView));

		// an OK from the next level closes this one too
		shadowOf(states).receiveResult(stations.getIntent(), Activity.RESULT_OK, null);
		assertTrue(states.isFinishing());
	}

	@Test
	public void shoutcastAndDirectoryLoadOnline() {
		// With the server failing, the first SHOUTcast load ends in the no-station-info dialog
		// instead of a list.
		TestEnv.server().setFailing(true);
		category(2);
		assertEquals(app.getString(R.string.body_no_station_info), message(dialog()));
		TestEnv.server().setFailing(false);
		// Once the server works again, a new SHOUTcast screen loads 6 stations.
		assertEquals(6, list(category(2)).listView.getAdapter().getCount());
		ChannelSearchListTabActivity directory = category(3);
		assertEquals(Arrays.asList("Jazz", "Rock", "Top stations"), names(list(directory).listView));
		assertEquals(View.VISIBLE, directory.findViewById(R.id.banner).getVisibility());
		BaseActivity jazz = tap(directory, "Jazz");
		assertEquals(Arrays.asList("Smooth Jazz Lounge", "Downtown Jazz Club"), names(list(jazz).listView));
	}

	@Test
	public void listLoadedWhileLeftShowsOnReturn() {
		// the screen is left before its list arrives, and shows it when it is back
		Intent intent = new Intent(app, ChannelSearchListActivity.class).putExtra("title", "United States")
				.putExtra("url", "United States").putExtra("dataType", "CHANNEL_TYPE_STATE");
		// Paused right after resume, so the list arrives while the screen is not in front.
		last = Robolectric.buildActivity(ChannelSearchListActivity.class, intent).create().start().resume().pause();
		ChannelSearchFragment f = ((ChannelSearchListActivity) last.get()).fragment;
		// 20 rounds give about 0.5 s of real time and 6 s of looper time, enough for the load to
		// finish in the background.
		for (int i = 0; i < 20; i++) {
			LockSupport.parkNanos(25000000L);
			idle();
		}
		// The adapter is still unset while the screen is paused, and it is only set after resume.
		assertEquals(null, f.adapter);
		last.resume();
		await(() -> f.adapter != null);
		assertEquals(Arrays.asList("California", "New York"), names(f.listView));
	}

	@Test
	public void emptyListSaysNoStationInfo() {
		ContentValues atlantis = new ContentValues();
		atlantis.put("uid", 99);
		atlantis.put("type", "country");
		atlantis.put("name", "Atlantis");
		atlantis.put("status", 1);
		// Written straight into the database as a country with no stations, so opening it has
		// nothing to list.
		new ChannelDatabase(app).saveChannels(Arrays.asList(atlantis));
		tap(category(0), "Atlantis");
		assertEquals(app.getString(R.string.body_no_station_info), message(dialog()));
	}

	@Test
	public void tabsShowTopListAndFooterBoard() {
		ChannelSearchListTabActivity countries = category(0);
		assertEquals("Top 100", topTitle(countries));
		View footer = countries.findViewById(R.id.list_footer_alert_board);
		// The footer board is hidden on the first tab and shows once the pager moves to item 1,
		// the Top tab.
		assertEquals(View.GONE, footer.getVisibility());
		((ViewPager) countries.findViewById(R.id.pager)).setCurrentItem(1);
		idle();
		assertEquals(View.VISIBLE, footer.getVisibility());
		// Top list rows are numbered by rank.
		assertEquals(Arrays.asList("1. Bay Jazz FM", "2. Seoul Pop Radio", "3. Tokyo Rock Wave"), names(top(countries)));

		ChannelSearchListTabActivity genres = category(1);
		assertEquals("Top 30", topTitle(genres));
		assertEquals(app.getString(R.string.body_add_favorite),
				((TextView) tap(genres, "Rock").findViewById(R.id.board_text)).getText().toString());
		// last now points at the Rock screen that tap opened.
		assertEquals(View.VISIBLE, last.get().findViewById(R.id.list_footer_alert_board).getVisibility());
	}

	private static View drawerRow(ListView list, int position) {
		return row(list, position).findViewById(R.id.station_item);
	}

	private static String drawerTitle(ListView list, int position) {
		TextView title = (TextView) row(list, position).findViewById(R.id.drawer_title);
		return title == null ? null : title.getText().toString();
	}

	@Test
	public void drawerPlaysAddsFavoritesAndOffersTheFullVersion() {
		// Media is allowed and the wifi-only setting is turned off, so the play button can start a
		// stream here.
		TestEnv.allowMedia();
		new PreferenceStore(app).putBoolean("use_wifi_only", false);
		BaseActivity japan = tap(category(0), "Japan");
		ListView list = list(japan).listView;
		// drawerTitle returns null for a row with no drawer_title view, so a non-null title means
		// the drawer is open under that row.
		drawerRow(list, 0).performClick();
		idle();
		assertEquals("Tokyo Rock Wave", drawerTitle(list, 0));
		// another row: the drawer closes, then opens under it
		drawerRow(list, 1).performClick();
		idle();
		assertEquals(null, drawerTitle(list, 0));
		assertEquals("Osaka News Line", drawerTitle(list, 1));

		row(list, 1).findViewById(R.id.drawer_play).performClick();
		// Only the playing row shows station_playing, and stopping the service hides it again.
		await(() -> row(list, 1).findViewById(R.id.station_playing).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.station_playing).getVisibility());
		service.stop();
		await(() -> row(list, 1).findViewById(R.id.station_playing).getVisibility() == View.INVISIBLE);

		ChannelDatabase db = new ChannelDatabase(app);
		row(list, 1).findViewById(R.id.drawer_favorite).performClick();
		assertEquals(app.getString(R.string.lists_favorite_added), ShadowToast.getTextOfLatestToast());
		// Adding one favorite takes the count to 6.
		assertEquals(6, db.getFavoriteCount());
		// Brings the count to 10, as asserted below. At that count the favorite button shows the
		// full-version offer instead of adding.
		db.addFavorites("", 10);
		drawerRow(list, 0).performClick();
		idle();
		View add = row(list, 0).findViewById(R.id.drawer_favorite);
		add.performClick();
		AlertDialog offer = dialog();
		assertEquals(app.getString(R.string.lists_full_version_offer, 10), message(offer));
		assertEquals(10, db.getFavoriteCount());
		// The negative button opens the download link, the positive button only closes the offer,
		// and cancel closes it too; none of them adds a favorite.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(app.getString(R.string.sns_app_download_link_google),
				shadowOf(japan).getNextStartedActivity().getDataString());
		add.performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog().isShowing());
		add.performClick();
		dialog().cancel();
		idle();
		assertFalse(dialog().isShowing());
	}

	@Test
	public void drawerFollowsScrollingAndItsTitleClosesIt() {
		// The SHOUTcast list has 6 stations, so setSelection(5) scrolls row 0 off screen.
		ListView list = list(category(2)).listView;
		drawerRow(list, 0).performClick();
		idle();
		// the open row scrolled away closes at once and the tapped one opens
		list.setSelection(5);
		idle();
		drawerRow(list, 5).performClick();
		idle();
		assertEquals("Hard Rock Nights", drawerTitle(list, 5));
		row(list, 5).findViewById(R.id.drawer_title).performClick();
		idle();
		// Tapping the drawer's own title closes it.
		assertEquals(null, drawerTitle(list, 5));
		list.setSelection(0);
		idle();
		// Row 0's drawer closed when it scrolled away, so it is still closed after scrolling back.
		assertEquals(null, drawerTitle(list, 0));
		drawerRow(list, 0).performClick();
		idle();
		assertEquals("Smooth Jazz Lounge", drawerTitle(list, 0));
	}

	@Test
	public void rotationKeepsListDrawerAndDialog() {
		// Favorites at 10, so the favorite button below shows the offer dialog.
		new ChannelDatabase(app).addFavorites("", 10);
		BaseActivity genre = tap(category(1), "Rock");
		ListView list = list(genre).listView;
		drawerRow(list, 1).performClick();
		idle();
		row(list, 1).findViewById(R.id.drawer_favorite).performClick();
		AlertDialog offer = dialog();
		RuntimeEnvironment.setQualifiers("+land");
		// The screen handles the configuration change without being rebuilt, so the same ListView
		// stays and its open drawer remains. The offer dialog is replaced by a new one that is
		// showing.
		last.configurationChange(new Configuration(app.getResources().getConfiguration()));
		idle();
		assertFalse(offer.isShowing());
		assertNotSame(offer, dialog());
		assertTrue(dialog().isShowing());
		assertSame(list, list(genre).listView);
		assertEquals("Offline Radio", drawerTitle(list, 1));
		assertEquals(Arrays.asList("Tokyo Rock Wave", "Offline Radio"), names(list));
	}

	@Test
	public void searchFromTheActionBarAndBack() {
		ChannelSearchListTabActivity countries = category(0);
		ChannelSearchFragment f = list(countries);
		View footer = countries.findViewById(R.id.list_footer_alert_board);
		// Too short to search; the toast names 3 as the minimum.
		search(countries, "ab");
		idle();
		assertEquals(String.format(app.getString(R.string.pop_search_keyword), 3), ShadowToast.getTextOfLatestToast());
		search(countries, "jazz");
		await(f::isShowingResults);
		assertEquals(Arrays.asList("Bay Jazz FM", "Busan Jazz"), names(f.listView));
		// a search over the results still returns to the countries
		search(countries, "busan");
		await(() -> names(f.listView).equals(Arrays.asList("Busan Jazz")));
		assertEquals(View.VISIBLE, footer.getVisibility());
		// Back from results restores the countries list instead of finishing the screen.
		countries.onBackPressed();
		assertEquals(Arrays.asList("Japan", "United States", "South Korea"), names(f.listView));
		assertEquals(View.GONE, footer.getVisibility());
		assertFalse(countries.isFinishing());
		// With no match, a dialog appears and the list stays as it was.
		search(countries, "zzz");
		await(() -> dialog() != null);
		assertEquals(app.getString(R.string.pop_search_no_result), message(dialog()));
		assertEquals(Arrays.asList("Japan", "United States", "South Korea"), names(f.listView));

		// the states screen searches the country's stations
		BaseActivity states = tap(countries, "United States");
		search(states, "news");
		await(list(states)::isShowingResults);
		assertEquals(Arrays.asList("Manhattan News"), names(list(states).listView));
		states.onBackPressed();
		assertEquals(Arrays.asList("California", "New York"), names(list(states).listView));

		// SHOUTcast's category searches all of SHOUTcast
		ChannelSearchListTabActivity shoutcast = category(2);
		search(shoutcast, "rock");
		await(list(shoutcast)::isShowingResults);
		assertEquals(Arrays.asList("Classic Rock Garage", "Hard Rock Nights"), names(list(shoutcast).listView));

		// the Top tab keeps the stations whose name holds the query
		((ViewPager) shoutcast.findViewById(R.id.pager)).setCurrentItem(1);
		idle();
		ListView top = top(shoutcast);
		search(shoutcast, "seoul");
		assertEquals(Arrays.asList("Seoul Pop Radio"), names(top));
		shoutcast.onBackPressed();
		// Back restores all 3 top rows.
		assertEquals(3, top.getAdapter().getCount());
	}

	@Test
	public void searchNeedsThreeBytesAfterTrimming() {
		ChannelSearchFragment f = list(category(0));
		// Trimmed to "ab", which is 2 bytes: a toast is shown and no search task starts.
		f.submitQuery("  ab ");
		idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(null, f.searchTask);
		// one three-byte character is enough
		f.submitQuery("\ud55c");
		idle();
		assertTrue(f.searchTask != null);
		// Still one toast, the one from the short query.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
