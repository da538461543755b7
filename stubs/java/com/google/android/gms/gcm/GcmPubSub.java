/* Stand-in for Play services' GcmPubSub: subscribing a token to a topic is logged, tag "GcmPubSub". */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class GcmPubSub {
    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub();
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || topic == null || !topic.startsWith("/topics/"))
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        Log.i("GcmPubSub", "subscribe " + topic + " " + registrationToken);
    }
}
