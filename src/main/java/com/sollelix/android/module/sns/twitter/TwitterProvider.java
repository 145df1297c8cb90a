package com.sollelix.android.module.sns.twitter;

import android.app.Activity;

import com.sollelix.android.module.sns.SnsProvider;
import com.sollelix.android.module.sns.SnsType;

public final class TwitterProvider extends SnsProvider {

    /**
     * The consumer key is the application id. The secret only signs network requests, which the
     * local sign-in makes none of.
     */
    public TwitterProvider(Activity activity, String consumerKey, String consumerSecret) {
        super(activity, consumerKey);
    }

    @Override
    public SnsType getType() {
        return SnsType.TWITTER;
    }
}
