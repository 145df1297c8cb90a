package com.sollelix.android.internetradio.play;

/**
 * Callbacks through which the player reports its state and messages.
 */
public interface PlayerCallback {
	/**
	 * PlayServiceHandler calls showStatus for messages 1000 and 1001 when a callback is set.
	 */
	public void onRadioStop();
	public void showMessage(String message);
	public void showCodedMessage(String message, int messageCode);
	public void onPlay();
	public void showStatus(String status);
	public void onRadioPause();
	public void onRelease();
}
