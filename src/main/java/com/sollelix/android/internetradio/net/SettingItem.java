package com.sollelix.android.internetradio.net;

/**
 * One row of the settings list. type 1 opens targetClass (or acts on prefKey), type 2 is a
 * checkbox, type 3 a checkbox enabled only while the item at dependIndex is on.
 */
public final class SettingItem {
    private final int type;
    private final String title;
    private final int titleIcon;
    private final String prefKey;
    private final boolean defaultValue;
    private final Class<?> targetClass;
    private final int dependIndex;
    private final int[] dependedIndex;

    public SettingItem(int type, String title, int titleIcon, String prefKey, boolean defaultValue,
            Class<?> targetClass, int dependIndex, int[] dependedIndex) {
        this.type = type;
        this.title = title;
        this.titleIcon = titleIcon;
        this.prefKey = prefKey;
        this.defaultValue = defaultValue;
        this.targetClass = targetClass;
        this.dependIndex = dependIndex;
        this.dependedIndex = dependedIndex;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleIcon() {
        return titleIcon;
    }

    public String getPrefKey() {
        return prefKey;
    }

    public boolean getDefaultValue() {
        return defaultValue;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public int getDependIndex() {
        return dependIndex;
    }

    public int[] getDependedIndex() {
        return dependedIndex;
    }
}
