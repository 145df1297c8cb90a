/*
 * Binding callbacks that store the play service on the activity while it is bound, and clear it,
 * along with its callback link, once the connection is lost.
 */
package com.sollelix.android.internetradio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sollelix.android.internetradio.play.PlayServiceBinder;

final class PlayServiceConnection implements ServiceConnection {

	final BaseActivity activity;

	PlayServiceConnection(final BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * The bound screen becomes the service's callback, so it hears the player's state.
	 */
	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder binder) {
		this.activity.playService = ((PlayServiceBinder) binder).getService();
		this.activity.playService.callback = this.activity;
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// The service's callback is cleared only if it still points at this activity, so a link
		// that another screen has set since then is kept.
		if (this.activity.playService != null
				&& this.activity.playService.callback == this.activity) {
			this.activity.playService.callback = null;
		}
		this.activity.playService = null;
	}

}
