package com.sollelix.android.module.sns;

/**
 * The listener interface for receiving post events.
 */
public interface PostListener {

    public void onPostStarted(SnsType type, String message);

    public void onPostSucceeded(SnsType type, String message);

    public void onPostFailed(SnsType type, String message);

}
