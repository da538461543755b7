/*
 * Wraps Fabric's Crashlytics and Answers services for one activity. The constructor registers the
 * Crashlytics and NDK crash kits, and then always calls the native Init, even if that registration
 * threw. The package-private methods forward user identity to Crashlytics and forward purchase,
 * custom, level-start and level-end events to Answers.
 */
package com.seldavex.Core.Trackers;

import android.app.Activity;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LevelEndEvent;
import com.crashlytics.android.answers.LevelStartEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

import java.math.BigDecimal;
import java.util.Currency;

public class AppFabric
{
    protected Activity m_act;

    public AppFabric( Activity act )
    {
        m_act = act;
        // A failure to start Fabric is only logged, so construction still reaches Init.
        try
        {
            Fabric fabric = new Fabric.Builder( act ).kits( new Crashlytics(), new CrashlyticsNdk() ).debuggable( true ).build();
            Fabric.with( fabric );
        }
        catch ( Exception e )
        {
            Log.w("mylog", "Crashlytics failed. " + e.toString() );
        }
        Init();
    }

    /**
     * Declared native, so its body comes from a loaded native library.
     */
    protected native void Init();
        
    void setUserId( String strID )
    {
        Crashlytics.setUserIdentifier( strID );
    }

    void setUserName( String strUserName )
    {
        Crashlytics.setUserName( strUserName );
    }

    void setUserEmail( String strEmail )
    {
        Crashlytics.setUserEmail( strEmail );
    }

    void logPurchase( double duAmount, String strUnit, String strID )
    {
        // Currency.getInstance throws IllegalArgumentException unless strUnit is an ISO 4217 code
        // such as "USD". BigDecimal.valueOf(2.99) keeps the price as 2.99. Every purchase is
        // recorded as successful.
        Answers.getInstance().logPurchase( new PurchaseEvent()
            .putItemPrice( BigDecimal.valueOf( duAmount ) )
            .putCurrency( Currency.getInstance( strUnit ) )
            .putItemId( strID )
            .putSuccess( true ) );
        Log.w("mylog", "Crashlytics logPurchase. ");
    }

    void logEvent( String str )
    {
        Answers.getInstance().logCustom( new CustomEvent( str ) );
    }

    void logLevelStart( String strLvName )
    {
		Answers.getInstance().logLevelStart
            ( new LevelStartEvent() 
              .putLevelName( strLvName ) );
    }

    void logLevelEnd( String strLvName )
    {
        Answers.getInstance().logLevelEnd
            ( new LevelEndEvent()
              .putLevelName( strLvName ) );
    }

}
