package com.sollelix.android.module.sns;

/**
 * The networks the module can sign in to.
 */
public enum SnsType {
    FACEBOOK, TWITTER, WEIBO
}
