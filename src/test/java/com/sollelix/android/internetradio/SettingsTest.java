/*
 * Exercises the settings tab and the screens it opens, such as the theme selector, web pages,
 * about, FAQ and the full-version guide. It builds each activity in Robolectric, clicks its views
 * and checks the intents started, the preferences written and the dialogs shown. The settings list
 * is addressed by row position and each row is built fresh from the adapter, so the tests depend
 * on the row order, positions 0 to 10. Network state is set through the ConnectivityManager
 * shadow, started services are drained from the application shadow, and tearDown clears the static
 * play state and badge flag that tests change.
 */
package com.sollelix.android.internetradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sollelix.android.internetradio.net.PreferenceStore;
import com.sollelix.android.internetradio.play.PlayService;
import com.sollelix.android.internetradio.play.SleepTimerService;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final PreferenceStore prefs = new PreferenceStore(app);
	/**
	 * The controller is kept so the Wi-Fi test can deliver a stop intent to the same bound
	 * service.
	 */
	private ServiceController<PlayService> play;

	@Before
	public void bindPlayService() {
		// the screens bind to the running PlayService
		play = TestEnv.bindPlayService();
	}

	@After
	public void tearDown() {
		RadioAlarmApplication.setPlayState(RadioAlarmApplication.STATE_STOPPED);
		// Static flag set by the badge test; clearing it keeps it from leaking into later tests.
		RadioAlarmApplication.newBadge = false;
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Asks the adapter for a new row view each call with no view to reuse, so reading it again
	 * after a click shows the state as the adapter now renders it.
	 */
	private static View row(Activity a, int position, int id) {
		ListView list = a.findViewById(R.id.settings_list);
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	private static void idle() {
		// Unlike idleFor, idle() runs only the tasks already due on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 400 rounds of 25 ms real sleep plus an idle, about 10 seconds, before the final
		// assert fails.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static AlertDialog answer(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking the dialog button runs its listener; the idle lets work it posts finish before
		// the caller checks.
		dialog.getButton(which).performClick();
		idle();
		return dialog;
	}

	private void setConnected(int type, boolean connected) {
		// Builds network info with subtype 0 and available true; it counts as connected only when
		// connected is true.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(type, info);
		// With no connection the active network is null, as on a device that has none.
		shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
	}

	private Intent lastService() {
		Intent last = null;
		// Drains the queue of started services and returns the last one, or null if none; calling
		// it and ignoring the result clears earlier starts.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; last = i) {
		}
		return last;
	}

	@Test
	public void settingsRowsOpenTheirScreens() {
		// The badge is set before the screen is built, so the notice row shows a drawable in its
		// right-hand slot, index 2.
		RadioAlarmApplication.newBadge = true;
		SettingsTabActivity a = start(SettingsTabActivity.class, null);
		TextView notice = (TextView) row(a, 0, R.id.no_checkable_item);
		assertTrue(notice.getCompoundDrawables()[2] != null);
		// Opening the notice clears the badge, which a fresh row then shows as no drawable.
		notice.performClick();
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		// The notice row opens the web page with type 1; the other rows checked below pass 0.
		assertEquals(1, opened.getIntExtra("webview_type", 0));
		assertNull(((TextView) row(a, 0, R.id.no_checkable_item)).getCompoundDrawables()[2]);

		// Targets for positions 1 to 7; the null at position 3 is the mail row, which opens a
		// chooser instead of an activity.
		Class<?>[] targets = {FAQActivity.class, SnsShareActivity.class, null, ThemeSelectorActivity.class,
				WebViewActivity.class, AboutActivity.class, FullVersionGuideActivity.class};
		for (int p = 1; p <= 7; p++) {
			row(a, p, R.id.no_checkable_item).performClick();
			opened = shadowOf(a).getNextStartedActivity();
			if (targets[p - 1] != null) {
				assertEquals(targets[p - 1].getName(), opened.getComponent().getClassName());
				assertEquals(0, opened.getIntExtra("webview_type", 0));
			} else {
				assertEquals(Intent.ACTION_CHOOSER, opened.getAction());
				// The chooser wraps the mail intent, which carries the address, subject and body.
				Intent mail = opened.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals("support@radio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
				assertEquals(a.getString(R.string.email_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
				assertEquals(a.getString(R.string.email_body), mail.getStringExtra(Intent.EXTRA_TEXT));
			}
		}
	}

	@Test
	public void checkboxRowsFlipAndGateTheirChild() {
		SettingsTabActivity a = start(SettingsTabActivity.class, null);
		// The child row at 10 is enabled while the parent at 9 is checked.
		assertTrue(row(a, 10, R.id.child_checkbox_item).isEnabled());
		// Clicking the parent writes false for is_volume_fadeout, unchecks its box and disables
		// the child row.
		row(a, 9, R.id.parent_checkbox_item).performClick();
		assertFalse(prefs.getBoolean("is_volume_fadeout", true));
		assertFalse(((CheckBox) row(a, 9, R.id.parent_checkbox_item).findViewById(R.id.check_box)).isChecked());
		assertFalse(row(a, 10, R.id.child_checkbox_item).isEnabled());

		row(a, 9, R.id.parent_checkbox_item).performClick();
		View child = row(a, 10, R.id.child_checkbox_item);
		assertTrue(child.isEnabled());
		// Clicking the re-enabled child writes false for is_volume_fadeout_gradual.
		child.performClick();
		assertFalse(prefs.getBoolean("is_volume_fadeout_gradual", true));
		// without the gradual fade the sleep timer keeps only its last step
		a.getWindow().getDecorView().findViewWithTag("15").performClick();
		assertEquals(0L, prefs.getLong("sleep_timer_time.key", -1));
	}

	@Test
	public void wifiOnlyStopsTheRadioOnlyOffWifi() {
		// Wi-Fi-only starts off while the radio plays on Wi-Fi; lastService clears services
		// started while the screen was set up.
		prefs.putBoolean("use_wifi_only", false);
		RadioAlarmApplication.setPlayState(RadioAlarmApplication.STATE_PLAYING);
		SettingsTabActivity a = start(SettingsTabActivity.class, null);
		setConnected(ConnectivityManager.TYPE_WIFI, true);
		lastService();
		// Turning the setting on while on Wi-Fi starts no service and shows no dialog.
		row(a, 8, R.id.parent_checkbox_item).performClick();
		assertTrue(prefs.getBoolean("use_wifi_only", false));
		assertNull(lastService());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		row(a, 8, R.id.parent_checkbox_item).performClick();
		setConnected(ConnectivityManager.TYPE_WIFI, false);
		// After turning it off, dropping Wi-Fi and turning it on again, a stop intent is sent.
		row(a, 8, R.id.parent_checkbox_item).performClick();
		Intent stop = lastService();
		assertEquals("RADIO_STOP_ACTION", stop.getAction());
		// Delivering the stop intent to the bound service stops playback, and the screen shows a
		// dialog explaining it.
		play.withIntent(stop).startCommand(0, 1);
		idle();
		assertFalse(RadioAlarmApplication.isRadioPlaying());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(a.getString(R.string.pop_unable_play_wifi), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void sleepTimerStartsCountsDownAndCancels() {
		SettingsTabActivity a = start(SettingsTabActivity.class, null);
		lastService();
		// The "30" option sends a start with 30 × 60000 = 1,800,000 ms.
		a.getWindow().getDecorView().findViewWithTag("30").performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("SLEEP_TIMER_START_ACTION", started.getAction());
		assertEquals(30 * 60000L, started.getLongExtra("EXTRA_SLEEP_TIMER_DURATION", 0));

		ServiceController<SleepTimerService> service =
				Robolectric.buildService(SleepTimerService.class, started).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TextView countdown = (TextView) a.findViewById(R.id.sleep_timer_countdown);
		assertEquals(View.VISIBLE, countdown.getVisibility());
		assertTrue(countdown.getText().length() > 0);

		// The "0" option cancels: it starts no new service and stops SleepTimerService.
		a.getWindow().getDecorView().findViewWithTag("0").performClick();
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(SleepTimerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Destroying the service afterwards hides the countdown.
		service.destroy();
		idle();
		assertTrue(countdown.getVisibility() != View.VISIBLE);
	}

	@Test
	public void themeTwoAsksThenDownloads() throws Exception {
		TestEnv.server();
		ThemeSelectorActivity a = start(ThemeSelectorActivity.class, null);
		RadioButton theme1 = (RadioButton) a.findViewById(R.id.theme1_btn);
		// Theme 1 needs no download, so it is stored and checked at once.
		a.findViewById(R.id.theme1_frame).performClick();
		assertEquals(1, prefs.getInt("theme_id", 0));
		assertTrue(theme1.isChecked());

		setConnected(ConnectivityManager.TYPE_MOBILE, false);
		// With no connection, choosing theme 2 shows an internet error; confirming it leaves theme
		// 1 checked.
		a.findViewById(R.id.theme2_frame).performClick();
		assertEquals(a.getString(R.string.pop_internet_error),
				shadowOf(answer(DialogInterface.BUTTON_POSITIVE)).getMessage().toString());
		assertTrue(theme1.isChecked());

		setConnected(ConnectivityManager.TYPE_MOBILE, true);
		// Once connected, theme 2 asks before downloading; declining keeps theme 1 both checked
		// and stored.
		a.findViewById(R.id.theme2_frame).performClick();
		assertEquals(a.getString(R.string.pop_download_theme),
				shadowOf(answer(DialogInterface.BUTTON_NEGATIVE)).getMessage().toString());
		assertTrue(theme1.isChecked());
		assertEquals(1, prefs.getInt("theme_id", 0));

		// the stand-in sends the zip chunked, with no length
		a.findViewById(R.id.theme2_frame).performClick();
		// Confirming starts the download; the test polls until theme_id becomes 2, then checks
		// that both background files were written.
		answer(DialogInterface.BUTTON_POSITIVE);
		await(() -> prefs.getInt("theme_id", 1) == 2);
		assertTrue(((RadioButton) a.findViewById(R.id.theme2_btn)).isChecked());
		assertTrue(new File(a.getFilesDir(), "theme2_bg.png").length() > 0);
		assertTrue(new File(a.getFilesDir(), "land_theme2_bg.png").length() > 0);
	}

	@Test
	public void failedThemeDownloadKeepsThemeOne() throws Exception {
		// The failing flag is reset in finally, so it is turned off even when an assertion fails.
		TestEnv.server().setFailing(true);
		try {
			ThemeSelectorActivity a = start(ThemeSelectorActivity.class, null);
			a.findViewById(R.id.theme2_frame).performClick();
			answer(DialogInterface.BUTTON_POSITIVE);
			// Waits until the latest dialog closes, which marks the end of the failed download;
			// theme 1 stays checked and stored and nothing is marked downloaded.
			await(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertTrue(((RadioButton) a.findViewById(R.id.theme1_btn)).isChecked());
			assertEquals(1, prefs.getInt("theme_id", 1));
			assertFalse(prefs.getBoolean("is_theme2_downloaded", false));
		} finally {
			TestEnv.server().setFailing(false);
		}
	}

	@Test
	public void recommendationPageComesFromTheServer() throws Exception {
		TestEnv.server();
		// With no extras the page opens with the default type.
		WebViewActivity a = start(WebViewActivity.class, new Intent(app, WebViewActivity.class));
		String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
		// The URL ends in a t= query value; a real request to it must answer 200.
		assertTrue(url, url.startsWith("http://appdata.radio.example/page/preview/latest/And-G-internetradio.en?t="));
		assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
	}

	@Test
	public void noticeFromStartWaitsForItsPage() {
		WebViewActivity a = start(WebViewActivity.class, new Intent(app, WebViewActivity.class)
				.putExtra("webview_type", 1).putExtra("fromStart", true));
		WebView web = (WebView) a.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The notice URL carries the default locale.
		assertTrue(url, url.startsWith("http://channel.radio.example/channel/notice/" + Locale.getDefault() + "?"));
		RoboMenu menu = new RoboMenu(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// Until the page loads, cancel is hidden and back does not finish the activity.
		assertFalse(menu.findItem(R.id.item_cancel).isVisible());
		a.onBackPressed();
		assertFalse(a.isFinishing());

		// The page-finished callback is invoked by hand, since the shadow WebView loads nothing.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		menu = new RoboMenu(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertTrue(menu.findItem(R.id.item_cancel).isVisible());
		// Once loaded, cancel shows, and picking it finishes with RESULT_OK.
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.item_cancel));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutShowsVersionAndEula() {
		AboutActivity a = start(AboutActivity.class, null);
		TextView version = (TextView) a.findViewById(R.id.version);
		// The label is the version string, two spaces, then the version name.
		assertEquals(a.getString(R.string.app_version) + "  1.0", version.getText().toString());
		((ViewGroup) version.getParent()).getChildAt(1).performClick();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(eula.isShowing());
		assertEquals(a.getString(R.string.pop_eula_title), shadowOf(eula).getTitle().toString());
	}

	@Test
	public void faqQuestionsExpandToAnswers() {
		FAQActivity a = start(FAQActivity.class, null);
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.faq_list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		String[] answers = a.getResources().getStringArray(R.array.faq_answers);
		// One group per question; clicking group 1 expands it, and its only child shows answer 1.
		assertEquals(a.getResources().getStringArray(R.array.faq_questions).length, adapter.getGroupCount());
		list.performItemClick(adapter.getGroupView(1, false, null, list), 1, 1);
		assertTrue(list.isGroupExpanded(1));
		assertEquals(answers[1], ((TextView) adapter.getChildView(1, 0, true, null, list)).getText().toString());
	}

	@Test
	public void fullVersionGuideLinksToTheStore() {
		FullVersionGuideActivity a = start(FullVersionGuideActivity.class, null);
		// The link opens the store page through a plain ACTION_VIEW intent.
		a.findViewById(R.id.full_version_link).performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(a.getString(R.string.sns_app_download_link_google), store.getDataString());
	}
}
