/*
 * Lets the user choose between two themes, stored in settings as theme_id (1 or 2). Theme 2 can be
 * selected only once is_theme2_downloaded is true. Until then, a tap on it shows dialog 0 when
 * there is no network, or dialog 1 to offer the download. onThemeDownloaded marks theme 2 as
 * selected when a download succeeds. The views are bound again on every resume and configuration
 * change, and refreshUi rebuilds any dialog that is open so its text matches the new
 * configuration.
 */
package com.sollelix.android.internetradio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import analytics.tracker.AnalyticsTracker;
import com.sollelix.android.internetradio.background.ThemeDownloadTask;
import com.sollelix.android.internetradio.net.NetworkUtils;
import com.sollelix.android.internetradio.net.PreferenceStore;
import com.sollelix.android.internetradio.net.ThemeDownloadListener;

public class ThemeSelectorActivity extends BaseActivity
		implements ThemeDownloadListener {

	private RadioButton theme1Button;
	private RadioButton theme2Button;
	private TextView theme1Description;
	private TextView theme2Description;
	
	private int dialogId;
	boolean dialogShowing;

	/**
	 * Any id other than 1 selects theme 2; the chosen theme gets the lighter 0xFF434141 background
	 * and the other the darker 0xFF302E2E.
	 */
	private void showTheme(int themeId) {
		if (themeId == 1) {
			theme1Button.setChecked(true);
			theme2Button.setChecked(false);
			theme1Description.setBackgroundColor(0xFF434141);
			theme2Description.setBackgroundColor(0xFF302E2E);
		} else {
			theme1Button.setChecked(false);
			theme2Button.setChecked(true);
			theme1Description.setBackgroundColor(0xFF302E2E);
			theme2Description.setBackgroundColor(0xFF434141);
		}
	}

	// Downloads the second theme in the background
	void startThemeDownload() {
		// From Honeycomb on, execute() runs tasks one at a time on a serial executor, so the
		// thread pool lets this download run alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new ThemeDownloadTask(this)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[]{this});
		} else {
			new ThemeDownloadTask(this).execute(new Context[]{this});
		}
	}

	/**
	 * Records the id and flag so refreshUi can rebuild the dialog after a language change.
	 */
	private void showThemeDialog(int dialogId) {
		showDialog(dialogId);
		this.dialogId = dialogId;
		dialogShowing = true;
	}


	/**
	 * removeDialog drops the cached instance, so showThemeDialog makes onCreateDialog build the
	 * dialog again with strings for the new configuration.
	 */
	@Override
	public final void refreshUi(Configuration newConfig) {
		super.refreshUi(newConfig);
		
		setTitle(R.string.header_select_theme);
		invalidateOptionsMenu();
		if (dialogShowing == true) {
			removeDialog(dialogId);
			showThemeDialog(dialogId);
		}
	}

	private void bindThemeViews() {
		// Falls back to theme 1 when no choice has been stored yet.
		int theme = settings.getInt("theme_id", 1);

		theme1Button = (RadioButton) findViewById(R.id.theme1_btn);
		theme2Button = (RadioButton) findViewById(R.id.theme2_btn);
		theme1Description = (TextView) findViewById(R.id.theme1_discription);
		theme2Description = (TextView) findViewById(R.id.theme2_discription);

		((TextView) findViewById(R.id.theme1_name)).setText(getString(R.string.body_theme_name, 1));
		((TextView) findViewById(R.id.theme2_name)).setText(getString(R.string.body_theme_name, 2));

		showTheme(theme);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The layout is set again before the views are bound, because the field references must point
	 * at the new view hierarchy, not the replaced one.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		setContentView(R.layout.theme_selector);
		super.onConfigurationChanged(newConfig);
		settings = new PreferenceStore(this);

		bindThemeViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_selector);

		setTitle(R.string.header_select_theme);

	}

	/**
	 * Id 0 reports a missing connection and id 1 offers the theme download; both use the dark Holo
	 * style from Ice Cream Sandwich on.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		switch (id) {
		case 0:
		    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
		    } else {
                builder = new AlertDialog.Builder(this);
		    }
			builder.setMessage(R.string.pop_internet_error);
			builder.setPositiveButton(R.string.com_ok, new ThemeSelectorOkListener(this));
			// Dismissing with the back key goes to the cancel listener instead of the OK button's
			// listener.
			builder.setOnCancelListener(new ThemeSelectorCancelListener(this));
			dialog = builder.create();
			break;
		case 1:
		    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		        builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
		    } else {
		        builder = new AlertDialog.Builder(this);
		    }
			builder.setMessage(R.string.pop_download_theme);
			builder.setPositiveButton(R.string.com_ok, new ThemeSelectorApplyListener(this));
			builder.setNegativeButton(R.string.com_cancel, new ThemeSelectorDismissListener(this));
			// Cancelling by back key is handled by a separate listener from the Cancel button.
			builder.setOnCancelListener(new ThemeSelectorDismissCancelListener(this));
			dialog = builder.create();

			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean consumed = true;

		switch( item.getItemId() )
		{
			case android.R.id.home:
				stopTuningNoise();
				Intent intent = new Intent( this, MainActivity.class );
				intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity( intent );
				finish();
				break;
			default:
				consumed = super.onOptionsItemSelected( item );
		}
		
		return consumed;
	}
	
	@Override
	protected void onPause() {	
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		bindThemeViews();
		
		AnalyticsTracker.trackActivity( this );
	}

	/**
	 * On failure nothing changes, so the buttons keep showing theme 1 from the click handler.
	 */
	@Override
	public final void onThemeDownloaded(boolean success) {
		if (success == true) {
			showTheme(2);
		}
	}

	/**
	 * Theme 1 is stored and shown at once. Theme 2 is stored and shown only if it is already
	 * downloaded; otherwise a dialog opens and theme 1 stays on screen. Any other view returns
	 * without changes.
	 */
	public void themeButtonClicked(View view) {
		stopTuningNoise();
		boolean theme2Ready = false;
		switch (view.getId()) {
		case R.id.theme1_frame:
			FlurryAgent.logEvent("Use Theme 1");
			settings.putInt("theme_id", 1);
			break;
		case R.id.theme2_frame:
			FlurryAgent.logEvent("Use Theme 2");
			if (!settings.getBoolean("is_theme2_downloaded", false)) {
				boolean connected = NetworkUtils.isNetworkAvailable(this);
				if (connected == false) {
					showThemeDialog(0);
				} else {
					showThemeDialog(1);
				}

			} else {
				theme2Ready = true;
			}
			if(theme2Ready == true) {
				settings.putInt("theme_id", 2);
				showTheme(2);
				return;
			}
			
			break;
		default:
			return;
		}
		// Reached after a theme 1 tap or after a theme 2 dialog opens, so theme 1 stays marked
		// until a download succeeds.
		showTheme(1);
	}
}
