/*
 * Base for a metadata key/value pair: getKey returns the key, and toString returns the value's
 * text, throwing if the value is null.
 */
package com.sollelix.android.internetradio.play.icy;

public abstract class MetadataEntry {

    protected String key;
    protected Object value;

    public MetadataEntry(final String key, final Object value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return this.key;
    }

    @Override
    public String toString() {
        return this.value.toString();
    }
}
