package com.sollelix.android.internetradio;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The full version guide, with a button to the full version's store page.
 */
public class FullVersionFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.full_version_fragment, container, false);
		view.findViewById(R.id.full_version_link).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// market_type picks the store: T store, otherwise Google Play.
		Resources res = getResources();
		int link = res.getInteger(R.integer.market_type) == res.getInteger(R.integer.tstore)
				? R.string.sns_app_download_link_tstore : R.string.sns_app_download_link_google;
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(link))));
	}
}
