/*
 * Base activity for the radio screens. It starts and binds PlayService in onStart, drops the
 * binding in onStop, and sends radio play, pause and stop requests to the bound service, doing
 * nothing while it is unbound. Playback requests pass network and call checks, then show a
 * full-screen buffering popup with a shaking needle and tuning noise. The play, stop and
 * coded-message callbacks are posted to the UI thread. Dialogs opened through the flagged helpers
 * are remembered so refreshUi can rebuild them in the new language after a locale change. It also
 * manages the ad banner, screen brightness and a low-battery shutdown.
 */
package com.sollelix.android.internetradio;

import analytics.tracker.AnalyticsTracker;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.sollelix.android.internetradio.alarm.AlarmHelper;
import com.sollelix.android.internetradio.database.AlarmEntity;
import com.sollelix.android.internetradio.play.MediaPlayerHolder;
import com.sollelix.android.internetradio.play.PlayService;
import com.sollelix.android.internetradio.play.PlayerCallback;
import com.sollelix.android.internetradio.play.SleepTimerService;
import com.sollelix.android.internetradio.net.NetworkUtils;
import com.sollelix.android.internetradio.net.PreferenceStore;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.util.Locale;

// 시스템 체크부분
public class BaseActivity extends SherlockFragmentActivity implements
		PlayerCallback {

	/**
	 * True when the market_type resource equals yahoo_jp. Together with isFree it decides whether
	 * the ad banner is used at all.
	 */
	protected boolean isYahooMarket;
	/**
	 * Set in onCreate when the is_free resource is 1. It picks the free or paid analytics keys
	 * and, unless isYahooMarket, turns on the banner.
	 */
	protected boolean isFree;
	private boolean isPaused;
	protected AlarmHelper alarmHelper;
	protected PopupWindow popupWindow;
	/**
	 * Status line inside the buffering popup. playUrl sets it to the analysing text, and
	 * showStatus replaces it with player messages.
	 */
	private TextView statusText;
	private TextView loadingButtonText;
	protected PreferenceStore settings;
	/**
	 * Zero means no resource title was set. refreshUi prefers this id over customTitle whenever it
	 * is positive.
	 */
	private int titleResId = 0;

	private CharSequence customTitle;
	/**
	 * Only the most recent dialog id is kept. refreshUi rebuilds that one dialog after a
	 * language change, and earlier ones are not tracked.
	 */
	private int pendingDialogId;
	PlayService playService;
	/**
	 * Set by showLoadingDialog so dismissLoadingDialog only calls dismissDialog for a loading
	 * dialog that was actually shown.
	 */
	private boolean isLoadingShown;
	/**
	 * Started when the buffering popup appears and cancelled when it hides; it drives the needle
	 * animation.
	 */
	private CountDownTimer needleTimer;
	private TelephonyManager telephonyManager;
	private BatteryReceiver batteryReceiver;
	// hands the plug state to the power monitor
	private PlugStateReceiver plugReceiver;
	/**
	 * True between showDialogWithFlag and dismissDialogWithFlag. refreshUi only rebuilds
	 * pendingDialogId while it is set.
	 */
	private boolean isDialogShown = false;

	/**
	 * The last stream handed to playUrl, also copied into RadioAlarmApplication's static fields.
	 */
	String currentUrl, currentName;

	private int retryCount = 0;

	// AdMob
	private AdView adView;
	private Locale locale;

	private final View.OnTouchListener touchListener = new ConsumeTouchListener(this);

	/**
	 * Passed to bindService in onStart and to unbindService in onStop.
	 */
	private final ServiceConnection serviceConnection = new PlayServiceConnection(
			this);

	/**
	 * Left empty, so plain player messages are dropped; coded ones arrive through
	 * showCodedMessage.
	 */
	@Override
	public void showMessage(String message) {
	}

	/**
	 * Plays a local path or raw resource on the secondary player from MediaPlayerHolder, outside
	 * PlayService. prepare runs synchronously on the caller's thread. Any IllegalStateException or
	 * IOException is printed and dropped, so the caller gets no failure signal.
	 */
	private void playMediaPlayer(final int streamType, final String url,
			final int resId) {
		try {

			MediaPlayer mMediaPlayer = MediaPlayerHolder
					.getSecondaryPlayer();
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			// reset returns the player to its idle state, which setDataSource requires even after
			// an earlier clip has finished.
			mMediaPlayer.reset();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setLooping(false);

			// Only TYPE_URL and TYPE_RAW set a source. Any other type leaves none, so prepare
			// throws and the catch below swallows it.
			if (streamType == PlayService.TYPE_URL) {
				// Url Play
				mMediaPlayer.setDataSource(url);
			}

			if (streamType == PlayService.TYPE_RAW) {
				// Raw Play
				AssetFileDescriptor afd = getResources().openRawResourceFd(
						resId);
				mMediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				// The player has taken the descriptor during setDataSource, so closing it here
				// does not end playback.
				afd.close();
			}

			mMediaPlayer.prepare();
			mMediaPlayer.start();

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected final int getThemeId() {
		// Falls back to theme 1 when no theme_id has been stored.
		return settings.getInt("theme_id", 1);
	}

	@Override
	public void onRadioStop() {
		// Posted with runOnUiThread so the stop handling runs on the UI thread, whichever thread
		// the service calls from.
		this.runOnUiThread(new OnStopRunnable(this));
	}

	private void showDialogWithFlag(int id) {
		// Remembered before showing so refreshUi can reopen this id after a language change.
		isDialogShown = true;
		this.pendingDialogId = id;
		this.showDialog(id);
	}

	private void dismissDialogWithFlag(int id) {
		isDialogShown = false;
		// removeDialog discards the managed instance. The next showDialog for this id therefore
		// goes back through onCreateDialog and picks up the current language's strings.
		this.removeDialog(id);
	}

	// The dialog listeners close their dialog through this, so refreshUi does not rebuild it.
	final void closeFlaggedDialog(int id) {
		dismissDialogWithFlag(id);
	}

	// CodedMessageRunnable shows the player's messages through this, so refreshUi rebuilds them.
	final void showFlaggedDialog(int id) {
		showDialogWithFlag(id);
	}

	protected final void showLoadingDialog() {
		// 32935 is the id that onCreateDialog builds as the spinner ProgressDialog.
		showDialogWithFlag(32935); // 로딩 다이알로그
		isLoadingShown = true;
	}

	protected final void dismissLoadingDialog() {
		if (isLoadingShown) {
			dismissDialog(32935);
			isLoadingShown = false;
		}
	}

	@Override
	public void onRadioPause() {
		

		// Pausing hides the buffering popup, which also silences the tuning noise and stops the
		// needle timer, and then stops SleepTimerService.
		hidePlayerPopup();

		Intent i = new Intent(this, SleepTimerService.class);
		stopService(i);
	}

	protected void setUpActionBar() {
		// Shows the up arrow. Subclasses answer android.R.id.home in onOptionsItemSelected, as
		// AboutActivity does.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	protected final String getCurrentUrl() {
		// Null while the radio is not playing. While it plays, the bound service's URL wins, and
		// the static playingUrl covers the time the service is unbound, such as after onStop.
		String currentUrl = null;
		if (RadioAlarmApplication.isRadioPlaying()) {
			if (this.playService != null) {
				currentUrl = this.playService.getPlayingUrl();
			} else {
				currentUrl = RadioAlarmApplication.playingUrl;
			}
		}
		return currentUrl;
	}

	public static void stopTuningNoise() {
		// Static so screens can call it without a bound service. It stops soundPlayer only while
		// the radio is not playing, and otherwise does nothing.
		if (!RadioAlarmApplication.isRadioPlaying()) {
			RadioAlarmApplication.soundPlayer.stop();
		}
	}

	public final void pausePlayback() {
		// Pause, resume and stop are no-ops while the service is unbound. Pause and stop close the
		// buffering popup first, so its noise and needle stop with it.
		if (this.playService != null) {
			if (popupWindow.isShowing()) {
				hidePlayerPopup();
			}
			this.playService.pause();
		}
	}

	public final void resumePlayback() {
		if (this.playService != null) {
			this.playService.resume();
		}
	}

	public final void stopPlayback() {
		if (this.playService != null) {
			if (popupWindow.isShowing()) {
				hidePlayerPopup();
			}
			this.playService.stop();
		}
	}

	public final void playUrl(final int radioType, String url, String name) {
		
		// Type 4 skips the network and call checks and the popup, and goes straight to the
		// service. Any other stored type, default 2, must pass both checks. Example:
		// playNetworkUrl stores 2, so with Wi-Fi connected and no call the popup opens and
		// playStream runs.
		int storedRadioType = settings.getInt("radio_type", 2);

		if ((storedRadioType != 4)) {

			// checkNetworkAvailable shows its own error dialog when it returns false, so nothing
			// more is done here.
			if (checkNetworkAvailable()) {
				// 전화 수신 체크
				boolean callOk = !isCallActive();
				if (!callOk) {
					// An off-hook or ringing phone shows dialog 32934, and the stream is not
					// started; currentUrl keeps its previous value.
					showDialogWithFlag(32934); // 통화 중입니다. 잠시 기다려주세요.
			
				}

				if (callOk) {

					currentUrl = url;
					currentName = name;
					
					RadioAlarmApplication.currentUrl = url;
					RadioAlarmApplication.currentName = name;
					
					// MP3CAST 이용이불가능한 라디오를 체크한다.
					// MBC라디오(표준FM), 투컬처넷라디오
					boolean streamingCheck = (url != null && url
							.contains("mms://liveradio.imbc.com/imbc")) ? true
							: (url != null && url
									.contains("http://sunsetpop.inlive.co.kr/listen.pls")) ? true
									: false;

					// streamingCheck is true only for a URL containing one of the two fixed
					// substrings. Those stations are stopped and reported through dialog 32939
					// instead of being played.
					if (streamingCheck) {
						// mp3cast call 후 정지를 시킴
						stopPlayback();
						showDialogWithFlag(32939);
					} else {

						// The popup opens only for stored types 1, 2 and 3. Other types reaching
						// this branch play without it.
						if (storedRadioType == 2 || storedRadioType == 1
								|| storedRadioType == 3) {
							showPlayerPopup();
						}

						// The status text is set even while the service is unbound; in that case
						// playStream is skipped and nothing plays.
						this.statusText
								.setText(getResources().getString(
										R.string.pop_analysing));
						if (playService != null) {

							playService.playStream(radioType, url, name, false);
						}
					}

				}
			}
		} else {

			currentUrl = url;
			currentName = name;

			RadioAlarmApplication.currentUrl = url;
			RadioAlarmApplication.currentName = name;

			this.statusText.setText(getResources().getString(
					R.string.pop_analysing));
			if (playService != null) {
				playService.playStream(radioType, url, name, false);
			}

		}

	}

	public final void playNetworkUrl(String url, String name) {
		// Type 2 must be stored before playUrl reads radio_type. Otherwise the previous type
		// decides whether the checks and the popup apply.
		settings
				.putInt("radio_type", 2);
		playUrl(PlayService.TYPE_STREAM, url,
				name);
	}

	public final void playStation(int radioType, int index) {
		// Stores type 0 and calls playChannel directly, so no network or call check runs and no
		// popup opens.
		settings.putInt("radio_type", 0);
		if (playService != null) {
			playService.playChannel(radioType, index);
		}
	}

	public final void playLocalFile(String path) {

		// Local files play on the secondary MediaPlayer, with the path used as the data source.
		playMediaPlayer(PlayService.TYPE_URL, path, -1);
	}

	public final void playRaw(int resId) {
		playMediaPlayer(PlayService.TYPE_RAW, null, resId);
	}

	public final void switchStream(String url, String name) {
		settings
				.putInt("radio_type", 2);
		
	

		if(playService != null)
		{
			// resetStream runs before playUrl so the service drops the current stream before the
			// new one is requested. While unbound, only playUrl runs.
			playService.resetStream();
		}
				

		playUrl(PlayService.TYPE_STREAM, url,
				name);
	}

	public final void addAlarm(AlarmEntity alarm) {
		
		// Both alarm calls hand AlarmHelper the application context rather than the activity.
		alarmHelper.setAlarm(getApplicationContext(), alarm);
	}

	public final void removeAlarm(AlarmEntity alarm) {
		alarmHelper.cancelAlarm(getApplicationContext(), alarm);
	}

	private boolean isCallActive() {
		
		int phoneCallState = telephonyManager.getCallState();
		// Ringing counts as a call as well as off-hook. Only the idle state lets playback and
		// tuning noise start.
		return phoneCallState == TelephonyManager.CALL_STATE_OFFHOOK
				|| phoneCallState == TelephonyManager.CALL_STATE_RINGING;
	}

	@Override
	public final void showStatus(String message) {
		this.statusText.setText(message);
	}

	protected final void showPlayerPopup() {
		// Does nothing while finishing or when the popup is already showing, so the needle timer
		// is not restarted over a visible popup. Tuning noise plays only when not paused and no
		// call is active.
		if (!this.isFinishing() && !popupWindow.isShowing()) {
			if (!isPaused && !isCallActive()) {
				RadioAlarmApplication.soundPlayer.play();
			}
			needleTimer.start();
			popupWindow.showAtLocation(popupWindow.getContentView(),
					Gravity.CENTER, 0, 0);
		}
	}

	protected final void hidePlayerPopup() {
		// Noise and timer are stopped even when the popup is not showing. dismiss is skipped while
		// finishing.
		RadioAlarmApplication.soundPlayer.pause();
		needleTimer.cancel();
		if (!this.isFinishing() && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	protected final String getEulaText() {
		// Joins the eula string array with nothing before the first line, a single space before
		// the line at index 9, and a blank line before every other line. Example: lines a to k
		// give a, blank line, b, and so on to h, blank line, then "i j", blank line, k.
		StringBuilder eulaText = new StringBuilder();
		int i = 0;
		for (String line : getResources().getStringArray(R.array.eula)) {
			eulaText.append(i != 0 ? (i != 9 ? "\n\n" : " ") : "");
			eulaText.append(line);
			i++;
		}
		return eulaText.toString();
	}

	protected final boolean checkNetworkAvailable() {
		// Wi-Fi always counts as online. Mobile, Ethernet and WiMAX count only when use_wifi_only
		// is false, and that setting defaults to true. Example: mobile data only with default
		// settings returns false and, with Wi-Fi switched off, opens the pop_unable_connect_moblie
		// dialog.
		boolean networkOnline = false;

		if (NetworkUtils.isWifiConnected(this)) {
			networkOnline = true;
		} else if (NetworkUtils.isMobileConnected(this)) {
			if (!settings.getBoolean("use_wifi_only", true)) {
				networkOnline = true;
			}
		} else if (NetworkUtils.isEthernetConnected(this)) {
			if (!settings.getBoolean("use_wifi_only", true)) {
				networkOnline = true;
			}
		} else if (NetworkUtils.isWimaxConnected(this)) {
			if (!settings.getBoolean("use_wifi_only", true)) {
				networkOnline = true;
			}
		}

		if (!networkOnline) {
			// The Wi-Fi message is chosen only when Wi-Fi is enabled and wifi-only is set; every
			// other offline case gets the mobile message. Both dialog ids are the string resource
			// ids themselves.
			if (NetworkUtils.isWifiEnabled(this)
					&& settings.getBoolean("use_wifi_only", true)) {
				showDialogWithFlag(R.string.pop_unable_connect_wifi);
			} else {
				showDialogWithFlag(R.string.pop_unable_connect_moblie);
			}
		}

		return networkOnline;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == RESULT_OK) {
			// A RESULT_OK result for request 1000 closes this screen too.
			if (requestCode == 1000) {
				this.finish();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// While the buffering popup is up, back stops playback instead of leaving the activity.
		if (popupWindow.isShowing()) {
			stopPlayback();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// showAdBanner returns early while adView exists, so in portrait the banner is removed
		// first and then rebuilt. Landscape only removes it.
		if (isFree && !isYahooMarket) {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				hideAdBanner();
				showAdBanner();
			} else {
				hideAdBanner();
			}
		}

		// locale holds the value from onCreate or from the last change, so refreshUi runs only
		// when the language really changed.
		if (!locale.equals(newConfig.locale)) {
			locale = newConfig.locale;
			refreshUi(newConfig);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		{
			super.onCreate(savedInstanceState);

			setUpActionBar();
			// 액션바 배경 변경
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.actionbar_bg));

			// 테마변경
			setTheme(android.R.style.Theme_DeviceDefault);
			// 오디오조절을 미디어 곡조절로 변경
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

			// 버퍼링 팝업 ui 생성
			popupWindow = new PopupWindow(this, null,
					android.R.style.Theme_Light_NoTitleBar_Fullscreen);
			// Builds the single buffering popup reused for every playback. It is a full-screen
			// window whose content sends touches to touchListener and holds a close button, a
			// status line and a needle driven by needleTimer.
			popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);

			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View animationView = layoutInflater.inflate(
					R.layout.view_radio_animation, null, false);

			animationView.setOnTouchListener(touchListener);
			animationView.findViewById(R.id.back_view).setOnTouchListener(
					touchListener);

			statusText = (TextView) animationView.findViewById(R.id.status_bar);

			// 로딩화면의 버튼부분
			loadingButtonText = (TextView) animationView
					.findViewById(R.id.txt_loadingbtn_off);

			// 버퍼링 다이알로그 close버튼
			animationView.findViewById(R.id.btn_off)
					.setOnClickListener(new PopupOffClickListener(this));

			popupWindow.setContentView(animationView);

			ImageView needle = (ImageView) animationView
					.findViewById(R.id.needle); // 바늘 애니매이션

			int interval = getResources().getInteger(
					R.integer.buffering_popup_animation_interval); // 바늘 애니메이션
																	// 출력 간격
			int delta = getResources().getDimensionPixelSize(
					R.dimen.buffering_popup_animation_range); // 바늘 애니메이션 움직임에
																// 따른 변화 크기

			needleTimer = new ShakeAnimationTimer(this, interval, delta,
					interval, needle);
			telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// settings is created here and read by playUrl, checkNetworkAvailable, getThemeId and
			// onResume, so none of them may run before this step.
			settings = new PreferenceStore(
					getApplicationContext());
			// Baseline language that onConfigurationChanged compares against.
			locale = getResources().getConfiguration().locale;
			isFree = this.getResources().getInteger(R.integer.is_free) == 1;
			// isYahooMarket compares two integer resources, so the build's market_type alone
			// decides it.
			isYahooMarket = this.getResources()
					.getInteger(R.integer.market_type) == this
					.getResources().getInteger(R.integer.yahoo_jp);
			alarmHelper = new AlarmHelper(this.getApplicationContext());
			if (isFree) {
				// Free and paid builds report under different tracker keys.
				AnalyticsTracker.start(this, "TRACKER_ID_FREE");
			} else {
				AnalyticsTracker.start(this, "TRACKER_ID_PAID");
			}

		}

	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Dialog ids are either string resource ids (the two network errors) or fixed numbers.
		// Every alert uses the dark Holo theme on API 14 and above, and the default theme below
		// that.
		Dialog dialog = null;
		final Context context = getBaseContext();
		AlertDialog.Builder alertBuilder;
		final Resources resources = this.getResources();
		final int ktAlleh = resources
				.getInteger(R.integer.kt_alleh);
		final int marketType = resources
				.getInteger(R.integer.market_type);
		switch (id) {

		case R.string.pop_unable_connect_wifi:

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				alertBuilder = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_DARK);
			} else {
				alertBuilder = new AlertDialog.Builder(this);
			}

			alertBuilder.setMessage(R.string.pop_unable_play_wifi);
			alertBuilder.setPositiveButton(R.string.com_ok,
					new WifiErrorDialogListener(this, marketType, ktAlleh,
							context));

			alertBuilder.setOnCancelListener(new WifiErrorCancelListener(this));
			dialog = alertBuilder.create();
			break;
		case R.string.pop_unable_connect_moblie:

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				alertBuilder = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_DARK);
			} else {
				alertBuilder = new AlertDialog.Builder(this);
			}

			alertBuilder.setMessage(R.string.pop_unable_play_mobile);
			alertBuilder.setPositiveButton(R.string.com_ok,
					new MobileDataErrorExitListener(this, marketType, ktAlleh));

			alertBuilder.setOnCancelListener(new MobileDataErrorCancelListener(
					this));
			dialog = alertBuilder.create();
			break;

		case 32938:

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				alertBuilder = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_DARK);
			} else {
				alertBuilder = new AlertDialog.Builder(this);
			}

			// When marketType equals ktAlleh, the unplayable dialog shows the mobile message with
			// a single exit button. Otherwise it offers retry and OK.
			if (marketType == ktAlleh) {// kt alleh
				alertBuilder.setMessage(R.string.pop_unable_play_mobile);
				alertBuilder.setPositiveButton(R.string.com_ok,
						new UnplayableExitListener(this, marketType, ktAlleh));

				alertBuilder.setOnCancelListener(new CancelListener(this));
			} else {
				alertBuilder.setMessage(R.string.pop_unable_play);
				alertBuilder.setNegativeButton(R.string.btn_retry,
						new RetryListener(this));
				alertBuilder.setPositiveButton(R.string.com_ok,
						new ConfirmListener(this));

				alertBuilder.setOnCancelListener(new CancelListener(this));
			}
			dialog = alertBuilder.create();
			break;

		case 32935:
			// The spinner dialog used by showLoadingDialog; its dismiss listener receives this
			// activity.
			ProgressDialog loadingDialog = new ProgressDialog(this);
			dialog = loadingDialog;
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage(getString(R.string.pop_loading));
			loadingDialog.setOnDismissListener(new LoadingDismissListener(this));
			break;

		case 32934:

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				alertBuilder = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_DARK);
			} else {
				alertBuilder = new AlertDialog.Builder(this);
			}

			alertBuilder.setMessage(R.string.pop_unable_play_call);
			alertBuilder.setPositiveButton(R.string.com_ok,
					new PhoneCallOkListener(this));
			alertBuilder.setOnCancelListener(new PhoneCallCancelListener(
					this));
			dialog = alertBuilder.create();
			break;

		case 32939:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				alertBuilder = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_DARK);
			} else {
				alertBuilder = new AlertDialog.Builder(this);
			}

			alertBuilder
					.setMessage(R.string.txt_alert_unavailable_radio_service);
			alertBuilder.setPositiveButton(R.string.com_ok,
					new DialogDismissNoOpListener(this));
			dialog = alertBuilder.create();
			break;
		default:
			// Unknown ids reach Activity's implementation, which calls onCreateDialog(int). That
			// is how AboutActivity's id 0 EULA dialog gets built.
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	

	@Override
	protected void onDestroy() {
		// The banner is destroyed before super.onDestroy.
		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// activityTracker is detached here and attached again in onResume, so it only holds the
		// activity while it is in the foreground.
		RadioAlarmApplication.activityTracker.detach();

		// Both receivers are registered together in onResume, so batteryReceiver alone tells
		// whether both need unregistering.
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
			unregisterReceiver(plugReceiver);
			plugReceiver = null;
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		RadioAlarmApplication.currentActivity = this;

		// Maps the stored brightness setting, default 56, to a window brightness of setting / 80 +
		// 0.2. Example: 56 gives 0.9, while 64 or more gives 1.0 or above, which is held at 0.99.
		final float brightness = settings
				.getInt("SETTINGS_BRIGHTNESS", 56) / 80f + 0.2f;
		final WindowManager.LayoutParams attributes = getWindow()
				.getAttributes();

		attributes.screenBrightness = (brightness >= 1f) ? 0.99f : brightness;

		getWindow().setAttributes(attributes);
		RadioAlarmApplication.activityTracker.attach(this);

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so both receivers get the current battery
		// state as soon as they register.
		if (batteryReceiver == null) {
			batteryReceiver = new BatteryReceiver(this);
			IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			this.registerReceiver(batteryReceiver, filter);
			plugReceiver = new PlugStateReceiver(this);
			this.registerReceiver(plugReceiver, filter);
		}

		if (isFree && !isYahooMarket)
			showAdBanner();
		// If the service is already playing an alarm when this screen resumes, the alarm screen
		// opens on top with the alarm and its remaining count.
		if (playService != null && playService.isAlarmPlaying()) {
			Intent intent = new Intent(getApplicationContext(),
					NotifyAlarmActivity.class);
			intent.putExtra("alarmPlay", playService.getAlarmPlay());
			intent.putExtra("remainCount", playService.getRemainCount());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(intent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		Intent i = new Intent(this, PlayService.class);
		// The service is started before binding, so it keeps running after onStop unbinds it.
		this.startService(i);
		this.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);

		if (isFree) {
			FlurryAgent.onStartSession(this,
					"FLURRY_API_KEY_FREE");
		} else {
			FlurryAgent.onStartSession(this,
					"FLURRY_API_KEY_PAID");
		}

	}

	@Override
	protected void onStop() {

		FlurryAgent.onEndSession(this);
		AnalyticsTracker.stop(this);
		// onStart bound the service, whether or not the connection has delivered it yet.
		// Clearing playService makes later play and stop calls no-ops until the connection
		// delivers it again.
		this.unbindService(serviceConnection);
		this.playService = null;
		super.onStop();

		// The banner is removed at each stop and built again in onResume.
		if (isFree && !isYahooMarket)
			hideAdBanner();
	}

	@SuppressLint("NewApi")
	private void showAdBanner() {

		// Only builds a banner when none exists and the screen is in portrait.
		if (adView == null) {

			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

				// 애드뷰를 만들어 동적으로 넣음.
				adView = new AdView(this, AdSize.BANNER,
						this.getString(R.string.adMob_id));

				AdRequest adRequest = new AdRequest();
				adRequest.a();
				adView.loadAd(adRequest);
				// AdMob에서 발생하는 Error 및 기타 메시지를 확인
				adView.setAdListener(new AdLoggingListener(this));

				// Layouts without an adView frame still get an ad object, just not attached to any
				// view.
				FrameLayout adFrame = (FrameLayout) findViewById(R.id.adView);
				if (adFrame != null) {
					adFrame.addView(adView);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void hideAdBanner() {
		if (adView != null) {

			// The view is removed right after the fade animation is set. adView is then cleared so
			// the next showAdBanner creates a fresh banner.
			ViewGroup parent = (ViewGroup) adView.getParent();
			Animation animation = AnimationUtils.loadAnimation(this,
					android.R.anim.fade_out);
			LayoutAnimationController lac = new LayoutAnimationController(animation);
			adView.setLayoutAnimation(lac);

			adView.setLayoutAnimationListener(new EmptyAnimationListener(this));

			if (parent != null) {
				parent.removeView(adView);
			}
			adView = null;
		}
	}

	public   void refreshUi(final Configuration newConfig) {

		// Title precedence is a positive titleResId, then a non-blank customTitle, then app_name.
		// Because setTitle(CharSequence) does not clear titleResId, a resource title set earlier
		// still wins.
		if (this.titleResId > 0) {
			this.setTitle(this.titleResId);
		} else {
			if ((this.customTitle != null)
					&& (this.customTitle.toString().trim().length() > 0)) {
				this.setTitle(this.customTitle);
			} else {
				this.setTitle(R.string.app_name);
			}

		}
		// The close button label is read again so it shows in the new language.
		loadingButtonText.setText(getString(R.string.img_btn_off));
		this.loadingButtonText.invalidate();
		// The remembered dialog is removed and shown again, so onCreateDialog rebuilds it with the
		// new strings.
		if (isDialogShown) {
			dismissDialogWithFlag(pendingDialogId);
			showDialogWithFlag(pendingDialogId);
		}

	}

	@Override
	public void onPlay() {
		this.runOnUiThread(new OnPlayRunnable(this));
	}

	@Override
	public void showCodedMessage(String message, final int errorCode) {
		// Only errorCode is passed on; the message text is not used.
		this.runOnUiThread(new CodedMessageRunnable(this, errorCode));
	}

	@Override
	public void onRelease() {
	}

	public static void stopMediaPlayer() {
		// Static counterpart to playMediaPlayer. It stops the secondary player if it is playing
		// and leaves it for the next reset.
		MediaPlayer mMediaPlayer = MediaPlayerHolder.getSecondaryPlayer();
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}

		}
	}

	@Override
	public void setTitle(int resId) {
		// The id is remembered so refreshUi can set the title again after a language change.
		super.setTitle(resId);
		this.titleResId = resId;
	}

	@Override
	public void setTitle(CharSequence customTitle) {
		super.setTitle(customTitle);
		// Kept for refreshUi; titleResId is left as it was.
		this.customTitle = customTitle;
	}

	private class BatteryReceiver extends BroadcastReceiver {

		private final BaseActivity activity;

		BatteryReceiver(BaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Low battery means a level at or below a tenth of the scale, using integer division.
			// Example: scale 100 triggers at level 10 or lower. A missing level extra reads as 0,
			// so it also triggers.
			if (intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) <= intent
					.getIntExtra(BatteryManager.EXTRA_SCALE, 1) / 10) {
				// The light service is stopped unless an alarm is playing. In every low-battery
				// case the noise and the secondary player stop and the activity finishes.
				if (activity.playService == null
						|| !activity.playService.isAlarmPlaying()) {
					activity.stopService(new Intent(activity,
							AlarmLightService.class));
				}
				activity.stopTuningNoise();
				activity.stopMediaPlayer();
				activity.finish();
			}
		}
	}
}
