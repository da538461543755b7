/*
 * Forwards touch input from an OpenGL surface view to native code, turning each MotionEvent into
 * one of five native calls keyed by pointer ID. The first finger down and the last finger up use
 * the primary-pointer calls, and extra fingers use the pointer variants. A move reports every
 * active pointer. AttachCore is declared for native code but is not called here.
 */
package com.seldavex.Core.Konstruct;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class KonstructView extends GLSurfaceView 
{
	protected Activity m_owner = null;
	
	public KonstructView(Activity owner)
	{
		super(owner);
		m_owner = owner;
	}
	
	@Override
    public boolean onTouchEvent(final MotionEvent event)
	{
		// The masked action drops the pointer index bits, which getActionIndex supplies separately
		// for the pointer down and up cases.
		final int action = event.getActionMasked();
        final int actionIdx = event.getActionIndex();

        if (action == MotionEvent.ACTION_DOWN)
        {
            final int ptrID = event.getPointerId(actionIdx);
            float ptrPressure = event.getPressure(actionIdx);
            // For ACTION_DOWN only one pointer is present, so index 0 and actionIdx name the same
            // pointer.
            InputEventDown(ptrID, event.getX(0), event.getY(0), ptrPressure);
        }
        else if (action == MotionEvent.ACTION_MOVE)
        {            
        	// Move events carry no single acting pointer, so every pointer's position is sent;
        	// with two fingers down, InputEventMove is called twice.
        	for (int i = 0; i < event.getPointerCount(); ++i)
            {
        		final int ptrID = event.getPointerId(i);
        		float ptrPressure = event.getPressure(i);
        		InputEventMove(ptrID, event.getX(i), event.getY(i), ptrPressure);
            }
        }
        else if (action == MotionEvent.ACTION_UP)
        {
        	final int ptrID = event.getPointerId(actionIdx);
        	InputEventUp(ptrID, event.getX(0), event.getY(0));
        }
        else if (action == MotionEvent.ACTION_POINTER_DOWN) 
        {
            final int ptrID = event.getPointerId(actionIdx);
            float ptrPressure = event.getPressure(actionIdx);
            InputEventPtrDown(ptrID, event.getX(actionIdx), event.getY(actionIdx), ptrPressure);
        } 
        else if (action == MotionEvent.ACTION_POINTER_UP) 
        {
        	final int ptrID = event.getPointerId(actionIdx);
        	InputEventPtrUp(ptrID, event.getX(actionIdx), event.getY(actionIdx));
        }
        
		// Returning true for every action, including ones not matched above, keeps the view
		// receiving the rest of the gesture.
		return true;
	}
	
	public native void InputEventDown(int ptrID, float xPos, float yPos, float pressure);
	public native void InputEventMove(int ptrID, float xPos, float yPos, float pressure);
	public native void InputEventUp(int ptrID, float xPos, float yPos);
	public native void InputEventPtrDown(int ptrID, float xPos, float yPos, float pressure);
	public native void InputEventPtrUp(int ptrID, float xPos, float yPos);
	
	public native void AttachCore();
}
