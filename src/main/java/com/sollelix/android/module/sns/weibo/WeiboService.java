/*
 * Each operation reports its start to its listener, does its work synchronously, then reports the
 * result, so every callback lands before the method returns. startLogin keeps the token through
 * AccessTokenKeeper, publishStatus reads it back for Weibo.update, and logout clears it.
 */
package com.sollelix.android.module.sns.weibo;

import com.sollelix.android.module.sns.SnsProvider;
import com.sollelix.android.module.sns.SnsService;
import com.weibo.sdk.android.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;

/**
 * Weibo login, logout and post. The token is kept by AccessTokenKeeper. Results go to the
 * registered listeners at once.
 */
public final class WeiboService extends SnsService {

    public WeiboService(SnsProvider provider) {
        super(provider);
    }

    @Override
    public void startLogin() {
        loginListener.onLoginStarted(getType(), "Login");
        // A null token is the failure case. Only a non-null token is kept, so a failed sign-in
        // leaves any earlier stored token as it was.
        Oauth2AccessToken token = Weibo.authorize();
        if (token != null) {
            AccessTokenKeeper.keepAccessToken(provider.getContext(), token);
            loginListener.onLoginSucceeded(getType(), "Login");
        } else {
            loginListener.onLoginFailed(getType(), "Login failed");
        }
    }

    @Override
    public void logout() {
        operationListener.onOperationStarted(getType(), "Logout");
        AccessTokenKeeper.clear(provider.getContext());
        // Success is reported with no check, since clear returns nothing to test.
        operationListener.onOperationSucceeded(getType(), "Logout");
    }

    @Override
    public void publishStatus(String message) {
        postListener.onPostStarted(getType(), message);
        if (Weibo.update(AccessTokenKeeper.readAccessToken(provider.getContext()), message)) {
            postListener.onPostSucceeded(getType(), message);
        } else {
            postListener.onPostFailed(getType(), message);
        }
    }
}
