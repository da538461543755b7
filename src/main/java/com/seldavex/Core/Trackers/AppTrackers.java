/*
 * Keeps the activity and builds its AppFabric, so constructing this class starts crash reporting.
 */
package com.seldavex.Core.Trackers;

import android.app.Activity;

public class AppTrackers
{
    protected Activity m_act;
    protected AppFabric m_fabric;
    
    public AppTrackers( Activity act )
    {
        m_act = act;
        m_fabric = new AppFabric( act );
    }

}
