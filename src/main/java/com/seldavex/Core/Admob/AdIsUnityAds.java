/*
 * Adapts the static Unity Ads API to the AdwareBase interface, and registers this object as the
 * SDK listener through UnityAds.init. The loaded state comes from UnityAds.canShow(): isLoaded,
 * onHide and onFetchCompleted set mIsLoaded when an ad is available and report it through
 * AdIsListener. SDK callbacks update mRunMode and mIsLoaded, and because there is no load timer
 * the state is refreshed only by these callbacks and by polling.
 */
package com.seldavex.Core.Admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public   class          AdIsUnityAds   extends     AdwareBase
                        implements                 IUnityAdsListener
{
protected  Activity                   mParentAct;
protected  Context                    mContext;
protected  RelativeLayout             mLayout;
protected  Handler                    mHandler;
protected  AdIsListener               mAdListener;
final      AdIsUnityAds               msAd;
	

public     AdIsUnityAds(RelativeLayout ly,  Activity act, long cInstance)
{
	 android.util.Log.w("mylog", "AdIsUnityAds::AdIsUnityAds...cInstance: " + cInstance);
	 this.mLayout  = ly;
     this.mContext = act.getApplicationContext();
     this.mParentAct = act;
     this.mHandler   = new Handler(act.getMainLooper());
     this.mAutoManage  =  true;
     this.mIsLoaded    =  false;
     this.mParams     = new CAdParams();
     this.mAdListener  = new  AdIsListener();
     this.msAd         =  this;
     
     this.mAdListener.Init(cInstance);
}

@Override
 public   void                setSettings(String strUnitID, boolean bAutoManage)
{
	 android.util.Log.w("mylog", "AdISUnityAds::setSettings modes:  UnitID: " + strUnitID);
    this.mParams.mUnitId  = strUnitID;
    this.mAutoManage = bAutoManage;
    
    mHandler.post
    (
    new Runnable()
          {
            @Override
            public void run() 
            {
              // Passes mUnitId as the id argument and this object as the listener, so every later
              // SDK callback lands in the methods below.
              UnityAds.init(msAd.mParentAct, msAd.mParams.mUnitId, msAd);
            }
          }
    );
}

@Override
public   void   show()
{
     mHandler.post
     (
     new Runnable()
           {
             @Override
             public void run() 
             {
            	android.util.Log.w("mylog", "AdIsUnityAds::show() - CanShow:" + UnityAds.canShow());
            	// show() does not change mRunMode; onShow sets it once the SDK actually displays
            	// the ad.
            	if (UnityAds.canShow())
          	        UnityAds.show();
             }
           }
     );
}

@Override
public   void    hide()
{
	android.util.Log.w("mylog", "AdIsUnityAds::hide()");
		
		mHandler.post
		(
		new Runnable()
		      {
		        @Override
		        public void run() 
		        {
		        	UnityAds.hide();
		        }
		      }
		);
}

@Override   
public  boolean   isLoaded()
{
	// Reports loaded only on the change from false to true, so repeated polls while an ad stays
	// available send NotifyLoaded once.
	if (!mIsLoaded && UnityAds.canShow())
	{
		mIsLoaded = true;
		
		this.mAdListener.NotifyLoaded();
	}
	
	return  this.mIsLoaded;
}

@Override
public  boolean   isVisible()
{
	return  this.mRunMode != RunMode.RMHide;
}

@Override
public  void      load()
{
	// Unity Ads fetches on its own; this only refreshes the loaded state.
	isLoaded();
}

/* ********   IUnityAdsListener implement  ************** */

@Override
public   void   onShow()
{
	this.mRunMode = RunMode.RMShow;
	android.util.Log.w("mylog", "AdIsUnityAds::onShow");
}
    
@Override
public   void   onHide()
{
	android.util.Log.w("mylog", "AdIsUnityAds::onHide");
	this.mRunMode = RunMode.RMHide;
	this.mIsLoaded = false;
	
	 // Close is reported first; if the SDK already has another ad, the loaded event follows so
	 // native code can show again without polling.
	 this.mAdListener.NotifyClosed();
	 
	 if (UnityAds.canShow())
	 {
	    this.mIsLoaded = true;
	    this.mAdListener.NotifyLoaded();
	 }
}
    
@Override
public   void   onVideoStarted()
{
	this.mIsLoaded = false;
	android.util.Log.w("mylog", "AdIsUnityAds::onVideoStarted");
}
   
@Override
public   void   onVideoCompleted(String rewardItemKey, boolean skipped)
{
	 // Only the skipped flag reaches native code; the reward key is just logged.
	 this.mAdListener.NotifyVideoFinish(skipped);
	
	 android.util.Log.w("mylog", "AdIsUnityAds::onVideoCompleted rewardItemKey = " + rewardItemKey 
				      + " IsSkip = " + skipped);
}

@Override
public   void onFetchCompleted()
{
	   if (UnityAds.canShow())
	   {
		   this.mIsLoaded = true;
		   this.mAdListener.NotifyLoaded();
	   }
	   else
	     this.mIsLoaded = false;
	        
	   android.util.Log.w("mylog", "AdIsUnityAds::onFetchCompleted");
}

@Override
public   void  onFetchFailed()
{
	this.mIsLoaded = false;
	
	// The SDK callback gives no error detail, so code 0 and an empty message are reported.
	this.mAdListener.NotifyFailedLoad(0, "");
	
	android.util.Log.w("mylog", "AdIsUnityAds::onFetchFailed");
}
  

}
