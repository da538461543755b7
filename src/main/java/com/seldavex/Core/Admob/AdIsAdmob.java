/*
 * Wraps one AdMob InterstitialAd and reports its events to native code through an AdIsListener
 * bound to the instance handle. mHandler uses the activity's main looper, so ad creation, loading
 * and showing run on the main thread. setSettings posts CreateISAd and, with auto-manage on,
 * starts a timer that every 30 s syncs mIsLoaded from the SDK and loads when nothing is ready.
 * show() sets RMShow and shows at once if an ad is ready; otherwise it requests one, and
 * onAdLoaded shows it because the mode is still RMShow.
 */
package com.seldavex.Core.Admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public   class       AdIsAdmob   extends           AdwareBase
{
	protected  Activity          mParentAct;
	protected  Context           mContext;
	protected  RelativeLayout    mLayout;
	protected  InterstitialAd    mInterstitialAd;
	protected  Timer             mloadTimer;
	protected  Handler           mHandler;
	protected  AdListener        mAdListener;
	protected  AdIsListener      mAdObserver;
	/**
	 * Self-reference that the posted runnables use to call back into this instance.
	 */
	final      AdIsAdmob         msAd;
	public static int            GUIUPDATEIDENTIFIER = 0x101;
	
public             AdIsAdmob(RelativeLayout ly,  Activity act, long cInstance)
{
	this.mLayout  = ly;
	this.mContext = act.getApplicationContext();
	this.mParentAct = act;
	this.mHandler   = new Handler(act.getMainLooper());
	
	this.mAutoManage = true;
	this.mIsLoaded   = false;
	this.mParams     = new CAdParams();
	this.mLastParams = new CAdParams();
	this.msAd        = this;
	
	this.mAdObserver  = new AdIsListener();
    this.mAdObserver.Init(cInstance);
    
	final AdIsAdmob  admob = this;
	
	this.mAdListener  =  new  AdListener()
	    {
		      @Override
    	      public void onAdOpened() 
              {
		    	Log.w("AdView", "AdOpened");
		    	
		    	mAdObserver.NotifyOpened();
		    	
		    	// The ad that is showing is used up, so the timer or a later show() must load a
		    	// new one.
		    	mIsLoaded = false;
		      }

		      @Override
		      public void onAdClosed() 
              {
                admob.hide();
                
                // Asking right after close gets the next interstitial loading early, so the next
                // show() can be instant.
                if (mAutoManage && (mInterstitialAd != null))
                {
                    requestNewISAd();
                }
                
		    	
		    	Log.w("AdView", "AdClosed");
		    	
		    	mAdObserver.NotifyClosed();
		      }

		      @Override
		      public void onAdFailedToLoad(int errorCode) 
              {
                admob.hide();
                
		    	Log.w("AdView", "AdFailedToLoad:"  + errorCode);
		    	
		    	mIsLoaded = false;
		    	
		    	mAdObserver.NotifyFailedLoad(errorCode, "");
		      }

		      @Override
		      public void onAdLoaded() 
              {
		    	Log.w("AdView", "AdLoaded");
		    	
		    	// The mode is set by show() that found no ad ready; in that case the ad is shown
		    	// as soon as it arrives.
		    	if (admob.mRunMode == RunMode.RMShow)
		    	{
		    		if (mInterstitialAd != null)
		    		   mInterstitialAd.show();
		    		Log.w("mylog", "InterstitialAd show()");    		    
		    	}
		    	
		    	mIsLoaded  =  true;
		    	
		    	mAdObserver.NotifyLoaded();
		      }
	    };
}


@Override
   public   void   setSettings(String strUnitID, boolean bAutoManage)
{
	Log.w("mylog", "AdIsAdmob::setSettings modes:  UnitID: " + strUnitID);
	
	this.mParams.mUnitId  = strUnitID;
	this.mAutoManage = bAutoManage;
	
	mHandler.post
	(
	new Runnable()
	      {
	        @Override
	        public void run() 
	        {
	        	msAd.CreateISAd();
	        }
	      }
	);
	
	// With auto-manage off the timer is stopped, and loads then happen only through load() or
	// show().
	if (this.mAutoManage)
	    startLoad();
	else if (this.mloadTimer != null)
	    this.mloadTimer.cancel();
}

  protected   void   startLoad()
{
	if (this.mloadTimer != null)
	{
		this.mloadTimer.cancel();
		this.mloadTimer.purge();
	}
	
   final AdIsAdmob  admob = this;
   
   this.mloadTimer = new Timer();
   TimerTask loadTask = new  TimerTask()
   {
	   @Override
       public void run() 
	   {
           mHandler.post(new Runnable() 
           {
               public void run() 
               {
            	   // Re-reads the SDK flag because mIsLoaded is also changed by open, close and
            	   // failure events; for example, after an open clears it, a still-loaded ad would
            	   // be seen again here.
            	   if (admob.mInterstitialAd != null)
            	       mIsLoaded = admob.mInterstitialAd.isLoaded();
            	   
            	   if (!admob.isLoaded())
            	       admob.load();
               }
           });
	   }
   };
   
   // First check after 1000 ms, then every 30000 ms.
   this.mloadTimer.schedule(loadTask, 1000, 30000);
}


@Override
public   void   show()
{
	Log.w("mylog", "AdIsAdmob::show()");
	
	final AdIsAdmob  admob;
	
	this.mRunMode =  RunMode.RMShow;
	
	admob     =    this;
	
	mHandler.post
	(
	new Runnable()
	      {
	        @Override
	        public void run() 
	        {
	        	Log.w("mylog", "InterstitialAd show()");
	    	    // mInterstitialAd is used without a null check, so setSettings must come first;
	    	    // runnables on one handler run in the order they were posted, so a CreateISAd
	    	    // posted earlier has already run.
	    	    if (admob.mInterstitialAd.isLoaded())
	    	    {
	    	       admob.mInterstitialAd.show();
	    	    }
	        	else
	        	{
	        		requestNewISAd();
	        	}
	        }
	      }
	);
}


@Override   
public  boolean   isLoaded()
{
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
	final  AdIsAdmob   admob;
	
	if (this.isLoaded())
		return;
	
	admob     =    this;
	
	mHandler.post
	(
		new Runnable()
	    {
	      @Override
	      public void run() 
	      {
	      	 Log.w("mylog", "InterstitialAd::load()");
	      	
	      	if (admob.mInterstitialAd != null)
	      	{
	      		Log.w("mylog", "InterstitialAd load()");
	      		
	      		// requestNewISAd sets mIsLoaded to false, and the line after re-reads the SDK's
	      		// own flag after the request is issued.
	      		admob.requestNewISAd();
	      		mIsLoaded = admob.mInterstitialAd.isLoaded();
	      	}
	      }
	    }
	);
}

@Override
public  void      destroy()
{
	// No more loads are asked for, and no event of this ad reaches native code any more.
	if (this.mloadTimer != null)
		this.mloadTimer.cancel();
	
	this.mAdListener = null;
	if (this.mInterstitialAd != null)
		this.mInterstitialAd.setAdListener(null);
}

protected   void   requestNewISAd()
{
	Log.w("mylog", "AdIsAdmob::requestNewISAd()");
	if (mInterstitialAd != null)
	{
		mIsLoaded  = false;
		
		AdRequest adRequest = new AdRequest.Builder().build();
         
		if (adRequest != null)
		    mInterstitialAd.loadAd(adRequest);
	}
}

protected  void   CreateISAd()
{
    Log.w("mylog", "AdIsAdmob::CreateISAd()");
    
	// Each call builds a fresh InterstitialAd from the Activity and replaces the previous one; the
	// listener is attached after the first request is issued, in the same handler message.
	this.mInterstitialAd = new InterstitialAd(this.mParentAct);
    mInterstitialAd.setAdUnitId(this.mParams.mUnitId);
    
    requestNewISAd();
    
    mInterstitialAd.setAdListener(this.mAdListener);
    
}

}
