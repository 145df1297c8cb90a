/*
 * Flips a boolean preference and redraws the settings list, like CheckableClickListener but with
 * no Wi-Fi check for any key.
 */
package com.sollelix.android.internetradio.adapter;

import android.view.View;

final class ChildClickListener implements View.OnClickListener {
    final SettingsAdapter adapter;
    final String prefKey;
    final boolean isChecked;
    final int[] dependedIndex;

    ChildClickListener(SettingsAdapter adapter, String prefKey, boolean isChecked, int[] dependedIndex) {
        this.adapter = adapter;
        this.prefKey = prefKey;
        this.isChecked = isChecked;
        this.dependedIndex = dependedIndex;
    }

    @Override
    public final void onClick(View v) {
        // Stores the opposite of isChecked as captured at construction, not a fresh read; built
        // with true, a click stores false.
        adapter.prefs.putBoolean(prefKey, !isChecked);
        adapter.notifyDataSetChanged();
    }
}
