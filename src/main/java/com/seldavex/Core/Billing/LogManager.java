/*
 * Writes debug, error and warning messages to the Android log under one tag set by setTag; before
 * that call the tag is null.
 */
package com.seldavex.Core.Billing;

import android.util.Log;

public class LogManager {
	public String strTag;
	
	public void setTag(String tag)
	{
		strTag = tag;
	}

	public void logDebug(String msg) {
		Log.d(strTag, msg);
	}

	public void logError(String msg) {
		Log.e(strTag, msg);
	}

	public void logWarn(String msg) {
		Log.w(strTag, msg);
	}
}
