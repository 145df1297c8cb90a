// Stand-in for the Weibo SDK's token keeper: the token is kept in SharedPreferences.
package com.weibo.sdk.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves, reads and clears one Weibo token and its expiry in private SharedPreferences.
 */
public final class AccessTokenKeeper {

	private AccessTokenKeeper() {
	}

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences("com.weibo.sdk.android", Context.MODE_PRIVATE);
	}

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		store(context).edit().putString("token", token.token).putLong("expiresTime", token.expiresTime).commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences store = store(context);
		return new Oauth2AccessToken(store.getString("token", null), store.getLong("expiresTime", 0));
	}

	public static void clear(Context context) {
		store(context).edit().clear().commit();
	}
}
