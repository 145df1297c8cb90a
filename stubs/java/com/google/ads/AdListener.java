// Stand-in for the AdMob SDK's ad listener: hears when the placeholder banner is shown.
package com.google.ads;

public interface AdListener {

	void onReceiveAd(AdView ad);
}
