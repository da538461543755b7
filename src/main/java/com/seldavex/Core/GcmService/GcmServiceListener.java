/*
 * Handles incoming GCM messages. The "extra" string goes to native code. The "aps" string is
 * parsed as JSON holding title and message text per country code, with "Other" as the fallback.
 * When a message results, sendNotification shows a notification that opens the package's Main
 * class. Both steps run in onMessageReceived.
 */
package com.seldavex.Core.GcmService;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmServiceListener extends GcmListenerService {

    private static final String TAG = "GcmServiceListener";
    
    // Interface to Game
    public native void OnRecvMsg(String text);
    
    /**
     * Nothing is done when the server reports deleted pending messages.
     */
    @Override
    public void onDeletedMessages() {
    }

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param dataBundle Data bundle containing message data as key/value pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle dataBundle) {
    	
    	// "extra" may be null, but "aps" defaults to an empty string.
    	String sData  = dataBundle.getString("extra");
    	String sAPS   = dataBundle.getString("aps", "");
    	// Country code of the current locale, such as "US", used as the key into the aps JSON.
    	String sLocal = getResources().getConfiguration().locale.getCountry();
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Extra: " + sData + " APS: " + sAPS + "data: " + dataBundle + " locale: " + sLocal);

        try {
        	if(sData != null)
        	{
 	       		// Catching UnsatisfiedLinkError keeps a missing native method from stopping the
 	       		// notification step.
 	       		try {
	                OnRecvMsg(sData);
	            }
	            catch (UnsatisfiedLinkError e) {
	                Log.d(TAG, "OnRecvMsg UnsatisfiedLinkError Error: " + e);
	            }
 	       		
	        	Log.d(TAG,"Recv Extra String: " + sData);
        	}
        	
        	String sTitle = "";
        	String sMessage = "";
	        // An empty or non-JSON aps throws here, reaching the outer catch, so no notification
	        // is shown. For example,
	        // {"Other":{"title":"A","message":"B"},"US":{"title":"C","message":"D"}} gives C/D for
	        // locale US and A/B for FR.
	        JSONObject jAPS = new JSONObject(sAPS);
	        
	        Log.d(TAG, "jsAps: " + jAPS);
	        try {
	        	// If "title" parses but "message" does not, the title is already replaced while
	        	// the message keeps its earlier value.
	        	JSONObject jsOther = jAPS.getJSONObject("Other");
	        	sTitle = jsOther.getString("title");
	        	sMessage = jsOther.getString("message");
	        } catch (JSONException e) {
	            Log.d(TAG, "Parse Json Error: " + e );
	        }
	        
	        // Country-specific text overrides the "Other" fallback
	        try {
	        	JSONObject jsLocate = jAPS.getJSONObject(sLocal);
	        	sTitle = jsLocate.getString("title");
	        	sMessage = jsLocate.getString("message");
	        } catch (JSONException e) {
	            Log.d(TAG, "Parse Json Error: " + e );
	        }
	        
	        // Only notify when a message was found
	        if (sMessage.length() != 0)
	        {
	        	Log.d(TAG, "SendNotification Title: " + sTitle + " Message: " + sMessage);
	        	sendNotification(sTitle, sMessage);
	        }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param strTitle Title of the notification, may be empty.
     * @param message GCM message received.
     */
    private void sendNotification(String strTitle, String message) {
    	// The icon is looked up as in ClientNotify: "ic_launcher" first, then "ic_notification",
    	// else 0.
    	Context context = getBaseContext();
    	String strMainCls = context.getPackageName() + ".Main";
		int icon = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
		if (icon == 0) {
			icon = context.getResources().getIdentifier("ic_notification", "drawable", context.getPackageName());
		}

        Log.w("mylog", "GcmServiceListener sendNotification title = " + strTitle + " message = " + message + " icon = " + icon);

        try {

        	// A missing Main class throws; it is caught below and only logged.
        	Intent intent = new Intent(this, Class.forName(strMainCls));

            intent.putExtra("StFromNotification", true);
            // CLEAR_TOP plus a one-shot pending intent means the notification's intent can be sent
            // only once.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
            		.setSmallIcon(icon)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            
            // The title is set only when non-empty, so an empty title leaves the notification with
            // just the text.
            if (strTitle.length() > 0)
            {
            	notificationBuilder.setContentTitle(strTitle);
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // A fixed id of 0 means each new message replaces the previous notification.
            notificationManager.notify(0, notificationBuilder.build());
        
        } catch(Exception e) {
            Log.w("mylog", "GcmServiceListener Exception = " + e);
        }
    }
}
