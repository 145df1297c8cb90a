/*
 * Handles the asynchronous "/me" response that fetchProfile requests and reports the result to the
 * service's profile listener.
 */
package com.sollelix.android.module.sns.facebook;

import com.sollelix.android.module.sns.Profile;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

final class ProfileRequestCallback implements Request.Callback {
    
    final FacebookService service;

    ProfileRequestCallback(FacebookService service) {
        this.service = service;
    }
    
    @Override
    public void onCompleted(Response response) {
        FacebookRequestError facebookError = response.getError();
        
        // A request error goes to onProfileFailed with its message; otherwise the result of
        // parseProfile, which is null when fields are missing, goes to onProfileSucceeded.
        if (facebookError != null) {
            service.profileListener.onProfileFailed(service.getType(), facebookError.getErrorMessage());
        } else {
            Profile profile = FacebookService.parseProfile(response);
            service.profileListener.onProfileSucceeded(service.getType(), profile);
        }
    }
}
