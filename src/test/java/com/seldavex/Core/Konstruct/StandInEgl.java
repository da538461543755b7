/*
 * Stands in for EGL10 so that CustomEGLConfigChooser can be tested without a display.
 * eglChooseConfig reads the requested attribute pairs and reports either the single config or
 * none. The asked field lets a test count how many attempts the chooser made before it succeeded.
 * Every other EGL10 method returns false, null or 0 without doing anything.
 */
package com.seldavex.Core.Konstruct;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * An EGL that offers one config, with the given depth and stencil sizes, and counts the
 * eglChooseConfig calls; nothing else is asked of it.
 */
class StandInEgl implements EGL10 {
    /**
     * A single instance is kept so that tests can use assertSame on the chooser's result.
     */
    final EGLConfig config = new EGLConfig() {};
    final int depth;
    final int stencil;
    /**
     * This counter is incremented once per eglChooseConfig call and is never reset.
     */
    int asked;

    StandInEgl(int depth, int stencil) {
        this.depth = depth;
        this.stencil = stencil;
    }

    /**
     * attribs must be key/value pairs ending in EGL_NONE, or the loop runs past the array. configs
     * and num each need room for at least one element, and display and size are ignored.
     */
    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] num) {
        asked++;
        boolean match = true;
        // The loop steps by two over the key/value pairs. Only depth and stencil are checked, and
        // any other attribute is accepted whatever its value. With stencil 0, for example, any
        // request with EGL_STENCIL_SIZE above 0 fails.
        for (int i = 0; attribs[i] != EGL_NONE; i += 2)
            if ((attribs[i] == EGL_DEPTH_SIZE && attribs[i + 1] > depth) || (attribs[i] == EGL_STENCIL_SIZE && attribs[i + 1] > stencil))
                match = false;
        // When nothing matches, num[0] is 0 and configs is left untouched.
        num[0] = match ? 1 : 0;
        if (match)
            configs[0] = config;
        // The method returns true even with no match, so a caller has to check num[0] to see
        // whether a config was found.
        return true;
    }

    /**
     * These calls return failure values rather than throwing, so an unexpected call would go
     * unnoticed here.
     */
    public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
    public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
    public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
    public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
    public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
    public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int a, int[] v) { return false; }
    public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int s, int[] n) { return false; }
    public EGLContext eglGetCurrentContext() { return null; }
    public EGLDisplay eglGetCurrentDisplay() { return null; }
    public EGLSurface eglGetCurrentSurface(int r) { return null; }
    public EGLDisplay eglGetDisplay(Object n) { return null; }
    public int eglGetError() { return 0; }
    public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
    public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
    public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
    public String eglQueryString(EGLDisplay d, int n) { return null; }
    public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
    public boolean eglReleaseThread() { return false; }
    public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
    public boolean eglTerminate(EGLDisplay d) { return false; }
    public boolean eglWaitGL() { return false; }
    public boolean eglWaitNative(int e, Object b) { return false; }
}
