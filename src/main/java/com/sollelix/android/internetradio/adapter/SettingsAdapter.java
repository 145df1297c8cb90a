/*
 * Binds the settings list. Each SettingItem's type shows one of three layouts inside a shared row:
 * 1 is a plain link row, 2 a parent checkbox and 3 a child checkbox. Checked states come from the
 * PreferenceStore, and clicks go to SettingClickListener or the checkable listeners. A row with a
 * dependIndex is enabled or disabled by the stored value of the item it depends on. The listeners
 * reach back through the package-visible activity, items and prefs fields.
 */
package com.sollelix.android.internetradio.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollelix.android.internetradio.R;
import com.sollelix.android.internetradio.RadioAlarmApplication;
import com.sollelix.android.internetradio.SettingsActivity;
import com.sollelix.android.internetradio.net.NetworkUtils;
import com.sollelix.android.internetradio.net.PreferenceStore;
import com.sollelix.android.internetradio.net.SettingItem;

import java.util.ArrayList;

public final class SettingsAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Used by the listeners to start activities and read resources, and cast to SettingsActivity
     * in checkWifiOnly.
     */
    final Activity activity;
    final ArrayList<SettingItem> items;
    /**
     * Source of every checked state. It is read on each bind, so a stored change shows on the next
     * redraw.
     */
    final PreferenceStore prefs;

    public SettingsAdapter(Activity activity, ArrayList<SettingItem> items) {
        this.activity = activity;
        this.items = items;
        this.prefs = new PreferenceStore(activity);
        this.inflater = LayoutInflater.from(activity);
    }

    // stops the radio and shows the wifi dialog when only wifi may be used but it is not connected
    static void checkWifiOnly(SettingsAdapter adapter) {
        // use_wifi_only defaults to true, so an unset preference counts as wifi-only. The cast
        // requires the adapter's activity to be a SettingsActivity, and 0 is the dialog id it
        // shows.
        if (adapter.prefs.getBoolean("use_wifi_only", true) && !NetworkUtils.isWifiConnected(adapter.activity)
                && RadioAlarmApplication.isRadioPlaying()) {
            SettingsActivity settings = (SettingsActivity)adapter.activity;
            settings.stopRadio();
            settings.showDialog(0);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingHolder holder;
        String title = items.get(position).getTitle();
        String prefKey = items.get(position).getPrefKey();
        int dependIndex = items.get(position).getDependIndex();
        int titleIcon = items.get(position).getTitleIcon();
        int type = items.get(position).getType();
        boolean defaultValue = items.get(position).getDefaultValue();
        Class<?> target = items.get(position).getTargetClass();
        int[] dependedIndex = items.get(position).getDependedIndex();

        // Each bind reads the item's stored value, falling back to the item's default when nothing
        // is stored.
        boolean isChecked = prefs.getBoolean(prefKey, defaultValue);

        // A new row is inflated only when ListView has none to reuse. A reused row keeps its
        // holder in the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.new_settings_row, null);
            holder = new SettingHolder(this);
            holder.noCheckableItem = (TextView)convertView.findViewById(R.id.no_checkable_item);
            holder.parentCheckboxItem = (RelativeLayout)convertView.findViewById(R.id.parent_checkbox_item);
            holder.childCheckboxItem = (RelativeLayout)convertView.findViewById(R.id.child_checkbox_item);
            convertView.setTag(holder);
        } else {
            holder = (SettingHolder)convertView.getTag();
        }

        holder.type = type;
        // noCheckable
        if (type == 1) {
            holder.noCheckableItem.setVisibility(View.VISIBLE);
            holder.parentCheckboxItem.setVisibility(View.GONE);
            // Each type sets all three layouts' visibility, so a reused row of another type never
            // shows its old layout.
            holder.childCheckboxItem.setVisibility(View.GONE);
            // -1 means the item has no title icon; a reused row's icon is cleared then.
            if (titleIcon != -1) {
                Drawable d = activity.getResources().getDrawable(titleIcon);
                // the notice item shows the new badge while it is set
                if (prefKey != null && prefKey.equals("prefs_notice") && RadioAlarmApplication.newBadge) {
                    Drawable newIcon = activity.getResources().getDrawable(R.drawable.icon_new);
                    holder.noCheckableItem.setCompoundDrawablesWithIntrinsicBounds(d, null, newIcon, null);
                } else {
                    holder.noCheckableItem.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                }
            } else {
                // With no icon, a reused row's old drawables are cleared.
                holder.noCheckableItem.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            holder.noCheckableItem.setText(title);
            // A new listener is attached on every bind, so a reused row never keeps the previous
            // item's key or target.
            holder.noCheckableItem.setOnClickListener(new SettingClickListener(this, target, prefKey));
        }
        // Checkable (Parent)
        else if (type == 2) {
            holder.noCheckableItem.setVisibility(View.GONE);
            holder.parentCheckboxItem.setVisibility(View.VISIBLE);
            holder.childCheckboxItem.setVisibility(View.GONE);
            // The parent and child layouts each contain their own column_text and check_box. The
            // holder is repointed at the visible layout's views on every bind.
            holder.columnText = (TextView)holder.parentCheckboxItem.findViewById(R.id.column_text);
            holder.checkBox = (CheckBox)holder.parentCheckboxItem.findViewById(R.id.check_box);

            if (titleIcon != -1) {
                Drawable d = activity.getResources().getDrawable(titleIcon);
                holder.columnText.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            } else {
                holder.columnText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            if (holder.checkBox != null) {
                holder.checkBox.setChecked(isChecked);
                // The parent box is focusable only while the radio is playing.
                holder.checkBox.setFocusable(RadioAlarmApplication.isRadioPlaying());
            }
            holder.columnText.setText(title);
            // The listener gets the checked state read at bind time, plus the indexes of the rows
            // that depend on this one.
            holder.parentCheckboxItem.setOnClickListener(
                    new CheckableClickListener(this, prefKey, isChecked, dependedIndex));
        }
        // Checkable (Child)
        else if (type == 3) {
            holder.noCheckableItem.setVisibility(View.GONE);
            holder.parentCheckboxItem.setVisibility(View.GONE);
            holder.childCheckboxItem.setVisibility(View.VISIBLE);
            holder.columnText = (TextView)holder.childCheckboxItem.findViewById(R.id.column_text);
            holder.checkBox = (CheckBox)holder.childCheckboxItem.findViewById(R.id.check_box);
            if (titleIcon != -1) {
                Drawable d = activity.getResources().getDrawable(titleIcon);
                holder.columnText.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            } else {
                holder.columnText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            holder.columnText.setText(title);
            if (holder.checkBox != null) {
                holder.checkBox.setChecked(isChecked);
            }
            holder.childCheckboxItem.setOnClickListener(
                    new ChildClickListener(this, prefKey, isChecked, dependedIndex));
        }

        // 하위 항목의 의존성 체크 ( 1단 정도의 depth만 처리 )
        if (dependIndex != -1) {
            // Only one level of dependency is followed. For example, with dependIndex 2 and item
            // 2's stored value false, this row's text and box are disabled and its child layout
            // stops taking clicks.
            String dependPrefKey = items.get(dependIndex).getPrefKey();
            boolean dependDefaultValue = items.get(dependIndex).getDefaultValue();
            boolean isDepended = prefs.getBoolean(dependPrefKey, dependDefaultValue);

            if (holder.columnText != null) {
                holder.columnText.setEnabled(isDepended);
            }
            if (holder.checkBox != null) {
                holder.checkBox.setEnabled(isDepended);
                holder.checkBox.setFocusable(!isDepended);
            }
            if (holder.childCheckboxItem != null) {
                holder.childCheckboxItem.setClickable(isDepended);
                holder.childCheckboxItem.setEnabled(isDepended);
            }
        }

        return convertView;
    }
}
