/* Stand-in for Play services' GoogleCloudMessaging: the instance-ID scope for push tokens. */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
