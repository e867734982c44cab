// Stands in for the Facebook SDK's LoginManager: a plain sign-in that succeeds at once with the
// stand-in account set by the system properties standin.fb.uid, standin.fb.token,
// standin.fb.firstName and standin.fb.name (defaults below).
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken token = new AccessToken(System.getProperty("standin.fb.token", "standin-fb-token"),
                System.getProperty("standin.fb.uid", "100000000000001"));
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(System.getProperty("standin.fb.firstName", "Sam"),
                System.getProperty("standin.fb.name", "Sam Stand")));
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
