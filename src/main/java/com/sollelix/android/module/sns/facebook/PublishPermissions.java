package com.sollelix.android.module.sns.facebook;

import java.util.ArrayList;

/**
 * The permissions asked for on login and reauthorization.
 */
final class PublishPermissions extends ArrayList<String> {

    PublishPermissions() {
        add("publish_stream");
        add("offline_access");
    }
}
