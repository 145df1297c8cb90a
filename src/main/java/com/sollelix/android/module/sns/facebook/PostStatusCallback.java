/*
 * Turns the Graph request's Response into exactly one post-listener call. An error passes its
 * message to onPostFailed; otherwise the returned object's JSON text becomes the success message.
 * The service's postListener must be set before the request completes.
 */
package com.sollelix.android.module.sns.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

/**
 * Hands the outcome of the /feed request started by sendStatusUpdate to the post listener.
 */
final class PostStatusCallback implements Request.Callback {

    final FacebookService service;

    PostStatusCallback(FacebookService service) {
        this.service = service;
    }

    @Override
    public void onCompleted(Response response) {
        FacebookRequestError error = response.getError();
        if (error != null) {
            service.postListener.onPostFailed(service.getType(), error.getErrorMessage());
        } else {
            service.postListener.onPostSucceeded(service.getType(), response.getGraphObject().getInnerJSONObject().toString());
        }
    }
}
