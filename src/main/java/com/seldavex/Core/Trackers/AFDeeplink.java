/*
 * An activity that hands its launch to the AppsFlyer library as deep link data on creation and
 * logs that it did so.
 */
package com.seldavex.Core.Trackers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

public class AFDeeplink extends AppCompatActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    AppsFlyerLib.getInstance().sendDeepLinkData(this);
    Log.w("AppsFlyer_4.6.2", "Deeplink...");
  }
}
