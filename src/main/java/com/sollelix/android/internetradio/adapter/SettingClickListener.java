/*
 * Click handler for one settings row. It builds an intent for the row's target activity and
 * adjusts it according to the row's preference key. It logs a Flurry event for the known keys,
 * notifies the activity tracker and starts the activity.
 */
package com.sollelix.android.internetradio.adapter;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.sollelix.android.internetradio.R;
import com.sollelix.android.internetradio.RadioAlarmApplication;

final class SettingClickListener implements View.OnClickListener {
    final SettingsAdapter adapter;
    final Class<?> targetClass;
    final String prefKey;

    SettingClickListener(SettingsAdapter adapter, Class<?> targetClass, String prefKey) {
        this.adapter = adapter;
        this.targetClass = targetClass;
        this.prefKey = prefKey;
    }

    @Override
    public final void onClick(View v) {

        Intent intent = null;
        // With no target class, the intent stays null, and only the email key replaces it. A row
        // keyed prefs_notice therefore needs a target class, because the extra is put on that
        // intent.
        if (targetClass != null) {
            intent = new Intent(adapter.activity, targetClass);
        }

        if (prefKey != null) {
            // The notice key opens the target with webview_type 1 and clears the global new badge.
            // notifyDataSetChanged then makes SettingsAdapter rebind, which drops the badge icon
            // from the notice row.
            if (prefKey.equals("prefs_notice")) {
                intent.putExtra("webview_type", 1);
                // 공지사항을 열면 new Badge 를 제거함
                if (RadioAlarmApplication.newBadge) {
                    RadioAlarmApplication.newBadge = false;
                    // 화면 갱신
                    adapter.notifyDataSetChanged();
                }

                FlurryAgent.logEvent("Notice");
            }

            else if (prefKey.equals("prefs_faq")) {
                FlurryAgent.logEvent("FAQ");
            } else if (prefKey.equals("prefs_share_sns")) {
                FlurryAgent.logEvent("SNS");
            } else if (prefKey.equals("prefs_send_email")) {
                // The email key ignores the target class. It opens a chooser over an ACTION_SEND
                // intent prefilled with the address, subject and body string resources.
                final Intent emailService = new Intent(Intent.ACTION_SEND);
                emailService.putExtra(Intent.EXTRA_EMAIL,
                        new String[] {adapter.activity.getResources().getString(R.string.email_company_address)});
                emailService.putExtra(Intent.EXTRA_SUBJECT,
                        adapter.activity.getResources().getString(R.string.email_title));
                emailService.setType("plain/text");
                emailService.putExtra(Intent.EXTRA_TEXT,
                        adapter.activity.getResources().getString(R.string.email_body));
                intent = Intent.createChooser(emailService, "");
                FlurryAgent.logEvent("Email");
            }

        }

        // The tracker is notified before startActivity for every row, whatever its key.
        RadioAlarmApplication.activityTracker.onStartActivity();

        adapter.activity.startActivity(intent);
    }
}
