/*
 * Reacts to Facebook session state changes for one FacebookService and reads and writes that
 * service's listeners and pendingAction directly. On an error it reports a login failure and drops
 * a cancelled pending action. OPENED stores the access token, reports login success, and resumes a
 * pending post or profile fetch. The two closed states report to the operation listener, and a
 * token update sends a pending status post.
 */
package com.sollelix.android.module.sns.facebook;

import android.util.Log;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Date;

final class SessionStatusCallback implements Session.StatusCallback {

    private final FacebookService service;
    
    SessionStatusCallback(FacebookService service) {
        this.service = service;
    }
    
    @Override
    public void call(Session session, SessionState state, Exception exception) {
        Log.d("NR", "Session changed: " + session.getApplicationId() + ", State: " + state.name() + ", " + state.isOpened());
        Log.d("NR", "Session AccessToken:  " + (session.getAccessToken() != null ? "***" : null));
        
        // When there is an exception, only login failure and cancellation are handled; the state
        // switch below is skipped.
        if (exception != null) {
            Log.e("NR", "Exception: " + exception.getMessage());

            if (state == SessionState.CLOSED_LOGIN_FAILED) {
                // login 실패 처리
                if (service.loginListener != null)
                    service.loginListener.onLoginFailed(service.getType(), exception.getMessage());
            }

            // Only a cancellation clears the pending action; other errors leave it in place, so a
            // later OPENED state still resumes it.
            if (service.pendingAction != PendingAction.NONE && (exception instanceof FacebookOperationCanceledException)) {
                // 동작 취소
                service.pendingAction = PendingAction.NONE;
            }

       } else {
            
            switch (state) {
                case CREATED: {
                    Log.d("NR", "[SessionState] CREATED");
                    
                    break;
                }
                case OPENING: {
                    Log.d("NR", "[SessionState] OPENING");
                    
                    break;
                }
                case OPENED: {
                    
                    Date expDate = session.getExpirationDate();
                    if (expDate != null) {
                        Log.d("NR", "[SessionState] \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u2c23: " + expDate.toLocaleString());
                    }
                    Log.d("NR", "[SessionState] OPENED, PendingAction: " + service.pendingAction.toString());
                    
                    // Needs FacebookService.preferences, which restoreToken sets; the stored token
                    // lets a later restoreToken call return true.
                    if (session.getAccessToken() != null) {
                        FacebookService.preferences.edit().putString("access_token", session.getAccessToken()).commit();
                    }
                    
                    if (service.loginListener != null)
                        service.loginListener.onLoginSucceeded(service.getType(), state.name());
                    
                    // publishStatus sets POST_STATUS_UPDATE again, and sendStatusUpdate clears it
                    // to NONE once it sends the request, so the next OPENED does not repeat the
                    // post; if the permission is still missing, it asks for reauthorization.
                    if (service.pendingAction == PendingAction.POST_STATUS_UPDATE) {
                        // Login 후 Pending action 이 있는 경우 수행한다.
                        service.publishStatus(service.pendingAction.getPayload());
                    } else if (service.pendingAction == PendingAction.GET_PROFILE) {
                        service.fetchProfile();
                    }
                    break;
                }
                // This case is reached without an exception and is reported as an operation
                // failure, not as a login failure, unlike the exception path.
                case CLOSED_LOGIN_FAILED: {
                    Log.d("NR", "[SessionState] CLOSED_LOGIN_FAILED");
                    // Facebook에서 내려온 OAuth error 를 처리함
                    
                    if (service.operationListener != null)
                        service.operationListener.onOperationFailed(service.getType(), state.name());
                    break;
                }
                // The closeAndClearTokenInformation call in logout leads here, so this reports
                // that logout as succeeded.
                case CLOSED: {
                    Log.d("NR", "[SessionState] CLOSED");
                    
                    if (service.operationListener != null)
                        service.operationListener.onOperationSucceeded(service.getType(), state.name());
                    else 
                        Log.e("NR", "onLogoutListener is null");
                    break;
                }
                case CREATED_TOKEN_LOADED: {
                    Log.d("NR", "[SessionState] CREATED_TOKEN_LOADED");
                    break;
                }
                // Reached when the token changes, as after a publish reauthorization. Only
                // POST_STATUS_UPDATE carries a payload, so only a pending post is sent, and
                // sendStatusUpdate checks the permission again before it posts.
                case OPENED_TOKEN_UPDATED: {
                    Log.d("NR", "[SessionState] OPENED_TOKEN_UPDATED");
                    
                    if (service.pendingAction.getPayload() != null) {
                        service.sendStatusUpdate(service.pendingAction.getPayload());
                    }
                    break;
                }
                
            }
        }
    }
}
