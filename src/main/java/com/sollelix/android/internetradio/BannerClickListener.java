/*
 * Click listener that ChannelSearchFragment attaches to its banner image, keeping a reference to
 * that fragment.
 */
package com.sollelix.android.internetradio;

import android.view.View;

final class BannerClickListener implements android.view.View.OnClickListener {

	final ChannelSearchFragment fragment;

	BannerClickListener(final ChannelSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
	}

}
