/*
 * A connect listener with no methods of its own; only the Facebook branch of the radio handler
 * registers it.
 */
package com.sollelix.android.module.sns;

final class NoOpConnectListener implements ConnectListener {
    final TestActivity activity;
    
    NoOpConnectListener(TestActivity activity) {
        this.activity = activity;
    }
}
