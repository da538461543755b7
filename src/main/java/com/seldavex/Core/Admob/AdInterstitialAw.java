/*
 * Holds interstitial ads keyed by a native instance handle and routes each call from native code
 * to the ad stored under that key. createAd builds an AdMob ad for firmType 0 and a Unity Ads ad
 * for firmType 1, and hands each the same handle so its events go back to the matching native
 * object. Any other firmType stores nothing, so later calls with that key do nothing and the
 * queries return false.
 */
package com.seldavex.Core.Admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class    AdInterstitialAw  extends  AdwareBase 
{
protected Activity         mParentAct;
protected Context          mContext;
protected RelativeLayout   mLayout;
/**
 * Keys are the cInstance handles passed in from native code; each key holds at most one ad.
 */
protected Map<Long, AdwareBase>    mAds;

protected  Handler               mHandler;

public     native    void        Init();

public      AdInterstitialAw(RelativeLayout ly,  Activity act)
{
	   this.mLayout      =   ly;
	   this.mContext     =   act.getApplicationContext();
	   this.mParentAct   =   act;
	   this.mAds         =   new HashMap<Long, AdwareBase>();
	   
	   Init();
}


 /**
  * A repeated cInstance makes put replace the earlier ad without calling destroy() on it, so its
  * timer and listener stay active.
  */
 void         createAd(String strUnitID, boolean bAutoManage, int firmType, long cInstance)
{
		Log.w("mylog", "AdInterstitialAw CreateAD: UnitID - " + strUnitID + " FirmType: " + firmType 
        		+ " cInstance: " + cInstance);
		if (firmType == 0)
		{
		   AdIsAdmob   ad = new AdIsAdmob(this.mLayout,  this.mParentAct, cInstance);
		   
		   // Called before the ad is stored; its handler work and load timer start as soon as
		   // settings are applied.
		   ad.setSettings(strUnitID, bAutoManage);
		   this.mAds.put(cInstance, ad);
		}
		else if (firmType == 1)
        {
            AdIsUnityAds  ad = new  AdIsUnityAds(this.mLayout,  this.mParentAct, cInstance);
                
            ad.setSettings(strUnitID, bAutoManage);
            this.mAds.put(cInstance, ad);
        }
}

public   void   setSettings(String strUnitID, boolean bAutoManage, long cInstance)
{
	Log.w("mylog", "AdIntersitialAw: " + strUnitID);
	
	AdwareBase ab = this.mAds.get(cInstance);
	if (ab != null)
	   ab.setSettings(strUnitID, bAutoManage);
}

/**
 * Drops the map entry and stops the ad's reloads and its events to native code.
 */
public    void  deleteAd(long cInstance)
{
	AdwareBase ab = this.mAds.remove(cInstance);
	
	if (ab != null)
	    ab.destroy();
}

public    void  show(long cInstance)
{
	AdwareBase ab = this.mAds.get(cInstance);
	
	if (ab != null)
	    ab.show();
}


public    boolean  isLoaded(long cInstance)
{
	AdwareBase ab = this.mAds.get(cInstance);
	
	if (ab != null)
	{
	   return  ab.isLoaded();
	}
	else
		return false;
}


public     boolean   isVisible(long cInstance)
{
	AdwareBase ab = this.mAds.get(cInstance);
	
	if (ab != null)
	{
	   return  ab.isVisible();
	}
	else
		return false;
	
 }


public    void    load(long cInstance)
{
	AdwareBase ab = this.mAds.get(cInstance);
	
	if (ab != null)
	   ab.load();
}

}
