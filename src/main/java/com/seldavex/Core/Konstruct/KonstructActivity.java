/*
 * Hosts the native game engine. It loads the native libraries, builds an OpenGL ES 2 surface
 * driven by KonstructRenderer, and keeps the window in immersive fullscreen. It forwards
 * lifecycle, back-key, activity-result and rotation-sensor data between Android and native code.
 * onCreate wires everything in a fixed order: native Initialize, window setup, orientation and
 * sensor state, the GL view and renderer, the service objects in initCtrls, then Launching.
 * Lifecycle callbacks suspend and resume the engine only after the renderer reports it is
 * initialized, and public helpers open links, read or toggle the rotation sensor, and vibrate.
 */
package com.seldavex.Core.Konstruct;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.seldavex.Core.Accounts.SelectAccActivity;
import com.seldavex.Core.Admob.Admob;
import com.seldavex.Core.Billing.InAppBilling;
import com.seldavex.Core.Common.RuEnums;
import com.seldavex.Core.GcmService.ClientNotify;
import com.seldavex.Core.GcmService.GcmService;
import com.seldavex.Core.Play.GameFramework;
import com.seldavex.Core.Sociality.FacebookSoc;
import com.seldavex.Core.SystemEnv.SystemEnv;
import com.seldavex.Core.Trackers.AppsFlyer;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class KonstructActivity extends SelectAccActivity implements SensorEventListener 
{	
	/**
	 * The libraries load when the class is first initialized, before any native method below can
	 * be called; fmod loads before jni_core.
	 */
	static
	{
		System.loadLibrary("fmod");
		System.loadLibrary("jni_core");
	}			
	
	protected KonstructRenderer m_renderer = null;
	private KonstructView m_glSurfaceView;
	
	/**
	 * Canvas size and screen orientation are not assigned in this class's Java code; onCreate
	 * reads them after the native Initialize call and passes them to the renderer and to
	 * setRequestedOrientation.
	 */
	protected int m_canvasWidth;
	protected int m_canvasHeight;
	
	protected int m_screenOrientation;	 

	protected OrientationEventListener m_orientationListener = null;
	
	protected SensorManager m_sensorManager = null;
	protected Sensor m_rotVecSensor = null;	
	/**
	 * Latest azimuth, pitch and roll in degrees, written by onSensorChanged and copied out by
	 * querySensor; all zero until the first rotation event arrives.
	 */
	protected float[] m_sensor_RotationVec;
	/**
	 * Axis pair passed to remapCoordinateSystem. The orientation listener updates it so sensor
	 * angles follow the device's physical rotation, and the default pair leaves the axes
	 * unchanged.
	 */
	protected int m_orientX = SensorManager.AXIS_X;
	protected int m_orientY = SensorManager.AXIS_Y;
	
	/**
	 * System UI flags built once in onCreate and reapplied by hideMenu on resume and whenever the
	 * bars reappear.
	 */
	protected int m_uiVisibilityFlags;
			
	protected GameFramework m_gameFramework = null;
	protected FacebookSoc mSocFB;
	protected AppsFlyer m_af;
	protected ClientNotify m_clin;
	public Handler msgHandler = null;
			
	protected GcmService mgcm;
	
	public Admob mAd;
	public InAppBilling mIabilling;
	
	//---------------------------------------------------------------------------------------------------------
	//override 메서드들 : ActivityCycle과 SensorEvent 등등
	//---------------------------------------------------------------------------------------------------------
	
	public void onBackPressed()
	{
		// The back key is handed to native code only; super.onBackPressed, and so the default
		// finish, is never called.
		InputEventBack();
	}
		
	@SuppressLint("NewApi") @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        InputToolkit.Initialize(this);
        
        // Runs before m_screenOrientation and the canvas size are read below.
        Initialize();
        
        // requestWindowFeature has to come before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(m_screenOrientation);
        
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;

        m_uiVisibilityFlags =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The immersive-sticky and hide flags exist only from KitKat on; older versions get only
        // LAYOUT_STABLE.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT)
        {
            m_uiVisibilityFlags |=
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if(currentApiVersion >= Build.VERSION_CODES.HONEYCOMB)
        {
            getWindow().getDecorView().setSystemUiVisibility(m_uiVisibilityFlags);

            // Re-hide the system bars whenever the fullscreen flag gets cleared.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
            (new View.OnSystemUiVisibilityChangeListener()
            {
                @Override
                public void onSystemUiVisibilityChange(int visibility)
                {
                    // When the user swipes the bars back, FULLSCREEN is missing from visibility,
                    // and hideMenu schedules them to hide again.
                    if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                        hideMenu();
                }
            });
        }
        
        class myOrientationListener extends OrientationEventListener 
        {
	        public myOrientationListener(Context context, int rate)
	    	{
	    		super(context, rate);
	    	}
        	@Override public void onOrientationChanged(int orientation) 
        	{
	    		// ORIENTATION_UNKNOWN is reported for example when the device lies flat, so the
	    		// axes keep their last mapping.
	    		if (orientation > ORIENTATION_UNKNOWN) 
	    		{
		    		// Rounds the 0-359 degree reading to the nearest quarter turn, matching the
		    		// Surface.ROTATION_0..270 values 0..3. For example, 80 gives 125/90 = 1, and
		    		// 350 gives 395/90 = 4, which % 4 wraps to 0.
		    		int rot = ((orientation + 45) / 90) % 4;
		    		// Only the two sensor-driven orientation modes remap axes, and each reacts
		    		// only to the two rotations it can take; any other mode or rotation leaves the
		    		// last mapping in place.
		    		switch (m_screenOrientation)
		    		{
		    			case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
		    				switch(rot)
		    				{
			    				case Surface.ROTATION_90:
			    					m_orientX = SensorManager.AXIS_MINUS_Y;
				    				m_orientY = SensorManager.AXIS_X;
			    					break;
			    				case Surface.ROTATION_270:
			    					m_orientX = SensorManager.AXIS_Y;
				    				m_orientY = SensorManager.AXIS_MINUS_X;
			    					break;
		    				}
		    				break;
		    			
		    			case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
		    				switch(rot)
		    				{
			    				case Surface.ROTATION_0:
			    					m_orientX = SensorManager.AXIS_X;
				    				m_orientY = SensorManager.AXIS_Y;
			    					break;
			    				case Surface.ROTATION_180:
			    					m_orientX = SensorManager.AXIS_MINUS_X;
				    				m_orientY = SensorManager.AXIS_MINUS_Y;
			    					break;
		    				}
		    				break;
		    		}
		    	}	    	
        	}    	
        }
        m_orientationListener = new myOrientationListener(this, SensorManager.SENSOR_DELAY_NORMAL);
 
        // If the device cannot report orientation the field is set to null, which onDestroy checks
        // before disabling.
        if (m_orientationListener.canDetectOrientation() == true)
            m_orientationListener.enable();
        else
        	m_orientationListener = null;
                
        m_sensor_RotationVec = new float[3];
        
        // Create our OpenGL view
        m_glSurfaceView = new KonstructView(this);
       
        // Check if the system supports OpenGL ES 2.0.
        final ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower,
        // so 0x20000 is 2.0 and any later version also passes.
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

        if (supportsEs2)
        {
            // Tell the surface view we want to create an OpenGL ES 2.0-compatible context,
            // and set an OpenGL ES 2.0-compatible renderer.
            m_glSurfaceView.setEGLContextClientVersion(2);
            // The client version and config chooser must be set before setRenderer below.
            m_glSurfaceView.setEGLConfigChooser(new CustomEGLConfigChooser());        
            // Set our renderer.
            AssetManager assetManager = getAssets();
            // The locale's country code and the app's private files directory reach native
            // Initialize through the renderer.
            String countryCode = getResources().getConfiguration().locale.getCountry();
        	File dataDir = this.getFilesDir();
            
            m_renderer = new KonstructRenderer(assetManager, m_canvasWidth, m_canvasHeight, countryCode, dataDir.toString());
            m_glSurfaceView.setRenderer(m_renderer);
            // Attach core with Android object
            m_glSurfaceView.AttachCore();
            // Set this for OpenGL View
            setContentView(m_glSurfaceView);
            // Keep the screen from shutting down.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            
            //FrameWork 시작
            initCtrls();                       
            
            mgcm = new GcmService(this);
            
            boolean bStN = false;
            // getBoolean returns false when the extra is absent, so a normal launch passes false
            // to Launching.
            Bundle b = getIntent().getExtras();
            if (b != null)
            {
                bStN = b.getBoolean("StFromNotification");
            }
            Log.i("Log", "Start from notification: " + bStN);
            Launching(bStN);       
        } 
        else 
        {
            // On this path no renderer, services or launch are created; m_renderer stays null, so
            // the lifecycle checks skip the engine calls.
            Log.wtf("Renderer", "OpenGL ES 2 is unsupported by this device.\n");
        }       
    }
	
	@Override
    protected void onDestroy() 
    {
        super.onDestroy();
        
        // Stop orientation updates.
    	if (m_orientationListener != null)
        {
    		m_orientationListener.disable();
    	}
    	// The ads stop their reloads.
    	if (mAd != null)
    		mAd.destroy();
    	// Native Shutdown runs after the orientation listener is disabled.
    	Shutdown();
    }
    
	@Override
    protected void onPause() 
    {
        super.onPause();        
        // Sensor event.
        if (m_sensorManager != null)
	    {
            // Sensor listening stops while paused; onResume restores it.
            m_sensorManager.unregisterListener(this);
	    }	   	    
        // Renderer
        if ((m_renderer != null) && (m_renderer.IsInitialized() == true))
        {
        	// The engine is suspended only once the GL thread has finished its first
        	// onSurfaceCreated.
        	Suspend();
        }
        // Surface
        m_glSurfaceView.onPause();
    }
    
	@Override
    protected void onResume() 
    {
        // The rotation sensor is re-registered only when toggleSensor left it enabled, so a sensor
        // switched off stays off across pause and resume.
        super.onResume();   
        // Sensor event.
        if ((m_sensorManager != null) &&( m_rotVecSensor != null))
            m_sensorManager.registerListener(this, m_rotVecSensor, SensorManager.SENSOR_DELAY_NORMAL);      	            
        // Renderer
        if ((m_renderer != null) && (m_renderer.IsInitialized() == true))
        {
        	Resume();
        }        
        // Surface
        m_glSurfaceView.onResume();
        
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			// The immersive flags are reapplied on every resume.
			hideMenu();
		}
    }
    
	@Override
	public void onStart() 
	{
	    super.onStart();
	}
    
	@Override
	public void onStop() 
	{
	    super.onStop();
	    
	    // Null only if onCreate skipped initCtrls because ES 2 was unsupported.
	    if( m_gameFramework != null)
	    	m_gameFramework.Stop();
	}
	    
	@Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) 
	{
        // Only the account request code goes to the base class; every result, including that one,
        // is then passed to billing, the social module and the game framework.
        if (requestCode == RuEnums.ActivityType.EM_ActType_Account.value())
        {
            super.onActivityResult(requestCode, resultCode, intent);	
        }

        mIabilling.handleActivityResult(requestCode, resultCode, intent);
        mSocFB.handleActivityResult(requestCode, resultCode, intent);
        m_gameFramework.handleActivityResult(requestCode, resultCode, intent);
	}	
	
	@Override public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
		
	}
	
	@Override public void onSensorChanged(SensorEvent event) 
	{
		// Only the rotation vector is processed; accelerometer and magnetic field events are
		// ignored.
		switch (event.sensor.getType()) 
		{
			case Sensor.TYPE_ROTATION_VECTOR:
				float[] mRotMat = new float[16];
				float[] mRotAdapt = new float[16];
				// Builds a 4x4 rotation matrix, remaps it with the axes chosen by the orientation
				// listener, then extracts azimuth, pitch and roll in radians into the shared
				// array, which the next lines convert in place to degrees.
				SensorManager.getRotationMatrixFromVector(mRotMat, event.values);
				SensorManager.remapCoordinateSystem(mRotMat, m_orientX, m_orientY, mRotAdapt);
				
				SensorManager.getOrientation(mRotAdapt, m_sensor_RotationVec); 
				m_sensor_RotationVec[0] = (float)Math.toDegrees(m_sensor_RotationVec[0]);
				m_sensor_RotationVec[1] = (float)Math.toDegrees(m_sensor_RotationVec[1]);
				m_sensor_RotationVec[2] = (float)Math.toDegrees(m_sensor_RotationVec[2]); 
				break;

			case Sensor.TYPE_ACCELEROMETER:
				break;

			case Sensor.TYPE_MAGNETIC_FIELD:				
				break;
		}
	}
	
	//---------------------------------------------------------------------------------------------------------
	//본 메서드들 초기화 메서드들
	//---------------------------------------------------------------------------------------------------------

	protected void initCtrls()
	{
		//최상단
		RelativeLayout ly = new RelativeLayout(this);
		// Added on top of the GL view set by setContentView, giving a full-screen overlay layout
		// that Admob receives.
		addContentView(ly,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		Context con = getApplicationContext();
		// Created in this order during onCreate after the content view exists; the game framework
		// comes last and binds to native code through InitializeJNI.
		mAd = new Admob(ly,this);		
		mIabilling = new InAppBilling(this);
		new SystemEnv(this, con);
		
		mSocFB = new FacebookSoc();
		mSocFB.Initialize(this);
		
		m_af = new AppsFlyer(this);
		m_clin = new ClientNotify(this);
		
		m_gameFramework = new GameFramework(this);		
		m_gameFramework.InitializeJNI();
	}
	
	/** Re-applies the system UI visibility flags right after a short delay. */
	@SuppressLint("NewApi") private void hideMenu() 
	{
		// A 1 ms animator defers reapplying the flags to its end callback on a later frame,
		// instead of doing it inside the caller's callback.
		ValueAnimator va = ValueAnimator.ofInt(1, 2);
		va.setDuration(1); // in milliseconds
		va.addListener(new AnimatorListenerAdapter() 
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
				{
					getWindow().getDecorView().setSystemUiVisibility(m_uiVisibilityFlags);
				}
			}
		});
		
		va.start();
	}
	
	public boolean openURI( final String strURL )
	{
		boolean ret = true;
		
		if( strURL.indexOf( "market://" ) == 0 )
		{
			final String TARGET_PACKAGE_NAME = "com.android.vending";
			
	        final Context context = getApplicationContext();
	        
	        final Intent mKakaoIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( strURL ) );
	        // Only an activity from the target package is launched, and the loop stops at the
	        // first one found.
	        final List<ResolveInfo> list = context.getPackageManager().queryIntentActivities( mKakaoIntent, 0 );
	        
	        boolean IsExistActivity = false;
	        final Iterator<ResolveInfo> iters = list.iterator();
	        while( iters.hasNext() )
	        {
	        	final ResolveInfo app = iters.next();
	        	
	        	if( app.activityInfo.applicationInfo.packageName.equals( TARGET_PACKAGE_NAME ) )
	        	{
	        		final ActivityInfo info = app.activityInfo;
	        		final ComponentName comp = new ComponentName( info.applicationInfo.packageName, info.name );
	        		
	        		// NEW_TASK is required because startActivity is called on the application
	        		// context, not on the activity.
	        		mKakaoIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
	        		mKakaoIntent.setComponent( comp );
	        		
	        		context.startActivity( mKakaoIntent );
	        		
	        		IsExistActivity = true;
	        		break;
	        	}
	        }
	        
	      	// Returns false when no activity of the target package handles the link.
	      	if( !IsExistActivity )
	       	{
		        ret = false;
	       	}
		}
		else
		{
			final Intent mBrowserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( strURL ) );
			// Other links open in any app that handles them; if none exists nothing happens, and
			// the method still returns true.
			if( mBrowserIntent.resolveActivity( getPackageManager()) != null)
		        startActivity( mBrowserIntent );
		}
		
		return ret;
	}
	//---------------------------------------------------------------------------------------------------------	
	// Toggle Sensor event.
	//---------------------------------------------------------------------------------------------------------
	public boolean querySensor(int sensorType, float[] outValues)
	{
		// Returns true and copies the cached degrees only for the rotation vector while its sensor
		// is enabled; the values are the latest received, or zeros before any event.
		boolean result = true;
		switch(sensorType)
		{
			case Sensor.TYPE_ROTATION_VECTOR:
				if (m_rotVecSensor != null)
				{
					// 1st parameter is azimuth, rotation around the Z axis.
		            outValues[0] = m_sensor_RotationVec[0];
		            // 2nd parameter is pitch, rotation around X axis.
		            outValues[1] = m_sensor_RotationVec[1];
		            // 3rd parameter is roll, rotation around the Y axis.
		            outValues[2] = m_sensor_RotationVec[2];			            
				}
				else
				{
					result = false;
				}
				break;
				
			default:
				result = false;
				break;
		}		
		return result;
	}
	
	public boolean toggleSensor(int sensorType, boolean enable) 
	{
		if (m_sensorManager == null)
		{
	        // The manager is fetched lazily on the first toggle and kept for onPause and onResume.
	        m_sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		}
		boolean result = true;
		switch(sensorType)
		{
			case Sensor.TYPE_ROTATION_VECTOR:				
				// Enabling an enabled sensor or disabling a disabled one does nothing. A device
				// without the sensor leaves m_rotVecSensor null but still returns true, and
				// querySensor then reports false.
				if ((enable == true) && (m_rotVecSensor == null))
			    {
				    m_rotVecSensor = m_sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
				    if (m_rotVecSensor != null)
				    {
					    m_sensorManager.registerListener(this, m_rotVecSensor, SensorManager.SENSOR_DELAY_NORMAL);				        
				    }					    
			    }
			    else if ( (enable == false) && (m_rotVecSensor != null) )
			    {
			        m_sensorManager.unregisterListener(this, m_rotVecSensor);
			        m_rotVecSensor = null;
			    }				
				break;
				
			default:
				result = false;
				break;
		}
		
		return result;
	}
	
	public void vibrate( long[] pattern )
	{
		Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// A repeat index of -1 plays the pattern once; the array alternates off and on durations
		// in milliseconds, starting with a delay.
		v.vibrate( pattern , -1 );		
	}	
	//---------------------------------------------------------------------------------------------------------
	//Native init, update 메서드 호출
	//---------------------------------------------------------------------------------------------------------
	public native void Initialize();
	/**
	 * Receives true when the launching intent carried StFromNotification.
	 */
	public native void Launching(boolean bStartNF);
	/**
	 * Resume and Suspend are called only while the renderer is initialized, Shutdown from
	 * onDestroy, and InputEventBack from onBackPressed.
	 */
	public native void Resume();
	public native void Suspend();
	public native void Shutdown();	
	public native void InputEventBack();
}
