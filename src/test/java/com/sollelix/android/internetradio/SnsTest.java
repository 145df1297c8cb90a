/*
 * Tests the social-sharing code against Facebook, Twitter and Weibo classes whose static flags and
 * stores the tests set and read. failLogin and cancelLogin make logins fail or be cancelled, while
 * Request.graph, TwitterAPI.statuses and Weibo.statuses collect what was posted. A Recorder turns
 * each listener callback into a line in heard, so tests compare the exact order of events. setUp
 * clears that static state and the active Facebook session, builds the module's TestActivity as
 * the host and calls restoreToken on it. Tests cover the share screen's checkboxes, Facebook
 * posting, profile and logout, the host's buttons, pending posts across logins and permission
 * requests.
 */
package com.sollelix.android.internetradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.twitter.TwitterAPI;
import com.facebook.Request;
import com.facebook.Session;
import com.sollelix.android.module.sns.LoginListener;
import com.sollelix.android.module.sns.OperationListener;
import com.sollelix.android.module.sns.PostListener;
import com.sollelix.android.module.sns.Profile;
import com.sollelix.android.module.sns.ProfileListener;
import com.sollelix.android.module.sns.SnsType;
import com.sollelix.android.module.sns.TestActivity;
import com.sollelix.android.module.sns.ViewIds;
import com.sollelix.android.module.sns.facebook.FacebookProvider;
import com.sollelix.android.module.sns.facebook.FacebookService;
import com.weibo.sdk.android.AccessTokenKeeper;
import com.weibo.sdk.android.Weibo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SnsTest {

	/**
	 * Relaxed JSON with single quotes and bare keys, which org.json accepts; it holds the five
	 * keys a feed post uses.
	 */
	private static final String POST = "{caption:'c', description:'d', picture:'http://p.example/a.png', name:'n', link:'http://l.example'}";

	/** Every callback a service sends, in order, as "callback TYPE". */
	private final List<String> heard = new ArrayList<String>();
	private TestActivity host;

	/**
	 * Operation callbacks are recorded as logout lines, since logout is the operation these tests
	 * run through that listener.
	 */
	private final class Recorder implements LoginListener, OperationListener, PostListener, ProfileListener {
		public void onLoginStarted(SnsType t, String m) { heard.add("loginStarted " + t); }
		public void onLoginSucceeded(SnsType t, String m) { heard.add("loginSucceeded " + t); }
		public void onLoginFailed(SnsType t, String m) { heard.add("loginFailed " + t); }
		public void onOperationStarted(SnsType t, String m) { heard.add("logoutStarted " + t); }
		public void onOperationSucceeded(SnsType t, String m) { heard.add("logoutSucceeded " + t); }
		public void onOperationFailed(SnsType t, String m) { heard.add("logoutFailed " + t); }
		public void onPostStarted(SnsType t, String m) { heard.add("postStarted " + t); }
		public void onPostSucceeded(SnsType t, String m) { heard.add("postSucceeded " + t); }
		public void onPostFailed(SnsType t, String m) { heard.add("postFailed " + t); }
		public void onProfileSucceeded(SnsType t, Profile p) { heard.add("profile " + p); }
		public void onProfileFailed(SnsType t, String m) { heard.add("profileFailed " + t); }
	}

	@Before
	public void setUp() {
		// Sessions, flags and stores are static, so each is cleared before every test.
		Session.setActiveSession(null);
		Session.failLogin = Session.cancelLogin = TwitterAPI.failLogin = Weibo.failLogin = false;
		Request.graph.clear();
		TwitterAPI.statuses.clear();
		Weibo.statuses.clear();
		host = Robolectric.buildActivity(TestActivity.class).setup().get();
		FacebookService.restoreToken(host);
	}

	private FacebookService facebook() {
		// A new service per call, with the recorder registered for login, post and operation
		// callbacks and set directly as the profile listener.
		FacebookService service = new FacebookService(new FacebookProvider(host, "APP"));
		Recorder recorder = new Recorder();
		service.registerLoginListener(recorder);
		service.registerPostListener(recorder);
		service.registerOperationListener(recorder);
		service.profileListener = recorder;
		return service;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int feedPosts() {
		int count = 0;
		// Counts graph keys that start with /feed/, that is posts made; entries such as /me are
		// not counted.
		for (String path : Request.graph.keySet()) {
			count += path.startsWith("/feed/") ? 1 : 0;
		}
		return count;
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void shareScreenMirrorsLoginsAndConfirmsLogout() {
		// The share screen needs the PlayService bound before it is built.
		TestEnv.bindPlayService();
		SnsShareActivity screen = Robolectric.buildActivity(SnsShareActivity.class).setup().get();
		CheckBox facebook = (CheckBox) screen.findViewById(R.id.sns_share_facebook);
		CheckBox twitter = (CheckBox) screen.findViewById(R.id.sns_share_twitter);
		CheckBox weibo = (CheckBox) screen.findViewById(R.id.sns_share_weibo);
		assertFalse(facebook.isChecked() || twitter.isChecked() || weibo.isChecked());

		// A failed Weibo login leaves its box unchecked and shows the login-failed toast.
		Weibo.failLogin = true;
		weibo.performClick();
		assertFalse(weibo.isChecked());
		assertEquals(screen.getString(R.string.sns_login_fail), ShadowToast.getTextOfLatestToast());
		facebook.performClick();
		twitter.performClick();
		assertTrue(facebook.isChecked() && twitter.isChecked());

		// Clicking a checked box asks before logging out; declining keeps the Twitter login.
		twitter.performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(twitter.isChecked() && TwitterAPI.isSessionValid(screen));

		// A new start shows the stored logins; Facebook logs out from there.
		Session.setActiveSession(null);
		screen = Robolectric.buildActivity(SnsShareActivity.class).setup().get();
		facebook = (CheckBox) screen.findViewById(R.id.sns_share_facebook);
		assertTrue(facebook.isChecked() && ((CheckBox) screen.findViewById(R.id.sns_share_twitter)).isChecked());
		assertFalse(((CheckBox) screen.findViewById(R.id.sns_share_weibo)).isChecked());
		// Confirming logs Facebook out: the box clears, no token can be restored and a toast
		// reports it.
		facebook.performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(facebook.isChecked() || FacebookService.restoreToken(screen));
		assertEquals(screen.getString(R.string.sns_logout_completed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookPostsAfterLoginFetchesProfileAndLogsOut() throws Exception {
		FacebookService service = facebook();
		// Publishing with no session logs in first and then posts, so four callbacks arrive in
		// order and one feed entry is made.
		service.publishStatus(POST);
		idle();
		assertEquals(Arrays.asList("loginStarted FACEBOOK", "loginSucceeded FACEBOOK", "postStarted FACEBOOK",
				"postSucceeded FACEBOOK"), heard);
		assertEquals(1, feedPosts());
		// a status without one of the feed's keys fails, and is heard to fail
		service.publishStatus("{caption:'c', description:'d'}");
		idle();
		// The incomplete status is heard to fail and adds no feed entry.
		assertEquals(Arrays.asList("postStarted FACEBOOK", "postFailed FACEBOOK"), heard.subList(4, 6));
		assertEquals(1, feedPosts());

		// With no /me entry in the graph the first fetch fails; once /me is added the second
		// succeeds and the profile text carries its id and name.
		service.fetchProfile();
		idle();
		Request.graph.put("/me", new JSONObject("{id:'42', name:'Kim', email:'kim@mail.example', picture:{data:{url:'http://p.example/k.png'}}}"));
		service.fetchProfile();
		idle();
		assertEquals("profileFailed FACEBOOK", heard.get(6));
		assertTrue(heard.get(7), heard.get(7).contains("Id : fd42, UserName : Kim"));

		// Logout reports start and success, drops the stored token and closes the session.
		service.logout();
		assertEquals(Arrays.asList("logoutStarted FACEBOOK", "logoutSucceeded FACEBOOK"), heard.subList(8, 10));
		assertFalse(FacebookService.restoreToken(host) || Session.getActiveSession().isOpened());
	}

	@Test
	public void testScreenLogsInPostsAndLogsOut() {
		EditText message = host.findViewById(ViewIds.txtMsg);
		// as in a new process, where nothing has read the stored token yet
		ReflectionHelpers.setStaticField(FacebookService.class, "preferences", null);
		// Selecting Facebook and logging in writes log lines under the LoginListener tag; the
		// second is expected to read OPENED.
		host.findViewById(ViewIds.rbtnFacebook).performClick();
		host.findViewById(ViewIds.btnLogin).performClick();
		idle();
		assertEquals("OPENED", ShadowLog.getLogsForTag("LoginListener").get(1).msg);
		assertTrue(FacebookService.restoreToken(host));
		// For Facebook the message box holds the JSON post; Twitter and Weibo below take plain
		// text.
		message.setText(POST);
		host.findViewById(ViewIds.btnPost).performClick();
		idle();
		assertEquals(1, feedPosts());
		host.findViewById(ViewIds.btnLogOut).performClick();
		assertFalse(FacebookService.restoreToken(host) || Session.getActiveSession().isOpened());

		host.findViewById(ViewIds.rbtnTwitter).performClick();
		host.findViewById(ViewIds.btnLogin).performClick();
		message.setText("tweet");
		host.findViewById(ViewIds.btnPost).performClick();
		assertEquals(Arrays.asList("tweet"), TwitterAPI.statuses);
		host.findViewById(ViewIds.btnLogOut).performClick();
		assertFalse(TwitterAPI.isSessionValid(host));

		host.findViewById(ViewIds.rbtnWeibo).performClick();
		host.findViewById(ViewIds.btnLogin).performClick();
		// After the Weibo login the stored access token is valid; after logout it is not.
		assertTrue(AccessTokenKeeper.readAccessToken(host).isSessionValid());
		message.setText("weibo post");
		host.findViewById(ViewIds.btnPost).performClick();
		assertEquals(Arrays.asList("weibo post"), Weibo.statuses);
		host.findViewById(ViewIds.btnLogOut).performClick();
		assertFalse(AccessTokenKeeper.readAccessToken(host).isSessionValid());
	}

	@Test
	public void failedLoginKeepsPendingPostAndCancelledLoginDropsIt() {
		FacebookService service = facebook();
		// The first login fails with the post pending; a working startLogin then sends that post,
		// giving one feed entry.
		Session.failLogin = true;
		service.publishStatus(POST);
		Session.failLogin = false;
		service.startLogin();
		idle();
		assertEquals(1, feedPosts());

		service.logout();
		// After logout, a cancelled login drops the pending post, so a later login posts nothing
		// and the count stays 1; the failure is still heard and the session is open.
		Session.cancelLogin = true;
		service.publishStatus(POST);
		Session.cancelLogin = false;
		service.startLogin();
		idle();
		assertEquals(1, feedPosts());
		assertTrue(heard.contains("loginFailed FACEBOOK") && Session.getActiveSession().isOpened());
	}

	@Test
	public void publishingAsksForTheMissingPermissionFirst() {
		// The session opens with publish_stream only; publishing is expected to add offline_access
		// before posting, so the permissions grow in that order.
		Session partial = new Session(host);
		partial.openForPublish(new Session.OpenRequest(host).setPermissions(Arrays.asList("publish_stream")));
		Session.setActiveSession(partial);
		FacebookService service = facebook();
		service.publishStatus(POST);
		idle();
		assertEquals(Arrays.asList("publish_stream", "offline_access"), partial.getPermissions());
		assertEquals(1, feedPosts());
	}
}
