/*
 * Turns a station address into a playable stream URL. resolveUrl rejects obviously invalid input,
 * then parsePlaylist downloads any .pls, .m3u or .asx playlist and replaces the URL with the entry
 * its reader returns. While the application reports it is still connecting, this is retried every
 * 4 seconds. A URL that names no playlist is kept unchanged, and an rtsp result is rewritten to
 * the mms scheme. With reportProgress set, the playlist type and protocol are written to the
 * shared stream info.
 */
package com.sollelix.android.internetradio.play;

import android.net.Uri;
import android.os.SystemClock;

import com.sollelix.android.internetradio.RadioAlarmApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public final class UrlResolver {

    /**
     * openConnection sets this field and parsePlaylist reads from it and closes it. It is
     * overwritten on each pass that downloads a playlist.
     */
    private HttpURLConnection connection;
    private InputStream inputStream;
    private PlaylistReader parser;
    private boolean reportProgress;
    private String url;

    public UrlResolver(String url, boolean reportProgress) {
        this.url = url;
        this.reportProgress = reportProgress;
    }

    private void parsePlaylist() {
        while (true) {
            if (reportProgress) {
                // Type 4 is written before each attempt and replaced with 1, 2 or 3 once a .pls,
                // .m3u or .asx playlist has been read.
                RadioAlarmApplication.streamInfo.setPlaylistType(4);
            }

            try {
                // The playlist kind comes from a substring match anywhere in the URL, tested in
                // the order .pls, .m3u, .asx. A URL matching none is not downloaded.
                if (url.indexOf(".pls") != -1) {
                    this.openConnection();
                    this.inputStream = connection.getInputStream();
                    parser = new PlsReader(this.inputStream);
                    url = parser.readUrl();
                    if (reportProgress) {
                        RadioAlarmApplication.streamInfo.setPlaylistType(1);
                    }
                } else if (url.indexOf(".m3u") != -1) {
                    this.openConnection();
                    this.inputStream = connection.getInputStream();
                    parser = new PlaylistLineReader(this.inputStream);
                    url = parser.readUrl();
                    if (reportProgress) {
                        RadioAlarmApplication.streamInfo.setPlaylistType(2);
                    }
                } else if (url.indexOf(".asx") != -1) {
                    this.openConnection();
                    this.inputStream = connection.getInputStream();
                    parser = new ShuffledPlaylistReader(this.inputStream);
                    url = parser.readUrl();

                    if (reportProgress) {
                        RadioAlarmApplication.streamInfo.setPlaylistType(3);
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged. This includes getInputStream on a null connection
                // after openConnection failed. If the failure happens before readUrl returns, url
                // keeps its previous value.
                e.printStackTrace();
            } finally {
                // The stream and connection fields are closed after every attempt, so the next
                // pass must open a new connection.
                if (this.inputStream != null)
                    try {
                        this.inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                if (this.connection != null) {
                    this.connection.disconnect();
                }
            }

            // Once the app stops connecting, the loop ends whatever url holds at that point, which
            // may be a playlist address or null.
            if (!RadioAlarmApplication.isConnecting()) {
                break;
            }

            if (url == null) {
                // No url found? Wait, then try again
                SystemClock.sleep(4000);
            } else {
                url = url.trim().replaceAll("\"", "");
                if (url.length() == 0) {
                    url = null;
                    break;
                }

                // Is that playlist again? Wait, then try again
                else if (url.indexOf(".pls") != -1 || url.indexOf(".m3u") != -1 || url.indexOf(".asx") != -1) {
                    SystemClock.sleep(4000);
                }
                // We got URL to stream, stop trying.
                else {
                    break;
                }
            }
        }
    }

    /**
     * Both timeouts are 5 seconds. Every failure is only logged, which can leave the connection
     * field null, or holding an unconnected connection or one from an earlier pass; the caller's
     * getInputStream then deals with it.
     */
    private void openConnection() {
        try {
            URLConnection urlConnection = new URL(this.url).openConnection();
            if (url.indexOf("https://") != -1) {
                this.connection = (HttpsURLConnection) urlConnection;
            } else {
                this.connection = (HttpURLConnection) urlConnection;
            }
            this.connection.setConnectTimeout(5000);
            this.connection.setReadTimeout(5000);
            this.connection.connect();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    public final String resolveUrl() {
        // Rejects null, anything shorter than 6 characters after trimming, and anything without
        // ':'. For example, "abc" returns null.
        if (this.url == null || this.url.trim().length() < 6 || this.url.indexOf(':') == -1) {
            return null;
        }

        parsePlaylist();

        try {
            if (this.url.startsWith("rtsp")) {
                this.url = "mms:" + Uri.parse(this.url).getSchemeSpecificPart();
                if (this.reportProgress) {
                    RadioAlarmApplication.streamInfo.setProtocol(2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.url;
    }
}
