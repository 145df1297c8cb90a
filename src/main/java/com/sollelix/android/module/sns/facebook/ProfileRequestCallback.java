package com.sollelix.android.module.sns.facebook;

import com.sollelix.android.module.sns.ProfileListener;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

/**
 * Handles completion of the /me request started by fetchProfile. The error is checked before any
 * parsing.
 */
final class ProfileRequestCallback implements Request.Callback {
    
    final FacebookService service;

    ProfileRequestCallback(FacebookService service) {
        this.service = service;
    }
    
    @Override
    public void onCompleted(Response response) {
        FacebookRequestError facebookError = response.getError();
        
        if (facebookError != null) {
            ProfileListener listener = service.profileListener;
            service.getType();
            facebookError.getErrorMessage();
        } else {
            // Returns null for an incomplete response.
            FacebookService.parseProfile(response);
            ProfileListener listener = service.profileListener;
            service.getType();
        }
    }
}
