/*
 * Shows a full-screen launch image chosen by the screen's aspect ratio, then starts the splash ad
 * with a listener. When the launching intent carries EXTRA_KEY_IS_POWER_OFF as true, onStart also
 * runs SplashPowerOffRunnable on a new thread.
 */
package com.sollelix.android.internetradio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import com.appfree.sdk.ad.splash.AppfreeAd;

public class AppfreeSplash extends Activity {

	// Launch Image에 들어갈 Activity
	AppfreeAd splashAd = null;
	boolean isPowerOff = false;
	private String appId = "APPFREE_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Intent로 전달받기
		Intent intent = getIntent();
		if (intent != null) {
			isPowerOff = intent.getBooleanExtra("EXTRA_KEY_IS_POWER_OFF",
					false);
		}

		// Launch Image를 view로 처리 => 기기의 해상도별 Launch Image를 처리하기 위해서.
		View v = new View(this);

		// 기기별 해상도별 다른 화면이 나와야함.
		// 모든 해상도를 지원할 수 없기에, 다른 이미지를 화면의 아스펙트 비율에 가장 가깝도록 적용.
		int launchImageResId = R.drawable.olleh_appfree_p_800;
		// Candidate height-to-width ratios, in the same order as the switch cases below.
		float[] photoAspectRatios = new float[] { 1280f / 720f, 1280f / 768f,
				1280f / 800f };

		// 화면의 세로/가로
		Display display = getWindowManager().getDefaultDisplay();

		int deviceWidth = display.getWidth();
		int deviceHeight = display.getHeight();

		// Example: a 720x1280 portrait screen gives 1.78 and picks the 720 image, and 800x1280
		// gives 1.6 and the 800 image. A landscape screen gives a ratio below 1 and so lands on
		// the 800 image, the smallest ratio.
		float deviceAspectRatio = (float) deviceHeight / deviceWidth;

		float minDiffer = Float.MAX_VALUE;

		for (int loop = 0; loop < photoAspectRatios.length; loop++) {

			float differ = Math.abs(photoAspectRatios[loop] - deviceAspectRatio);

			// Strict less-than keeps the earlier candidate on a tie.
			if (differ < minDiffer) {

				switch (loop) {

				case 0:
					launchImageResId = R.drawable.olleh_appfree_p_720;
					minDiffer = differ;
					break;

				// WXGA
				case 1:
					launchImageResId = R.drawable.olleh_appfree_p_768;
					minDiffer = differ;
					break;

				// WXGA
				case 2:
					launchImageResId = R.drawable.olleh_appfree_p_800;
					minDiffer = differ;
					break;

				default:
					minDiffer = differ;
					break;
				}

			}
		}

		v.setBackgroundResource(launchImageResId);
		setContentView(v);

		splashAd = new AppfreeAd(this);
		splashAd.setAppId(appId);
		splashAd.setListener(new SplashAdListener(this));
		splashAd.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		if (isPowerOff) {
			// Runs each time the activity starts while the flag is set.
			new Thread(new SplashPowerOffRunnable(this)).start();
		}
	}
}
