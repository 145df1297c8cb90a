/*
 * Maps a provider's SNS type to the matching session implementation and builds that implementation
 * around the provider.
 */
package com.sollelix.android.module.sns;

import com.sollelix.android.module.sns.facebook.FacebookService;
import com.sollelix.android.module.sns.twitter.TwitterService;
import com.sollelix.android.module.sns.weibo.WeiboService;

public final class ServiceFactory {

    public static SnsSession createService(SnsProvider provider) {
        SnsSession service = null;
        // A type that matches no case leaves service null, so the method returns null; a null type
        // makes the switch throw NullPointerException.
        switch (provider.getType()) {
            case FACEBOOK: {
                service = new FacebookService(provider);
                break;
            }
            case WEIBO: {
                service = new WeiboService(provider);
                break;
            }
            case TWITTER: {
                service = new TwitterService(provider);
                break;
            }
        }
         
        return service;
    }
}
