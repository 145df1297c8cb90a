package com.sollelix.android.module.sns;

/**
 * A user's profile on a network.
 */
public interface Profile {
}
