/*
 * Robolectric tests that run the real screens and services together. setUp calls TestEnv's server
 * and media setup, resets the static play and sleep-timer state, creates the database tables, sets
 * music volume to 10 and binds PlayService. tearDown destroys that service and waits until
 * playback reads stopped. The helpers drain the shadow application's queues of started and stopped
 * service intents, build a SleepTimerService from a start intent, and move the main looper's clock
 * forward so minutes of timer pass at once.
 */
package com.sollelix.android.internetradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollelix.android.internetradio.database.AlarmEntity;
import com.sollelix.android.internetradio.database.ChannelDatabase;
import com.sollelix.android.internetradio.net.PreferenceStore;
import com.sollelix.android.internetradio.net.ServiceStateManager;
import com.sollelix.android.internetradio.play.MediaPlayerHolder;
import com.sollelix.android.internetradio.play.PlayService;
import com.sollelix.android.internetradio.play.SleepTimerService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

// the sleep timer, the alarm and the battery rules, as the screens and the system drive them
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	private static final String STREAM = "http://stream.radio.example/";
	/**
	 * The sleep-timer start action. It is used both to build start intents and to find the one a
	 * screen sent.
	 */
	private static final String START = "SLEEP_TIMER_START_ACTION";

	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	private final PreferenceStore prefs = new PreferenceStore(app);
	/**
	 * Rebound for each test in setUp. Tests hand it start intents through withIntent and
	 * startCommand, as the system would.
	 */
	private ServiceController<PlayService> play;
	/**
	 * Shadow of the system AlarmManager. It exposes the alarms the app schedules, with their type,
	 * trigger time and PendingIntent.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@Before
	public void setUp() {
		TestEnv.server();
		TestEnv.allowMedia();
		// These are static. Without this reset, one test's play state or running timer would carry
		// into the next.
		RadioAlarmApplication.currentActivity = null;
		RadioAlarmApplication.setPlayState(RadioAlarmApplication.STATE_STOPPED);
		ShadowProcess.clearKilledProcesses();
		ServiceStateManager.getInstance().setSleepTimerRunning(false);
		new ChannelDatabase(app).createTables();
		volume(10);
		// the screens bind to the running PlayService
		play = TestEnv.bindPlayService();
	}

	@After
	public void tearDown() {
		play.destroy();
		// Stopping can finish off the main thread, so the test polls until the shared state reads
		// stopped before the next setUp resets it.
		waitFor(AlarmTest::radioStopped);
	}

	@Test
	public void sleepTimerCountsDownOnBothScreensFadesAndExits() {
		SettingsTabActivity settings = Robolectric.buildActivity(SettingsTabActivity.class).setup().get();
		// Tapping the view tagged "15" must send the timer's start request, which timer() then
		// runs. One minute later the countdown reads 14:00 and the volume is still 10.
		tap(settings, "15");
		timer(started(SleepTimerService.class, START));
		idle(60000);
		assertEquals(settings.getString(R.string.main_sleep_countdown, "14", "00"), text(settings, R.id.sleep_timer_countdown));
		assertEquals(10, volume());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Thirteen minutes in, with 2:00 left, fading has begun: the volume lies strictly between
		// 0 and 10, and the main screen's volume bar shows the same level.
		idle(12 * 60000);
		assertEquals(main.getString(R.string.main_sleep_countdown, "02", "00"), text(main, R.id.main_sleep_countdown));
		assertTrue(volume() < 10 && volume() > 0);
		assertEquals(volume(), ((SeekBar) main.findViewById(R.id.main_volume)).getProgress());

		// At the end the volume is 0, the countdown is hidden and PlayService gets
		// RADIO_STOP_ACTION. The process is killed only a second later, by which time the volume
		// is back at 10.
		idle(2 * 60000);
		assertEquals(0, volume());
		assertEquals(View.GONE, main.findViewById(R.id.main_sleep_countdown).getVisibility());
		started(PlayService.class, "RADIO_STOP_ACTION");
		assertFalse(killed());
		idle(1000);
		assertEquals(10, volume());
		assertTrue(main.isFinishing() && killed());
	}

	@Test
	public void cancelledTimerStopsCountdownAndRestoresVolume() {
		SettingsTabActivity settings = Robolectric.buildActivity(SettingsTabActivity.class).setup().get();
		tap(settings, "15");
		ServiceController<SleepTimerService> timer = timer(started(SleepTimerService.class, START));
		idle(10 * 60000);
		assertTrue(volume() < 10);
		// Clears the start log and drains the stop log, so the check after tapping "0" sees only
		// the stop that tap causes.
		shadowOf(app).clearStartedServices();
		stopped(SleepTimerService.class);
		tap(settings, "0");
		assertTrue(stopped(SleepTimerService.class));
		// The test destroys the service itself, as the system would after the stop request. 100 ms
		// later the volume is back at 10, and ten more minutes start nothing, so no countdown work
		// is left behind.
		timer.destroy();
		idle(100);
		assertEquals(10, volume());
		assertEquals(View.GONE, settings.findViewById(R.id.sleep_timer_countdown).getVisibility());
		assertFalse(ServiceStateManager.getInstance().isSleepTimerRunning());
		idle(10 * 60000);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void newPlaybackStopsRunningTimer() {
		// Marks a timer as running, so starting a new stream must send the timer's stop request.
		ServiceStateManager.getInstance().setSleepTimerRunning(true);
		play.get().playStream(PlayService.DEFAULT_PLAY_TYPE, STREAM + "1.pls", "One", false);
		waitFor(RadioAlarmApplication::isPlaying);
		assertTrue(stopped(SleepTimerService.class));
	}

	@Test
	public void fadeStartsInItsWindowAndStepsByRoundedUpLevels() {
		// With a 12 s timer, this 10000 setting and volume 15, the level is sampled every second
		// and once more at 11.9 s. The first three samples stay at 15, and the last one reaches 0.
		prefs.putLong("sleep_timer_time.key", 10000);
		volume(15);
		timer(start(12000));
		List<Integer> levels = new ArrayList<>();
		for (int second = 1; second <= 11; second++) {
			idle(1000);
			levels.add(volume());
		}
		idle(900);
		levels.add(volume());
		// each step rounds the faded level up, so 1 is skipped
		assertEquals(Arrays.asList(15, 15, 15, 14, 13, 12, 10, 8, 6, 4, 2, 0), levels);
	}

	@Test
	public void timerEndRestoresVolumeOnlyWithFade() {
		// Runs the same timer with fading on and with it off. The kill record is cleared each
		// round because each round ends with a kill.
		for (boolean fade : new boolean[] { true, false }) {
			ShadowProcess.clearKilledProcesses();
			prefs.putBoolean("is_volume_fadeout", fade);
			prefs.putLong("sleep_timer_time.key", 10000);
			BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
			volume(10);
			// A 3 s timer on a 10 s setting. With fading, volume 10 is down to 3 after 1.5 s, the
			// 12 set by hand is faded to 0, and a second after the stop request the saved 10 comes
			// back rather than 12. Without fading the volume is never touched, so 12 stays.
			timer(start(3000));
			idle(1500);
			assertEquals(fade ? 3 : 10, volume());
			volume(12);
			idle(1500);
			assertEquals(fade ? 0 : 12, volume());
			started(PlayService.class, "RADIO_STOP_ACTION");
			idle(1000);
			assertEquals(fade ? 10 : 12, volume());
			assertTrue(screen.isFinishing() && killed());
		}
	}

	@Test
	public void alarmSoundsRisingWithScreenAndLightUntilStopped() throws Exception {
		ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
		AlarmEntity alarm = alarm(new GregorianCalendar(2024, 0, 1, 7, 30), 0);
		screen.get().addAlarm(alarm);
		ScheduledAlarm scheduled = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled.type);

		// its time comes: AlarmManager starts PlayService, which re-arms it and sounds it quietly
		volume(5);
		// Firing the PendingIntent records a start of PlayService with ACTION_ALARM. That intent
		// is run through the bound controller as the system would.
		scheduled.operation.send();
		play.withIntent(started(PlayService.class, PlayService.ACTION_ALARM)).startCommand(0, 1);
		PlayService service = play.get();
		waitFor(() -> service.isAlarmPlaying() && RadioAlarmApplication.isPlaying());
		assertEquals(alarm.url, service.getPlayingUrl());
		// Exactly one alarm is scheduled again after firing: the re-arm for the next occurrence.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ServiceController<AlarmLightService> light = Robolectric.buildService(AlarmLightService.class, started(AlarmLightService.class, null)).create();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(NotifyAlarmActivity.class.getName(), shown.getComponent().getClassName());
		// The volume was set to 5 before firing, and the test waits for the alarm's playback to
		// bring it to 2.
		waitFor(() -> volume() == 2);

		// a screen coming back while it sounds shows it again, and low battery leaves its light on
		screen.pause().resume();
		assertEquals(shown.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
		// At 5% on battery the screen closes, but the light service is not stopped while the alarm
		// sounds.
		app.sendBroadcast(battery(5, 0));
		idle(0);
		assertTrue(screen.get().isFinishing());
		assertFalse(stopped(AlarmLightService.class));

		NotifyAlarmActivity notify = Robolectric.buildActivity(NotifyAlarmActivity.class, shown).setup().get();
		assertEquals("07:30", text(notify, R.id.alarm_time));
		assertEquals(alarm.name, text(notify, R.id.alarm_station));
		assertEquals(notify.getString(R.string.alarm_remain_count, 4), text(notify, R.id.alarm_remain));
		notify.findViewById(R.id.alarm_stop).performClick();
		assertTrue(notify.isFinishing());
		// The stop request the button sent is run through the controller. It ends alarm playback
		// and stops the light service, and destroying the light releases its wake lock.
		play.withIntent(started(PlayService.class, PlayService.ACTION_ALARM_STOP)).startCommand(0, 2);
		assertFalse(service.isAlarmPlaying());
		assertTrue(stopped(AlarmLightService.class));
		light.destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		waitFor(AlarmTest::radioStopped);

		// Removing the alarm both cancels its schedule and deletes its row.
		screen.get().removeAlarm(alarm);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(new ChannelDatabase(app).getAlarms().isEmpty());
	}

	@Test
	public void alarmIsNextOccurrenceCancelAloneAndBootRearms() {
		Calendar now = Calendar.getInstance();
		// Seconds are dropped, so the alarm 2 minutes ahead fires 1 to 2 minutes from now. The
		// alarm 1 minute back has already passed today, so it is set for tomorrow, 24 hours minus
		// 1 to 2 minutes away.
		AlarmEntity later = alarm(now, 2);
		AlarmEntity passed = alarm(now, -1);
		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
		screen.addAlarm(later);
		screen.addAlarm(passed);
		long minute = 60000, day = 24 * 60 * minute;
		long untilLater = trigger(later) - now.getTimeInMillis();
		long untilPassed = trigger(passed) - now.getTimeInMillis();
		assertTrue(untilLater > minute && untilLater <= 2 * minute);
		assertTrue(untilPassed > day - 2 * minute && untilPassed <= day - minute);

		screen.removeAlarm(later);
		assertEquals(1, alarms.getScheduledAlarms().size());
		// Only the earlier-passed alarm stays, both scheduled and stored.
		assertEquals(passed.id, new ChannelDatabase(app).getAlarms().get(0).id);

		// a reboot forgets the scheduled alarms; the stored ones are armed again
		((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancelAll();
		// The boot broadcast re-arms from the database at the same trigger time computed before
		// the cancel.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(trigger(passed), alarms.peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void batteryPlugSetsLightLevelAndLowBatteryClosesScreen() {
		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
		ServiceController<AlarmLightService> light = Robolectric.buildService(AlarmLightService.class).create();
		PowerManager.WakeLock onBattery = ShadowPowerManager.getLatestWakeLock();
		// Plugging in AC at 80% swaps the dim wake lock for a bright one, and the old lock is
		// released. level() reads which kind each lock is.
		app.sendBroadcast(battery(80, BatteryManager.BATTERY_PLUGGED_AC));
		idle(0);
		PowerManager.WakeLock charging = ShadowPowerManager.getLatestWakeLock();
		assertTrue(!onBattery.isHeld() && charging.isHeld());
		assertEquals(PowerManager.SCREEN_DIM_WAKE_LOCK, level(onBattery));
		assertEquals(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, level(charging));
		light.destroy();
		assertFalse(charging.isHeld());

		RadioAlarmApplication.SoundPlayer noise = RadioAlarmApplication.soundPlayer;
		MediaPlayer second = MediaPlayerHolder.getSecondaryPlayer();
		noise.play();
		screen.playRaw(R.raw.tuning_noise);
		assertTrue(noise.isPlaying() && second.isPlaying());
		// 11% leaves the screen open and 10% closes it. Closing also silences both players and
		// stops the light service.
		app.sendBroadcast(battery(11, 0));
		idle(0);
		assertFalse(screen.isFinishing());
		app.sendBroadcast(battery(10, 0));
		idle(0);
		assertTrue(screen.isFinishing());
		assertFalse(noise.isPlaying() || second.isPlaying());
		assertTrue(stopped(AlarmLightService.class));
	}

	// an alarm at now plus the given minutes (seconds dropped)
	private static AlarmEntity alarm(Calendar now, int minutes) {
		// Cloned so the caller's Calendar is not moved. The two calls in the boot test both offset
		// from the same now.
		Calendar time = (Calendar) now.clone();
		time.add(Calendar.MINUTE, minutes);
		AlarmEntity alarm = new AlarmEntity();
		alarm.hour = time.get(Calendar.HOUR_OF_DAY);
		alarm.minute = time.get(Calendar.MINUTE);
		alarm.url = STREAM + "2.pls";
		alarm.name = "Two";
		alarm.enabled = true;
		return alarm;
	}

	private long trigger(AlarmEntity alarm) {
		for (ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
			// Scheduled alarms are told apart by the PendingIntent's request code, which this test
			// expects to equal the alarm's id.
			if (shadowOf(scheduled.operation).getRequestCode() == alarm.id) {
				return scheduled.triggerAtTime;
			}
		}
		throw new AssertionError("not scheduled");
	}

	private static int level(PowerManager.WakeLock lock) {
		// Reads the lock's private flags field and keeps only the level bits, so extra flags do
		// not affect the comparison.
		return (Integer) ReflectionHelpers.getField(lock, "mFlags") & PowerManager.WAKE_LOCK_LEVEL_MASK;
	}

	private static Intent battery(int level, int plugged) {
		// A scale of 100 makes the level a percentage, and a plugged value of 0 means running on
		// battery.
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
	}

	private Intent start(long millis) {
		return new Intent(app, SleepTimerService.class).setAction(START).putExtra("EXTRA_SLEEP_TIMER_DURATION", millis);
	}

	// the next start request for that service and action, as the screens and the system sent it
	private Intent started(Class<?> type, String action) {
		// Each getNextStartedService call removes an intent from the queue, so non-matching
		// requests ahead of the match are consumed too. A null action matches only a request with
		// no action.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			if (type.getName().equals(intent.getComponent().getClassName()) && Objects.equals(action, intent.getAction())) {
				return intent;
			}
		}
		throw new AssertionError(type.getSimpleName() + " " + action + " not started");
	}

	// whether a stop request for that service came since the last look
	private boolean stopped(Class<?> type) {
		boolean found = false;
		// Drains the whole stop queue. found stays true once any entry matches, and the queue is
		// left empty for the next look.
		for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null;) {
			found |= type.getName().equals(intent.getComponent().getClassName());
		}
		return found;
	}

	// runs the timer as the system would for its start request
	private static ServiceController<SleepTimerService> timer(Intent intent) {
		// Calls onCreate, then onStartCommand with flags 0 and start id 1.
		return Robolectric.buildService(SleepTimerService.class, intent).create().startCommand(0, 1);
	}

	private static void tap(Activity activity, String tag) {
		activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void volume(int level) {
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
	}

	private int volume() {
		return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	private static boolean killed() {
		return ShadowProcess.wasKilled(Process.myPid());
	}

	private static boolean radioStopped() {
		return RadioAlarmApplication.getPlayState() == RadioAlarmApplication.STATE_STOPPED;
	}

	private static void idle(long millis) {
		// Moves the paused main looper's clock forward by millis and runs every task due by then,
		// so timer delays pass without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	// idles the main looper until the background threads have brought the condition about
	private static void waitFor(BooleanSupplier condition) {
		// Each round runs due main-looper tasks, then parks 10 ms so other threads can progress.
		// After 1000 rounds, about ten seconds, it fails with "timed out".
		for (int wait = 0; !condition.getAsBoolean(); wait++) {
			assertTrue("timed out", wait < 1000);
			idle(0);
			LockSupport.parkNanos(10000000);
		}
	}
}
