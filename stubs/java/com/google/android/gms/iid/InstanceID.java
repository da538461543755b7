/*
 * Stand-in for Play services' InstanceID: an id made once for the install and kept in the app's
 * preferences; a token is that id joined with the sender it is for and the scope.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences mPrefs;

    private InstanceID(Context context) {
        mPrefs = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getId() {
        String id = mPrefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            mPrefs.edit().putString("id", id).apply();
        }
        return id;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.length() == 0)
            throw new IOException("INVALID_SENDER");
        return getId() + ":" + scope + ":" + authorizedEntity;
    }
}
