/*
 * Holds string resource IDs; the radio handler passes facebook_appId to getString to get the
 * Facebook app ID.
 */
package com.sollelix.android.module.sns;

public final class StringIds {

    public static final int app_name = 2131492874;
    public static final int hello_world = 2131492875;
    public static final int menu_settings = 2131492876;
    public static final int facebook_appId = 2131492877;
}
