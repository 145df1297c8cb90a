/*
 * Answers whether a given kind of network is connected, whether Wi-Fi is switched on, and whether
 * any network is active. Each check answers false when the system service or its info is missing.
 */
package com.sollelix.android.internetradio.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Which kind of network is connected.
 */
public final class NetworkUtils {

	/**
	 * Each typed check funnels through here. A null NetworkInfo, as for a network type the device
	 * lacks, counts as not connected.
	 */
	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(type);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isMobileConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean isEthernetConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_ETHERNET);
	}

	public static boolean isWimaxConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIMAX);
	}

	public static boolean isWifiEnabled(Context context) {
		// Taken from the application context rather than the caller's context.
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wm != null && wm.isWifiEnabled();
	}

	/**
	 * Checks only the currently active network, of whatever type, rather than one named type.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
