/*
 * Connects to a stream URL with ICY metadata requested and reads the audio bytes only so that
 * IcyInputStream parses the interleaved metadata blocks. A StreamTitleListener passes title tags
 * on to the TitleCallback. run makes one pass, and runLoop repeats passes until stop clears
 * running. setUrl must be called first. When a server sends no positive icy-metaint header, the
 * connection is closed without reading anything.
 */
package com.sollelix.android.internetradio.play.icy;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public final class IcyStreamReader implements Runnable {

    /**
     * StreamTitleListener reads this on the reading thread for every title tag, and drops the
     * title while it is null.
     */
    TitleCallback listener;
    private HttpURLConnection connection;
    private InputStream inputStream;
    private IcyInputStream icyStream;
    private String url;
    /**
     * volatile, so a stop call from another thread is seen by the read loop and by runLoop.
     */
    private volatile boolean running;

    public IcyStreamReader() {
        this.running = true;
    }

    private void readStream() throws IOException {
        final String urlString = this.url;

        try {
            // Connection errors below are swallowed. If no connection was made, connection is null
            // on the first pass and getInputStream throws NullPointerException; run swallows it,
            // but runLoop does not catch it.
            final URLConnection urlConnection = (new URL(urlString)).openConnection();
            if (urlString.indexOf("https://") != -1) {
                this.connection = (HttpsURLConnection) urlConnection;
            } else {
                this.connection = (HttpURLConnection) urlConnection;
            }
            this.connection.setConnectTimeout(10000);
            this.connection.setReadTimeout(10000);
            // The icy-metadata: 1 request header asks an ICY server to interleave metadata blocks.
            // Their spacing comes back in the icy-metaint response header.
            this.connection.setRequestProperty("icy-metadata", "1");
            this.connection.connect();
        } catch (SocketTimeoutException e) {
        } catch (MalformedURLException e1) {
        } catch (IOException e2) {
        }

        try {
            this.inputStream = this.connection.getInputStream();
        } catch (IOException e) {
            this.connection.disconnect();
            throw e;
        }


        if (this.inputStream == null) {
            if (this.connection != null) {
                this.connection.disconnect();
            }
        } else {

            // A missing or non-numeric header reads as -1 and takes the close-and-return branch.
            int metaint = connection.getHeaderFieldInt("icy-metaint", -1);

            if (metaint <= 0) {
                if (this.inputStream != null) {
                    this.inputStream.close();
                }
                if (this.connection != null) {
                    this.connection.disconnect();
                }
            } else {
                try {
                    this.icyStream = new IcyInputStream(this.inputStream, metaint);
                    this.icyStream.addListener(new StreamTitleListener(this));
                    // The decremented value only sizes the read buffer, keeping it between 1 and
                    // 1024 bytes. For example, metaint 16000 gives 1024, and metaint 1 gives 0,
                    // raised to 1.
                    metaint--;
                    final byte[] buf = new byte[Math.min(Math.max(metaint, 1), 1024)];
                    // Reading itself drives metadata parsing. It goes on until stop clears
                    // running or the stream ends.
                    while (this.running && this.icyStream.read(buf, 0, buf.length) != -1) {
                    }
                } finally {
                    // This cleanup runs whether reading ended through stop, the end of the stream
                    // or an exception.
                    if (this.inputStream != null) {
                        this.inputStream.close();
                    }
                    if (this.icyStream != null) {
                        this.icyStream.close();
                    }
                    if (this.connection != null) {
                        this.connection.disconnect();
                    }

                }
            }
        }
    }

    /**
     * Reconnects after every ending until stop is called. IOException and IllegalStateException
     * are logged.
     */
    public final void runLoop() {
        // A pass that ends at once, for example with no icy-metaint header, is retried immediately
        // with no delay.
        while (this.running) {
            try {
                this.readStream();
            } catch (IllegalStateException e2) {
                e2.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    public final void setListener(final TitleCallback listener) {
        this.listener = listener;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }

    public final void stop() {
        this.running = false;
    }

    @Override
    public final void run() {
        // Makes a single pass, and every exception is swallowed, so a failure ends the thread
        // without a trace.
        try {
            this.readStream();
        } catch (Exception e) {
        }
    }
}
