/*
 * Handles the logout button: each click calls logout on whichever session the activity holds at
 * that moment.
 */
package com.sollelix.android.module.sns;

import android.view.View;

final class LogoutClickListener implements View.OnClickListener {
        
    final TestActivity activity;
    
    LogoutClickListener(TestActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.service.logout();
    }
}
