/*
 * Drives the native engine from the GL thread. The first surface creation runs native Initialize
 * with the asset manager, canvas size, country code and data directory given to the constructor.
 * Later creations call Invalidate, size changes call Resize, and each frame calls Update.
 * m_initialized records that the first initialization happened; the activity reads it to decide
 * whether to suspend or resume the engine.
 */
package com.seldavex.Core.Konstruct;

import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class KonstructRenderer implements GLSurfaceView.Renderer 
{
	protected boolean m_initialized = false;	
	protected AssetManager m_assetManager;
	protected int m_canvasWidth;
	protected int m_canvasHeight;
	protected String m_countryCode;
	protected String m_internalDataDir;
	
	public KonstructRenderer(AssetManager assetManager, int canvasWidth, int canvasHeight, String countryCode, String internalDataDir)
	{	
		m_assetManager = assetManager;
		m_canvasWidth = canvasWidth;
		m_canvasHeight = canvasHeight;	
		m_countryCode = countryCode;
		m_internalDataDir = internalDataDir;
	}
	
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config)
    {
    	String rendererString = glUnused.glGetString(GL10.GL_RENDERER);
		String extensionsString = glUnused.glGetString(GL10.GL_EXTENSIONS);		
    	
        // The flag is set only after Initialize and the device check, so every later surface goes
        // to Invalidate instead.
        if (!m_initialized) 
        {
        	Initialize(m_assetManager, m_canvasWidth, m_canvasHeight, m_countryCode, m_internalDataDir);
        	String safeModeDevices[] = {
        		"samsung gt-i9000",
        	};
        	
        	String deviceName = getDeviceName();
        	Log.i("Device", deviceName + "\n");
        	
        	// Each list entry is searched as a substring of the already lower-cased device name,
        	// and the first match enables native safe mode once.
        	for (int i = 0; i < safeModeDevices.length; ++i)
        	{
        		if (deviceName.indexOf(safeModeDevices[i]) >= 0)
        		{
        			EnableSafeMode();
        			break;
        		}
        	}
            m_initialized = true;        			
        } 
        else
        {
            // We already have been initialized before. Any pre-existing OpenGL resources have since been lost. 
            // (May occur when the app is paused and resumed on some devices.)
            Log.i("Renderer", "Surface re-created.\n");
            Invalidate();
        }
    }
    
    public void onSurfaceChanged(GL10 glUnused, int width, int height) 
    {	
    	Resize(width, height);
    }
    
    public void onDrawFrame(GL10 glUnused) 
    {
    	Update();    	    	    	    	        
    }
    
    public boolean IsInitialized()
    {
    	return m_initialized;
    }
    
    //----------------------------native
    public native void EnableSafeMode();
    public native void Initialize(AssetManager assetManager, int canvasWidth, int canvasHeight, String countryCode, String internalDataDir);
	public native void Resize(int canvasWidth, int canvasHeight);
	public native void Update();
	public native void Invalidate();
		
    public String getDeviceName() 
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already starts with the manufacturer, the model is used alone so the name
        // is not repeated; the prefix test is case-sensitive. Manufacturer Acme with model Acme X1
        // gives acme x1, and with model X1 also gives acme x1.
        if (model.startsWith(manufacturer)) 
        {
            return model.toLowerCase();
        } 
        else 
        {
            return (manufacturer + " " + model).toLowerCase();
        }
    }
}
