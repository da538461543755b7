/*
 * Links an activity to GCM registration. start() checks Google Play services and, only if they are
 * available, starts GcmServiceRegister. setSettings passes an id and topics to that class's static
 * SetSettings.
 */
package com.seldavex.Core.GcmService;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GcmService {
	public Activity m_act;
    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};

    public native void Init();
	
	public GcmService(Activity act)
	{
		m_act = act;
		Log.w("mylog", "GcmService init..");
        Init();
	}
	
	/**
	 * Returns true only for SUCCESS; recoverable and other errors are just logged, and no dialog
	 * is shown to the user.
	 */
	public boolean checkPlayServices()
	{
	    boolean checkFlag = false;

	    Log.w("mylog", "Check the Google Play Services ");
	    int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(m_act.getApplicationContext());

	    if (statusCode == ConnectionResult.SUCCESS)
	    {
	        checkFlag = true;
	    }
	    else if (GooglePlayServicesUtil.isUserRecoverableError(statusCode))
	    {
	        Log.w("mylog", "Check the Google Play Services failed isUserRecoverableError Error Code: " + statusCode);
	    }
	    else
	    {
	        Log.w("mylog", "Check the Google Play Services failed Error Code: " + statusCode);
	    }

	    return checkFlag;
	 }

	public void setSettings(String id, String[] topics)
	{
	    Log.w("mylog", "GcmService setSettings..id: " + id + " topics:" + topics);
        // Stored through a static method, so the values apply to the register service that start()
        // launches.
        GcmServiceRegister.SetSettings(id, topics);
	}
	
	/**
	 * Returns whether the register service was started.
	 */
	public boolean start()
	{
	    boolean checkFlag = false;
	    
        if(checkPlayServices())
	    {
	        Intent intent = new Intent(m_act, GcmServiceRegister.class);
	        m_act.startService(intent);
	        Log.w("mylog", "GcmService - started");
	        checkFlag = true;
	    }
	    else
	    {
	    	Log.w("mylog", "GcmService - start failed");
	    }

	    return checkFlag;
	}
	
}
