package com.sollelix.android.internetradio.play;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A URL reader for playlists. It collects the stream URLs up to the first
 * line that is no comment or tag, shuffles them and returns the first URL.
 */
public final class ShuffledPlaylistReader implements PlaylistReader {

    private final BufferedReader reader;
    private ArrayList<String> urls;

    public ShuffledPlaylistReader(InputStream in) {
        this.reader = new BufferedReader(new InputStreamReader(in), 1024);
    }

    @Override
    public final String readUrl() {
        // A new list on each call, so only URLs read during this call are candidates.
        urls = new ArrayList<String>();
        for (;;) {
            try {
                boolean ignore;
                // Reads until the first non-empty line that starts with neither '#' nor '<'. That
                // line is still checked first, so a bare URL line is collected and then ends the
                // loop.
                do {
                    String line = reader.readLine();
                    if (null != line && line.toLowerCase().contains("<ref href")) {
                        // Get URL from line of type <ref href="..."/>
                        int start = line.indexOf("mms");

                        if (start < 0) {
                            start = line.indexOf("http");
                        }
                        if (start < 0) {
                            start = line.indexOf("rtsp");
                        }
                        // A line with no scheme found or no closing quote is skipped.
                        int end = line.indexOf("\"", start + 1);

                        if (start >= 0 && end >= 0) {
                            urls.add(line.substring(start, end).trim());
                        }
                    } else if (null != line && (line.trim().indexOf("mms://") == 0
                            || line.trim().indexOf("http://") == 0
                            || line.trim().indexOf("https://") == 0
                            || line.trim().indexOf("rtsp://") == 0)) {
                        urls.add(line.trim());
                    }

                    if (null == line) {
                        break;
                    }
                    String trimmedLine = line.trim();
                    ignore = !(trimmedLine.length() > 0 && trimmedLine.charAt(0) != '#'
                            && trimmedLine.charAt(0) != '<');
                } while (ignore);
            } catch (IOException e) {
                // A read error ends the reading; the URLs already collected are used.
            }

            // Shuffled so that repeated playlists spread over their alternative stream URLs.
            Collections.shuffle(urls);

            // Returns null when neither a tag URL nor a plain URL line was found.
            return urls.size() > 0 ? urls.get(0) : null;
        }
    }
}
