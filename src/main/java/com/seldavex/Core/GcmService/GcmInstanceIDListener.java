/*
 * Starts GcmServiceRegister again whenever the Instance ID token is refreshed, so registration
 * runs with the new token.
 */
package com.seldavex.Core.GcmService;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GcmInstanceIDListener extends InstanceIDListenerService {

    private static final String TAG = "InstanceIDListener";

    @Override
    public void onTokenRefresh() {
        // Run the registration service again on token refresh
        Intent intent = new Intent(this, GcmServiceRegister.class);
        startService(intent);
    }
}
