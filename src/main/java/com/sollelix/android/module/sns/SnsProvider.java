package com.sollelix.android.module.sns;

import android.app.Activity;
import android.content.Context;

/**
 * One network's application settings and the screen that signs in to it. ServiceFactory picks the
 * service by the type.
 */
public abstract class SnsProvider {

    private final Activity activity;
    private final String appId;

    protected SnsProvider(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    public abstract SnsType getType();

    public String getAppId() {
        return appId;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }
}
