/*
 * Checks that launching Main writes the expected engine calls in the expected order, and that a
 * launch from a notification is reported to the engine. Other lines may appear between the
 * expected ones, and expected entries may be followed by arguments.
 */
package com.seldavex.Luna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainLaunchTest {
    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void launchReachesTheEngineInOrder() {
        Robolectric.buildActivity(Main.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        List<String> calls = Host.engine();
        // Each entry is matched as a whole word prefix, so for example "AppsFlyer.Init" matches a
        // line with arguments after a space.
        List<String> expected = Arrays.asList("SelectAccActivity.Init", "KonstructActivity.Initialize",
                "KonstructView.AttachCore", "AdBanner.Init", "AdInterstitialAw.Init", "InAppBilling.init",
                "SystemEnv.Init", "SystemEnv.SetCacheDir " + app.getCacheDir(), "SystemEnv.SetFilesDir " + app.getFilesDir(),
                "SystemEnv.SetInfo 1.0 1 com.seldavex.Luna",
                "AppsFlyer.Init", "ClientNotify.Init", "GameFramework.InitializeJNI", "GcmService.Init",
                "KonstructActivity.Launching false");
        int at = 0;
        for (String call : calls)
            if (at < expected.size() && (call + " ").startsWith(expected.get(at) + " "))
                at++;
        // at reaches the full size only if every entry was found in order.
        assertEquals("in order: " + calls, expected.size(), at);
    }

    @Test
    public void launchFromANotificationTellsTheEngine() {
        // The boolean extra is what turns the Launching argument from false to true.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("StFromNotification", true);
        Robolectric.buildActivity(Main.class, intent).setup();
        assertTrue(Host.engine().toString(), Host.engine().contains("KonstructActivity.Launching true"));
    }
}
