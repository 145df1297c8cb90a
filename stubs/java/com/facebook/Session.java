// Stand-in for the Facebook SDK 3.0 session: a plain local sign-in, no network; the token is kept in SharedPreferences.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		StatusCallback callback;
		List<String> permissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}

	public static final class ReauthorizeRequest {
		final List<String> permissions;

		public ReauthorizeRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		/** The local sign-in starts no activity, so no result code is needed. */
		public ReauthorizeRequest setRequestCode(int requestCode) {
			return this;
		}

		public ReauthorizeRequest setLoginBehavior(SessionLoginBehavior behavior) {
			return this;
		}
	}

	/** Test switches: while set, every sign-in and permission request fails, or the user cancels it. */
	public static boolean failLogin;
	public static boolean cancelLogin;

	private static Session activeSession;

	private final SharedPreferences store;
	private final String applicationId;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private Date expirationDate;
	private List<String> permissions = new ArrayList<String>();

	/** A new session, holding the stored token when there is one. */
	public Session(Context context) {
		store = context.getSharedPreferences("com.facebook.session", Context.MODE_PRIVATE);
		applicationId = readApplicationId(context);
		accessToken = store.getString("token", null);
		if (accessToken != null) {
			expirationDate = new Date(store.getLong("expires", 0));
			permissions.addAll(Arrays.asList(TextUtils.split(store.getString("permissions", ""), ",")));
			state = SessionState.CREATED_TOKEN_LOADED;
		}
	}

	private static String readApplicationId(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData == null ? null : metaData.getString("com.facebook.sdk.ApplicationId");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Opens the stored sign-in as the active session without a login screen; null when none is stored. */
	public static Session openActiveSession(Context context) {
		Session session = new Session(context);
		if (session.state != SessionState.CREATED_TOKEN_LOADED) {
			return null;
		}
		setActiveSession(session);
		session.setState(SessionState.OPENED, null);
		return session;
	}

	/** Makes a new active session and opens it from the stored token, or by signing in when the login screen is allowed. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.addCallback(callback);
		if (session.state == SessionState.CREATED_TOKEN_LOADED) {
			session.setState(SessionState.OPENED, null);
		} else if (allowLoginUI) {
			session.signIn(session.permissions);
		}
		return session;
	}

	public void openForPublish(OpenRequest request) {
		addCallback(request.callback);
		signIn(request.permissions);
	}

	/** Asks for more permissions; on refusal the session stays as it was and the callbacks hear why. */
	public void reauthorizeForPublish(ReauthorizeRequest request) {
		Exception refusal = refusal();
		if (refusal != null) {
			setState(state, refusal);
			return;
		}
		List<String> granted = new ArrayList<String>(permissions);
		for (String permission : request.permissions) {
			if (!granted.contains(permission)) {
				granted.add(permission);
			}
		}
		grant(granted, SessionState.OPENED_TOKEN_UPDATED);
	}

	/** The local sign-in finishes at once, so no result is ever pending here. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		store.edit().clear().commit();
		accessToken = null;
		expirationDate = null;
		permissions = new ArrayList<String>();
		setState(SessionState.CLOSED, null);
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public String getApplicationId() {
		return applicationId;
	}

	private void signIn(List<String> requested) {
		setState(SessionState.OPENING, null);
		Exception refusal = refusal();
		if (refusal != null) {
			setState(SessionState.CLOSED_LOGIN_FAILED, refusal);
			return;
		}
		grant(requested, SessionState.OPENED);
	}

	private static Exception refusal() {
		if (cancelLogin) {
			return new FacebookOperationCanceledException("Login cancelled");
		}
		return failLogin ? new Exception("Login failed") : null;
	}

	/** Stores a new token with the granted permissions, valid for 60 days. */
	private void grant(List<String> granted, SessionState newState) {
		accessToken = UUID.randomUUID().toString();
		expirationDate = new Date(System.currentTimeMillis() + 60L * 24 * 60 * 60 * 1000);
		permissions = new ArrayList<String>(granted);
		store.edit().putString("token", accessToken).putLong("expires", expirationDate.getTime())
				.putString("permissions", TextUtils.join(",", permissions)).commit();
		setState(newState, null);
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}
}
