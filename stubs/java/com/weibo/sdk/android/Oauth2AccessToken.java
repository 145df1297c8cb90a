// Stand-in for the Weibo SDK's OAuth 2 access token.
package com.weibo.sdk.android;

public final class Oauth2AccessToken {

	final String token;
	final long expiresTime;

	Oauth2AccessToken(String token, long expiresTime) {
		this.token = token;
		this.expiresTime = expiresTime;
	}

	/** A token is valid until it expires. */
	public boolean isSessionValid() {
		return token != null && System.currentTimeMillis() < expiresTime;
	}
}
