/*
 * An operation listener that ignores every event, so the logout start, success and failure reports
 * from the Facebook service produce no output in TestActivity.
 */
package com.sollelix.android.module.sns;

final class NoOpOperationListener implements OperationListener {

    final TestActivity activity;
    
    NoOpOperationListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOperationStarted(SnsType type, String message) {}

    @Override
    public void onOperationSucceeded(SnsType type, String message) {}

    @Override
    public void onOperationFailed(SnsType type, String message) {}
}
