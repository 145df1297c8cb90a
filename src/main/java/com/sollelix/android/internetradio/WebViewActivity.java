/*
 * Opens a web page in a WebView chosen by the webview_type extra: type 0 builds a recommendation
 * page path from isFree, the market type and the locale, and type 1 builds a notice page from the
 * default locale and RadioAlarmApplication.queryParams. The fromStart extra hides the home and up
 * buttons, keeps the menu hidden and ignores back until pageLoaded is true; this class only reads
 * that flag. Once the page has loaded, or when not started with fromStart, the menu shows a cancel
 * item that stops the tuning noise and returns RESULT_OK.
 */
package com.sollelix.android.internetradio;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import analytics.tracker.AnalyticsTracker;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.Locale;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private String url;
	boolean pageLoaded;
	private Drawable cancelIcon;
	private boolean fromStart;
	private boolean isTstore;
	private int webviewType = 0;

	int marketType = 0;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview_layout);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Both extras default when absent, so a plain launch shows the type-0 page without the
			// fromStart limits.
			fromStart = bundle.getBoolean("fromStart", false);
			webviewType = bundle.getInt("webview_type", 0);
		}

		if (fromStart) {
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}

		Resources res = getResources();
		marketType = res.getInteger(R.integer.market_type);
		// Both values come from integer resources, so the build's resources decide the market.
		isTstore = marketType == res.getInteger(R.integer.tstore);

		cancelIcon = res.getDrawable(R.drawable.icon_cancel);

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewPageClient(this));
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		switch (webviewType) {
		case 0:
			setTitle(R.string.setting_recommend);
			Configuration config = getResources().getConfiguration();
			Locale locale = config.locale;

			int samsungApps = getResources().getInteger(R.integer.samsung_apps);

			// The path is picked by isFree first, then by whether marketType matches the
			// samsungApps integer, then by locale; a Korean locale outside that market also splits
			// on isTstore. Locale.equals compares language and country exactly, so a bare "ko"
			// locale falls to the English path. Example: paid, other market, Locale.JAPAN gives
			// And-G-internetradio-pay.ja. The t= timestamp makes each request URL distinct.
			url = "http://appdata.radio.example/page/preview/latest/"
					+ (isFree ? marketType == samsungApps ? Locale.KOREA
							.equals(locale) ? "And-Samsung-RadiON-free-ko"
							: Locale.JAPAN.equals(locale) ? "And-Samsung-RadiON-free-ja"
									: Locale.CHINA.equals(locale) ? "And-Samsung-RadiON-free-zhCN"
											: Locale.TAIWAN.equals(locale) ? "And-Samsung-RadiON-free-zhTW"
													: "And-Samsung-RadiON-free-en"
							: Locale.KOREA.equals(locale) ? isTstore ? "And-T-internetradio-free.ko"
									: "And-G-internetradio.ko"
									: Locale.JAPAN.equals(locale) ? "And-G-internetradio.ja"
											: Locale.CHINA.equals(locale) ? "And-G-internetradio.zhCN"
													: Locale.TAIWAN
															.equals(locale) ? "And-G-internetradio.zhTW"
															: "And-G-internetradio.en"

					: marketType == samsungApps ? Locale.KOREA
							.equals(locale) ? "And-Samsung-RadiON-pay-ko"
							: Locale.JAPAN.equals(locale) ? "And-Samsung-RadiON-pay-ja"
									: Locale.CHINA.equals(locale) ? "And-Samsung-RadiON-pay-zhCN"
											: Locale.TAIWAN.equals(locale) ? "And-Samsung-RadiON-pay-zhTW"
													: "And-Samsung-RadiON-pay-en"
							: Locale.KOREA.equals(locale) ? isTstore ? "And-T-internetradio.ko"
									: "And-G-internetradio-pay.ko"
									: Locale.JAPAN.equals(locale) ? "And-G-internetradio-pay.ja"
											: Locale.CHINA.equals(locale) ? "And-G-internetradio-pay.zhCN"
													: Locale.TAIWAN
															.equals(locale) ? "And-G-internetradio-pay.zhTW"
															: "And-G-internetradio-pay.en")
					+ "?t=" + System.currentTimeMillis();

			break;
		case 1:
			setTitle(R.string.setting_notice);

			// The inner format fills in Locale.toString(), for example en_US, and the query
			// parameters.
			url = String.format(String.format(
					"http://channel.radio.example/channel/notice/%s?%s",
					Locale.getDefault().toString(),
					RadioAlarmApplication.queryParams));

			break;
		}

		WebSettings webSettings = webView.getSettings();

		// JavaScript and plugins are on for the loaded page, and zoom controls are built in.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(android.webkit.WebSettings.PluginState.ON);
		webSettings.setBuiltInZoomControls(true);

		// A transparent colour with no background drawable or resource lets the layout behind the
		// WebView show through.
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setBackgroundDrawable(null);
		webView.setBackgroundResource(0);

		webView.setOnClickListener(this);
		webView.loadUrl(url);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		return super.onCreateDialog(id, args);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.edit_list, menu);

		// Until the page loads on a fromStart launch, items 0 to 2 are hidden, and items 3 to 5 as
		// well when the menu has six; afterwards only item 1 is shown, enabled and with the cancel
		// icon at alpha 255.
		if (!pageLoaded && fromStart) {
			cancelIcon.setAlpha(127);

			menu.getItem(0).setVisible(false);
			menu.getItem(1).setVisible(false);
			menu.getItem(2).setVisible(false);

			if (menu.size() == 6) {
				menu.getItem(3).setVisible(false);
				menu.getItem(4).setVisible(false);
				menu.getItem(5).setVisible(false);
			}

		} else {
			cancelIcon.setAlpha(255);

			menu.getItem(0).setVisible(false);
			menu.getItem(1).setVisible(true).setEnabled(true)
					.setIcon(cancelIcon);
			menu.getItem(2).setVisible(false);

			if (menu.size() == 6) {
				menu.getItem(3).setVisible(false);
				menu.getItem(4).setVisible(false);
				menu.getItem(5).setVisible(false);
			}
		}

		return super.onCreateOptionsMenu(menu);	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case android.R.id.home: {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
			break;
		case R.id.item_cancel:
			// Cancel stops the tuning noise and reports RESULT_OK to the caller before closing.
			stopTuningNoise();
			setResult(RESULT_OK);
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while a fromStart launch has not finished loading its page.
		if (pageLoaded || !fromStart) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		AnalyticsTracker.trackActivity(this);
	}
}
