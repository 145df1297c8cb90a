// Stand-in for the Weibo SDK's sign-in and status API: a plain local sign-in, no network.
package com.weibo.sdk.android;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Weibo {

	/** Test switch: while set, every sign-in fails. */
	public static boolean failLogin;
	/** Statuses posted, in order. */
	public static final List<String> statuses = new ArrayList<String>();

	private Weibo() {
	}

	/** Signs in: a new token valid for a day, or null when the sign-in fails. */
	public static Oauth2AccessToken authorize() {
		if (failLogin) {
			return null;
		}
		return new Oauth2AccessToken(UUID.randomUUID().toString(), System.currentTimeMillis() + 24L * 60 * 60 * 1000);
	}

	/** Posts a status; false without a valid token. */
	public static boolean update(Oauth2AccessToken token, String status) {
		if (!token.isSessionValid()) {
			return false;
		}
		statuses.add(status);
		return true;
	}
}
