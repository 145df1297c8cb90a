// Stand-in for the Facebook SDK 3.0 graph request: answered from a local in-memory graph, no network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	/** The local graph by path: a GET reads the object at its path, a POST adds one under "path/id". */
	public static final Map<String, JSONObject> graph = new HashMap<String, JSONObject>();
	private static int lastId;

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	/** Runs the requests on the main thread after the caller returns, each answer to its callback. */
	public static void executeBatchAsync(Request... requests) {
		Handler handler = new Handler(Looper.getMainLooper());
		for (final Request request : requests) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Response response = request.execute();
					if (request.callback != null) {
						request.callback.onCompleted(response);
					}
				}
			});
		}
	}

	private Response execute() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError("Session is not open"));
		}
		try {
			if (httpMethod == HttpMethod.GET) {
				JSONObject object = graph.get(graphPath);
				if (object == null) {
					return new Response(null, new FacebookRequestError("Unknown path: " + graphPath));
				}
				return new Response(new GraphObject(object), null);
			}
			String id = String.valueOf(++lastId);
			JSONObject object = new JSONObject().put("id", id);
			for (String key : parameters.keySet()) {
				object.put(key, parameters.get(key));
			}
			graph.put(graphPath + "/" + id, object);
			return new Response(new GraphObject(new JSONObject().put("id", id)), null);
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(e.getMessage()));
		}
	}
}
