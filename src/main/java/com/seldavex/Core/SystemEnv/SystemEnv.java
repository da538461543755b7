/*
 * Passes the app's cache and files directory paths and its package version details to native code
 * once, at construction. Init runs before any other native call. SetInfo is called even when act
 * is null or the package lookup fails, and the info object then holds null names and a version
 * code of 0.
 */
package com.seldavex.Core.SystemEnv;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class SystemEnv 
{
	/**
	 * Filled field by field in the constructor and passed whole to SetInfo.
	 */
	public class CInformation
	{
		String versionName;
		int versionCode;
		String packageName;
	}
	
	String packageName;
	CInformation mInfo;
	
	public SystemEnv(Activity act, Context context)
	{
		Init();
		
		mInfo = new CInformation();
		
		SetCacheDir(context.getCacheDir().getPath());
		SetFilesDir(context.getFilesDir().getPath());
		
		PackageInfo pInfo = null;
		String packageName;
		if (act != null)
		{
			packageName = act.getPackageName();
			
			Log.w("mylog","Version packageName = " + packageName);
			
			try
			{
				pInfo = act.getPackageManager().getPackageInfo(packageName, 0);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}

			if (pInfo != null)
			{
				mInfo.versionName = pInfo.versionName;
				mInfo.versionCode = pInfo.versionCode;
				mInfo.packageName = packageName;
			}
		}

		Log.w("mylog", "Version mInfo.versionName = " + mInfo.versionName);
		SetInfo(mInfo);
		
	}
	
	protected native void Init();
	protected native void SetInfo(CInformation info);
	protected native void SetCacheDir(String cacheDirPath);
	protected native void SetFilesDir(String filesDirPath);
}
