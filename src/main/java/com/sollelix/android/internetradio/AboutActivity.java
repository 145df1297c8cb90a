/*
 * Shows the app's about screen with the installed version name, opens the EULA dialog from its
 * button and returns to MainActivity through the action bar's home item. Layout and version text
 * are built the same way in onCreate and on each configuration change. Dialog id 0 is built here
 * after BaseActivity's onCreateDialog passes ids it does not know down the chain.
 */
package com.sollelix.android.internetradio;

import analytics.tracker.AnalyticsTracker;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

// 소개화면 Activity
public class AboutActivity extends BaseActivity {

	// 버튼 클릭
	public void buttonClickHandler(View v) {
		// Tuning noise is stopped before the dialog opens.
		stopTuningNoise();
		// Id 0 falls through BaseActivity's default branch and ends up in this class's
		// onCreateDialog(int).
		showDialog(0);
	}

	// 화면 방향 변경시
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// BaseActivity handles ads and language first. The layout is then inflated again, which
		// drops any text set on the old views, so the version is looked up again.
		super.onConfigurationChanged(newConfig);
		setUpActionBar();
		setContentView(R.layout.info);

		this.setTitle(this.getString(R.string.com_info));

		PackageManager pm = getPackageManager();
		PackageInfo pInfo;
		// The label resource, two spaces, then versionName. If the package lookup fails, the view
		// keeps the layout's own text.
		String version = this.getString(R.string.app_version) + "  ";
		try {
			pInfo = pm.getPackageInfo(getPackageName(), 0);
			version += pInfo.versionName;

			TextView txtversion = (TextView) this.findViewById(R.id.version);
			txtversion.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.info);
		// Going through BaseActivity.setTitle(CharSequence) also stores the title for refreshUi.
		this.setTitle(this.getString(R.string.com_info));

		PackageManager pm = getPackageManager();
		PackageInfo pInfo;
		String version = this.getString(R.string.app_version) + "  ";
		try {
			pInfo = pm.getPackageInfo(getPackageName(), 0);
			version += pInfo.versionName;

			TextView txtversion = (TextView) this.findViewById(R.id.version);
			txtversion.setText(version);
		} catch (PackageManager.NameNotFoundException e) {

		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Any other id is left to BaseActivity.
		if (id == 0) {
			AlertDialog.Builder builder;

			// API 14 이상일때 다이알로그 테마 적용
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				builder = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_DARK);
			}

			else {

				builder = new AlertDialog.Builder(this);
			}
			builder.setTitle(R.string.pop_eula_title);
			builder.setMessage(getEulaText());
			builder.setPositiveButton(R.string.com_ok, new EulaOkListener(this));

			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	// 메뉴버튼이벤트
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// 재생 종료
			stopTuningNoise();
			// 메인액티비티 으로 실행
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity and closes the
			// screens above it, instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.trackActivity(this);
	}
}
