/*
 * Tests GameFramework's service states and snapshot save/load, using the instance Main holds.
 * Start moves the service to CONNECTING, and idling the main looper completes the connection to
 * READY. Saves and loads complete asynchronously, so Host.await polls the engine log for the
 * completion line. A failed connection that carries a resolution starts an intent sender, and the
 * activity result then decides between reconnecting and FAILED.
 */
package com.seldavex.Core.Play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.seldavex.Luna.Host;
import com.seldavex.Luna.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameFrameworkTest {
    ActivityController<Main> controller;
    Main main;
    GameFramework games;

    @Before
    public void setUp() {
        Host.prepare();
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        // The field is read by name through reflection, because the test reaches it only from
        // outside Main.
        games = ReflectionHelpers.getField(main, "m_gameFramework");
    }

    private void startConnected() {
        games.Start();
        assertEquals(GameFramework.SERVICESTATE_CONNECTING, games.ServiceState());
        // The connection finishes on the main looper, so the state stays CONNECTING until the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameFramework.SERVICESTATE_READY, games.ServiceState());
    }

    @Test
    public void saveThenLoadNamedSnapshots() throws Exception {
        startConnected();
        games.Save(1, "slot1", "level=3".getBytes("UTF-8"));
        // The completion line holds the request id 1 followed by the result 1.
        assertEquals("GameFramework.OnSaveComplete 1 1", Host.await("GameFramework.OnSaveComplete 1"));
        games.Load(2, "slot1");
        // The line reads id 2, result 1, length 7 (the byte count of "level=3") and then the data.
        assertEquals("GameFramework.OnLoadComplete 2 1 7 level=3", Host.await("GameFramework.OnLoadComplete 2"));
        games.Load(4, "slot1");
        // A second load of the same slot returns the same data, so loading does not consume the
        // snapshot.
        assertEquals("GameFramework.OnLoadComplete 4 1 7 level=3", Host.await("GameFramework.OnLoadComplete 4"));
        games.Load(3, "never");
        // A name that was never saved gives result 0 and null data.
        assertEquals("GameFramework.OnLoadComplete 3 0 null", Host.await("GameFramework.OnLoadComplete 3"));
    }

    @Test
    public void stopEndsTheServiceAlsoWhenMainStops() {
        startConnected();
        // Stopping Main also stops the game service, which returns to INACTIVE.
        controller.pause().stop();
        assertEquals(GameFramework.SERVICESTATE_INACTIVE, games.ServiceState());
    }

    @Test
    public void signInResolutionAcceptedOrCancelled() {
        PendingIntent signIn = PendingIntent.getActivity(main, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
        ConnectionResult failure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn);
        games.Start();
        games.onConnectionFailed(failure);
        // The resolution is launched with request code 9001, and the activity result below is
        // matched to that code.
        assertEquals(9001, shadowOf(main).getLastIntentSenderRequest().requestCode);
        games.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING, null));
        // A second failure while the resolution is pending leaves the state at CONNECTING.
        assertEquals(GameFramework.SERVICESTATE_CONNECTING, games.ServiceState());

        shadowOf(main).callOnActivityResult(9001, Activity.RESULT_OK, null);
        assertEquals(GameFramework.SERVICESTATE_CONNECTING, games.ServiceState());
        shadowOf(Looper.getMainLooper()).idle();
        // RESULT_OK starts a new connection, which like Start only reaches READY once the looper
        // is idled.
        assertEquals(GameFramework.SERVICESTATE_READY, games.ServiceState());

        games.Start();
        games.onConnectionFailed(failure);
        shadowOf(main).callOnActivityResult(9001, Activity.RESULT_CANCELED, null);
        // The resolution is cancelled this time, and the service ends in FAILED.
        assertEquals(GameFramework.SERVICESTATE_FAILED, games.ServiceState());
    }

    @Test
    public void failureWithoutResolutionOrDialogFails() {
        games.Start();
        games.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
        // With no resolution to launch, the failure gives FAILED at once.
        assertEquals(GameFramework.SERVICESTATE_FAILED, games.ServiceState());
    }
}
