/*
 * Stand-in for the Facebook SDK's CallbackManager. Each activity result is logged (tag "Facebook");
 * the login screen's result (LoginManager.LOGIN_REQUEST_CODE) goes to the registered callback:
 * RESULT_OK with a user id and token becomes the current token and onSuccess, RESULT_CANCELED
 * onCancel, and an error message (or no token) onError.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> mLoginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        mLoginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Facebook", "onActivityResult " + requestCode + " " + resultCode);
        if (requestCode != LoginManager.LOGIN_REQUEST_CODE || mLoginCallback == null)
            return false;
        if (resultCode == Activity.RESULT_CANCELED) {
            mLoginCallback.onCancel();
            return true;
        }
        String error = data == null ? "no result" : data.getStringExtra(LoginManager.EXTRA_ERROR);
        String userId = data == null ? null : data.getStringExtra(LoginManager.EXTRA_USER_ID);
        String token = data == null ? null : data.getStringExtra(LoginManager.EXTRA_TOKEN);
        if (error == null && (userId == null || token == null))
            error = "no access token";
        if (resultCode != Activity.RESULT_OK || error != null) {
            mLoginCallback.onError(new FacebookException(error));
            return true;
        }
        AccessToken accessToken = new AccessToken(token, userId);
        AccessToken.setCurrentAccessToken(accessToken);
        mLoginCallback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}
