package com.sollelix.android.module.sns;

/**
 * Marks a listener of the connection itself. It declares no callbacks.
 */
public interface ConnectListener {
}
