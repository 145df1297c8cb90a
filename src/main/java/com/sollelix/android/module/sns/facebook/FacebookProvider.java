package com.sollelix.android.module.sns.facebook;

import android.app.Activity;

import com.facebook.Session;
import com.sollelix.android.module.sns.SnsProvider;
import com.sollelix.android.module.sns.SnsType;

public final class FacebookProvider extends SnsProvider {

    public FacebookProvider(Activity activity, String appId) {
        super(activity, appId);
        // The service reads only the active session, so a stored login is reopened as that
        // session before any service is made for it.
        if (Session.getActiveSession() == null) {
            Session.openActiveSession(activity);
        }
    }

    @Override
    public SnsType getType() {
        return SnsType.FACEBOOK;
    }
}
