/*
 * Schedules local notifications through AlarmManager. Notify packs a Settings object into intent
 * extras tagged with ACTION and sets an alarm whose request code is the settings index. When the
 * alarm fires, onReceive unpacks the extras into Settings, but only if the app's task is not on
 * top. NotifyImpl then posts a notification that opens the package's Main class. Reset cancels all
 * of the app's notifications and the alarms with request codes 0 to 999.
 */
package com.seldavex.Core.GcmService;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.List;

public class ClientNotify extends BroadcastReceiver {
	public static int smallIcon = 0;
	public static int bigIcon = 0;
	
	public static Class<?> cls;
	/**
	 * Target class of every alarm broadcast built here, so fired alarms return to this receiver.
	 */
	public static Class<?> thiscls = ClientNotify.class;
	private Activity m_act;
	int notifyId = 0;
	static final String ACTION = "com.seldavex.game.receiver";
	static final String BOOT_ACTION = "android.intent.action.BOOT_COMPLETED";
	/**
	 * Reset only cancels alarms whose request code (the settings index) is below this bound.
	 */
	static final int iMaxCount = 1000;
	
    public native void OnRecv();
    public native void Init();
    
	/**
	 * Activity-bound instance used to schedule and cancel; Init is a native hook.
	 */
	public ClientNotify(Activity act) {
		m_act = act;
		Log.w("mylog", "ClientNotify init.. m_act = " + m_act + " this = " + this);
        Init();
	}

	/**
	 * An instance made this way has a null m_act, so only onReceive and NotifyImpl, which use the
	 * passed context, can run on it.
	 */
	public ClientNotify() {
	}

