/*
 * Tests the tracker object held by Main by reading what it logs under the tag "AppsFlyer". A
 * purchase logged before a key is set is dropped, repeating the same key starts tracking only
 * once, and the deep-link activity forwards its intent's URI.
 */
package com.seldavex.Core.Trackers;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.seldavex.Luna.Host;
import com.seldavex.Luna.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTest {
    AppsFlyer af;

    @Before
    public void setUp() {
        // Static fields can outlive a single test under Robolectric. Clearing m_devID makes each
        // launch start with no key set.
        ReflectionHelpers.setStaticField(AppsFlyer.class, "m_devID", null);
        Host.prepare();
        af = ReflectionHelpers.getField(Robolectric.buildActivity(Main.class).setup().get(), "m_af");
    }

    /**
     * Unlike the engine helpers, this returns every log line under the tag, without cutting off
     * the ones written at launch.
     */
    private static List<String> sent() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer"))
            lines.add(item.msg);
        return lines;
    }

    @Test
    public void trackingStartsOnceAKeyIsSetThenPurchasesAreSent() {
        // This purchase comes before any key is set, and the size check below shows that it is
        // never sent.
        af.addPurchaseLog("gem100", "USD", "gems", 3);
        af.setConfig("devkey");
        // Setting the same key a second time adds no further registerConversionListener or
        // startTracking line.
        af.setConfig("devkey");
        af.addPurchaseLog("gem100", "USD", "gems", 3);
        List<String> sent = sent();
        assertEquals("registerConversionListener", sent.get(0));
        assertEquals("startTracking devkey", sent.get(1));
        // The event's map prints its entries in the order shown, and a revenue of 3 prints as "3".
        assertEquals("trackEvent af_purchase {af_content_id=gem100, af_content_type=gems, af_currency=USD, af_revenue=3}", sent.get(2));
        assertEquals(3, sent.size());
    }

    @Test
    public void deepLinkActivitySendsItsData() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("luna://open/gift"));
        Robolectric.buildActivity(AFDeeplink.class, link).setup();
        // The activity is built from a VIEW intent, and its URI is the last line logged.
        assertEquals("sendDeepLinkData luna://open/gift", sent().get(sent().size() - 1));
    }
}
