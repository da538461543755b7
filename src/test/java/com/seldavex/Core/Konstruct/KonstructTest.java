/*
 * Tests of Main's bridge to the engine: renderer callbacks, safe mode for listed devices, EGL
 * config fallbacks, lifecycle, touch input, rotation sensing, opening links and vibration. Like
 * the other test classes, setUp launches Main, idles the main looper and records the count of
 * engine lines, so sent() holds only the lines a test produced. The renderer callbacks are called
 * directly on the test thread with a proxied GL10, and sensor events are handed straight to Main's
 * listener method. This means each result can be checked synchronously, without a GL thread.
 */
package com.seldavex.Core.Konstruct;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.seldavex.Luna.Host;
import com.seldavex.Luna.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class KonstructTest {
    Application app;
    ActivityController<Main> controller;
    Main main;
    int launched;

    @Before
    public void setUp() {
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        launched = Host.engine().size();
    }

    private List<String> sent() {
        return Host.engine().subList(launched, Host.engine().size());
    }

    /** A GL10 as the GL thread hands it: it answers only glGetString. */
    private static GL10 gl() {
        // The handler returns the same String for every method. A GL10 method with a primitive
        // return type would therefore throw ClassCastException, and a void one simply ignores the
        // value.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> "stand-in");
    }

    /**
     * The calls are create, size, one frame, then create again. The expected lines show that a
     * second onSurfaceCreated gives Invalidate rather than a second Initialize.
     */
    private void renderFirstSurface() {
        KonstructRenderer renderer = main.m_renderer;
        renderer.onSurfaceCreated(gl(), null);
        renderer.onSurfaceChanged(gl(), 720, 1280);
        renderer.onDrawFrame(gl());
        renderer.onSurfaceCreated(gl(), null);
    }

    @Test
    public void rendererDrivesTheEngine() {
        renderFirstSurface();
        String country = app.getResources().getConfiguration().locale.getCountry();
        // Initialize carries two fixed numbers, then the locale's country and the files dir. The
        // 720 by 1280 passed to onSurfaceChanged appears only in the Resize line.
        assertEquals(Arrays.asList("KonstructRenderer.Initialize 640 1080 " + country + " " + app.getFilesDir(),
                "KonstructRenderer.Resize 720 1280", "KonstructRenderer.Update", "KonstructRenderer.Invalidate"), sent());
    }

    @Test
    public void listedDeviceRunsInSafeMode() {
        // The build fields are set before onSurfaceCreated because the device list is consulted
        // there. The EnableSafeMode line is checked among the other lines that follow.
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("GT-I9000");
        main.m_renderer.onSurfaceCreated(gl(), null);
        assertTrue(sent().contains("KonstructRenderer.EnableSafeMode"));
    }

    @Test
    public void configChooserTakesTheFirstOfItsFallbacksThatMatches() {
        // StandInEgl(24, 8) matches any request up to 24 depth bits and 8 stencil bits, so the
        // chooser's first attempt succeeds and eglChooseConfig is called once.
        StandInEgl best = new StandInEgl(24, 8);
        assertSame(best.config, new CustomEGLConfigChooser().chooseConfig(best, null));
        assertEquals(1, best.asked);
        StandInEgl noStencil = new StandInEgl(16, 0);
        assertSame(noStencil.config, new CustomEGLConfigChooser().chooseConfig(noStencil, null));
        // A config with 16 depth bits and no stencil matches only on the third call. Each of the
        // chooser's first two attempts therefore asks for more depth or for some stencil.
        assertEquals(3, noStencil.asked);
    }

    @Test
    public void lifecycleSuspendsAndResumesOnlyOnceInitialized() {
        controller.pause().resume();
        // Before any surface exists the engine is not initialized, so pause and resume send
        // nothing.
        assertTrue(sent().isEmpty());
        main.m_renderer.onSurfaceCreated(gl(), null);
        controller.pause().resume();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        controller.pause().stop().destroy();
        // subList(1, ...) skips the Initialize line written by onSurfaceCreated. The order shows
        // that pause sends Suspend, resume sends Resume, back sends InputEventBack without
        // finishing the activity, stop sends nothing, and destroy sends Shutdown.
        assertEquals(Arrays.asList("KonstructActivity.Suspend", "KonstructActivity.Resume",
                "KonstructActivity.InputEventBack", "KonstructActivity.Suspend", "KonstructActivity.Shutdown"),
                sent().subList(1, sent().size()));
    }

    @Test
    public void touchesReachTheEngine() {
        ViewGroup content = main.findViewById(android.R.id.content);
        // The first child of the content view is the GL view that receives touch events.
        KonstructView view = (KonstructView) content.getChildAt(0);
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[0].id = 0;
        ids[1].id = 1;
        at[0].x = 10; at[0].y = 20; at[0].pressure = 1;
        at[1].x = 30; at[1].y = 40; at[1].pressure = 0.5f;
        // The obtain arguments after the coordinates are metaState, buttonState, xPrecision,
        // yPrecision, deviceId, edgeFlags, source and flags. The down event carries only pointer
        // 0.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The pointer index is packed into the action's high bits, so the POINTER_DOWN and
        // POINTER_UP events below name pointer index 1.
        int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | pointer1, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_UP | pointer1, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // MOVE gives one InputEventMove line per pointer. Down lines carry pressure, and a
        // pressure of 1 prints as "1" while 0.5 prints as "0.5". Up lines carry id, x and y with
        // no pressure.
        assertEquals(Arrays.asList("KonstructView.InputEventDown 0 10 20 1", "KonstructView.InputEventPtrDown 1 30 40 0.5",
                "KonstructView.InputEventMove 0 10 20 1", "KonstructView.InputEventMove 1 30 40 0.5",
                "KonstructView.InputEventPtrUp 1 30 40", "KonstructView.InputEventUp 0 10 20"), sent());
    }

    @Test
    public void rotationSensorOnAndOff() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        // The sensor must be in the shadow manager before it is enabled. The accelerometer is
        // never added, and toggleSensor then returns false for it.
        shadowOf(sensors).addSensor(rotation);
        float[] angles = new float[3];
        assertTrue(main.toggleSensor(Sensor.TYPE_ROTATION_VECTOR, true));
        assertTrue(shadowOf(sensors).hasListener(main, rotation));
        // A quarter turn about the vertical axis (the unit quaternion's z = sin 45 degrees).
        main.onSensorChanged(SensorEventBuilder.newBuilder(rotation, new float[] {0, 0, (float) Math.sqrt(0.5)}).build());
        assertTrue(main.querySensor(Sensor.TYPE_ROTATION_VECTOR, angles));
        // In the default orientation the quarter turn reads as -90 in the first angle. The test
        // below shows the same reading as +90 when the device is upside down.
        assertArrayEquals(new float[] {-90, 0, 0}, angles, 0.01f);

        // querySensor returns false for a sensor that was never enabled, and this is checked
        // before the accelerometer toggle is attempted.
        assertFalse(main.querySensor(Sensor.TYPE_ACCELEROMETER, angles));
        assertFalse(main.toggleSensor(Sensor.TYPE_ACCELEROMETER, true));
        main.toggleSensor(Sensor.TYPE_ROTATION_VECTOR, false);
        assertFalse(shadowOf(sensors).hasListener(main));
        // Once the sensor is turned off, its listener is unregistered and the last reading is no
        // longer reported.
        assertFalse(main.querySensor(Sensor.TYPE_ROTATION_VECTOR, angles));
    }

    @Test
    public void upsideDownInSensorPortraitTurnsTheAxesHalfARound() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        Main turned = Robolectric.buildActivity(Main.class).setup().get();
        turned.toggleSensor(Sensor.TYPE_ROTATION_VECTOR, true);
        // The orientation field is set directly and the listener is then fed 180 degrees, so Main
        // treats the device as upside down in sensor portrait.
        turned.m_screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        turned.m_orientationListener.onOrientationChanged(180);
        turned.onSensorChanged(SensorEventBuilder.newBuilder(rotation, new float[] {0, 0, (float) Math.sqrt(0.5)}).build());
        float[] angles = new float[3];
        turned.querySensor(Sensor.TYPE_ROTATION_VECTOR, angles);
        // The same event that gave -90 above now gives +90 in the first angle, while the other two
        // angles stay at 0.
        assertArrayEquals(new float[] {90, 0, 0}, angles, 0.01f);
    }

    @Test
    public void marketLinksGoOnlyToThePlayStore() {
        String market = "market://details?id=x";
        // With nothing resolving the market intent, openURI returns false.
        assertFalse(main.openURI(market));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), store);
        // Once a Play Store activity resolves, the market link is opened. The started intent names
        // that activity's class and keeps the link as its data.
        assertTrue(main.openURI(market));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending.AssetBrowserActivity", opened.getComponent().getClassName());
        assertEquals(market, opened.getDataString());
    }

    @Test
    public void otherLinksOpenInAnyViewer() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org"));
        assertTrue(main.openURI("https://example.org"));
        // An https link counts as opened even when no viewer resolves it, yet nothing is started.
        assertNull(shadowOf(main).getNextStartedActivity());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.View";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
        assertTrue(main.openURI("https://example.org"));
        // With a viewer resolving the intent, the same link is started with its URI as the data.
        assertEquals("https://example.org", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void vibratesThePatternOnce() {
        long[] pattern = {0, 100, 50, 100};
        main.vibrate(pattern);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(pattern, shadowOf(vibrator).getPattern());
        // A repeat index of -1 plays the pattern once, and the vibrator receives the same timings
        // that were passed in.
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }
}
