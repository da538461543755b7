/*
 * Connects to Google Play Games with Drive app-folder access and moves snapshot save data between
 * that service and native code. Start builds the client once and connects. The connection
 * callbacks and handleActivityResult then move an int service state between connecting, ready and
 * failed, which native code can poll through ServiceState. Load and Save run a blocking snapshot
 * open on an AsyncTask and report back through the native OnLoadComplete and OnSaveComplete
 * callbacks, with status 1 for success and 0 for failure. Both need the client built by Start, and
 * failure resolution needs the activity to pass its results to handleActivityResult.
 */
package com.seldavex.Core.Play;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

public class GameFramework implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	// Service State Statics
	public final static int SERVICESTATE_INACTIVE = 0;
	public final static int SERVICESTATE_CONNECTING = 1;
	public final static int SERVICESTATE_FAILED = 2;
	public final static int SERVICESTATE_CANCELED = 3;
	public final static int SERVICESTATE_READY = 4;
	
	// Core Game Services
	private static int RC_SIGN_IN = 9001;
	
	private Activity m_activity = null;
	private GoogleApiClient m_googleApiClient = null;
	
	/**
	 * Allows one automatic resolution attempt per Start; onConnectionFailed clears it on the first
	 * failure.
	 */
	private boolean m_autoStartSignInFlow = true;
	/**
	 * True while a sign-in resolution activity or error dialog is pending, so repeat failures are
	 * ignored until handleActivityResult clears it.
	 */
	private boolean m_resolvingConnectionFailure = false;
	
	private int m_serviceState = SERVICESTATE_INACTIVE;
	
	// Game Service Data Pointer
	private Object m_gameSvcPtr = null;
	
	public native void InitializeJNI();
	
	public GameFramework(Activity activity)
	{
		m_activity = activity;
	}
	
	public void Start()
	{
		// The client is built once and reused, so calling Start again after Stop reconnects the
		// same client with its original activity and scopes.
		if(m_googleApiClient == null)
		{
			m_googleApiClient = new GoogleApiClient.Builder(m_activity).addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this).addApi(Games.API).addScope(Games.SCOPE_GAMES).addApi(Drive.API)
            .addScope(Drive.SCOPE_APPFOLDER).setViewForPopups(m_activity.findViewById(android.R.id.content)).build();
		}
		
		// Resetting both flags lets a fresh Start make one new sign-in attempt even if an earlier
		// attempt failed.
		m_autoStartSignInFlow = true;
		m_resolvingConnectionFailure = false;
		m_serviceState = SERVICESTATE_CONNECTING;
		m_googleApiClient.connect();
	}
	
	public void Stop()
	{
		// The state is set before disconnecting, so callers polling ServiceState see INACTIVE
		// straight away.
		m_serviceState = SERVICESTATE_INACTIVE;
		
		if(m_googleApiClient != null)
			m_googleApiClient.disconnect();
	}
	
	public int ServiceState()
	{
		return m_serviceState;
	}
	
	/**
	 * The result is delivered from the AsyncTask worker thread, so OnLoadComplete runs there and
	 * not on the UI thread.
	 */
	public void Load(final int id, final String name)
	{
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>()
		{
		    @Override
		    protected void onPostExecute(Integer result)
		    {
		    	
		    }
		
		    @Override
		    protected Integer doInBackground(Void... params)
		    {
		    	try 
		    	{
					// createIfNotFound is false, so an unknown name makes the open fail and
					// reports status 0 with null data; await blocks, which is why this runs in
					// doInBackground.
					Snapshots.OpenSnapshotResult loadResult = Games.Snapshots.open(m_googleApiClient, name, false).await();
					if(loadResult.getStatus().isSuccess())
					{
						Snapshot snapshot = loadResult.getSnapshot();
						byte[] data = snapshot.getSnapshotContents().readFully();
						// The bytes are already copied into data, so the snapshot is discarded
						// rather than committed, releasing it without writing anything back.
						Games.Snapshots.discardAndClose(m_googleApiClient, snapshot);
						OnLoadComplete(id, 1, data);
					}
					else
					{
						OnLoadComplete(id, 0, null);
					}
					
				} 
		    	catch (Throwable t) 
		    	{
		    		// Any exception, including one from await or readFully, still reports failure
		    		// to native code, and the trace is then logged one frame per line.
		    		OnLoadComplete(id, 0, null);
		    		Log.e("Google API", t.toString());
		            StackTraceElement[] stackTraceElements = t.getStackTrace();
		            for (int i = 0; i< stackTraceElements.length; i++) 
		            {
		                Log.e("Google API", stackTraceElements[i].toString());
		            }
				}
		        
		        return 0;
		    }
		};
		
		task.execute();
	}
	
	public void Save(final int id, final String name, final byte[] data)
	{
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>()
		{
		    @Override
		    protected void onPostExecute(Integer result)
		    {
		    	
		    }
		
		    @Override
		    protected Integer doInBackground(Void... params)
		    {
		    	try 
		    	{
					// createIfNotFound is true, so saving under a new name creates the snapshot.
					Snapshots.OpenSnapshotResult result = Games.Snapshots.open(m_googleApiClient, name, true).await();
					if(result.getStatus().isSuccess())
					{
						Snapshot snapshot = result.getSnapshot();
						if(snapshot.getSnapshotContents().writeBytes(data))
						{
							// The metadata change only sets a fixed description; nothing else
							// about the snapshot is altered.
							SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
					        .setDescription("default").build();
							
							// Commit closes the snapshot; when writeBytes fails it is discarded instead.
							Snapshots.CommitSnapshotResult commitResult = Games.Snapshots.commitAndClose(m_googleApiClient, snapshot, metadataChange).await();
					
							if(commitResult.getStatus().isSuccess())
							{
								OnSaveComplete(id, 1);
							}
							else
							{
								OnSaveComplete(id, 0);
								Log.e("Google API", "Error while opening snapshot: " + commitResult.getStatus().getStatusCode());
							}
						}
						else
						{
							// Discarding releases the opened snapshot when the byte write fails,
							// since commitAndClose is not reached on this path.
							Games.Snapshots.discardAndClose(m_googleApiClient, snapshot);
							OnSaveComplete(id, 0);
						}
					}
					else
					{
						OnSaveComplete(id, 0);
						Log.e("Google API", "Error while opening snapshot: " + result.getStatus().getStatusCode());
					}
				} 
		    	catch (Throwable t) 
		    	{
		    		OnSaveComplete(id, 0);
		    		Log.e("Google API", t.toString());
		            StackTraceElement[] stackTraceElements = t.getStackTrace();
		            for (int i = 0; i< stackTraceElements.length; i++) 
		            {
		                Log.e("Google API", stackTraceElements[i].toString());
		            }
				}
		        
		        return 0;
		    }
		};
		
		task.execute();
	}
	
	@Override
	public void onConnected(Bundle connectionHint)
	{
		Log.i("Google API", "Connected.");
		// Only this callback sets READY, so callers can wait for ServiceState to return 4 before
		// calling Load or Save.
		m_serviceState = SERVICESTATE_READY;
	}

	/**
	 * Only the first failure after Start tries a resolution; later failures return early while it
	 * is under way, and once it is over they set FAILED.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{
		Log.i("Google API", "onConnectionFailed");

	    if (m_resolvingConnectionFailure)
	    {
	    	Log.i("Google API", "Already resolving");
	        return;
	    }

	    // if auto sign-in is enabled, launch the sign-in flow
	    if (m_autoStartSignInFlow)
	    {
	    	Log.i("Google API", "Starting sign-in flow");
	        m_autoStartSignInFlow = false;
	        m_resolvingConnectionFailure = true;

	        if (connectionResult.hasResolution())
	        {
	        	Log.i("Google API", "Has resolution");
	        	try
	        	{
	        		// The sign-in UI returns through the activity's onActivityResult with request
	        		// code 9001, which must be forwarded to handleActivityResult to clear the
	        		// resolving flag.
	        		connectionResult.startResolutionForResult(m_activity, RC_SIGN_IN);
	        	}
	        	catch (IntentSender.SendIntentException e)
	        	{
	        		Log.i("Google API", "Intent canceled");
	        		// The intent was canceled before it was sent; attempt to connect
	        		// again to get an updated ConnectionResult.
	        		m_resolvingConnectionFailure = false;
	        		// The resolving flag is cleared first so the next onConnectionFailed is not
	        		// ignored; the auto flag is already false, so that next failure sets FAILED.
	        		m_googleApiClient.connect();
	        	}
	        }
	        else
	        {
	        	Log.i("Google API", "No resolution");
	        	int errorCode = connectionResult.getErrorCode();
	        	Dialog playErrorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, m_activity, RC_SIGN_IN);
	        	if(playErrorDialog != null)
	        	{
	        		Log.i("Google API", "Showing dialog");
	        		// While the dialog is shown, the state stays CONNECTING and the resolving flag
	        		// stays set.
	        		playErrorDialog.show();
	        	}
	        	else
	        	{
	        		m_serviceState = SERVICESTATE_FAILED;
	        		Log.e("Google API", String.format("Unresolvable error: %s", errorCode));
	        	}
	        }
	    }
	    else
	    {
	    	m_serviceState = SERVICESTATE_FAILED;
	    }
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Other request codes are ignored, so the activity can pass every result here.
		if (requestCode == RC_SIGN_IN) 
		{
	        m_resolvingConnectionFailure = false;
	        // On success the client reconnects; a fresh failure after this goes straight to FAILED
	        // because the auto flag is already cleared.
	        if (resultCode == Activity.RESULT_OK) 
	        {
	            m_serviceState = SERVICESTATE_CONNECTING;
	            m_googleApiClient.connect();
	        } 
	        else if (resultCode == Activity.RESULT_CANCELED) 
	        {
	        	m_serviceState = SERVICESTATE_FAILED;
	        } 
	        else 
	        {
	        	m_serviceState = SERVICESTATE_FAILED;
	        }
	    }
	}
	
	public native void OnSaveComplete(int id, int status);
	
	public native void OnLoadComplete(int id, int status, byte[] data);
	
	/**
	 * A suspension leaves the service state unchanged, and nothing here reconnects.
	 */
	@Override
	public void onConnectionSuspended(int i)
	{
		
	}
}
