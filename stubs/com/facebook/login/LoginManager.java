package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.AuthenticationToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.login), which is not available here:
 * only the members the program calls. There is no Facebook app or page to sign in with, so a login
 * answers at once through the registered callback: cancelled, unless a test has handed the stand-in a
 * user with handNextUser, which the next login then answers with (once).
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static LoginResult nextResult;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /** Test hook: the next login signs in as this user; idToken may be null (no authentication token). */
    public static synchronized void handNextUser(String userId, String accessToken, String idToken) {
        nextResult = new LoginResult(new AccessToken(accessToken, userId),
                idToken == null ? null : new AuthenticationToken(idToken));
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        LoginResult result;
        synchronized (LoginManager.class) {
            result = nextResult;
            nextResult = null;
        }
        if (callback == null) {
            return;
        }
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onCancel();
        }
    }
}
