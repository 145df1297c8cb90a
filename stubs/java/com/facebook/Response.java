// Stand-in for the Facebook SDK 3.0 graph response: the local graph's object or an error.
package com.facebook;

import com.facebook.model.GraphObject;

public final class Response {

	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
