package com.seldavex.Luna;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, what a phone would provide: a device with OpenGL ES 2 and the Play Store's
 * billing service to bind. Also reads back what reached the engine (its log tag "Engine").
 */
public final class Host {
    public static final String BILLING_BIND = "com.android.vending.billing.InAppBillingService.BIND";

    public static InAppBillingStore prepare() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);

        InAppBillingStore store = new InAppBillingStore(app);
        Intent bind = new Intent(BILLING_BIND).setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), store);
        return store;
    }

    /** The lines that reached the engine so far. */
    public static List<String> engine() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Engine"))
            lines.add(item.msg);
        return lines;
    }

    /** Runs the main looper until a line starting with prefix reached the engine (5 s at most). */
    public static String await(String prefix) throws InterruptedException {
        for (int i = 0; i < 500; ++i) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String line : engine())
                if (line.startsWith(prefix))
                    return line;
            Thread.sleep(10);
        }
        throw new AssertionError("never reached the engine: " + prefix + "\n" + engine());
    }
}
