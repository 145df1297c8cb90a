package com.sollelix.android.module.sns.weibo;

import android.app.Activity;

import com.sollelix.android.module.sns.SnsProvider;
import com.sollelix.android.module.sns.SnsType;

public final class WeiboProvider extends SnsProvider {

    /**
     * The redirect URL only ends a web sign-in, which the local sign-in has none of.
     */
    public WeiboProvider(Activity activity, String appId, String redirectUrl) {
        super(activity, appId);
    }

    @Override
    public SnsType getType() {
        return SnsType.WEIBO;
    }
}
