/*
 * Fetches the current song title for one station and writes either the title or a no-info text
 * back into that station's entry. The entry is the index-th HashMap in list, read through its
 * "url" key, or else the index-th Favorite. The URL is first resolved through UrlResolver and then
 * opened with ICY metadata requested. If the server sends an icy-metaint interval, the body is
 * read through an IcyInputStream until TitleChangeListener stores a title and clears running, or
 * the stream ends. A StreamWatchdog thread, started just before the reading, force-closes the
 * streams after five seconds unless finished is set. Each return path of run calls the
 * DoneCallback, if one is set.
 */
package com.sollelix.android.internetradio.background;

import android.content.Context;

import com.sollelix.android.internetradio.R;
import com.sollelix.android.internetradio.database.Favorite;
import com.sollelix.android.internetradio.play.UrlResolver;
import com.sollelix.android.internetradio.play.icy.IcyInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public final class StreamReader implements Runnable {

	private Context context;

	private final int index;

	private final ArrayList<Favorite> favorites;

	private final List<?> list;

	/**
	 * Set once reading has ended. The watchdog checks it to decide whether to close the connection
	 * itself.
	 */
	protected boolean finished;

	private final String noInfoText;

	private Thread thread;
	
	/**
	 * The connection and both streams are shared with StreamWatchdog, so it can close them from
	 * its own thread.
	 */
	HttpURLConnection connection;

	InputStream realResponse;

	/**
	 * Reading goes on while this is true; TitleChangeListener clears it when a title arrives.
	 */
	boolean running;

	/**
	 * Written by TitleChangeListener; null at the end of run means the no-info text is stored.
	 */
	String title;

	/**
	 * Replaces the songInfo key of the index-th list entry, which must be a HashMap.
	 */
	private static void setSongInfo(List<?> list, int index, String songInfo) {
		HashMap map = (HashMap) list.get(index);
        map.remove("songInfo");
        map.put("songInfo", songInfo);
	}

	/**
	 * The watchdog also closes this stream if it is still set when the timeout fires.
	 */
	IcyInputStream icyStream;

	private DoneCallback listener;

	public StreamReader(Context context, ArrayList<Favorite> favorites, List<?> list, int index) {
		this.index = index;
		this.context = context;
		this.favorites = favorites;
		this.list = list;
		// Looked up once here and reused on every no-info path of run.
		this.noInfoText = context.getResources().getString(R.string.body_no_station_info);
		// The watchdog thread is only created here. It starts inside run just before the read
		// loop, so it never starts for a stream that has no metadata interval.
		thread = new Thread(new StreamWatchdog(this));
	}

	public final void setListener(DoneCallback callback) {
		this.listener = callback;
	}

	@Override
	public final void run() {
		int count = 0;
		if (list != null) {
			count = list.size();
		} else if (favorites != null) {
			count = favorites.size();
		}

		// With index 2, a list of three entries passes (3 >= 3) and a list of two does not. An
		// empty or absent source skips straight to the callback.
		if (count != 0 && count >= index + 1) {
			String streamUrl = null;
			// list takes priority when both sources are given; favorites is read only when list is
			// null.
			if (list != null) {
				streamUrl = (String) ((HashMap) list.get(index)).get("url");
			} else {
				if (favorites != null)
					streamUrl = favorites.get(index).url;
			}
			if (streamUrl.contains("http://") || streamUrl.contains("https://")) {
				UrlResolver resolver;
				resolver = new UrlResolver(streamUrl, false);
				streamUrl = resolver.resolveUrl();
				// An unresolvable URL stores the no-info text and reports completion at once.
				if (streamUrl == null) {
					if (list != null) {
						setSongInfo(list, index, noInfoText);
					} else if (favorites != null) {
						favorites.get(index).setSongInfo(noInfoText);
					}
					if (listener != null) {
						listener.onFinished();
					}
					return;
				}

				// The resolved URL must again contain a web scheme; otherwise the no-info path
				// below runs.
				if (streamUrl.contains("http://") || streamUrl.contains("https://")) {
					try {
						running = true;
						try {
							// trying to extract the title from stream.
							URL url = new URL(streamUrl);
							URLConnection urlConnection = url.openConnection();
							// Both branches store into the same field; the HTTPS cast only checks
							// the connection's type.
							if (streamUrl.indexOf("https://") != -1) {
								connection = (HttpsURLConnection) urlConnection;
							} else {
								connection = (HttpURLConnection) urlConnection;
							}
							// Three-second connect and read timeouts bound how long a silent
							// server can block this thread.
							connection.setConnectTimeout(3000);
							connection.setReadTimeout(3000);
							// Requests interleaved ICY metadata; a server that supports it answers
							// with an icy-metaint header.
							connection.setRequestProperty("icy-metadata", "1");
							connection.connect();
						} catch (SocketTimeoutException e) {
						} catch (MalformedURLException e) {
						} catch (IOException e) {
						}

						// Errors from opening or connecting above are swallowed, so they surface
						// here at the latest, and the outer catches then record a null title.
						realResponse = connection.getInputStream();
						if (null == realResponse) {
							if (connection != null)
								connection.disconnect();
						} else {
							// icy-metaint is the number of audio bytes between metadata blocks.
							// When the header is absent, -1 is returned, and the stream is just
							// closed without a title.
							int bytesAfterTitle = connection.getHeaderFieldInt("icy-metaint", -1);
							if (bytesAfterTitle >= 0) {
								try {
									icyStream = new IcyInputStream(realResponse, bytesAfterTitle);
									icyStream.addListener(new TitleChangeListener(this));
									// read the icy stream to extract title
									// and other stream info
									byte[] buffer = new byte[bytesAfterTitle - 1];
									// The buffer holds one byte less than the interval, e.g. 16383
									// bytes for 16384. The watchdog's five seconds are counted
									// from this point.
									thread.start();
									// The loop body is empty because reading alone drives the
									// IcyInputStream, which fires the listener. The loop ends when
									// running is cleared, the stream ends or a read fails.
									while (running && icyStream.read(buffer, 0, buffer.length) != -1) {

									}
								} finally {
									if (realResponse != null) {
										realResponse.close();
									}
									if (icyStream != null) {
										icyStream.close();
									}
									if (connection != null) {
										connection.disconnect();
									}
								}
							} else {
								if (realResponse != null) {
									realResponse.close();
								}
								if (connection != null) {
									connection.disconnect();
								}
							}

						}

					} catch (IllegalStateException e) {
						// Any failure leaves the title null, so the no-info text is stored
						// instead.
						title = null;
					} catch (IOException e) {
						title = null;
					} catch (Exception e) {
						title = null;
					}
					// Set before the write-back, so a watchdog that wakes later skips closing
					// streams that are already closed.
					finished = true;
					if (list != null) {
						setSongInfo(list, index, title == null ? noInfoText : title);
					} else if (favorites != null) {
						favorites.get(index).setSongInfo(title == null ? noInfoText : title);
					}
					if (listener != null) {
						listener.onFinished();
					}
					return;
				}
			}

			// Reached when the URL has no web scheme, either before or after resolving.
			if (list != null) {
				setSongInfo(list, index, noInfoText);
			} else if (favorites != null) {
				favorites.get(index).setSongInfo(noInfoText);
			}
			if (listener != null) {
				listener.onFinished();
			}
		} else {
			// When the index is out of range or there are no entries, nothing is written and only
			// completion is reported.
			if (listener != null) {
				listener.onFinished();
			}
		}
	}
}
