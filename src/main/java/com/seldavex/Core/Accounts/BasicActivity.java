/*
 * Shared base for the login activities, which report their outcome through SendResult. It copies
 * the extras the activity was launched with, which carry the caller's CustomReqID, and adds a
 * Result code plus either account and token or an error text. It always sets RESULT_OK, so the
 * real outcome travels in Result.
 */
package com.seldavex.Core.Accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BasicActivity extends Activity {	
	/**
	 * Each value equals its ordinal, which the receiver relies on when it indexes values() with
	 * the stored Result int.
	 */
	public enum SelResultCode
    {
		EM_SA_SUCCESS (0),
        EM_SA_FAILED (1),
        EM_SA_USERABORT (2);
		private int val;

	    SelResultCode(int iValue) {
	        val = iValue;
	    }

	    public int value() {
	        return val;
	    }
    }
	
	/**
	 * Only the last setResult before finishing reaches the caller, so a provisional result can be
	 * replaced later; bFinish false keeps the activity open.
	 */
	protected void SendResult(SelResultCode result, String account, String authToken, boolean bFinish)
	{ 
    	Intent intent = new Intent() ;  
        Intent orgIntent = getIntent();
    	Bundle bundle = orgIntent.getExtras();
    	bundle.putInt("Result", result.value());
    	bundle.putString("Account", account);
    	bundle.putString("AuthToken", authToken);
    	intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        if(bFinish){finish();}
 	}
	
	protected void SendResult(SelResultCode result, String errString, boolean bFinish)
	{ 
    	Intent intent = new Intent() ;  
        Intent orgIntent = getIntent();
    	Bundle bundle = orgIntent.getExtras();
    	bundle.putInt("Result", result.value());
    	bundle.putString("Error", errString);
    	intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        if(bFinish){finish();}
 	}
	
}
