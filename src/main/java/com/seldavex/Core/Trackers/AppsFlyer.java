/*
 * Wraps the AppsFlyer SDK. The constructor runs native Init and registers a listener that only
 * logs install and attribution data. setConfig starts tracking when the dev key changes, and
 * addPurchaseLog sends purchase events. The key is kept in a static field shared by the instance
 * and static setConfig, so a key set through either method gates purchase logging for every
 * instance.
 */
package com.seldavex.Core.Trackers;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyer
{
	protected Activity m_act = null;
	/**
	 * Last key passed to setConfig; it is null until the first call, and an empty value means
	 * tracking was not started.
	 */
	protected static String m_devID = null;

	protected native void Init();

	public AppsFlyer(Activity act)
	{
		m_act = act;
		Init();

		AppsFlyerLib.getInstance().registerConversionListener(m_act, new AppsFlyerConversionListener()
		{
			@Override
			public void onInstallConversionDataLoaded(Map<String, String> conversionData)
			{
				for (String attrName : conversionData.keySet())
				{
					Log.d("AppsFlyer", "attribute: " + attrName + " = " + conversionData.get(attrName));
				}

				String install_type = "Install Type: " + conversionData.get("af_status");
				String media_source = "Media Source: " + conversionData.get("media_source");
				String install_time = "Install Time(GMT): " + conversionData.get("install_time");
				String click_time = "Click Time(GMT): " + conversionData.get("click_time");

				Log.d("AppsFlyer", "install_type: " + install_type +
						" media_source: " + media_source +
						" install_time: " + install_time +
						" click_time: " + click_time);
			}
			@Override
			public void onInstallConversionFailure(String errorMessage)
			{
				Log.d("AppsFlyer", "error getting conversion data: " + errorMessage);
			}
			@Override
			public void onAppOpenAttribution(Map<String, String> conversionData)
			{
				Log.d("AppsFlyer", "DEEP LINK WORKING");
			}
			@Override
			public void onAttributionFailure(String errorMessage)
			{
				Log.d("AppsFlyer", "error onAttributionFailure : " + errorMessage);
			}
		});
	}

	public void setConfig(String strDevID)
	{
		Log.w("mylog", "AppsFlyer::SetConfig DevID =" + strDevID + " m_DevID = " + m_devID);

		// Tracking starts only when the key differs from the stored one and is non-empty; the same
		// key passed twice starts tracking once, and an empty key is stored without starting it.
		if (m_devID == null || !m_devID.equals(strDevID))
		{
			AppsFlyer.m_devID = new String(strDevID);

			if (strDevID.length() > 0)
			{
				AppsFlyerLib.getInstance().startTracking(m_act.getApplication(), strDevID);
			}
		}
	}

	/**
	 * Applies the same check as the instance method but uses the given activity, so it can run
	 * before any instance exists.
	 */
	public static void setConfig(Activity act, String strDevID)
	{
		Log.w("mylog", "AppsFlyer::SetConfig DevID =" + strDevID + " m_DevID = " + m_devID);

		if (m_devID == null || !m_devID.equals(strDevID))
		{
			m_devID= new String(strDevID);

			if (strDevID.length() > 0)
			{
				AppsFlyerLib.getInstance().startTracking(act.getApplication(), strDevID);
			}
		}
	}

	public void addPurchaseLog(
			String content_id
		,	String strCurrency
		, String content_type
		, int iRevenue)
	{
		// Purchases are dropped until a non-empty key has been set through either setConfig.
		if (m_devID != null && m_devID.length() != 0)
		{
			Log.w("mylog", "AppsFlyer::addPurchaseLog content_id =" + content_id
					+ " strCurrency = " + strCurrency
					+ " content_type = " + content_type
					+ " iRevenue = " + iRevenue);

			Map<String, Object> eventValue = new HashMap<String, Object>();

			eventValue.put("af_revenue", iRevenue);
			eventValue.put("af_content_type", content_type);
			eventValue.put("af_content_id", content_id);
			eventValue.put("af_currency", strCurrency);

			AppsFlyerLib.getInstance().trackEvent(m_act.getApplicationContext(), "af_purchase", eventValue);
		}
	}
}
