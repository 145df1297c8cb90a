package com.sollelix.android.internetradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.sollelix.android.internetradio.play.PlayService;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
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

	// creates PlayService and has the app's bindService reach it, as a device does
	public static ServiceController<PlayService> bindPlayService() {
		ServiceController<PlayService> controller = Robolectric.buildService(PlayService.class).create();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
				controller.get().onBind(null));
		return controller;
	}

	// every data source is playable media (an hour long, prepared at once)
	public static void allowMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}
}