	@Override
    public void onReceive(Context context, Intent intent) {
		Log.w("mylog", "ClientNotify onReceive.. act = " + m_act + " this = " + this);
        
        // Broadcasts without ACTION, such as the one SetAlarm schedules, only reach the logging
        // branch.
        if (intent != null && intent.getAction()!= null && intent.getAction().equals(ACTION))
        {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is inspected to decide whether the app is in the foreground; with
            // no task listed the app is not in front.
            List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);            
            ComponentName componentInfo = taskInfo.isEmpty() ? new ComponentName("", "") : taskInfo.get(0).topActivity;
            Log.w("mylog", "ClientNotify onReceive.. getPackageName = " + componentInfo.getPackageName() + " context.getPackageName = " + context.getPackageName());
            // Only notify when the app is not in the foreground
            if (!componentInfo.getPackageName().equalsIgnoreCase(context.getPackageName()))
            {              
            	// Reads back the keys Notify wrote; a missing key gives 0, false or null, and
            	// statusInfo is never filled here, so the ticker is null.
            	Settings s = new Settings();
            	Bundle extras = intent.getExtras();
            	s.iIndex = extras.getInt("index");
            	s.bAutoCancel = extras.getBoolean("auto_cancel");
            	s.contentTitle = extras.getString("title");
            	s.contentText = extras.getString("text");
            	s.bOngoing = extras.getBoolean("ongoing");
            	s.iFlags = extras.getInt("flags");
            	s.lDelayTime = extras.getLong("delay_time");
            	s.iDisplayCount = extras.getInt("display_count");
            	// Rebuilt from the package name, e.g. "com.example.game.Main"; the "maincls_name"
            	// extra is not read.
            	String strMainCls = context.getPackageName() + ".Main";

                Log.w("mylog", "ClientNotify onReceive.." + "Action = " + intent.getAction() 
                		+ " Content = " + context + " contentTitle = " + extras.getString("title"));
            	NotifyImpl(context, strMainCls, s);
            }
        }
        else
        {
        	Log.w("mylog", "ClientNotify onReceive..");
        }
    }
    
	/**
	 * Fires a broadcast to this class 5000 ms of elapsed time from now with request code 0 and no
	 * action, so onReceive only logs it.
	 */
	public void SetAlarm()
    {
		AlarmManager am = 
			    (AlarmManager)m_act.getApplicationContext()
			    .getSystemService(Context.ALARM_SERVICE);
			  Intent i = new Intent(m_act, thiscls);
			  i.putExtra("id","testid");
			  PendingIntent pi = PendingIntent.getBroadcast(m_act, 0, i, 0);
			  am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5000, pi);
    }
    
    private void NotifyImpl(Context context, String strMainCls, Settings s)
    {
		Log.w("mylog", "ClientNotify NotifyImpl context = " + context 
				+ " strMainCls = " + strMainCls + " Settings = " + s);
		Log.w("mylog", "ClientNotify NotifyImpl setContentTitle = " + s.contentTitle 
				+ " setContentText = " + s.contentText + " DelayTime = " + s.lDelayTime 
				+ " DisplayCount = " + s.iDisplayCount + " Index = " + s.iIndex);

		// Falls back to "ic_notification" when "ic_launcher" is missing; if neither exists the id
		// stays 0.
		int icon = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
		if (icon == 0) {
			icon = context.getResources().getIdentifier("ic_notification","drawable", context.getPackageName());
		}

		Log.w("mylog", "ClientNotify NotifyImpl Icon = " + icon + " m_act = " + m_act);
		try {
			// If the Main class cannot be loaded, the exception is caught below and no
			// notification is shown.
			Intent notificationIntent = new Intent(context, Class.forName(strMainCls));
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("StFromNotification", true);
			PendingIntent appIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			// iFlags is passed as the notification defaults bitmask, and the small icon's resource
			// is also decoded for the large icon.
			NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context)
				.setContentIntent(appIntent)
				.setSmallIcon(icon)
				.setTicker(s.statusInfo)
				.setAutoCancel(s.bAutoCancel)
				.setContentTitle(s.contentTitle)
				.setContentText(s.contentText)
				.setOngoing(s.bOngoing)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
				.setDefaults(s.iFlags);
			
			NotificationManager notificationManager = 
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification id is the index modulo the display count, e.g. index 7 with count 3
			// gives id 1, so a later notification with the same remainder replaces it; a count of
			// 0 throws, and the catch below only logs it.
			notificationManager.notify(s.iIndex % s.iDisplayCount, notiBuilder.build());
		} catch (Exception e) {
			Log.w("mylog", "ClientNotify NotifyImpl exception = " + e);
		}
    }

    /**
     * Rebuilds an intent with the same class and ACTION that Notify used, and uses the given id as
     * the request code; extras do not affect matching. With FLAG_NO_CREATE the result is null when
     * no such alarm exists, and nothing is cancelled.
     */
    public void CancelAlarm(int id) 
    {
    	Context context = m_act.getApplicationContext();
    	Intent intent = new Intent(m_act, thiscls);
    	
    	Bundle extras = new Bundle();
    	intent.putExtras(extras);
    	intent.setAction(ACTION);
    	
        PendingIntent sender = PendingIntent.getBroadcast(m_act, id, intent, PendingIntent.FLAG_NO_CREATE);
        Log.w("mylog", "ClientNotify Notify..CancelAlarm m_act = " + m_act + " id = " + id + " sender = " + sender);
        if (sender != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            try {
                am.cancel(sender);
                
            } catch (Exception ex) {
                Log.w("mylog", "ClientNotify Notify..AlarmManager update was not canceled. " + ex.toString());
            }
        }
    }

    /**
     * Clears every notification this app has posted, including those from other classes.
     */
    private void CancelAll() 
    {
		NotificationManager notificationManager = (NotificationManager) 
				m_act.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
    }
	
    /**
     * Alarms scheduled with a negative index or one of 1000 or more are not cancelled by this
     * loop.
     */
    public void Reset()
    {
    	CancelAll();

    	for (int i = 0; i < iMaxCount; ++i)
    	{
    		CancelAlarm(i);
    	}
    }

    /**
     * Inner class, so creating one needs a ClientNotify instance.
     */
    public class Settings { 
	    int iIndex;
        long lDelayTime;
        boolean bAutoCancel;
        int iDisplayCount;
        
	    String contentTitle;
	    String contentText;
	    boolean bOngoing;
	    
	    String statusInfo;
	    int iFlags;
    }
    
    /**
     * Needs m_act, so it only works on an instance built with an activity. Reusing an index
     * replaces the earlier alarm's extras and time because of FLAG_UPDATE_CURRENT and the same
     * request code. The delay is measured from elapsed realtime and wakes the device, e.g.
     * lDelayTime 60000 fires one minute later.
     */
    public void Notify(Settings s)
    {
        Log.w("mylog", "ClientNotify Notify..");
		Context context = m_act.getApplicationContext();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Log.w("mylog", "ClientNotify Notify..ActContext: " + context + " BaseContext: " 
        				+ m_act.getBaseContext() + " DelayTime: " + s.lDelayTime);

        Bundle extras = new Bundle();
        extras.putBoolean("auto_cancel", s.bAutoCancel);
        extras.putString("title", s.contentTitle);
        extras.putString("text", s.contentText);
        extras.putBoolean("ongoing", s.bOngoing);
        extras.putInt("flags", s.iFlags);
        extras.putLong("delay_time", s.lDelayTime);
        extras.putString("maincls_name", context.getPackageName() + ".Main");
        extras.putInt("display_count", s.iDisplayCount);
        extras.putInt("index", s.iIndex);
        
        Intent intent = new Intent(m_act, thiscls);
        intent.putExtras(extras);
        intent.setAction(ACTION);

        Log.w("mylog", "ClientNotify Notify.. Main Class = " + context.getPackageName() + ".Main" 
        		+ " s.iIndex = " + s.iIndex);
        PendingIntent pIntent = PendingIntent.getBroadcast(m_act, s.iIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + s.lDelayTime, pIntent);
    }
}
