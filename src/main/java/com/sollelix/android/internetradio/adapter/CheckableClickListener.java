/*
 * Flips a boolean preference when its checkbox row is tapped and redraws the list. For the
 * Wi-Fi-only key it then calls SettingsAdapter.checkWifiOnly.
 */
package com.sollelix.android.internetradio.adapter;

import android.view.View;

final class CheckableClickListener implements View.OnClickListener {
    final SettingsAdapter adapter;
    final String prefKey;
    final boolean isChecked;
    final int[] dependedIndex;

    CheckableClickListener(SettingsAdapter adapter, String prefKey, boolean isChecked, int[] dependedIndex) {
        this.adapter = adapter;
        this.prefKey = prefKey;
        this.isChecked = isChecked;
        this.dependedIndex = dependedIndex;
    }

    @Override
    public final void onClick(View v) {
        // Redrawing the whole list also enables or disables the rows that depend on this one.
        adapter.prefs.putBoolean(prefKey, !isChecked);
        adapter.notifyDataSetChanged();
        // Runs after the new value is stored, so the check sees the updated preference.
        if (prefKey.equals("use_wifi_only")) {
            SettingsAdapter.checkWifiOnly(adapter);
        }
    }
}
