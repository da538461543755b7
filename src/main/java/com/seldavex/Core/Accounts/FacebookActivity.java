/*
 * Runs a Facebook login and returns the user ID and access token as the activity result. onCreate
 * sets a provisional user-abort result and registers callbacks on a fresh CallbackManager. It then
 * either reports an access token that is already present or starts the login flow with read
 * permissions. The login screen's result arrives in onActivityResult and is handed to the
 * CallbackManager, which dispatches it to one of the three registered callbacks; each one sets the
 * final result and finishes.
 */
package com.seldavex.Core.Accounts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookActivity extends BasicActivity {
	protected Intent intent;
	protected static String mApplicationID;
    protected static String mApplicationName;
	protected Context m_context;

	public LoginManager manager;
	protected HandlerThread m_thread;
	protected Handler m_threadHandler;
	
	private CallbackManager callbackManager;	
	
	public static void setConfig(String applicationID, String applicationName) {
		mApplicationID = applicationID;
		mApplicationName = applicationName;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Finishing before a login result, for example by the back key, reports a user abort.
    	SendResult(SelResultCode.EM_SA_USERABORT, "", false);
	    Log.w("myLog", "App::FacebookActivity");
        // Registration must come before the login call, so the CallbackManager already holds the
        // callback when the result is forwarded to it.
        setUpCallbacks();
        AccessToken accToken = AccessToken.getCurrentAccessToken();
        
        if(accToken == null)
        {
        	LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email"));
        }
        else
        {
        	String strUserName = accToken.getUserId();
	        
	        // A token left from an earlier login is reused without showing any login screen.
	        SendAccInfo();
	        Log.w("mylog", "Facebook UserName = "+strUserName);
        }
    }

    @Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent data)
  	{
        super.onActivityResult(requestCode, resultCode, data);
        
        // Without this forwarding the registered callbacks would never run, and only the
        // provisional abort result would reach the caller.
        callbackManager.onActivityResult(requestCode, resultCode, data);
  	}
    
    void SendAccInfo()
    {
    	Log.w("mylog", "Login success");
    	// Starts a profile fetch without waiting for it; the reported account is the user ID from
    	// the token, not a profile name.
    	Profile.fetchProfileForCurrentAccessToken();
    	AccessToken accToken = AccessToken.getCurrentAccessToken();
    	String strUserName = accToken.getUserId();
        String strToken = accToken.getToken();
    	SendResult(SelResultCode.EM_SA_SUCCESS, strUserName, strToken, true);
    }
  
  protected void setUpCallbacks(){
	  callbackManager = CallbackManager.Factory.create();
	  manager = LoginManager.getInstance();
	  manager.registerCallback(callbackManager, 
	    new FacebookCallback<LoginResult>(){
	      @Override
	      public void onSuccess(LoginResult loginResult) {
	        SendAccInfo();
	      }
	      @Override
	      public void onError(FacebookException exception) {
	        Log.w("mylog", "Login Error");
	        // Clearing the current token makes the next launch go through the login screen instead
	        // of reusing a token.
	        AccessToken.setCurrentAccessToken(null);
	        currentUserChanged();
	        SendResult(SelResultCode.EM_SA_FAILED, exception.toString(), true);
	      }
	      @Override
	      public void onCancel() {        
	        Log.w("mylog", "Login Cancel");
	        AccessToken.setCurrentAccessToken(null);
	        currentUserChanged();
	        SendResult(SelResultCode.EM_SA_USERABORT, "", true);
	      }
	  });
  }
  
  private Runnable idleRunnable = new Runnable() {
		
        @Override
        public void run() {
            while(true) {
                try {
                    Thread.sleep(1000);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
                
            }
        }
	}; 
	
  private void currentUserChanged(){

	  
  }


}
