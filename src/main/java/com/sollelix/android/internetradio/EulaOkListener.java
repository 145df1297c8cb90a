package com.sollelix.android.internetradio;

import android.content.DialogInterface;

final class EulaOkListener implements DialogInterface.OnClickListener {

	final AboutActivity activity;

	EulaOkListener(final AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// OK on the dialog stops the tuning noise through the static AboutActivity call.
		AboutActivity.stopTuningNoise();
	}

}
