/*
 * Bridges the native jni_core library and the login activities. onCreate keeps a static reference
 * to itself, creates a main-thread Handler, loads the library, initializes the Facebook SDK and
 * passes the files directory and ANDROID_ID to native Init. Native code calls Fetch with an
 * account type and a request ID; the work is posted to the handler, mapped to a login activity
 * class and launched with the ID in its extras. The finished activity's result comes back to
 * onActivityResult, which calls native OnResult, OnError or OnCancel with that ID.
 */
package com.seldavex.Core.Accounts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.seldavex.Core.Common.RuEnums;

public class SelectAccActivity extends BasicActivity {

	String mFBAppID;
	String mFBAppName;
	
	Handler mhandler;
    /**
     * Set in onCreate and used by FetchAccImp to reach the running instance.
     */
    protected static SelectAccActivity msThis;
    
	enum ActivityType
    {
		EM_ActType_None(0),
		EM_ActType_Google(1),
		EM_ActType_Facebook(2),
		EM_ActType_Apple(3);
		
		private int value;

	    ActivityType(int value) {
	        this.value= value;
	    }

	    public int value() {
	        return value;
	    }
    }
	
	/**
	 * Maps one to one, and None or any other value gives EM_AccType_None.
	 */
	protected AccountType MapAccType(ActivityType actType){
		AccountType type = AccountType.EM_AccType_None;
		switch(actType){
			case EM_ActType_Google: type = AccountType.EM_AccType_Google; break;
			case EM_ActType_Facebook: type = AccountType.EM_AccType_Facebook; break;
			case EM_ActType_Apple: type = AccountType.EM_AccType_Apple; break;
			default: break;
		}
		return type;
	}
	
    protected native void OnResult(String account, String authToken, int customReqID);
    protected native void OnError(int customReqID, String error);
    protected native void OnCancel(int customReqID);
    protected native void Init(String path, String deviceId);
    public native void SimulateClicked(int type);
    
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
        msThis = this;
        // Created on the main thread in onCreate, so runnables posted from any thread later run on
        // the main thread; Fetch and StartAct therefore need onCreate to have run first.
        mhandler = new Handler();
		super.onCreate(savedInstanceState);
		System.loadLibrary("jni_core");
		FacebookSdk.sdkInitialize(this.getApplicationContext());
	    String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
	    String strDir = this.getFilesDir().getPath();
	    Init(strDir, android_id);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        // The request code is not checked, so every returning activity is decoded the same way.
        super.onActivityResult(requestCode, resultCode, data);
        
