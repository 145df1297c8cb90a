/*
 * Downloads a URL over HttpURLConnection with 10 s connect and read timeouts, rejects any status
 * but 200, and returns the whole body as UTF-8 text. The connection is disconnected on every path.
 */
package com.sollelix.android.internetradio.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a text answer of the app's servers.
 */
public final class HttpFetcher {

    /**
     * Returns the body as UTF-8 text; an answer other than HTTP 200 is an IOException.
     */
    public String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getResponseCode sends the request. A non-200 status throws before any body is read.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // Reached only after a full read; on a read error the finally's disconnect still
            // releases the connection.
            in.close();
            // Decoding happens only after every byte is collected, so a multi-byte character split
            // across two 4096-byte reads still decodes whole.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
