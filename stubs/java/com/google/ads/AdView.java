// Stand-in for the AdMob SDK's banner: a plain placeholder that shows the word "AD", no ad service.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

	private final TextView word;
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density), (int) (size.height * density)));
		setBackgroundColor(Color.rgb(0x44, 0x44, 0x44));
		word = new TextView(activity);
		word.setGravity(Gravity.CENTER);
		word.setTextColor(Color.WHITE);
		addView(word, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Shows the placeholder; the listener hears of it once the banner is on screen. */
	public void loadAd(AdRequest request) {
		word.setText("AD");
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onReceiveAd(AdView.this);
				}
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Destroys the banner: it shows nothing and tells no listener any more. */
	public void destroy() {
		listener = null;
		word.setText(null);
	}
}
