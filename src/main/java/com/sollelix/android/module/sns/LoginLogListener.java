/*
 * A login listener that writes the message of each started, succeeded or failed login event to the
 * Android debug log under the tag "LoginListener"; it does not log the SNS type.
 */
package com.sollelix.android.module.sns;

import android.util.Log;

final class LoginLogListener implements LoginListener {
    
    final TestActivity activity;
    
    LoginLogListener(TestActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onLoginStarted(SnsType type, String message) {
        Log.d("LoginListener", message);
    }
    
    @Override
    public void onLoginSucceeded(SnsType type, String message) {
        Log.d("LoginListener", message);
    }
    
    @Override
    public void onLoginFailed(SnsType type, String message) {
        Log.d("LoginListener", message);
    }
}
