package com.sollelix.android.internetradio.play;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class PlsReader implements PlaylistReader {
    private final BufferedReader reader;

    public PlsReader(InputStream inputStream) {
        // The text is buffered 1024 characters at a time and decoded with the platform default
        // charset.
        this.reader = new BufferedReader(new InputStreamReader(inputStream), 1024);
    }

    @Override
    public final String readUrl() {
        String urlString = null;

        while (true) {
            try {
                String trimStr;
                final String line = this.reader.readLine();
                if (line == null) {
                    trimStr = null;
                } else {
                    trimStr = line.trim();
                    if (trimStr.indexOf("http") >= 0) {
                        trimStr = trimStr.substring(trimStr.indexOf("http"));
                    } else {
                        trimStr = "";
                    }
                }

                urlString = trimStr;
                // An empty string marks a skipped line and continues the loop. A null (end of
                // input) or a found URL ends it.
                if (urlString == null || !urlString.equals("")) {
                    break;
                }
            } catch (final IOException iOException) {
                // A failed read ends the search as the end of the playlist does.
                return null;
            }
        }

        return urlString;
    }
}
