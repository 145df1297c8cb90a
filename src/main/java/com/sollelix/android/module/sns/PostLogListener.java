/*
 * A post listener that writes the message of each started, succeeded or failed post event to the
 * Android debug log under the tag "OnPostListener"; it does not log the SNS type.
 */
package com.sollelix.android.module.sns;

import android.util.Log;

final class PostLogListener implements PostListener {

    final TestActivity activity;
    
    PostLogListener(TestActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPostStarted(SnsType type, String message) {
        Log.d("OnPostListener", message);
    }
    
    @Override
    public void onPostSucceeded(SnsType type, String message) {
        Log.d("OnPostListener", message);
    }
    
    @Override
    public void onPostFailed(SnsType type, String message) {
        Log.d("OnPostListener", message);
    }
}
