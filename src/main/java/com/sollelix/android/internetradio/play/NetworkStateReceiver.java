/*
 * Turns system broadcasts about Wi-Fi, connectivity, Bluetooth A2DP and audio output into calls on
 * the PlayService it was built with. Wi-Fi events set the service's wifiConnected flag. Depending
 * on the use_wifi_only preference (default true) and on whether a stream is playing or connecting,
 * they stop playback with a message, report a lost network or trigger a reconnect. The other
 * actions are forwarded to their own service methods.
 */
package com.sollelix.android.internetradio.play;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.sollelix.android.internetradio.R;
import com.sollelix.android.internetradio.RadioAlarmApplication;
import com.sollelix.android.internetradio.net.NetworkUtils;

final class NetworkStateReceiver extends BroadcastReceiver {

    final PlayService service;

    NetworkStateReceiver(final PlayService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // A missing extra defaults to 0, which is the value of
            // WifiManager.WIFI_STATE_DISABLING, so it is handled as disabling.
            final int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            if (state == WifiManager.WIFI_STATE_DISABLING) {
                service.wifiConnected = false;

                final boolean isConnectedToDataNetwork = NetworkUtils.isMobileConnected(context) || NetworkUtils.isWimaxConnected(context) || NetworkUtils.isEthernetConnected(context);
                // With Wi-Fi-only mode off and no mobile, WiMAX or Ethernet link left, playback
                // has no network, so the service is told it was lost. In Wi-Fi-only mode, the
                // DISABLED branch stops playback instead.
                if (RadioAlarmApplication.isPlaying() && !service.prefs.getBoolean("use_wifi_only", true) && !isConnectedToDataNetwork) {
                    service.onNetworkLost();
                }

            } else if (state == WifiManager.WIFI_STATE_DISABLED) {

                service.wifiConnected = false;
                // In Wi-Fi-only mode a playing or connecting stream cannot fall back to another
                // network. It is stopped, its state is cleared and the user is shown a message.
                if ((RadioAlarmApplication.isPlaying() || RadioAlarmApplication.isConnecting()) && service.prefs.getBoolean("use_wifi_only", true)) {
                    service.stopPlayback();
                    service.clearPlaybackState();
                    service.showMessage("", R.string.pop_unable_connect_wifi);
                }
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            final NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // The network info extra is dereferenced directly, so this branch requires the
            // broadcast to carry it.
            if (networkInfo.isConnected()) {
                service.wifiConnected = true;
                // A reconnect happens only when nothing is playing and the service was either
                // waiting for Wi-Fi or had a reconnect pending.
                if (!RadioAlarmApplication.isPlaying() && (service.waitingForWifi || service.reconnectPending)) {
                    service.reconnect();
                }
            } else if ((RadioAlarmApplication.isPlaying() || RadioAlarmApplication.isConnecting()) && service.prefs.getBoolean("use_wifi_only", true)) {
                service.stopPlayback();
                service.clearPlaybackState();
                service.showMessage("", R.string.pop_unable_connect_wifi);
            }

        } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {

            // This is a static call, so RSSI changes do not depend on this receiver's service
            // instance.
            PlayService.onRssiChanged();

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

            service.onConnectivityChanged(context);

        } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // If the state extra is absent, the service receives -99.
            final int connectionState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -99);
            service.onA2dpStateChanged(connectionState);

        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            // Audio is about to switch to the device speaker, for example when headphones are
            // unplugged. Playback is stopped and its state cleared before resetLastVolume runs.
            service.stopPlayback();
            service.clearPlaybackState();
            service.resetLastVolume();

        } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // A headset plug change in either direction only resets the last volume and leaves
            // playback running.
            service.resetLastVolume();
        }
    }
}
