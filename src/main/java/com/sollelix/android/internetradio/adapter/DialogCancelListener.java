/*
 * Runs the adapter's clearDialog when a dialog is cancelled, for example by the back key. Unlike
 * the button handlers, it does not stop the tuning noise.
 */
package com.sollelix.android.internetradio.adapter;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final SlideViewAdapter adapter;

    DialogCancelListener(SlideViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        SlideViewAdapter.clearDialog(adapter);
    }
}
