/*
 * Runs on the IntentService worker thread: it fetches an instance-ID token for the sender id given
 * to SetSettings, passes that token to native OnRegistered, then subscribes it to /topics/ plus
 * each configured topic. SetSettings has to run before the service is started, or sSenderId is
 * still null when the token is requested.
 */
package com.seldavex.Core.GcmService;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Registers for push: gets the instance-ID token for the sender id, hands it to native code and
 * subscribes each topic. GcmService.start and GcmInstanceIDListener start it.
 */
public class GcmServiceRegister extends IntentService {

    private static final String TAG = "GcmServiceRegister";
    private static String sSenderId;
    /**
     * Starts empty so the loop subscribes nothing when SetSettings was never called.
     */
    private static String[] sTopics = {};

    public native void OnRegistered(String token);

    public GcmServiceRegister() {
        super(TAG);
    }

    public static void SetSettings(String senderId, String[] topics) {
        sSenderId = senderId;
        sTopics = topics;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(sSenderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            // The engine gets the token before any subscription is tried, so it still has the
            // token if a subscription then throws.
            OnRegistered(token);
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            for (String topic : sTopics) {
                pubSub.subscribe(token, "/topics/" + topic, null);
            }
        } catch (Exception e) {
            // Any failure in the token request or a subscription is only logged, and topics after
            // the one that failed are left unsubscribed.
            Log.w(TAG, "Registration failed: " + e);
        }
    }
}
