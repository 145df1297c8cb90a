/*
 * Robolectric tests that drive radio playback through BaseActivity and the bound PlayService, then
 * check the shared play state, the connecting popup, the dialogs, the notifications and the
 * shadowed media players. Each test starts from setUp: the local server and playable media, a
 * stopped state, wifi and mobile both up, a service created and registered for binding, then an
 * activity set up against it. Playback runs on background threads, so tests poll with waitFor,
 * which idles the main looper between checks. tearDown stops the service and waits for the stopped
 * state before destroying it. DeviceTrack stands in for a blocking AudioTrack, and Screen records
 * the service's callbacks.
 */
package com.sollelix.android.internetradio.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.sollelix.android.internetradio.RadioAlarmApplication.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollelix.android.internetradio.BaseActivity;
import com.sollelix.android.internetradio.R;
import com.sollelix.android.internetradio.TestEnv;
import com.sollelix.android.internetradio.database.ChannelDatabase;
import com.sollelix.android.internetradio.play.icy.IcyInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	/**
	 * Station urls are built on this base; TestEnv.server points the plain http proxy at the local
	 * server, so these requests reach it.
	 */
	private static final String STREAM = "http://stream.radio.example/";

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<PlayService> serviceController;
	private PlayService service;
	private ActivityController<BaseActivity> screen;
	private BaseActivity activity;

	@Before
	public void setUp() {
		TestEnv.server();
		TestEnv.allowMedia();
		// The play state lives in statically imported RadioAlarmApplication members, so each test
		// sets it to stopped before the service is bound.
		setPlayState(STATE_STOPPED);
		// With both networks connected, the wifi-only and mobile checks pass until a test changes
		// them.
		network(true, true);
		// The service is registered for binding before the activity is built, so the activity's
		// bind reaches this instance.
		serviceController = TestEnv.bindPlayService();
		service = serviceController.get();
		screen = Robolectric.buildActivity(BaseActivity.class).setup();
		activity = screen.get();
		// Delivers the connectivity broadcast and the service connection queued above before the
		// test body runs.
		idle();
	}

	@After
	public void tearDown() {
		service.stop();
		// Waiting for the stopped state before destroy keeps a playback thread from outliving the
		// service.
		waitFor(PlaybackTest::stopped);
		serviceController.destroy();
		// The primary player comes from a static holder, so the EMULATE behaviour one test sets is
		// put back to SILENT here.
		shadowOf(MediaPlayerHolder.getPrimaryPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
	}

	@Test
	public void playsStationWithTitleAndNotification() throws IOException {
		activity.playNetworkUrl(STREAM + "1.pls", "One");
		// The popup shows the analysing status while the playlist is resolved, and closes once
		// playing.
		assertTrue(popup().isShowing());
		assertEquals(activity.getString(R.string.pop_analysing), status());
		waitFor(() -> isPlaying());
		assertFalse(popup().isShowing());
		assertEquals(STREAM + "1.pls", service.prefs.getString("last_played_url_key", null));
		// The second line of the songs file (index 1) is the title the test expects the status bar
		// to show.
		String title = Files.readAllLines(Paths.get("stubs/server-data/songs.txt")).get(1).trim();
		waitFor(() -> title.equals(status()));

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// While the screen is paused the service shows exactly one notification whose text is the
		// title; resuming removes it.
		screen.pause();
		waitFor(() -> notifications.getActiveNotifications().length == 1 && title.equals(
				"" + notifications.getActiveNotifications()[0].getNotification().extras.getCharSequence(Notification.EXTRA_TEXT)));
		screen.resume();
		waitFor(() -> notifications.getActiveNotifications().length == 0);
	}

	@Test
	public void networkCallAndStationChecksRefuseWithDialogs() {
		// Wifi down and mobile up: with use_wifi_only not turned off, the play is refused with the
		// wifi dialog and nothing starts.
		network(false, true);
		activity.playNetworkUrl(STREAM + "1.pls", "One");
		assertEquals(Integer.valueOf(R.string.pop_unable_connect_wifi), dialogId());
		assertTrue(stopped());
		service.prefs.putBoolean("use_wifi_only", false);
		activity.playNetworkUrl(STREAM + "1.pls", "One");
		assertTrue(isConnecting());

		// a call while connecting drops the attempt, refuses new ones and replays it when it ends
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		assertTrue(stopped() && service.stoppedByCall);
		activity.playNetworkUrl(STREAM + "2.pls", "Two");
		// A new station during the call is refused with dialog 32934; the later replay is of the
		// first url, not this one.
		assertEquals(Integer.valueOf(32934), dialogId());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle();
		assertTrue(isRadioPlaying());
		assertEquals(STREAM + "1.pls", service.getPlayingUrl());

		// This url is refused with dialog 32939, and the state returns to stopped.
		activity.playNetworkUrl("http://sunsetpop.inlive.co.kr/listen.pls", "Refused");
		assertEquals(Integer.valueOf(32939), dialogId());
		waitFor(PlaybackTest::stopped);
	}

	@Test
	public void switchStreamResolvesM3uAndAsx() {
		// Both playlist kinds for station 3 must resolve to the same stream, the playlist url
		// without its extension.
		for (String kind : new String[] {".m3u", ".asx"}) {
			activity.switchStream(STREAM + "3" + kind, "Three");
			waitFor(() -> isPlaying());
			assertEquals(DataSource.toDataSource(STREAM + "3"),
					shadowOf(MediaPlayerHolder.getPrimaryPlayer()).getDataSource());
		}
	}

	@Test
	public void pauseResumeStopBackAndOffButton() {
		playUntilPlaying(STREAM + "2.pls");
		MediaPlayer player = MediaPlayerHolder.getPrimaryPlayer();
		activity.pausePlayback();
		assertEquals(STATE_PAUSED, getPlayState());
		assertFalse(player.isPlaying());
		activity.resumePlayback();
		assertTrue(isPlaying() && player.isPlaying());
		activity.stopPlayback();
		waitFor(PlaybackTest::stopped);
		assertFalse(player.isPlaying());

		activity.playNetworkUrl(STREAM + "2.pls", "Two");
		// Back while connecting stops the attempt and closes the popup but does not finish the
		// activity.
		activity.onBackPressed();
		waitFor(PlaybackTest::stopped);
		assertFalse(popup().isShowing());
		assertFalse(activity.isFinishing());

		activity.playNetworkUrl(STREAM + "2.pls", "Two");
		// The popup's off button ends the attempt the same way.
		popup().getContentView().findViewById(R.id.btn_off).performClick();
		waitFor(PlaybackTest::stopped);
		assertFalse(popup().isShowing());
	}

	@Test
	public void silentStationTimesOutAndUnreachableOneFailsAtOnce() {
		// a host that never answers is given up when the connect timer ends, at 20 s
		CountDownLatch answer = new CountDownLatch(1);
		// The provider blocks on the latch only for that one source, so its prepare never
		// completes; every other source is playable media at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			if (!source.equals(DataSource.toDataSource(STREAM + "1"))) {
				return new ShadowMediaPlayer.MediaInfo(3600000, 0);
			}
			try {
				answer.await();
			} catch (InterruptedException e) {
			}
			return null;
		});
		activity.playNetworkUrl(STREAM + "1", "Silent");
		// At 19 s the attempt is still connecting; the next 2 s take it past the 20 s timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
		assertTrue(isConnecting());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(PlaybackTest::stopped);
		assertEquals(Integer.valueOf(32938), dialogId());
		assertFalse(popup().isShowing());
		// Releases the blocked prepare and puts back the default provider for the rest of the
		// test.
		answer.countDown();
		TestEnv.allowMedia();

		// the device cannot open a stream whose host closes without an answer: no wait for the timer
		ShadowMediaPlayer.addException(DataSource.toDataSource(STREAM + "dead"), new IOException("no answer"));
		activity.playNetworkUrl(STREAM + "dead", "Dead");
		waitFor(PlaybackTest::stopped);
		assertEquals(Integer.valueOf(32938), dialogId());
		assertFalse(popup().isShowing());

		// Robolectric's showDialog asks only onCreateDialog(int), so the dialog is built here
		AlertDialog dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog",
				ClassParameter.from(int.class, 32938), ClassParameter.from(Bundle.class, null));
		dialog.show();
		// the host answers again: the retry plays the station
		ShadowMediaPlayer.resetStaticState();
		TestEnv.allowMedia();
		// The negative button retries the same station, which is expected to play.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(isRadioPlaying());
		waitFor(() -> isPlaying());
		assertEquals(STREAM + "dead", service.getPlayingUrl());
	}

	@Test
	public void nativeHttpConnectFailureOnApi8ReportsCannotConnect() {
		List<Integer> seen = new ArrayList<Integer>();
		// The handler records only message codes; the runnable runs on the test thread, so the
		// codes are queued on the main looper until idle.
		PlayRunnable runnable = new PlayRunnable(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				seen.add(msg.what);
			}
		}, STREAM + "1");
		// API level 8 decodes http natively; the native decoder connects to mms only
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is restored in finally so later tests do not see level 8.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 8);
		try {
			runnable.run();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
			runnable.stop();
		}
		idle();
		// The expected order of codes is 1000, -1, 1000.
		assertEquals(Arrays.asList(1000, -1, 1000), seen);
	}

	@Test
	public void droppedPlaylistStreamsEndTheLookupAndHttpsLinesCount() throws Exception {
		// Every read throws, so each reader must end its lookup with null rather than throw or
		// hang.
		InputStream dropped = new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		};
		assertEquals(null, readUrl(new PlaylistLineReader(dropped)));
		assertEquals(null, readUrl(new PlsReader(dropped)));
		assertEquals(null, readUrl(new ShuffledPlaylistReader(dropped)));
		String https = "https://stream.radio.example/3";
		// A single https line is taken as a stream url by the shuffled reader.
		assertEquals(https, readUrl(new ShuffledPlaylistReader(new ByteArrayInputStream((https + "\n").getBytes()))));
	}

	@Test
	public void metadataKeyWithoutValueReadsEmpty() throws IOException {
		// two audio bytes, then two 16-byte blocks of metadata padded with NULs
		byte[] data = new byte[2 + 1 + 32];
		// Under ICY rules the length byte counts 16-byte blocks: 2 gives 32 metadata bytes after
		// the two audio bytes, and the text fills part of them with NULs after it.
		data[2] = 2;
		byte[] text = "StreamUrl=;StreamTitle='Song';".getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(text, 0, data, 3, text.length);
		IcyInputStream in = new IcyInputStream(new ByteArrayInputStream(data), 2);
		List<String> seen = new ArrayList<String>();
		in.addListener(e -> seen.add(e.getSource() + "=" + e.getEntry()));
		// Reading in 8-byte chunks until end of stream lets the metadata block be parsed and
		// reported to the listener.
		while (in.read(new byte[8]) != -1) {
		}
		// A key with nothing after the equals sign is reported with an empty value, followed by
		// the quoted title without its quotes.
		assertEquals(Arrays.asList("StreamUrl=", "StreamTitle=Song"), seen);
	}

	@Test
	public void wifiLossWithWifiOnlyStopsWithDialog() {
		playUntilPlaying(STREAM + "4.pls");
		// A wifi disconnect while playing with wifi-only on stops playback and shows the wifi
		// dialog.
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false)));
		waitFor(() -> stopped() && Integer.valueOf(R.string.pop_unable_connect_wifi).equals(dialogId()));
	}

	@Test
	public void wifiLossWithWifiOnlyStopsInEitherOrderAndWifiBackLeavesItStopped() {
		Intent disabled = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
				WifiManager.WIFI_STATE_DISABLED);
		for (boolean receiverFirst : new boolean[] {false, true}) {
			// a new screen each round, so that the round's own dialog is the last shown
			activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
			// Wifi only, no mobile, so losing wifi leaves no path to fall back on.
			network(true, false);
			playUntilPlaying(STREAM + "4.pls");
			if (receiverFirst) {
				app.sendBroadcast(disabled);
				network(false, false);
			} else {
				network(false, false);
				app.sendBroadcast(disabled);
			}
			waitFor(() -> stopped() && Integer.valueOf(R.string.pop_unable_connect_wifi).equals(dialogId()));
			network(true, false);
			app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
					ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)));
			idle();
			// Wifi coming back does not restart playback by itself.
			assertTrue(stopped());
		}
	}

	@Test
	public void mobileLossWaitsThenReports() {
		// Mobile only: turning off wifi-only lets the station play on mobile.
		service.prefs.putBoolean("use_wifi_only", false);
		network(false, true);
		playUntilPlaying(STREAM + "5.pls");
		network(false, false);
		// After losing mobile the service waits before stopping and reporting, so the check polls
		// rather than asserting at once.
		waitFor(() -> stopped() && Integer.valueOf(R.string.pop_unable_connect_moblie).equals(dialogId()));
	}

	@Test
	public void callsAndFocusSuspendPlaybackAndNoisyOutputStopsIt() {
		playUntilPlaying(STREAM + "6.pls");
		MediaPlayer player = MediaPlayerHolder.getPrimaryPlayer();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		// A ringing call suspends playback and going idle brings it back.
		assertTrue(isPlaybackSuspended());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle();
		assertFalse(isPlaybackSuspended());
		assertTrue(isPlaying());

		// The listener is the one the service passed in its last audio focus request when playback
		// started.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(
				(AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
		// A transient loss pauses the player and a gain starts it again, with no change to the
		// play state checked here.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(player.isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(player.isPlaying());

		// The becoming-noisy broadcast stops playback outright.
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		waitFor(PlaybackTest::stopped);
	}

	@Test
	@Config(shadows = DeviceTrack.class)
	public void mmsStationPlaysPausesAndResumesOnNativeDecoder() {
		// The mms url is decoded natively and written to an AudioTrack, which DeviceTrack captures
		// on its first write.
		activity.playNetworkUrl("mms://stream.radio.example/live", "Live");
		waitFor(() -> isPlaying() && DeviceTrack.track != null);
		assertFalse(popup().isShowing());

		// the pause lands while the writer is in a write
		DeviceTrack.hold = true;
		// Waits until the writer is parked inside a write before pausing.
		waitFor(() -> DeviceTrack.holding);
		int flushes = DeviceTrack.flushes.get();
		activity.pausePlayback();
		DeviceTrack.hold = false;
		// Releasing the hold lets the write finish; the pause is expected to flush the track.
		waitFor(() -> DeviceTrack.flushes.get() > flushes);
		idle();
		assertEquals(STATE_PAUSED, getPlayState());
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, DeviceTrack.track.getPlayState());
		// The written count before resume; the resume must add samples beyond it.
		int written = DeviceTrack.written.get();
		// the player, idle on the mms path, answers the resume's start with an error as a device's does
		shadowOf(MediaPlayerHolder.getPrimaryPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		activity.resumePlayback();
		waitFor(() -> DeviceTrack.written.get() > written);
		assertTrue(isPlaying());
		activity.stopPlayback();
		waitFor(PlaybackTest::stopped);
	}

	@Test
	public void secondaryPlayerAndFavoriteStation() {
		MediaPlayer second = MediaPlayerHolder.getSecondaryPlayer();
		// Local files and raw resources go to the secondary player, not the primary one.
		activity.playLocalFile("/sdcard/wake.mp3");
		assertTrue(second.isPlaying());
		assertEquals(DataSource.toDataSource("/sdcard/wake.mp3"), shadowOf(second).getDataSource());
		activity.playRaw(R.raw.tuning_noise);
		assertTrue(second.isPlaying());
		// Playing the raw resource replaces the file's data source.
		assertFalse(DataSource.toDataSource("/sdcard/wake.mp3").equals(shadowOf(second).getDataSource()));

		ChannelDatabase database = new ChannelDatabase(app);
		database.createTables();
		database.addFavorite(STREAM + "7.m3u", "Seven");
		database.addFavorite(STREAM + "8.m3u", "Eight");
		// Two favorites give size 2, so index 1 selects the second added, 8.m3u.
		activity.playStation(PlayService.TYPE_STREAM, database.getFavorites().size() - 1);
		assertEquals(STREAM + "8.m3u", service.getPlayingUrl());
		waitFor(() -> isPlaying());
	}

	@Test
	public void handlerMessagesDriveServiceAndScreen() {
		// Screen replaces the callback so every report to the screen is recorded.
		Screen seen = new Screen();
		service.callback = seen;
		PlayServiceHandler handler = new PlayServiceHandler(service);
		// without a url the runnable ends at once and sends nothing itself
		service.play(PlayService.TYPE_STREAM, null, "Nine", false);
		idle();
		PlayRunnable first = service.player;
		assertTrue(service.connectTimer != null);
		// Each message below is fed straight to the handler and followed by the state it is
		// expected to leave.
		handler.handleMessage(Message.obtain(handler, 1));
		assertEquals(null, service.connectTimer);
		handler.handleMessage(Message.obtain(handler, 10000));
		assertTrue(service.player != first && isConnecting());
		handler.handleMessage(Message.obtain(handler, 2));
		assertTrue(isPlaying());
		assertEquals("Nine", service.prefs.getString("last_played_station_key", null));
		handler.handleMessage(Message.obtain(handler, 100, "Song"));
		assertEquals("Song", stationMessage);
		handler.handleMessage(Message.obtain(handler, -1, "cannot connect"));
		waitFor(PlaybackTest::stopped);
		// The buffering status comes from the play call, then play, the song, the coded error and
		// the stop.
		assertEquals(Arrays.asList(activity.getString(R.string.pop_buffering), "play", "Song", "code -1", "stop"),
				seen.events);
	}

	@Test
	public void reconnectWaitsEndInPlayOrReport() {
		Screen seen = new Screen();
		service.callback = seen;
		// While playing, each reconnect task clears its waiting flag and reports nothing.
		setPlayState(STATE_PLAYING);
		service.waitingForWifi = true;
		new WifiReconnectTask(service).run();
		service.mobileReconnecting = true;
		new MobileReconnectTask(service).run();
		assertFalse(service.waitingForWifi || service.mobileReconnecting);
		assertTrue(seen.events.isEmpty());

		// Once stopped, the five task runs below report in the order of the expected list, with
		// wifi-only and mobile availability changed between runs.
		setPlayState(STATE_STOPPED);
		new WifiReconnectTask(service).run();
		service.prefs.putBoolean("use_wifi_only", false);
		service.mobileAvailable = true;
		new WifiReconnectTask(service).run();
		service.mobileAvailable = false;
		new WifiReconnectTask(service).run();
		new MobileReconnectTask(service).run();
		service.mobileReconnecting = true;
		new MobileReconnectTask(service).run();
		int wifi = R.string.pop_unable_connect_wifi;
		int mobile = R.string.pop_unable_connect_moblie;
		assertEquals(Arrays.asList("stop", "code " + wifi, "stop", "stop", "code " + mobile, "stop", "code " + mobile),
				seen.events);
	}

	// the reader's answer; a reader still reading after 5 s fails the test
	private static String readUrl(PlaylistReader reader) throws Exception {
		// A daemon thread does not keep the JVM alive if a reader hangs, and get throws
		// TimeoutException after 5 s, failing the test.
		FutureTask<String> task = new FutureTask<String>(reader::readUrl);
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
		return task.get(5, TimeUnit.SECONDS);
	}

	/**
	 * Sets both network types, broadcasts the change and idles, so the service's receivers see the
	 * new state at once.
	 */
	private void network(boolean wifi, boolean mobile) {
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				wifi ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				mobile ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	private void playUntilPlaying(String url) {
		activity.playNetworkUrl(url, "Station");
		waitFor(() -> isPlaying());
	}

	private PopupWindow popup() {
		// The latest popup the application saw, which is the activity's connecting popup.
		return shadowOf(app).getLatestPopupWindow();
	}

	private String status() {
		return ((TextView) popup().getContentView().findViewById(R.id.status_bar)).getText().toString();
	}

	private Integer dialogId() {
		// The id of the last dialog the current activity showed, null if none.
		return shadowOf(activity).getLastShownDialogId();
	}

	private static boolean stopped() {
		return getPlayState() == STATE_STOPPED;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// idles the main looper until the background threads have brought the condition about
	private static void waitFor(BooleanSupplier condition) {
		// A 10 s real-time limit; each round idles the main looper to deliver what background
		// threads posted, then sleeps 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	// a device's track: it takes the samples at play speed, and a write waits while hold is set; like a
	// device's blocking write, an interrupt does not end it with an exception
	@Implements(AudioTrack.class)
	public static class DeviceTrack extends ShadowAudioTrack {
		static final AtomicInteger written = new AtomicInteger();
		static final AtomicInteger flushes = new AtomicInteger();
		static volatile boolean hold;
		static volatile boolean holding;
		static volatile AudioTrack track;

		@RealObject
		private AudioTrack real;

		@Implementation
		protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
			// The track is captured on every write so the test can read its play state.
			track = real;
			while (hold) {
				// Set once the writer is parked, so the test knows the pause lands mid-write;
				// parkNanos returns on interrupt without throwing, so only the hold flag ends the
				// loop.
				holding = true;
				LockSupport.parkNanos(1000000L);
			}
			// Sleeps for the audio length: size over rate times channels, e.g. 4410 shorts at
			// 44100 Hz stereo is 50 ms.
			LockSupport.parkNanos(size * 1000000000L / real.getSampleRate() / real.getChannelCount());
			written.addAndGet(size);
			return size;
		}

		@Override
		@Implementation
		protected void flush() {
			// Counts flushes, then keeps the base behaviour.
			flushes.incrementAndGet();
			super.flush();
		}
	}

	// the bound screen as the service sees it, recording what it is told
	private static final class Screen implements PlayerCallback {
		/**
		 * A copy-on-write list lets the test read events while service threads add to them.
		 */
		final List<String> events = new CopyOnWriteArrayList<String>();

		public void onRadioStop() { events.add("stop"); }

		public void showMessage(String message) { }

		public void showCodedMessage(String message, int code) { events.add("code " + code); }

		public void onPlay() { events.add("play"); }

		public void showStatus(String status) { events.add(status); }

		public void onRadioPause() { }

		public void onRelease() { }
	}
}
