// Stand-in for the Twitter client library: a plain local sign-in, no network; the token is kept in SharedPreferences.
package com.android.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class TwitterAPI {

	/** Test switch: while set, every sign-in fails. */
	public static boolean failLogin;
	/** Statuses posted, in order. */
	public static final List<String> statuses = new ArrayList<String>();

	private TwitterAPI() {
	}

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences("com.android.twitter", Context.MODE_PRIVATE);
	}

	public static boolean isSessionValid(Context context) {
		return store(context).getString("token", null) != null;
	}

	/** Signs in and stores a new token; false when the sign-in fails. */
	public static boolean login(Context context) {
		if (failLogin) {
			return false;
		}
		return store(context).edit().putString("token", UUID.randomUUID().toString()).commit();
	}

	public static void logout(Context context) {
		store(context).edit().remove("token").commit();
	}

	/** Posts a status; false when not signed in. */
	public static boolean updateStatus(Context context, String status) {
		if (!isSessionValid(context)) {
			return false;
		}
		statuses.add(status);
		return true;
	}
}
