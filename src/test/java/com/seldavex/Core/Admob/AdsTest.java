/*
 * Robolectric tests of the ad layer that Main builds into mAd. They cover the banner's load,
 * placement, show and hide, and interstitials created and addressed by a handle through
 * AdInterstitialAw. They also check that deleting an ad or destroying the activity stops its
 * reload timer. The assertions count the notification lines the engine received, because each ad
 * reports load, failure, open, close and video end to native code. Reload timers run on their own
 * threads, so one test polls for a retry and the After method cancels every timer.
 */
package com.seldavex.Core.Admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import com.seldavex.Luna.Host;
import com.seldavex.Luna.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    ActivityController<Main> controller;
    Admob ad;

    @Before
    public void setUp() {
        Host.prepare();
        controller = Robolectric.buildActivity(Main.class).setup();
        ad = controller.get().mAd;
    }

    /** The ads' reload timers run on their own threads: stop them so they reach no later test. */
    @After
    public void stopTimers() {
        if (ad.mBanner.mloadTimer != null)
            ad.mBanner.mloadTimer.cancel();
        // Only AdIsAdmob interstitials have an mloadTimer; other kinds held in mAds are skipped.
        for (AdwareBase each : ad.mInterstitial.mAds.values())
            if (each instanceof AdIsAdmob && ((AdIsAdmob) each).mloadTimer != null)
                ((AdIsAdmob) each).mloadTimer.cancel();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(String line) {
        // Counts exact matches, so repeated notifications such as a reload can be told apart from
        // the first.
        return Collections.frequency(Host.engine(), line);
    }

    private static void assertCancelled(Timer timer) {
        // Timer.schedule throws IllegalStateException once the timer has been cancelled, so this
        // proves the cancel without waiting on the timer thread.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void bannerLoadsShowsAndHides() {
        AdBanner banner = ad.mBanner;
        // Modes 8 | 16 set bits 3 and 4, which select ALIGN_PARENT_BOTTOM and CENTER_HORIZONTAL
        // from RULES and nothing else. The asserts below check that, along with the x and y
        // offsets of 5 and 7.
        banner.setSettings(8 | 16, 5, 7, "unit-1", true);
        idle();
        assertEquals(1, count("AdBanner.NotifyLoaded"));
        assertTrue(banner.isLoaded());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.mAdView.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_HORIZONTAL));
        assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(5f, banner.mAdView.getX(), 0f);
        assertEquals(7f, banner.mAdView.getY(), 0f);

        banner.show();
        idle();
        // Showing puts the ad view into the overlay layout, and hiding takes it out again.
        assertSame(banner.mLayout, banner.mAdView.getParent());
        assertTrue(banner.isVisible());

        banner.hide();
        idle();
        assertNull(banner.mAdView.getParent());
        assertFalse(banner.isVisible());
    }

    @Test
    public void bannerFailsToLoadThenTheTimerTriesAgain() throws Exception {
        AdBanner banner = ad.mBanner;
        banner.setSettings(1, 0, 0, "", true);
        banner.show();
        idle();
        // This load fails: one failure line, the banner is not loaded, and show leaves it
        // invisible.
        assertEquals(1, count("AdBanner.NotifyFailedLoad 1 "));
        assertFalse(banner.isLoaded());
        assertFalse(banner.isVisible());
        // Polls up to 300 times at 10 ms, about 3 s in all, running the main looper each round,
        // until the timer's retry adds a second failure line.
        for (int i = 0; i < 300 && count("AdBanner.NotifyFailedLoad 1 ") < 2; ++i) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(2, count("AdBanner.NotifyFailedLoad 1 "));
    }

    @Test
    public void interstitialShownBeforeItLoadedOpensOnceLoadedAndReloads() {
        AdInterstitialAw aw = ad.mInterstitial;
        // Arguments are unit id, auto-manage, ad kind and handle. Kind 0 builds an AdIsAdmob, as
        // the cast in the last test relies on.
        aw.createAd("unit-2", true, 0, 77);
        aw.show(77);
        idle();
        // Shown before it loaded, the ad opens once loading completes. After the close,
        // auto-manage loads it again, so two load lines are counted and it ends loaded but hidden.
        assertEquals(1, count("AdIsListener.NotifyOpened 77"));
        assertEquals(1, count("AdIsListener.NotifyClosed 77"));
        assertEquals(2, count("AdIsListener.NotifyLoaded 77"));
        assertTrue(aw.isLoaded(77));
        assertFalse(aw.isVisible(77));

        aw.show(77);
        idle();
        // Each further show adds one close and one reload.
        assertEquals(2, count("AdIsListener.NotifyClosed 77"));
        assertEquals(3, count("AdIsListener.NotifyLoaded 77"));
    }

    @Test
    public void unityInterstitialPlaysItsVideo() {
        AdInterstitialAw aw = ad.mInterstitial;
        aw.createAd("game-3", false, 1, 78);
        idle();
        assertEquals(1, count("AdIsListener.NotifyLoaded 78"));
        assertTrue(aw.isLoaded(78));
        aw.show(78);
        idle();
        // After playing, the video-finish line comes directly before the close line, and the ad is
        // no longer loaded.
        int finished = Host.engine().indexOf("AdIsListener.NotifyVideoFinish 78 false");
        assertTrue(Host.engine().toString(), finished >= 0);
        assertEquals(finished + 1, Host.engine().indexOf("AdIsListener.NotifyClosed 78"));
        assertFalse(aw.isLoaded(78));
    }

    @Test
    public void unknownDeletedOrOtherFirmHandlesDoNothing() {
        AdInterstitialAw aw = ad.mInterstitial;
        aw.createAd("unit-2", false, 0, 77);
        aw.createAd("unit-4", false, 2, 79);
        idle();
        // Handle 77 is deleted, kind 2 at 79 does nothing, and 99 was never created. For every one
        // of them, show and load have no effect and both queries answer false.
        aw.deleteAd(77);
        for (long handle : new long[] {77, 79, 99}) {
            aw.show(handle);
            aw.load(handle);
            assertFalse(aw.isLoaded(handle));
            assertFalse(aw.isVisible(handle));
        }
        idle();
        assertEquals(0, count("AdIsListener.NotifyOpened 77"));
    }

    @Test
    public void deletingAnAdOrDestroyingTheActivityStopsItsReloads() {
        ad.mBanner.setSettings(1, 0, 0, "unit-1", true);
        ad.mInterstitial.createAd("unit-2", true, 0, 77);
        // Taken before deleteAd, because after the delete the handle no longer reaches this ad.
        AdIsAdmob interstitial = (AdIsAdmob) ad.mInterstitial.mAds.get(77L);
        ad.mInterstitial.deleteAd(77);
        idle();
        assertEquals(0, count("AdIsListener.NotifyLoaded 77"));
        assertCancelled(interstitial.mloadTimer);
        // Destroying the activity reaches Admob.destroy, which must cancel the banner's timer as
        // well.
        controller.pause().stop().destroy();
        assertCancelled(ad.mBanner.mloadTimer);
    }
}
