// Stand-in for the Facebook SDK 3.0 login behaviours; the local sign-in acts the same for each.
package com.facebook;

public enum SessionLoginBehavior {
	SSO_WITH_FALLBACK
}
