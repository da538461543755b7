package com.seldavex.Core.Sociality;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;

/**
 * The social module: hands every activity result of the host to a Facebook CallbackManager.
 */
public class FacebookSoc
{
	protected CallbackManager mCallbackManager;

	public void Initialize(Activity act)
	{
		mCallbackManager = CallbackManager.Factory.create();
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
