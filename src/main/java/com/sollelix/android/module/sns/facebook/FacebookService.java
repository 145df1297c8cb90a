/*
 * Adapts the Facebook SDK's static active Session to log in, log out, post feed stories and fetch
 * the user's profile, and reports to the listeners it inherits from SnsService. When an action
 * needs a login or a publish permission, it first stores the action in pendingAction and then
 * starts the login or the reauthorization. SessionStatusCallback later sees the OPENED or
 * OPENED_TOKEN_UPDATED state and runs the action again. Activity results must reach the session
 * through forwardActivityResult. restoreToken must run first, because it sets the static
 * preferences.
 */
package com.sollelix.android.module.sns.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.sollelix.android.module.sns.OperationListener;
import com.sollelix.android.module.sns.Profile;
import com.sollelix.android.module.sns.SnsProvider;
import com.sollelix.android.module.sns.SnsService;
import com.sollelix.android.module.sns.UserProfile;
import com.sollelix.android.module.util.Logger;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.model.GraphObject;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookService extends SnsService {

    /**
     * Request code passed to publish reauthorization requests; the result comes back through the
     * activity's onActivityResult.
     */
    private final int requestCode = 3;
    /**
     * Only startLogin sets this; the other methods use Session.getActiveSession() instead.
     */
    private Session session;
    /**
     * Each service has one callback instance, attached to the active session in startLogin and
     * registerOperationListener so that state changes reach this service's listeners.
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback(this);
    private static final List<String> publishPermissions = new PublishPermissions();
    /**
     * Holds the action to resume after a login or a reauthorization. Enum constants are shared
     * singletons, so a payload that publishStatus sets on POST_STATUS_UPDATE stays on that
     * constant after pendingAction goes back to NONE.
     */
    PendingAction pendingAction = PendingAction.NONE;
    
    /**
     * Static so that the callback can write the token; it stays null until restoreToken has run.
     */
    static SharedPreferences preferences;


    public FacebookService(SnsProvider provider) {
        super(provider);
    }

    /**
     * Passes every activity result to the active session; the reauthorization started with
     * requestCode returns through here.
     */
    public static void forwardActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Restore token.
     *
     * @param context
     *            the context
     * @return Return true if token restore is success. otherwise false returned.
     */
    public static boolean restoreToken(Context context) {
        // As a side effect, keeps the default preferences in the static field so that later writes
        // go to the same store; it only checks that the token is present and does not apply it to
        // any session.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String token = preferences.getString("access_token", null);

        if (token != null) {
            Logger.info("NR", "SharedPreferences get Token : ***");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a profile from the "/me" graph response.
     *
     * @return the profile, or null if the response can't be read
     */
    static Profile parseProfile(Response response) {
        // Returns null when the graph object or the inner JSON is missing, and also when any key
        // is absent, because the JSONException is caught. For example, id "123" becomes profile ID
        // "fd123", and the status passed is always 20.
        GraphObject graphObject = response.getGraphObject();
        if (graphObject != null) {
            JSONObject json = graphObject.getInnerJSONObject();
            if (json != null) {
                try {
                    String pictureUrl = json.getJSONObject("picture").getJSONObject("data").getString("url");
                    String profileId = "fd" + json.getString("id");
                    String name = json.getString("name");
                    String email = json.getString("email");
                    return new UserProfile(profileId, name, pictureUrl, 20, email);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    
    /**
     * message must be a JSON object string. Bad JSON fails before onPostStarted, while a missing
     * key fails after it. Both cases call onPostFailed. Without publish permission nothing is
     * posted and no listener is called.
     */
    void sendStatusUpdate(String message) {
        // The permission check is repeated here because the OPENED_TOKEN_UPDATED callback calls
        // this method directly.
        if (hasPublishPermission()) {
            try {
                JSONObject json = new JSONObject(message);
                
                Log.d("NR", "[postStatusUpdate: true] " + message);
                postListener.onPostStarted(getType(), message);
    
                // Cleared before the request so that a later OPENED state does not post the same
                // message again; when a key is missing below, the action is already cleared by the
                // time onPostFailed runs.
                pendingAction = PendingAction.NONE;
    
                // Publish Feed
                Bundle params = new Bundle();
                // All five keys are required, and getString throws on any that is absent; for
                // example, a message with caption, description, picture and name but no link fails
                // on link, and nothing is sent.
                params.putString("caption", json.getString("caption"));
                params.putString("description", json.getString("description"));
                params.putString("picture", json.getString("picture"));
                params.putString("name", json.getString("name"));
                params.putString("link", json.getString("link"));
                params.putString("display", "touch");
                params.putString("app_id", provider.getAppId());
                params.putString("type", "user_agent");
                
                // The request runs asynchronously on the active session, and PostStatusCallback
                // receives the response, so success is reported there rather than here.
                Request request = new Request(Session.getActiveSession(), "/feed", params, HttpMethod.POST, new PostStatusCallback(this));
                Request.executeBatchAsync(request);
                
            } catch (JSONException e) {
                 e.printStackTrace();
                 postListener.onPostFailed(getType(), e.getMessage());
            }
            
        } else {
            // 퍼미션 없는 경우
            Log.e("NR", "[postStatusUpdate: False] " + message);
        }
    }
    
    /**
     * Checks for publish permission.
     *
     * @return true, if successful
     */
    private static boolean hasPublishPermission() {
        
        // Returns false for a null session, for a null or empty permission list, and for a list
        // that lacks either publish_stream or offline_access; both permissions are required.
        Session session = Session.getActiveSession();
        if (session == null) {
            
            Logger.debug("NR", "[hasPublishPermission] \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
        } else {
            List<String> permissions = session.getPermissions();
      
            if (permissions == null || permissions.isEmpty()) {
                Logger.debug("NR", "[hasPublishPermission] \ufffd\u06f9\u033c\ufffd \ufffd\ufffd\ufffd\ufffd");
            } else {
                Logger.debug("NR", "[hasPublishPermission] \ufffd\u06f9\u033c\ufffd \ufffd\ufffd\ufffd\ufffd");
                return permissions.contains("publish_stream") && permissions.contains("offline_access");
            }
        }

        return false;
    }
    
    @Override
    public void registerOperationListener(OperationListener listener) {
        // The base class keeps the listener; attaching statusCallback lets a later CLOSED or
        // CLOSED_LOGIN_FAILED state reach it. With no active session yet, the attachment waits for
        // startLogin.
        super.registerOperationListener(listener);
        
        // 로그아웃 콜백 세션에 등록
        Session session = Session.getActiveSession();
        if (session != null) {
            session.addCallback(statusCallback);
        }
    }

    @Override
    public void publishStatus(String message) {
        // Stored first so that, if a login or a reauthorization is needed, SessionStatusCallback
        // can post the same message again once the session opens or its token updates.
        pendingAction = PendingAction.POST_STATUS_UPDATE;
        pendingAction.setPayload(message);
        
        Session session = Session.getActiveSession();
        
        // There are four outcomes. With the permission present, it posts now. An opened session
        // without the permission asks for publish reauthorization, and the token update then posts
        // the payload. An unopened session, or no session, starts a login, and its OPENED state
        // calls publishStatus again.
        if (session != null) {
            if (hasPublishPermission()) {
                Logger.info("NR", "[post] \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\u05b0\ufffd, \ufffd\u06fa?\ufffd\ufffd \ufffd\u06f9\u033c\ufffd \ufffd\ufffd\ufffd\ufffd");
                sendStatusUpdate(message);
            } else {
                Logger.info("NR", "[post] \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\u05b0\ufffd, \ufffd\u06fa?\ufffd\ufffd \ufffd\u06f9\u033c\ufffd \ufffd\ufffd\uef2d \ufffd\u06f9\u033c\ufffd \ufffd\ufffd\u00fb: " + session.getState().name() + ", \ufffd\u03b1\ufffd\ufffd\u03bb\ufffd\ufffd\ufffd: " + Session.getActiveSession().isOpened());
                
                if (Session.getActiveSession().isOpened()) {
                    // Create a new permission request
                    Session.ReauthorizeRequest reauthorizeRequest = new Session.ReauthorizeRequest(provider.getActivity(), publishPermissions).setRequestCode(requestCode)
                        .setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
                    
                    session.reauthorizeForPublish(reauthorizeRequest);
                } else {
                    startLogin();
                }
            }
        } else {
            startLogin();
            Logger.info("NR", "[post] \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
        }
    }

    @Override
    public void startLogin() {
        // Reuses the session that openActiveSession returns; when that is null, it builds a new
        // unopened session from the provider's context.
        session = Session.openActiveSession(provider.getContext());
        if (session == null) {
            session = new Session(provider.getContext());
            Logger.info("NR", "\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
        } else {
            
            Logger.info("NR", "\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd: " + (session.getAccessToken() != null ? "***" : null));
            List<String> permissions = session.getPermissions();

            if (permissions != null && !permissions.isEmpty()) {
                Iterator<String> iter = permissions.iterator();
                while (iter.hasNext()) {
                    Logger.info("NR", "Permission: " + iter.next());
                }
            } else {
                Logger.info("NR", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\u06f9\u033c\ufffd \ufffd\ufffd\ufffd\ufffd");
            }
        }
        // Made active before opening, so that the static calls elsewhere and the forwarded
        // activity results reach this session.
        Session.setActiveSession(session);
        Session.getActiveSession().addCallback(statusCallback);

        // This fires on every call, even when the session is already open.
        loginListener.onLoginStarted(getType(), "Login");

        // A session that is neither opened nor closed is opened for publishing directly with the
        // publish permissions; an opened or closed one goes through openActiveSession with the
        // login UI allowed.
        if (!session.isOpened() && !session.isClosed()) {
            Logger.debug("NR", "1111111111111111111");
            session.openForPublish(new Session.OpenRequest(provider.getActivity()).setCallback(statusCallback).setPermissions(publishPermissions));
        } else {
            Logger.debug("NR", "2222222222222222222");
            Session.openActiveSession(provider.getActivity(), true, statusCallback);
        }
    }
    
    /**
     * 로그아웃 session 기반 로그아웃
     */
    @Override
    public void logout() {
        // Only the start is reported here; the completion arrives through statusCallback's CLOSED
        // state, which calls onOperationSucceeded.
        operationListener.onOperationStarted(getType(), "Logout");
        // Needs an active session and, for the next line, the preferences that restoreToken sets;
        // the stored token is overwritten with null, so restoreToken returns false afterwards.
        Session.getActiveSession().closeAndClearTokenInformation();

        preferences.edit().putString("access_token", null).commit();
    }
    
    public void fetchProfile() {
        // Set first so that an OPENED state runs fetchProfile again; no payload is attached, so
        // OPENED_TOKEN_UPDATED does not act on it.
        pendingAction = PendingAction.GET_PROFILE;
        
        Session session = Session.getActiveSession();
        
        if (session != null) {
            if (hasPublishPermission()) {
                Logger.info("NR", "[post] \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\u05b0\ufffd, \ufffd\u06fa?\ufffd\ufffd \ufffd\u06f9\u033c\ufffd \ufffd\ufffd\ufffd\ufffd");
                
                if (hasPublishPermission()) {
                    pendingAction = PendingAction.NONE;
                    
                    Bundle params = new Bundle();
                    // ProfileRequestCallback handles the response; parseProfile reads id, name,
                    // email and picture.data.url, but not username.
                    params.putString("fields", "id, email, name, username, picture");
                    
                    Request request = new Request(Session.getActiveSession(), "/me", params, HttpMethod.GET, new ProfileRequestCallback(this));
                    Request.executeBatchAsync(request);
                }
                
            } else {
                Logger.info("NR", "[post] \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\u05b0\ufffd, \ufffd\u06fa?\ufffd\ufffd \ufffd\u06f9\u033c\ufffd \ufffd\ufffd\uef2d \ufffd\u06f9\u033c\ufffd \ufffd\ufffd\u00fb: " + session.getState().name() + ", \ufffd\u03b1\ufffd\ufffd\u03bb\ufffd\ufffd\ufffd: " + Session.getActiveSession().isOpened());
                
                if (Session.getActiveSession().isOpened()) {
                    // Create a new permission request
                    Session.ReauthorizeRequest reauthorizeRequest = new Session.ReauthorizeRequest(provider.getActivity(), publishPermissions).setRequestCode(requestCode)
                        .setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
                    
                    session.reauthorizeForPublish(reauthorizeRequest);
                } else {
                    startLogin();
                }
            }
        } else {
            startLogin();
            Logger.info("NR", "[post] \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
        }
    }
}
