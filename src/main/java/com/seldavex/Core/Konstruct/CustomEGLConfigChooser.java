/*
 * Picks an EGL framebuffer config for the GL surface. It always asks for 8-bit red, green, blue
 * and alpha with ES 2 renderability, and relaxes depth and stencil in three steps: 24/8, then
 * 16/8, then 16/0. Each step runs only when the one before it returned false or found zero
 * matches, and the first match found is returned.
 */
package com.seldavex.Core.Konstruct;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class CustomEGLConfigChooser implements GLSurfaceView.EGLConfigChooser 
{
	
	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) 
	{
		// Only one config is requested per call, so the first match in EGL's own ordering is kept,
		// and num receives the match count that each step tests.
		EGLConfig[] matches = new EGLConfig[1]; 
		int[] num = new int[1];
		
		int[] attribList = new int[]{
	             EGL10.EGL_RED_SIZE, 8,
	             EGL10.EGL_GREEN_SIZE, 8,
	             EGL10.EGL_BLUE_SIZE, 8,
	             EGL10.EGL_ALPHA_SIZE, 8,
	             EGL10.EGL_DEPTH_SIZE, 24,
	             EGL10.EGL_STENCIL_SIZE, 8,
	             EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
	             EGL10.EGL_NONE
	     };
		Log.i("Renderer", "Attempting to find BGRA8888 + 24/8\n");
		if (!egl.eglChooseConfig(display, attribList, matches, 1, num)|| num[0] <= 0) 
		{
			Log.w("Renderer", "Attempting fallback to BGRA8888 + 16/8\n");
			
			attribList = new int[]{
		             EGL10.EGL_RED_SIZE, 8,
		             EGL10.EGL_GREEN_SIZE, 8,
		             EGL10.EGL_BLUE_SIZE, 8,
		             EGL10.EGL_ALPHA_SIZE, 8,
		             EGL10.EGL_DEPTH_SIZE, 16,
		             EGL10.EGL_STENCIL_SIZE, 8,
		             EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
		             EGL10.EGL_NONE
		     };
			if (!egl.eglChooseConfig(display, attribList, matches, 1, num)|| num[0] <= 0) 
			{
				Log.w("Renderer", "Attempting fallback to BGRA8888 + 16/0\n");
				attribList = new int[]{
			             EGL10.EGL_RED_SIZE, 8,
			             EGL10.EGL_GREEN_SIZE, 8,
			             EGL10.EGL_BLUE_SIZE, 8,
			             EGL10.EGL_ALPHA_SIZE, 8,
			             EGL10.EGL_DEPTH_SIZE, 16,
			             EGL10.EGL_STENCIL_SIZE, 0,
			             EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
			             EGL10.EGL_NONE
			     };
				if (!egl.eglChooseConfig(display, attribList, matches, 1, num)|| num[0] <= 0) 
				{
					Log.wtf("Renderer", "No more fallbacks available\n");
				}
			} 
		} 
		// If all three attempts fail, this returns whatever the last call left in matches[0]; a
		// freshly allocated array holds null.
		return matches[0]; 
	}
	
}
