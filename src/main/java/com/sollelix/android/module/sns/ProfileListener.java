package com.sollelix.android.module.sns;

/**
 * The listener interface for receiving profile requests' results.
 */
public interface ProfileListener {

    public void onProfileSucceeded(SnsType type, Profile profile);

    public void onProfileFailed(SnsType type, String message);

}
