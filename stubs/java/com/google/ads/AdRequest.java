// Stand-in for the AdMob SDK's ad request: no ad service, the placeholder banner needs no data.
package com.google.ads;

public final class AdRequest {

	/** Marks the request as a test request; the placeholder is the same either way. */
	public void a() {
	}
}
