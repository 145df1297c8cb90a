package com.sollelix.android.internetradio.play;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A URL reader that simply returns the first non-empty line of the playlist
 * that is no comment or tag, or null at the end of the playlist.
 */
public final class PlaylistLineReader implements PlaylistReader {

    private final BufferedReader reader;

    public PlaylistLineReader(InputStream in) {
        this.reader = new BufferedReader(new InputStreamReader(in), 1024);
    }

    /**
     * Returns the line untrimmed. A read error ends the playlist as its end does.
     */
    @Override
    public final String readUrl() {
        for (;;) {
            try {
                String line = reader.readLine();
                if (null == line) {
                    // Null marks the end of the playlist.
                    return line;
                }
                String trimmedLine = line.trim();

                if ((trimmedLine.length() <= 0)
                        || ((trimmedLine.charAt(0) == '#') || (trimmedLine.charAt(0) == '<'))) {
                    continue;
                }
                return line;
            } catch (IOException e) {
                return null;
            }
        }
    }
}
