/*
 * Tests InitService's update pass against the TestEnv server, along with the parsers and network
 * helpers behind it and the online lists. setUp performs a first start to get the seeded database,
 * then deletes COUNTRY_LIST so a test can tell whether the service downloads it again. Runs call
 * onHandleIntent synchronously. The tests check the notice badge, channel and favorite updates,
 * the top list and its next due time, a second run that changes nothing, and a failing server that
 * leaves everything untouched. They also check that malformed answers are refused and that
 * directory, XML list, search and stream URL loading work.
 */
package com.sollelix.android.internetradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import com.sollelix.android.internetradio.database.ChannelDatabase;
import com.sollelix.android.internetradio.database.Favorite;
import com.sollelix.android.internetradio.net.ChannelParser;
import com.sollelix.android.internetradio.net.HttpFetcher;
import com.sollelix.android.internetradio.net.PlaylistLoader;
import com.sollelix.android.internetradio.net.PreferenceStore;
import com.sollelix.android.internetradio.net.TopListParser;
import com.sollelix.android.internetradio.play.UrlResolver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitServiceTest {

	private Application context;
	private PreferenceStore prefs;
	private ChannelDatabase db;

	@Before
	public void setUp() {
		TestEnv.server();
		context = RuntimeEnvironment.getApplication();
		RadioAlarmApplication.hasNewNotice = false;
		RadioAlarmApplication.newBadge = false;
		// a started app: seed database, favorites and country list
		Robolectric.buildActivity(StartActivity.class).setup();
		// Removed after the first start, so the checks below show whether a run downloads the
		// file.
		context.deleteFile("COUNTRY_LIST");
		prefs = new PreferenceStore(context);
		db = new ChannelDatabase(context);
	}

	private void runService() {
		Intent intent = new Intent(context, InitService.class);
		// Called directly, so the update is finished when this returns.
		Robolectric.buildIntentService(InitService.class, intent).create().get().onHandleIntent(intent);
	}

	private static List<String> names(List<HashMap<String, String>> stations) {
		List<String> names = new ArrayList<String>();
		for (HashMap<String, String> station : stations) {
			names.add(station.get("name"));
		}
		return names;
	}

	private boolean hasFavorite(String name) {
		for (Favorite favorite : db.getFavorites()) {
			if (favorite.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void updateTakesNoticeChannelsAndTopListOnce() {
		// Taken before the run so the stored due time can be compared with it.
		long before = System.currentTimeMillis();
		runService();
		assertTrue(RadioAlarmApplication.newBadge);
		// The server's notice number is stored, so the next run sees nothing new and leaves the
		// badge off.
		assertEquals(3, prefs.getInt("notice_is_new", 0));
		// The channel answer's lastUpdated value is kept as the date for the next update.
		assertEquals("2013-03-01T09:00:00", prefs.getString("channel_db_last_updated_date", null));
		assertEquals(Arrays.asList("Tokyo Rock Wave", "Osaka News Line", "Offline Radio", "Kyoto Jazz Cafe"),
				names(db.getDao().getChannelList("Japan", false)));
		assertTrue(hasFavorite("Manhattan News 24"));
		assertTrue(new File(context.getFilesDir(), "COUNTRY_LIST").exists());
		assertEquals(Arrays.asList("Seoul Pop Radio", "Bay Jazz FM", "Tokyo Rock Wave", "Kyoto Jazz Cafe", "LA Pop Hits"),
				names(db.getTopList(5)));
		long due = prefs.getLong("TOP100_DB_LAST_UPDATED_DATE", 0);
		// The next top list update lies at least 23 hours ahead: 23 * 3600 * 1000 = 82,800,000 ms
		// after the start.
		assertTrue(due > before + 23 * 3600 * 1000L);

		// nothing newer: no badge, no country list download, the top list not due
		context.deleteFile("COUNTRY_LIST");
		runService();
		assertFalse(RadioAlarmApplication.newBadge);
		assertFalse(new File(context.getFilesDir(), "COUNTRY_LIST").exists());
		// Unchanged, since the top list was not due on this run.
		assertEquals(due, prefs.getLong("TOP100_DB_LAST_UPDATED_DATE", 0));
		assertEquals(4, db.getDao().getChannelList("Japan", false).size());
	}

	@Test
	public void serverErrorLeavesDatabaseAndDatesAsTheyWere() {
		TestEnv.server().setFailing(true);
		// The finally block turns failing off even if the run throws, so the checks below can read
		// the database.
		try {
			runService();
		} finally {
			TestEnv.server().setFailing(false);
		}
		assertFalse(RadioAlarmApplication.newBadge);
		assertEquals(null, prefs.getString("channel_db_last_updated_date", null));
		assertEquals(0, prefs.getLong("TOP100_DB_LAST_UPDATED_DATE", 0));
		// Still the 3 seeded Japan stations, and the seeded top list and favorite name remain.
		assertEquals(3, db.getDao().getChannelList("Japan", false).size());
		assertEquals(Arrays.asList("Bay Jazz FM", "Seoul Pop Radio", "Tokyo Rock Wave"), names(db.getTopList(100)));
		assertTrue(hasFavorite("Manhattan News"));
	}

	@Test
	public void malformedAnswersAreRefused() throws JSONException {
		ChannelParser parser = new ChannelParser(context);
		// The three answers are refused for different reasons: success is 0, a channel lacks
		// fields, and lastUpdated is missing.
		String[] refused = {
				"{\"success\": 0, \"lastUpdated\": \"2014-01-01T00:00:00\", \"channels\": []}",
				"{\"success\": 1, \"lastUpdated\": \"2014-01-01T00:00:00\", \"channels\": [{\"uid\": 30, \"name\": \"x\"}]}",
				"{\"success\": 1, \"channels\": []}" };
		for (String answer : refused) {
			try {
				parser.parse(new JSONObject(answer));
				fail(answer);
			} catch (JSONException e) {
				// A refused answer must not set the last-updated value.
				assertEquals(null, parser.getLastUpdated());
			}
		}
		// Entries that are not objects are skipped, which leaves an empty list.
		assertTrue(TopListParser.parseTopList(new JSONObject("{\"topList\": [1, 2]}")).isEmpty());
	}

	@Test
	public void onlineListsLeadToStreams() throws Exception {
		List<JSONObject> directory = PlaylistLoader.loadJson("http://api.example/directory");
		assertEquals("Jazz", directory.get(0).getString("name"));
		// The first directory entry's url points to an XML station list.
		String jazzUrl = directory.get(0).getString("url");
		ArrayList<HashMap<String, String>> jazz = PlaylistLoader.loadXml(jazzUrl);
		assertEquals(Arrays.asList("Smooth Jazz Lounge", "Downtown Jazz Club"), names(jazz));
		// The query is passed already URL-encoded.
		assertEquals(Arrays.asList("Downtown Jazz Club"), names(PlaylistLoader.searchXml(jazzUrl, "downtown%20jazz")));
		RadioAlarmApplication.setPlayState(RadioAlarmApplication.STATE_STOPPED);
		// The first station's playlist resolves to its stream address.
		assertEquals("http://stream.radio.example/101", new UrlResolver(jazz.get(0).get("url"), false).resolveUrl());
		for (String url : new String[] { "http://stream.radio.example/dead", "http://api.example/none" }) {
			try {
				new HttpFetcher().fetch(url);
				fail(url);
			} catch (IOException e) {
				// no answer, or 404
			}
		}
	}
}
