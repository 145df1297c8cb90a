/*
 * Runs on its own thread and, five seconds after it starts, closes a StreamReader's response
 * stream, ICY stream and connection, unless the reader has marked itself finished. A read that
 * never yields a title therefore cannot hold the connection open indefinitely.
 */
package com.sollelix.android.internetradio.background;

import android.os.SystemClock;

import java.io.IOException;

final class StreamWatchdog implements Runnable {

	final StreamReader reader;

	StreamWatchdog(StreamReader reader) {
		this.reader = reader;
	}

	@Override
	public final void run() {
		SystemClock.sleep(5000L);
		if (!reader.finished) {
			// Each close is guarded on its own, so a failure or a null field does not skip the
			// others.
			if (reader.realResponse != null)
				try {
					reader.realResponse.close();
				} catch (IOException e) {
				}
			if (reader.icyStream != null)
				try {
					reader.icyStream.close();
				} catch (IOException e) {
				}
			if (reader.connection != null)
				reader.connection.disconnect();
		}
	}
}
