/*
 * Handles the post button: on each click it reads the message field's current text and passes it
 * to publishStatus on the activity's current session; for Facebook that text must be a JSON object
 * string.
 */
package com.sollelix.android.module.sns;

import android.view.View;
import android.widget.TextView;

final class PostClickListener implements View.OnClickListener {
        
        final TestActivity activity;
        private final TextView messageView;
        
        PostClickListener(TestActivity activity, TextView txtMsg) {
            this.activity = activity;
            this.messageView = txtMsg;
        }
        
        @Override
        public void onClick(View v) {
            String msg = messageView.getText().toString();
            
          activity.service.publishStatus(msg);
        }
    }
