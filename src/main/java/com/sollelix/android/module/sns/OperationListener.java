package com.sollelix.android.module.sns;

/**
 * The listener interface for receiving logout events.
 */
public interface OperationListener {

    /**
     * FacebookService reports logout here. Started fires on logout, and succeeded fires on the
     * CLOSED state.
     */
    public void onOperationStarted(SnsType type, String message);

    public void onOperationSucceeded(SnsType type, String message);

    public void onOperationFailed(SnsType type, String message);

}
