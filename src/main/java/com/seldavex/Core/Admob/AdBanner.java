/*
 * Keeps one AdMob banner view inside a RelativeLayout and reports its events to native code
 * through the native Notify methods. setSettings stores the unit id and placement, posts
 * CreateBanner to mHandler and, with auto-manage on, starts a timer that keeps asking for a banner
 * while none is loaded. show and hide set mRunMode at once and post the attach or detach of the
 * view to the handler. The listener, the timer and load all share mIsLoaded and mRunMode, and a
 * loaded banner is attached by itself only while the mode is RMShow.
 */
package com.seldavex.Core.Admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public  class        AdBanner   extends           AdwareBase
{
	protected  Activity          mParentAct;
	protected  Context           mContext;
	protected  RelativeLayout    mLayout;
	protected  AdView            mAdView;
	protected  Timer             mloadTimer;
	protected  Handler           mHandler;
	protected  boolean           mAutoManage;
	protected  boolean           mIsLoaded;
	protected  AdwareBase.CAdParams mParams;
	protected  AdwareBase.CAdParams mLastParams;
	protected  AdListener        mAdListener;
	
	public     native    void    Init();
	public     native    void    NotifyOpened();
	public     native    void    NotifyClosed();
	public     native    void    NotifyFailedLoad(int iErrCode, String strErr);
	public     native    void    NotifyLoaded();
	
	public             AdBanner(RelativeLayout ly,  Activity act)
	{
		this.mLayout  = ly;
		this.mContext = act.getApplicationContext();
		this.mAdView  = null;
		this.mParentAct = act;
		// Built with no looper argument, so it binds to the looper of the thread that constructs
		// the banner, and every posted view change runs there.
		this.mHandler   = new Handler();
		this.mAutoManage = true;
		this.mIsLoaded   = false;
		this.mParams     = new CAdParams();
		this.mLastParams = new CAdParams();
		
		// Runs before the listener exists, so nothing can reach the Java listener while native
		// code is being set up.
		Init();
		
		final AdBanner  banner = this;
		
		this.mAdListener  =  new  AdListener()
	    {
		      @Override
    	      public void onAdOpened() 
              {
		    	// An opened ad takes the banner out of the layout, and clearing mIsLoaded below
		    	// lets the load timer request a fresh one.
		    	if (mAdView != null)
		    	   mLayout.removeView(mAdView);
		    	
		    	Log.w("AdView", "AdOpened");
		    	
		    	NotifyOpened();
		    	
		    	mIsLoaded = false;
		      }

		      @Override
		      public void onAdClosed() 
              {
                banner.hide();
                
                // releaseAD sets the mode to RMHide, so the replacement banner asked for here
                // loads but stays detached until show() is called.
                if (mAutoManage && (mAdView != null))
                {
                    releaseAD();
                    
                    requestNewBanner();
                }
                
		    	
		    	Log.w("AdView", "AdClosed");
		    	
		    	NotifyClosed();
		      }

		      @Override
		      public void onAdFailedToLoad(int errorCode) 
              {
                // hide() sets RMHide, so if a later retry loads (for example the timer's next try
                // 30 s on), onAdLoaded skips show() even when show() was requested before the
                // failure.
                banner.hide();
                
		    	Log.w("AdView", "AdFailedToLoad:"  + errorCode);
		    	
		    	mIsLoaded = false;
		    	
		    	NotifyFailedLoad(errorCode, "");
		      }

		      @Override
		      public void onAdLoaded() 
              {
		    	Log.w("AdView", "AdLoaded");
		    	
		    	if (banner.mRunMode == RunMode.RMShow)
		    	{
		    		banner.show();
		    		Log.w("mylog", "InterstitialAd show()");
		    	}
		    	
		    	mIsLoaded  =  true;
		    	
		    	NotifyLoaded();
		      }
	    };
	}


	/**
	 * Replaces the whole view: the posted CreateBanner destroys any previous AdView and builds a
	 * new one from these parameters.
	 */
	public   void   setSettings(int modes, float x, float y, String strUnitID, boolean bAutoManage)
	
{
	Log.w("mylog", "AdBanner::setSettings modes: "  + modes + " UnitID: " + strUnitID);
	
	this.mParams.mModes  = modes;
	this.mParams.mX  = x;
	this.mParams.mY  = y;
	this.mParams.mUnitId  = strUnitID;
	this.mAutoManage = bAutoManage;
	
	mHandler.post
	(
	new Runnable()
	      {
	        @Override
	        public void run() 
	        {
	        	CreateBanner();
	        }
	      }
	);
	
	// Turning auto-manage off only stops the timer; a banner that is already loaded stays loaded.
	if (this.mAutoManage)
	    startLoad();
	else if (this.mloadTimer != null)
	    this.mloadTimer.cancel();
}

/**
 * Cancels any earlier timer first, so calling setSettings again leaves only one periodic loader
 * running.
 */
protected   void   startLoad()
{
	if (this.mloadTimer != null)
	{
		this.mloadTimer.cancel();
		this.mloadTimer.purge();
	}
	
   final AdBanner  banner = this;
   
   this.mloadTimer = new Timer();
   TimerTask loadTask = new  TimerTask()
   {
	   @Override
       public void run() 
	   {
           // TimerTask runs on the timer's own thread, so the check and load are posted back to
           // mHandler and the AdView is only touched on the handler's thread.
           mHandler.post(new Runnable() 
           {
               public void run() 
               {
            	   if (!banner.isLoaded())
            	       banner.load();
               }
           });
	   }
   };
   
   // First try after 1000 ms, then every 30000 ms for as long as the timer lives; each try does
   // nothing while mIsLoaded is true.
   this.mloadTimer.schedule(loadTask, 1000, 30000);
}

/**
 * Pauses and detaches the view but keeps mAdView, so show() can resume and re-attach the same
 * banner later.
 */
protected   void   releaseAD()
{
	this.mRunMode = AdwareBase.RunMode.RMHide;
	
	if (this.mAdView != null)
	{
		mAdView.pause();
		this.mLayout.removeView(this.mAdView);
	}
}

@Override
public   void   show()
{
	Log.w("mylog", "AdBanner::show()");
	
	final AdBanner  banner;
	
	this.mRunMode =  RunMode.RMShow;
	
	banner     =    this;
	
	mHandler.post
	(
	new Runnable()
	      {
	        @Override
	        public void run() 
	        {
	        	Log.w("mylog", "Admob::show() - run");
	        	
        		if (banner.mAdView != null)
        		{
            		Log.w("mylog", "Banner show()");
            		
            		// Removing first keeps addView from failing when the view already has a
            		// parent; removeView on a view that is not a child does nothing.
            		banner.mLayout.removeView(banner.mAdView);
            		
                    // Balances the pause() done in releaseAD.
                    banner.mAdView.resume();
                    
            	    banner.mLayout.addView(mAdView);
        		}
	        }
	      }
	);
}

@Override
public   void    hide()
{
	Log.w("mylog", "Admob::hide()");
	
	final   AdBanner  banner;
	
	this.mRunMode   =  RunMode.RMHide;
	
	// The mode is still set to RMHide when there is no view, so a banner created later will not
	// show itself on load.
	if (this.mAdView == null)
		return;
	
	banner     =    this;
	
	mHandler.post
	(
	   new Runnable()
	   {
	      @Override
	      public void run() 
	      {
	        	banner.releaseAD();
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
	final  AdBanner   banner;
	
	// Checked on the caller's thread; requestNewBanner clears mIsLoaded again before it issues the
	// request.
	if (this.isLoaded())
		return;
	
	banner     =    this;
	
	mHandler.post
	(
		new Runnable()
	    {
	      @Override
	      public void run() 
	      {
	      	 Log.w("mylog", "Admob::load()");
	      	
	      	if (banner.mAdView != null)
	      	{
	      		Log.w("mylog", "Banner load()");
	      		
	      		banner.requestNewBanner();
	      	}
	      }
	    }
	);
}

@Override
public  void      destroy()
{
	if (this.mloadTimer != null)
		this.mloadTimer.cancel();
}

protected   void   requestNewBanner()
{
	Log.w("mylog", "AdBanner::requestNewBanner()");
	if (mAdView != null)
	{
		// Cleared before the request goes out, so isLoaded stays false until onAdLoaded sets it.
		mIsLoaded  = false;
		
		AdRequest adRequest = new AdRequest.Builder().build();
         
		if (adRequest != null)
		    mAdView.loadAd(adRequest);
	}
}

/**
 * Runs on the handler thread. It replaces any previous AdView after detaching and destroying it.
 */
protected   void   CreateBanner()
{
	Log.w("mylog", "AdBanner::CreateBanner()");
	
	releaseAD();
	// releaseAD has already paused and detached the old view, so destroy() only has to free it.
	if (this.mAdView != null)
		this.mAdView.destroy();
	
	this.mAdView = new AdView(this.mContext);
	mAdView.setAdSize(AdSize.BANNER);
    mAdView.setAdUnitId(this.mParams.mUnitId);
    
    Log.w("mylog", "CreateAD X:" +  mParams.mX + " Y: " + mParams.mY + " Mode: " + mParams.mModes);
    
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // Builds wrap-content layout params, and the inherited transToParams applies mModes to them;
    // setX and setY then move the view by mX and mY pixels.
    transToParams(mParams.mModes, params);
    mAdView.setLayoutParams(params);
    mAdView.setX(mParams.mX);
    mAdView.setY(mParams.mY);
    
    Log.w("mylog", "UID = " + this.mParams.mUnitId);
    
    // The new view is never added to the layout here; it is attached only by show(), or by
    // onAdLoaded while the mode is RMShow.
    requestNewBanner();
    
    mAdView.setAdListener(this.mAdListener);
}

}
