package com.sollelix.android.internetradio;

import java.io.IOException;

import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInServer;

/**
 * Shared test set-up: the stand-in server behind the app's fixed hosts, and a device that plays any source.
 */
public final class TestEnv {

	private static StandInServer server;

	// starts the stand-in server once per JVM and routes plain http to it
	public static synchronized StandInServer server() {
		if (server == null) {
			try {
				server = StandInServer.start();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
		server.setFailing(false);
		return server;
	}

	// every data source is playable media (an hour long, prepared at once)
	public static void allowMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}
}
