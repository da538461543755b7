/*
 * Robolectric tests of notifications. They cover local ones that ClientNotify schedules as alarms
 * and posts when the alarm's broadcast arrives, push registration through GcmService and
 * GcmServiceRegister, and push messages handled by GcmServiceListener. The tests reach Main's
 * private m_clin and mgcm fields by reflection. They fire alarms by sending the scheduled
 * PendingIntent, and set the running task list to choose which app is in front. Tapping a posted
 * notification starts Main with its saved intent, and the engine must then get Launching true.
 */
package com.seldavex.Core.GcmService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.seldavex.Luna.Host;
import com.seldavex.Luna.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    Application app;
    Main main;
    ShadowAlarmManager alarms;
    ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(Main.class).setup().get();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The host's part: the app whose activity is on top of the task list. */
    private void inFront(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        // The posting decision reads the top activity of this single task, so replacing the list
        // changes which package counts as in front.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private ClientNotify.Settings notify(ClientNotify clin, int index, int displayCount) {
        // Settings is an inner class, so it is created through the ClientNotify instance. The
        // index becomes the alarm's request code, as cancelAndReset checks for index 8.
        ClientNotify.Settings s = clin.new Settings();
        s.iIndex = index;
        s.contentTitle = "Energy";
        s.contentText = "Full again";
        s.lDelayTime = 1000;
        s.iDisplayCount = displayCount;
        clin.Notify(s);
        return s;
    }

    /** The alarm goes off: its broadcast reaches the ClientNotify receiver. */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Sending the PendingIntent delivers the broadcast. Idling the main looper then lets the
        // receiver run and post before anything is asserted.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tapping a notification starts Main with what it carries. */
    private void tap(Notification notification) {
        // The intent saved in the notification's contentIntent is what a tap would launch.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(Main.class, tap).setup();
        assertTrue(Host.engine().contains("KonstructActivity.Launching true"));
    }

    @Test
    public void localNotificationWhileAnotherAppIsInFront() throws Exception {
        ClientNotify clin = ReflectionHelpers.getField(main, "m_clin");
        notify(clin, 7, 3);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm counts elapsed real time and may wake the device, and its broadcast carries
        // the title as an extra.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals("Energy", shadowOf(alarm.operation).getSavedIntent().getStringExtra("title"));

        inFront("com.other");
        fire(alarm);
        // With another app in front, the notification is posted under id 1 with the scheduled
        // title and text.
        Notification posted = notifications.getNotification(1);
        assertEquals("Energy", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Full again", posted.extras.getString(Notification.EXTRA_TEXT));
        tap(posted);
    }

    @Test
    public void localNotificationWhenTheAppHasNoTask() throws Exception {
        notify(ReflectionHelpers.getField(main, "m_clin"), 7, 3);
        fire(alarms.getNextScheduledAlarm());
        // With no running task known at all, the alarm still posts.
        assertEquals("Energy", notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void nothingShownInFrontOrWithoutADisplayCount() throws Exception {
        ClientNotify clin = ReflectionHelpers.getField(main, "m_clin");
        notify(clin, 4, 3);
        // With the app's own package in front, the alarm posts nothing. A display count of 0 also
        // posts nothing, and it leaves an ArithmeticException in the mylog log.
        inFront("com.seldavex.Luna");
        fire(alarms.getNextScheduledAlarm());
        notify(clin, 5, 0);
        inFront("com.other");
        fire(alarms.getNextScheduledAlarm());
        assertEquals(0, notifications.size());
        assertTrue(ShadowLog.getLogsForTag("mylog").toString().contains("ArithmeticException"));
    }

    @Test
    public void cancelAndReset() {
        ClientNotify clin = ReflectionHelpers.getField(main, "m_clin");
        notify(clin, 7, 3);
        notify(clin, 8, 3);
        // Cancelling index 7 leaves only the alarm whose request code is 8.
        clin.CancelAlarm(7);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(8, shadowOf(alarms.getNextScheduledAlarm().operation).getRequestCode());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(2, new Notification());
        // Reset drops every scheduled alarm and also clears notifications, including one posted
        // directly under id 2.
        clin.Reset();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, notifications.size());
    }

    @Test
    public void pushRegistrationHandsTheTokenToTheEngine() throws Exception {
        GcmService gcm = ReflectionHelpers.getField(main, "mgcm");
        gcm.setSettings("1234", new String[] {"news"});
        shadowOf(app).clearStartedServices();
        // start returns true and starts GcmServiceRegister. Its onHandleIntent is then called
        // directly, so registration finishes on the test thread.
        assertTrue(gcm.start());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmServiceRegister.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GcmServiceRegister.class, started).create().get().onHandleIntent(started);
        String registered = Host.await("GcmServiceRegister.OnRegistered ");
        String token = registered.substring(registered.lastIndexOf(' ') + 1);
        // The token handed to the engine ends with the sender id, and the single topic is
        // subscribed with that same token.
        assertTrue(token, token.endsWith(":1234"));
        assertEquals("subscribe /topics/news " + token, ShadowLog.getLogsForTag("GcmPubSub").get(0).msg);

        // A start command to GcmInstanceIDListener starts GcmServiceRegister again.
        Robolectric.buildService(GcmInstanceIDListener.class).create().startCommand(0, 1);
        assertEquals(GcmServiceRegister.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** A push message arrives: the listener service is started with it. */
    private void push(String aps) {
        // Each message carries a sender and an extra payload, which reaches the engine as is. aps,
        // which holds the notification text, is optional.
        Intent message = new Intent().putExtra("from", "1234").putExtra("extra", "{\"gift\":1}");
        if (aps != null)
            message.putExtra("aps", aps);
        Robolectric.buildService(GcmServiceListener.class, message).create().startCommand(0, 1);
    }

    @Test
    public void pushMessageReachesTheEngineAndShowsTheCountryText() {
        String country = app.getResources().getConfiguration().locale.getCountry();
        // aps holds texts keyed by country code: the entry for the device's country wins over
        // Other, and the notification is posted under id 0.
        push("{\"Other\":{\"title\":\"Gift\",\"message\":\"For all\"},\"" + country + "\":{\"title\":\"Present\",\"message\":\"For you\"}}");
        assertTrue(Host.engine().contains("GcmServiceListener.OnRecvMsg {\"gift\":1}"));
        Notification posted = notifications.getNotification(0);
        assertEquals("Present", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("For you", posted.extras.getString(Notification.EXTRA_TEXT));
        tap(posted);

        // Without an entry for the device's country, the Other texts are used.
        push("{\"Other\":{\"title\":\"Gift\",\"message\":\"For all\"}}");
        assertEquals("For all", notifications.getNotification(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushWithoutOrWithBrokenApsShowsNothing() {
        push(null);
        push("{broken");
        push("{\"Other\":{\"title\":\"Gift\"}}");
        // With no aps, aps that does not parse, or an entry without a message, the engine still
        // gets each payload but no notification is posted.
        assertEquals(3, Collections.frequency(Host.engine(), "GcmServiceListener.OnRecvMsg {\"gift\":1}"));
        assertEquals(0, notifications.size());
    }
}
