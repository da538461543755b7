/*
 * Obtains a Google OAuth2 token with the email scope through the device AccountManager and returns
 * the account name and token as the activity result. onCreate sets a provisional user-abort result
 * and checks Google Play services. If that check passes, GoogleLogin requests a token directly
 * when exactly one account exists and otherwise opens an account picker, whose choice comes back
 * through onActivityResult. ObtainInfo requests the token, and GetAuthTokenCallback turns the
 * outcome into success, abort or failure and finishes. The am field is set by GetAccounts and
 * SelectAccounts and must be set before ObtainInfo uses it.
 */
package com.seldavex.Core.Accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GoogleActivity extends BasicActivity {
   /**
    * Request code for the Play services error dialog; onActivityResult matches it to retry the
    * login or fail.
    */
   public int RESULTCODE_GOOGLE_PLAY_SERVICES = 11;
	
	//AccountManager
	public AccountManager am;
	
	public void GoogleLogin()
	{
		Log.w("mylog", "SelectAccActivity  = " + this);
		// GetAccounts also assigns am, which the later token request needs.
		Account[] accs = GetAccounts();
		// Zero accounts, like several, lead to the picker.
		if(accs.length == 1)
			ObtainInfo(accs[0]);
		else
			SelectAccounts();
	}
	
	private boolean CheckGPlayServices()
	{
		boolean bRet = true;
		Log.w("mylog", "Check the Google Play Services ");
		int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		if(statusCode != ConnectionResult.SUCCESS){
			bRet = false;
		    // For a recoverable error the activity stays open behind the dialog and the outcome
		    // returns through onActivityResult; otherwise the activity reports failure and
		    // finishes at once.
		    if(GooglePlayServicesUtil.isUserRecoverableError(statusCode)) {
		        Dialog dialog= GooglePlayServicesUtil.getErrorDialog(statusCode, this, RESULTCODE_GOOGLE_PLAY_SERVICES);  // RESULTCODE_GOOGLE_PLAY_SERVICES is the reqestCode to identify the result in onActivityResult()
		        // A stray touch outside the dialog does not dismiss it.
		        dialog.setCanceledOnTouchOutside(false);
		        dialog.show();
		        Log.w("mylog", "Check the Google Play Services failed isUserRecoverableError Error Code: " + statusCode);
		    }else{
		        Log.w("mylog", "Check the Google Play Services failed Error Code: " + statusCode);
		        SendResult(SelResultCode.EM_SA_FAILED, "Start the Google Play failed", true);
		    }
		}
		
		return bRet;
	}
	  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request code 10 is the one SelectAccounts passes with the picker intent; any result
    	// other than OK or canceled is ignored and leaves the provisional abort in place.
    	if(requestCode == 10){
    		if(resultCode == RESULT_OK){
    	    	// The picker returns the chosen account under the AccountManager key names for
    	    	// account name and type.
    	    	String accountName = data.getStringExtra("authAccount");
    	    	String accountType = data.getStringExtra("accountType");
    	    	Account acc = new Account(accountName, accountType);
    	    	ObtainInfo(acc);
    	    	Log.w("GoogleActivity","onActivityResult!!" + accountName + " Type = " + accountType);
    		}
	    	else if(resultCode == RESULT_CANCELED){
	    		SendResult(SelResultCode.EM_SA_USERABORT, "", true);
	    		Log.w("GoogleActivity","onActivityResult!! User abort");	
	    	}  		    		
    	}
		
		if(requestCode == RESULTCODE_GOOGLE_PLAY_SERVICES){
			if(resultCode != RESULT_OK) {  // GooglePlayServices enable error
			    SendResult(SelResultCode.EM_SA_FAILED, "Start the Google Play failed", true);
			}else{
				// Once Play services are usable, the login starts again from the account lookup.
				GoogleLogin();
			}
		}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing before a login result, for example by the back key, reports a user abort.
        SendResult(SelResultCode.EM_SA_USERABORT, "", false);
        
        if(CheckGPlayServices())
        	GoogleLogin();
    }
    
    public void SelectAccounts(){ 
        am = AccountManager.get(getApplicationContext()); 
        Account[] acs = am.getAccounts();
        for (Account ac : acs) { 
             // Take your time to look at all available accounts 
             Log.i("--Get Account Example--", ac.name); 
             Log.i("--Get Account Example--", ac.type); 
        }
        
        try
        {
	        Log.w("GoogleActivity","Ready select account ");
	        // Only accounts of type com.google are offered; the choice arrives in onActivityResult
	        // under request code 10.
	        Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
	        startActivityForResult(intent, 10);
        }
        catch(Exception e)
        {
        	Log.w("GoogleActivity","Select account crash!! " + e.toString());
        }
    } 
    
    public Account[] GetAccounts()
    { 
        am = AccountManager.get(getApplicationContext());
        Account[] acs = null;
        try{
        	acs = am.getAccounts();	        
        }
        catch(Exception e)
        {
        }
        if(acs != null)
        {
	        for (Account ac : acs) { 
	             // Take your time to look at all available accounts 
	             Log.i("--Get Account Example--", ac.name); 
	             Log.i("--Get Account Example--", ac.type); 
	        }
        }
        
        return acs;
    }
    
	protected void ObtainInfo(Account account)
	{ 
	    // The oauth2: prefix followed by a scope URL asks for an OAuth2 access token for that
	    // scope.
	    String AUTH_TOKEN_TYPE = "oauth2:https://www.googleapis.com/auth/userinfo.email";
 	    
		try
		{
			// Passing the activity lets AccountManager show its own consent screen when needed,
			// and with a null handler the callback runs on the main thread.
			am.getAuthToken(
					account,  
					AUTH_TOKEN_TYPE, 
					null,                   // Authenticator-specific options
					this,                   // Your activity
					new GetAuthTokenCallback(), // Callback called when the request completes
					null);
		}
		catch(Exception e)
		{
			
		}
	}

	private class GetAuthTokenCallback implements AccountManagerCallback<Bundle> {
	    public void run(AccountManagerFuture<Bundle> result) {
	        /** Get the result of the operation from the AccountManagerFuture. */
	        try 
	        {
	        	// The callback fires after the request completes, so getResult returns without
	        	// blocking; it throws when the user cancelled or the authenticator failed.
	        	Bundle bundle = result.getResult();

	        	String account = bundle.getString(AccountManager.KEY_ACCOUNT_NAME);
	        	String access_token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
	        	SendResult(SelResultCode.EM_SA_SUCCESS, account, access_token, true);
	        } catch (OperationCanceledException e) { 
	        	// User cancelled the authentication process (back btn, etc).
	        	SendResult(SelResultCode.EM_SA_USERABORT, "", true);
	        } catch (AuthenticatorException e) { 
	        	// An error occurred.
	        	SendResult(SelResultCode.EM_SA_FAILED, e.toString(), true);
        	}catch (Exception e) { 
	        	// An error occurred.
	        	SendResult(SelResultCode.EM_SA_FAILED, e.toString(), true);
        	}
	    }
	}    
}
