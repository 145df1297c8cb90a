package com.sollelix.android.internetradio.adapter;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches a settings row's three containers and the checkbox views of the one shown.
 */
final class SettingHolder {
    final SettingsAdapter adapter;
    int type;
    TextView noCheckableItem;
    RelativeLayout parentCheckboxItem;
    RelativeLayout childCheckboxItem;
    TextView columnText;
    CheckBox checkBox;

    SettingHolder(SettingsAdapter adapter) {
        this.adapter = adapter;
    }
}
