package com.seldavex.Core.Admob;

import android.widget.RelativeLayout;

/**
 * Common state of every ad: the run mode (hidden until shown), the placement and unit id, and
 * whether it manages its own loading and is loaded.
 */
public class AdwareBase
{
	public enum RunMode { RMShow, RMHide }

	/** Placement: modes picks layout rules (see transToParams), x and y offset the view. */
	public static class CAdParams
	{
		public int    mModes;
		public float  mX;
		public float  mY;
		public String mUnitId;
	}

	/**
	 * Bit i of modes adds RULES[i]: 1 left, 2 top, 4 right, 8 bottom, 16 centre horizontally,
	 * 32 centre vertically, 64 centre in parent.
	 */
	protected static final int[] RULES = {
		RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP,
		RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM,
		RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.CENTER_VERTICAL,
		RelativeLayout.CENTER_IN_PARENT,
	};

	protected RunMode        mRunMode     = RunMode.RMHide;
	protected CAdParams      mParams      = new CAdParams();
	protected CAdParams      mLastParams  = new CAdParams();
	protected boolean        mAutoManage  = true;
	protected boolean        mIsLoaded    = false;

	public void setSettings(String strUnitID, boolean bAutoManage)
	{
		mParams.mUnitId = strUnitID;
		mAutoManage = bAutoManage;
	}

	public void show()
	{
		mRunMode = RunMode.RMShow;
	}

	public void hide()
	{
		mRunMode = RunMode.RMHide;
	}

	public boolean isLoaded()
	{
		return mIsLoaded;
	}

	public boolean isVisible()
	{
		return mRunMode != RunMode.RMHide;
	}

	/** Nothing to request here; each kind of ad loads its own way. */
	public void load()
	{
	}

	/** Stops what the ad still runs on its own once it is no longer wanted; here nothing runs. */
	public void destroy()
	{
	}

	protected void transToParams(int modes, RelativeLayout.LayoutParams params)
	{
		for (int i = 0; i < RULES.length; ++i)
		{
			if ((modes & (1 << i)) != 0)
				params.addRule(RULES[i]);
		}
	}
}