        ActivityType[] types = ActivityType.values();
        try
        {
            // Throws for a null data or extras and is then only logged; the login activities set a
            // user abort first, so a back press there still brings both.
            Bundle bundleData = data.getExtras();
        	int ret = bundleData.getInt("Result");
            
        	// getInt gives 0 for an absent key; StartAct put this ID in and
        	// BasicActivity.SendResult copied it back.
        	int customReqID = bundleData.getInt("CustomReqID");
        	
        	// This works because each SelResultCode value equals its ordinal; an out-of-range
        	// number throws and is only logged below.
        	SelResultCode act = SelResultCode.values()[ret];
        	if(act == SelResultCode.EM_SA_SUCCESS)
        	{
        		String account = bundleData.getString("Account");
        		String authToken = bundleData.getString("AuthToken");
        		OnResult(account, authToken, customReqID);
        	}
        	else if(act == SelResultCode.EM_SA_FAILED)
        	{
        		String error = bundleData.getString("Error");
        		OnError(customReqID, error);
        		Log.w("AccountLogin","onActivityResult Error:"+error);
        	}
        	else if(act == SelResultCode.EM_SA_USERABORT)
        		OnCancel(customReqID);
        }
        catch(Exception e)
        {
        	Log.w("AccountLogin", e.getStackTrace().toString());
        }    	
	}

	public void SetFBAppInfo(String applicationID, String applicationName) {
		mFBAppID = applicationID;
		mFBAppName = applicationName;
		
		FacebookSdk.setApplicationId(applicationID);
		FacebookSdk.setApplicationName(applicationName);
		
		// An empty ID skips the app-events activation.
		if(applicationID.length() > 0){
			AppEventsLogger.activateApp(this);
		}
	}
	
	public void StartAct(final String className, final int iRequestID){
		Log.w("AccountLogin", "Start Activity - " + className + " CustomRequest: " + iRequestID);
		Runnable ClickRun = new Runnable()
        {
            @Override 
            public void run()
            {
            	// className must be the simple name of an activity in this package, such as
            	// GoogleActivity.
            	String strClsNamePrefix = "com.seldavex.Core.Accounts.";
		        Intent intent = new Intent();
		        intent.setClassName(getApplicationContext(), strClsNamePrefix + className);
		        
		        Bundle b = new Bundle();					        
		        b.putInt("CustomReqID", iRequestID);
		        intent.putExtras(b);
		        
		        // Every login activity uses the same request code; the caller's ID travels in the
		        // CustomReqID extra instead.
		        startActivityForResult(intent, RuEnums.ActivityType.EM_ActType_Account.value());
            }
        };   
        mhandler.post(ClickRun);		
	}
	
	public void StartAct(final Class<?> cls, final int iRequestID){
		Runnable ClickRun = new Runnable()
        {
            @Override 
            public void run()
            {
		        Intent intent = new Intent();
		        intent.setClass(getApplicationContext(), cls);
		        
		        Bundle b = new Bundle();					        
		        b.putInt("CustomReqID", iRequestID);
		        intent.putExtras(b);
		        
		        startActivityForResult(intent, RuEnums.ActivityType.EM_ActType_Account.value());
            }
        };   
        mhandler.post(ClickRun);		
	}
	
	protected void FetchAccImp(int type, int iRequestID)
	{
		String clsName = "";
		ActivityType actType = ActivityType.EM_ActType_None;
		// type is an AccountType ordinal, and an out-of-range value throws here;
		// EM_AccType_Facebook, for example, selects FacebookActivity after handing it the app ID
		// and name stored by SetFBAppInfo.
		switch(AccountType.values()[type]){
				case EM_AccType_Google: 
					actType = ActivityType.EM_ActType_Google;
					clsName = "GoogleActivity";
				break;
				case EM_AccType_Facebook: 
					actType = ActivityType.EM_ActType_Facebook;
					clsName = "FacebookActivity";
					FacebookActivity.setConfig(mFBAppID, mFBAppName);
				break;		
				default: 
				break;
		}
		
		// Apple and any other type launch nothing and log a line, and no native callback follows.
		if(actType == ActivityType.EM_ActType_None){
			Log.w("AccountLogin", "Type isn't supported");	
		}
		else{
	        SelectAccActivity.msThis.StartAct(clsName, iRequestID);
		}		
	}
	
	public void Fetch(final int type, final int iRequestID) {
        Runnable ClickRun = new Runnable()
        {
            @Override 
            public void run()
            {
            	SelectAccActivity.this.FetchAccImp(type, iRequestID);
            }
        };   
        // The activity itself starts from a second runnable posted by StartAct, never inside
        // Fetch.
        mhandler.post(ClickRun);
	}
	
	protected boolean checkFBInfo(){
		// True only when the SDK is initialized and holds a non-empty app ID, so app-event
		// tracking is skipped until an ID is set.
		return FacebookSdk.isInitialized() && FacebookSdk.getApplicationId() != null && FacebookSdk.getApplicationId().length() > 0;
	}

    @Override
    protected void onResume() {
    	// Paired with the deactivation in onPause, so app-event tracking follows the time the
    	// activity is in the foreground.
    	if(checkFBInfo())
    		AppEventsLogger.activateApp(this);
    	
    	super.onResume();    	
    }
    
    @Override
    protected void onPause() {
    	if(checkFBInfo())
    		AppEventsLogger.deactivateApp(this);
    	
    	super.onPause();    	
    }    
}
