package com.sollelix.android.module.sns;

/**
 * The listener interface for receiving login events.
 */
public interface LoginListener {

    /**
     * Each callback gets the network that raised it and a free-text message.
     */
    public void onLoginStarted(SnsType type, String message);

    public void onLoginSucceeded(SnsType type, String message);

    public void onLoginFailed(SnsType type, String message);

}
