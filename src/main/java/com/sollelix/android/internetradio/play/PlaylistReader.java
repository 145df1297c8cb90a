/*
 * Contract for playlist parsers, each of which extracts a stream URL from playlist content through
 * readUrl.
 */
package com.sollelix.android.internetradio.play;

public interface PlaylistReader {
    public String readUrl();
}
