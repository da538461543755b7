/*
 * Shows a one-line text-entry dialog over the activity and feeds the confirmed text to native code
 * one character at a time. Initialize must store the activity first, and the host must set the
 * static layout and view ids before either invoke method runs, since both inflate and look up
 * views with them. A shared static flag allows only one dialog at a time. It is set on the calling
 * thread and cleared only when the dialog is applied or cancelled on the UI thread. The two invoke
 * methods build the same dialog; the standard one also writes a caption label.
 */
package com.seldavex.Core.Konstruct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public class InputToolkit 
{
	/**
	 * Activity used for resources, for the UI thread and as the dialog owner; Initialize sets it,
	 * and every method here dereferences it.
	 */
	protected static Activity s_owner = null;
	/**
	 * True from the moment an invoke call is accepted until Apply or Cancel runs; while it is
	 * true, further invoke calls return without doing anything.
	 */
	protected static boolean s_alertDialogVisible_Input = false;
	
	/**
	 * Converts density-independent pixels to pixels, rounding to nearest by adding 0.5 before
	 * truncation; for example 10 dp at density 0.75 gives 7.5 + 0.5 = 8 px.
	 */
	public static int ToPX(int dp)
	{
		DisplayMetrics metrics = s_owner.getResources().getDisplayMetrics();
		return (int)(dp  *metrics.density+0.5f);
	}

	////////////////////////////////////////////////////////////////////////
	// Parameters
	////////////////////////////////////////////////////////////////////////
	// Communication parameters
	////////////////////////////////////////////////////////////////////////
	public static int idLabel = 0;
	/**
	 * Resource ids filled in by the host before use: idMinimalDialog and idStandardDialog are
	 * layout ids passed to inflate, and the other ids are views looked up inside the inflated
	 * layout.
	 */
	public static int idEditText = 0;
	public static int idOK = 0;  
	public static int idMinimalDialog = 0;  
	public static int idStandardDialog = 0;  

	////////////////////////////////////////////////////////////////////////
	// API 
	// Initialize, InvokeMinimalInterface, InvokeStandardInterface
	////////////////////////////////////////////////////////////////////////
	public static void Initialize(Activity owner)
	{
		InputToolkit.s_owner = owner;
	}
	public static void InvokeMinimalInterface(String strText)
	{
		// Calls made while a dialog is pending are dropped silently, not queued.
		if(s_alertDialogVisible_Input == false)
		{
			s_alertDialogVisible_Input = true;
			
			// The text is held in a final local so the anonymous Runnable, which runs later on the
			// UI thread, can capture it.
			final String strCopy = new String(strText);
			
			s_owner.runOnUiThread(new Runnable()
			{
				protected AlertDialog m_alertDialog;
				protected EditText m_et_Text;
				
				// Sends a clear, then one InputEventChar per UTF-16 char of the edit box, then a
				// confirm; an empty box yields only the clear and the confirm. The shared flag is
				// reset only after the dialog is dismissed.
				protected void Apply()
				{
					InputEventTextClear();
					String inputStr = m_et_Text.getText().toString();
				  	for( int i = 0; i < inputStr.length(); i++ )
			    	{
			    		InputEventChar( inputStr.charAt( i ) );
			    	}
					InputEventTextConfirm();
					
					m_alertDialog.dismiss();
					s_alertDialogVisible_Input = false;
				}
				
				// Dismisses without sending anything to native code.
				protected void Cancel()
				{
					m_alertDialog.dismiss();
					s_alertDialogVisible_Input = false;
				}
				
				@Override
				public void run() 
				{
					LayoutInflater factory = s_owner.getLayoutInflater();		
					
					// A null parent inflates the layout without root layout params; the dialog
					// supplies its own window.
					View alertLayout = factory.inflate( InputToolkit.idMinimalDialog,null);
				    m_et_Text = (EditText) alertLayout.findViewById( InputToolkit.idEditText );
				    m_et_Text.setInputType( InputType.TYPE_CLASS_TEXT );
				    m_et_Text.setImeOptions( EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI );
				    m_et_Text.setText(strCopy, TextView.BufferType.EDITABLE);
				    // Puts the cursor after the prefilled text.
				    m_et_Text.setSelection( strCopy.length() );
				    
				    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(s_owner);
				    alertDialogBuilder.setView( alertLayout );
				    m_alertDialog = alertDialogBuilder.create();
						    
				    m_alertDialog.setCancelable(true);
				  	    
				    final float scale = s_owner.getResources().getDisplayMetrics().density;
					// Shifts the dialog up 50 dp from its default position; at density 2.0 this is
					// (int)(100 + 0.5) = 100 px, so y becomes -100.
					int pixels = (int) (50 * scale + 0.5f);
					
				    WindowManager.LayoutParams params = m_alertDialog.getWindow().getAttributes();
		        	params.y = -pixels;
		        	m_alertDialog.getWindow().setAttributes(params);
				    
				  	// Fires on the back key or an outside touch, which setCancelable(true) above
				  	// allows, and resets the shared flag through Cancel.
				  	m_alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
					{
						@Override
						public void onCancel(DialogInterface dialog) 
						{
							Cancel();
						}			
					});
				  	m_et_Text.setOnEditorActionListener(new TextView.OnEditorActionListener() 
				  	{
		                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
				  	    {
		                    if (actionId == EditorInfo.IME_ACTION_DONE) 
				  	        {
		                    	Apply();
				  	        }
				  	        // Returning false lets the editor also run its default handling for
				  	        // the action after Apply.
				  	        return false;
				  	    }
				  	});
				  	final ImageButton btn_OK;
				    btn_OK = (ImageButton)alertLayout.findViewById( InputToolkit.idOK );
				    btn_OK.setOnClickListener(new View.OnClickListener()
				    {
				        @Override
				        public void onClick(View arg0)
				        {
				            Apply();
				        }
				    });
				    
				    // The window is shown unfocusable and given the activity's current system UI
				    // flags before it takes focus. Clearing the flag afterwards lets the text
				    // field receive keyboard input.
				    m_alertDialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE );
				  	m_alertDialog.show();
				  	
				  	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				  	{
				  		// setSystemUiVisibility needs API 11 or later, hence the version check.
				  		m_alertDialog.getWindow().getDecorView().setSystemUiVisibility(s_owner.getWindow().getDecorView().getSystemUiVisibility());
				  	}
				  	
				  	m_alertDialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				}		
			});	
		}
	}
	/**
	 * Same flow as InvokeMinimalInterface, but it inflates idStandardDialog and writes the caption
	 * into the idLabel view; both strings are copied for capture by the UI-thread Runnable.
	 */
	public static void InvokeStandardInterface(String strCaption, String strText)
	{
		if(s_alertDialogVisible_Input == false)
		{
			s_alertDialogVisible_Input = true;
			
			final String captionStrCopy = new String(strCaption);
			final String strCopy = new String(strText);
			
			s_owner.runOnUiThread(new Runnable()
			{
				protected AlertDialog m_alertDialog;
				protected EditText m_et_Text;
				
				// Identical to the minimal dialog's Apply: clear, each char, confirm, then dismiss
				// and reset the shared flag.
				protected void Apply()
				{
					InputEventTextClear();
					String inputStr = m_et_Text.getText().toString();
				  	for( int i = 0; i < inputStr.length(); i++ )
			    	{
			    		InputEventChar( inputStr.charAt( i ) );
			    	}
					InputEventTextConfirm();
					
					m_alertDialog.dismiss();
					s_alertDialogVisible_Input = false;
				}
				
				protected void Cancel()
				{
					m_alertDialog.dismiss();
					s_alertDialogVisible_Input = false;
				}
				
				@Override
				public void run() 
				{
					LayoutInflater factory = s_owner.getLayoutInflater();		
					
					View alertLayout = factory.inflate( InputToolkit.idStandardDialog,null);
					
					TextView labelTextView = (TextView)alertLayout.findViewById( InputToolkit.idLabel );
					labelTextView.setText( captionStrCopy );
					
					m_et_Text = (EditText) alertLayout.findViewById( InputToolkit.idEditText );
					m_et_Text.setInputType( InputType.TYPE_CLASS_TEXT );
					m_et_Text.setImeOptions( EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI );				    
					m_et_Text.setText(strCopy, TextView.BufferType.EDITABLE);
					m_et_Text.setSelection( strCopy.length() );					
				    
				  	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(s_owner);
				    alertDialogBuilder.setView( alertLayout );
				    m_alertDialog = alertDialogBuilder.create();
				    
				    m_alertDialog.setCancelable(true);
				    
				    final float scale = s_owner.getResources().getDisplayMetrics().density;
					int pixels = (int) (50 * scale + 0.5f);
					
				    WindowManager.LayoutParams params = m_alertDialog.getWindow().getAttributes();
		        	params.y = -pixels;
		        	m_alertDialog.getWindow().setAttributes(params);
				    
				  	m_alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
					{
						@Override
						public void onCancel(DialogInterface dialog) 
						{
							Cancel();
						}			
					});
				  	
				  	m_et_Text.setOnEditorActionListener(new TextView.OnEditorActionListener() 
				  	{
		                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
				  	    {
		                    if (actionId == EditorInfo.IME_ACTION_DONE) 
				  	        {
		                    	Apply();
				  	        }
				  	        return false;
				  	    }
				  	});
				  	final ImageButton btn_OK;
				    btn_OK = (ImageButton)alertLayout.findViewById( InputToolkit.idOK );
				    btn_OK.setOnClickListener(new View.OnClickListener()
				    {
				        @Override
				        public void onClick(View arg0)
				        {
				            Apply();
				        }
				    });
				    
				    // Same order as the minimal dialog: show unfocusable, copy the activity's UI
				    // flags, then make the window focusable.
				    m_alertDialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE );
				  	m_alertDialog.show();
				  	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				  	{
				  		m_alertDialog.getWindow().getDecorView().setSystemUiVisibility(s_owner.getWindow().getDecorView().getSystemUiVisibility());
				  	}
				  	m_alertDialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				}		
			});	
		}
	}
	

	////////////////////////////////////////////////////////////////////////
	// Communication functions
	////////////////////////////////////////////////////////////////////////
	// Native functions for communication	
	public native static void InputEventTextClear();
	/**
	 * Confirm ends a sequence begun by InputEventTextClear and filled by InputEventChar; Apply
	 * always calls the three in that order.
	 */
	public native static void InputEventTextConfirm();
	/**
	 * Apply passes each String char cast to int here.
	 */
	public native static void InputEventChar(int keyCode);
}
