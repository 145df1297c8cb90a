/*
 * Wraps an input stream so that skip keeps going until n bytes are skipped or the stream ends.
 */
package com.sollelix.android.internetradio.background;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FullSkipInputStream extends FilterInputStream {

	final ThemeDownloadTask task;

	public FullSkipInputStream(ThemeDownloadTask task, InputStream in) {
		super(in);
		this.task = task;
	}

	@Override
	public final long skip(long n) throws IOException {
		long read = 0L;
		do {
			if (read >= n) {
				break;
			} else {
				long skipped = in.skip(n - read);
				// When the inner skip makes no progress, a single byte is read to tell a stall
				// from end of stream. For example, with n = 10, a skip of 4 gives read = 4; a
				// later 0 followed by a successful read() gives 5; a read() of -1 stops the loop
				// and returns the count so far.
				if (skipped == 0L) {
					if (read() < 0) {
						break;
					}
					skipped = 1L;
				}
				read += skipped;
			}
		} while (true);
		return read;
	}
}
