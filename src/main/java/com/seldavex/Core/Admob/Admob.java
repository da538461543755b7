package com.seldavex.Core.Admob;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * The ads on the overlay layout: one banner and the interstitials; each registers itself with
 * native code as it is built.
 */
public class Admob
{
	public AdBanner         mBanner;
	public AdInterstitialAw mInterstitial;

	public Admob(RelativeLayout ly, Activity act)
	{
		mBanner       = new AdBanner(ly, act);
		mInterstitial = new AdInterstitialAw(ly, act);
	}

	/** The activity is destroyed: every ad stops its reloads. */
	public void destroy()
	{
		mBanner.destroy();
		for (AdwareBase ad : mInterstitial.mAds.values())
			ad.destroy();
	}
}
