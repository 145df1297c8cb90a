/*
 * Handles the login button: each click calls startLogin on the activity's current session, so a
 * provider must be chosen first.
 */
package com.sollelix.android.module.sns;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {

        final TestActivity activity;
        
        LoginClickListener(TestActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onClick(View v) {
            activity.service.startLogin();
        }
    }
