package com.sollelix.android.internetradio.play.icy;

/*
 * An extended metadata entry representing a tag in the Shoutcast or Icecast audio stream metadata block
 */
final class StreamTag extends MetadataEntry {
    /**
     * Key and value come straight from one key='value' token of an ICY metadata block.
     */
    public StreamTag(final String key, final String value) {
        super(key, value);
    }
}
