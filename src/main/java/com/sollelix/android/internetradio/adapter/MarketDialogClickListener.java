/*
 * Dialog button handler that clears the slide adapter's dialog and then opens the app's store page
 * with an ACTION_VIEW intent.
 */
package com.sollelix.android.internetradio.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.sollelix.android.internetradio.BaseActivity;
import com.sollelix.android.internetradio.R;

final class MarketDialogClickListener implements DialogInterface.OnClickListener {
    final SlideViewAdapter adapter;

    MarketDialogClickListener(SlideViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // The tuning noise is stopped and the dialog cleared before leaving for the store.
        BaseActivity.stopTuningNoise();
        SlideViewAdapter.clearDialog(adapter);

        // Market direct link
        Resources res = adapter.activity.getResources();
        String marketUrl = "";
        // The store is chosen by comparing two integer resources. When market_type equals the
        // tstore value, the tstore download link is used. Any other value uses the Google link.
        boolean isTStore = (res.getInteger(R.integer.market_type) == res.getInteger(R.integer.tstore));
        Intent marketIntent;
        marketIntent = new Intent(Intent.ACTION_VIEW);
        if (isTStore) {
            marketUrl = adapter.activity.getString(R.string.sns_app_download_link_tstore);
            marketIntent.setData(Uri.parse(marketUrl));
        } else {
            marketUrl = adapter.activity.getString(R.string.sns_app_download_link_google);
            marketIntent.setData(Uri.parse(marketUrl));
        }

        // startActivity throws ActivityNotFoundException if no installed app can view the link.
        adapter.activity.startActivity(marketIntent);
    }
}
