// Stand-in for the appfree splash ad's listener: hears when the ad has closed.
package com.appfree.sdk.ad.splash;

public interface AppfreeAdListener {

	void onAdClosed();
}
