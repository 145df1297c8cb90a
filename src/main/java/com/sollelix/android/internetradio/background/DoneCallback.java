/*
 * Signals that a StreamReader run has ended, whether or not a title was found.
 */
package com.sollelix.android.internetradio.background;

public interface DoneCallback {
	void onFinished();
}
