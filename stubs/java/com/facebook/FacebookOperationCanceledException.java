// Stand-in for the Facebook SDK 3.0 exception of a sign-in the user cancelled.
package com.facebook;

public class FacebookOperationCanceledException extends RuntimeException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
