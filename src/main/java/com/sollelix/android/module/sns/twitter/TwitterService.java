/*
 * Each operation reports its start, calls TwitterAPI with the provider's context, then reports the
 * result on the same thread. Both callbacks therefore arrive before the method returns.
 */
package com.sollelix.android.module.sns.twitter;

import com.android.twitter.TwitterAPI;
import com.sollelix.android.module.sns.SnsProvider;
import com.sollelix.android.module.sns.SnsService;

/**
 * Twitter login, logout and post through TwitterAPI, which keeps the token. Results go to the
 * registered listeners at once.
 */
public final class TwitterService extends SnsService {

    public TwitterService(SnsProvider provider) {
        super(provider);
    }

    @Override
    public void startLogin() {
        loginListener.onLoginStarted(getType(), "Login");
        // A false return from TwitterAPI.login is the only failure path here. Nothing is caught,
        // so an exception thrown inside the call skips both result callbacks.
        if (TwitterAPI.login(provider.getContext())) {
            loginListener.onLoginSucceeded(getType(), "Login");
        } else {
            loginListener.onLoginFailed(getType(), "Login failed");
        }
    }

    @Override
    public void logout() {
        operationListener.onOperationStarted(getType(), "Logout");
        // Success is reported with no check, since TwitterAPI.logout returns nothing to test.
        TwitterAPI.logout(provider.getContext());
        operationListener.onOperationSucceeded(getType(), "Logout");
    }

    @Override
    public void publishStatus(String message) {
        postListener.onPostStarted(getType(), message);
        if (TwitterAPI.updateStatus(provider.getContext(), message)) {
            postListener.onPostSucceeded(getType(), message);
        } else {
            postListener.onPostFailed(getType(), message);
        }
    }
}
