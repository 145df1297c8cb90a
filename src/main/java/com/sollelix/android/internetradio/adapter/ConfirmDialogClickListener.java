/*
 * Dialog button handler bound to a SlideViewAdapter. It ignores which button was pressed, so every
 * button it is attached to does the same thing.
 */
package com.sollelix.android.internetradio.adapter;

import android.content.DialogInterface;

import com.sollelix.android.internetradio.BaseActivity;

final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final SlideViewAdapter adapter;

    ConfirmDialogClickListener(SlideViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Confirming stops the tuning noise first, then runs clearDialog.
        BaseActivity.stopTuningNoise();
        SlideViewAdapter.clearDialog(adapter);
    }
}
