/*
 * Builds a new session each time the provider radio selection changes and stores it in the
 * activity, where the login, logout and post buttons read it. Each branch creates a provider, asks
 * ServiceFactory for the matching session and registers the activity's shared listeners on it.
 * Until a button is checked, the activity holds no session.
 */
package com.sollelix.android.module.sns;

import android.widget.RadioGroup;

import com.sollelix.android.module.sns.facebook.FacebookProvider;
import com.sollelix.android.module.sns.facebook.FacebookService;
import com.sollelix.android.module.sns.twitter.TwitterProvider;
import com.sollelix.android.module.sns.weibo.WeiboProvider;

final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    
        final TestActivity activity;
        
        RadioCheckListener(TestActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {   
            if (checkedId == ViewIds.rbtnWeibo) {
                activity.provider = new WeiboProvider(activity, "YOUR_WEIBO_APP_KEY", "http://open.weibo.com");
                activity.service = ServiceFactory.createService(activity.provider);
                activity.service.registerLoginListener(activity.loginListener);
                activity.service.registerOperationListener(activity.operationListener);
                activity.service.registerPostListener(activity.postListener);
            } else if (checkedId == ViewIds.rbtnFacebook) {
                // FacebookService.restoreToken must run in this branch because it sets the static
                // preferences that Facebook logout and the OPENED state callback write the token
                // to.
                activity.provider = new FacebookProvider(activity, activity.getString(StringIds.facebook_appId));
                activity.service = ServiceFactory.createService(activity.provider);
                FacebookService.restoreToken(activity);
                // Only the Facebook branch registers the connect listener; for Facebook,
                // registering the operation listener also attaches the status callback to any
                // active session.
                activity.service.registerConnectListener(activity.connectListener);
                activity.service.registerLoginListener(activity.loginListener);
                activity.service.registerOperationListener(activity.operationListener);
                activity.service.registerPostListener(activity.postListener);
            } else if (checkedId == ViewIds.rbtnTwitter) {
                TwitterProvider twitterProvider = new TwitterProvider(activity, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
                activity.service = ServiceFactory.createService(twitterProvider);
                activity.service.registerLoginListener(activity.loginListener);
                activity.service.registerOperationListener(activity.operationListener);
                activity.service.registerPostListener(activity.postListener);
            }
        }
    }
