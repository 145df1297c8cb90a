// Stand-in for the Facebook SDK 3.0 graph object: a JSON object of the local graph.
package com.facebook.model;

import org.json.JSONObject;

public final class GraphObject {

	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}
}
