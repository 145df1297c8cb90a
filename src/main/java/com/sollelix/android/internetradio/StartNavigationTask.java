package com.sollelix.android.internetradio;

import android.content.Intent;

/**
 * Leaves the splash: to the notice page when InitService found a new notice, to the appfree splash
 * on the kt_alleh market, else to the main screen. A screen opened for result leads to MainActivity
 * through StartActivity.onActivityResult.
 */
final class StartNavigationTask implements Runnable {

    final StartActivity activity;

    StartNavigationTask(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each resume posts a task; once onActivityResult has moved on, the splash is finishing.
        if (activity.isFinishing()) {
            return;
        }
        if (RadioAlarmApplication.hasNewNotice) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("webview_type", 1);
            intent.putExtra("fromStart", true);
            activity.startActivityForResult(intent, 0);
        } else if (activity.getResources().getInteger(R.integer.market_type) == activity.getResources()
                .getInteger(R.integer.kt_alleh)) {
            activity.startActivityForResult(new Intent(activity, AppfreeSplash.class), 0);
        } else {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.overridePendingTransition(R.anim.slide_in_vertical, R.anim.hold);
            activity.finish();
        }
    }
}
