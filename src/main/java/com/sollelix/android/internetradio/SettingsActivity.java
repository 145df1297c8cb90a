package com.sollelix.android.internetradio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.sollelix.android.internetradio.adapter.SettingsAdapter;
import com.sollelix.android.internetradio.net.SettingItem;
import com.sollelix.android.internetradio.play.PlayService;

import java.util.ArrayList;

/**
 * The settings list: information screens, the theme, e-mail, and the checkbox settings.
 */
public class SettingsActivity extends BaseActivity {

	// A row that opens targetClass, or acts on prefKey.
	private SettingItem row(int titleResId, int titleIcon, String prefKey, Class<?> targetClass) {
		return new SettingItem(1, getString(titleResId), titleIcon, prefKey, false, targetClass, -1, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		setTitle(R.string.settings_title);

		ArrayList<SettingItem> items = new ArrayList<SettingItem>();
		items.add(row(R.string.setting_notice, R.drawable.settings_icon_notice, "prefs_notice", WebViewActivity.class));
		items.add(row(R.string.com_faq, R.drawable.settings_icon_faq, "prefs_faq", FAQActivity.class));
		items.add(row(R.string.setting_share_sns, R.drawable.settings_icon_sns, "prefs_share_sns", SnsShareActivity.class));
		items.add(row(R.string.settings_send_email, R.drawable.settings_icon_email, "prefs_send_email", null));
		items.add(row(R.string.header_select_theme, R.drawable.settings_icon_theme, null, ThemeSelectorActivity.class));
		items.add(row(R.string.setting_recommend, R.drawable.settings_icon_recommend, null, WebViewActivity.class));
		items.add(row(R.string.com_info, R.drawable.settings_icon_about, null, AboutActivity.class));
		items.add(row(R.string.setting_full_version_guide, R.drawable.settings_icon_full, null, FullVersionGuideActivity.class));
		items.add(new SettingItem(2, getString(R.string.settings_use_wifi_only), -1, "use_wifi_only", true,
				null, -1, null));
		// The gradual fade (row 10) can be changed only while the fade-out (row 9) is on.
		items.add(new SettingItem(2, getString(R.string.settings_volume_fadeout), -1, "is_volume_fadeout", true,
				null, -1, new int[]{10}));
		items.add(new SettingItem(3, getString(R.string.settings_volume_fadeout_gradual), -1,
				"is_volume_fadeout_gradual", true, null, 9, null));

		((ListView) findViewById(R.id.settings_list)).setAdapter(new SettingsAdapter(this, items));
	}

	// Stops the radio through PlayService, whether it is bound or not.
	public void stopRadio() {
		startService(new Intent(this, PlayService.class).setAction("RADIO_STOP_ACTION"));
	}

	/**
	 * Dialog 0: Wi-Fi only is on and Wi-Fi is not connected, so the radio was stopped.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != 0) {
			return super.onCreateDialog(id);
		}
		AlertDialog.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				? new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK) : new AlertDialog.Builder(this);
		builder.setMessage(R.string.pop_unable_play_wifi);
		builder.setPositiveButton(R.string.com_ok, null);
		return builder.create();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		// Returns to the existing MainActivity instead of stacking a new one.
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
		return true;
	}
}
