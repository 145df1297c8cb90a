package com.sollelix.android.internetradio;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewPageClient extends WebViewClient {

	final WebViewActivity activity;

	WebViewPageClient(final WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(final WebView view, final String url) {
		super.onPageFinished(view, url);
		// Once loaded, Back works and the menu is built again with the cancel item.
		activity.pageLoaded = true;
		activity.supportInvalidateOptionsMenu();
	}

}
