/*
 * Robolectric tests of MainActivity's ads handling under two package names: the default
 * application, whose package ends in ".full", and FreeApp, which overrides getPackageName. Each
 * test launches the activity through TestHost, sends the same series of native ad requests through
 * requestAds, and then checks the main looper, the "ads" fragment and the "native" log. The
 * free-build test sets a native answer for nativeWithGDPR only around launch and resets it in
 * finally, so later tests see the default answer again.
 */
package com.valdaren.android.cards.common;

import static com.valdaren.android.cards.common.TestHost.awaitGl;
import static com.valdaren.android.cards.common.TestHost.calls;
import static com.valdaren.android.cards.common.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

import app.fragments.AppFragment;

/** The "ads" fragment and the ad requests, in this ".full" build and in one whose package is not. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** The application of a build whose package does not end in ".full". */
    public static class FreeApp extends App {
        @Override
        public String getPackageName() {
            // Any package not ending in ".full" would do; this one only drops that suffix from the
            // default build's package.
            return "com.valdaren.android.cards.rummy";
        }
    }

    /**
     * Sends each native ad request once, with arbitrary ids and a 100 by 50 layout at the origin,
     * so both tests exercise exactly the same calls.
     */
    private static void requestAds(MainActivity activity) {
        activity.nativePreloadAd(1, 2);
        activity.nativeLoadNetworks(1);
        activity.nativeLayoutAd(1, 0f, 0f, 100f, 50f, 0);
        activity.nativeShowAd(1, 2);
        activity.nativeHideAd(1, 2);
        activity.nativeReqAdCheck(1, 2);
    }

    @Test
    public void fullBuildMakesNoFragmentAndDropsAdRequests() throws Exception {
        MainActivity activity = TestHost.launch().get();
        // Drains what launch posted, so the isIdle check below sees only what requestAds itself
        // posts.
        idle();
        requestAds(activity);
        // In the ".full" build the requests must post nothing to the UI thread, so the looper is
        // still idle right after them.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertNull(activity.adsFragment);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ads"));
    }

    @Test
    @Config(application = FreeApp.class)
    public void freeBuildAddsOneAdsFragmentAndServesAdRequests() throws Exception {
        // The fragment's "gdpr" argument checked below is expected to follow this answer, given
        // during onCreate.
        NativeAnswers.set("nativeWithGDPR", 1);
        MainActivity activity;
        try {
            activity = TestHost.launch().get();
        } finally {
            NativeAnswers.set("nativeWithGDPR", 0);
        }
        AppFragment fragment = activity.adsFragment;
        assertSame(fragment, activity.getSupportFragmentManager().findFragmentByTag("ads"));
        assertTrue(fragment.getArguments().getBoolean("gdpr"));
        // getBoolean's default of true makes this pass only if "targeting" is stored as false, not
        // merely absent.
        assertFalse(fragment.getArguments().getBoolean("targeting", true));

        // Clearing the field forces ensureAdsFragment to find the existing fragment by its tag and
        // reuse it; the manager must still hold exactly one fragment.
        activity.adsFragment = null;
        assertTrue(activity.ensureAdsFragment());
        assertSame(fragment, activity.adsFragment);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        requestAds(activity);
        activity.nativeLogEvent("win", new HashMap<>());
        activity.nativeSetUserProp("level", "3");
        // Unlike the ".full" build, the free build posts the ad, event and user-property requests
        // to the UI thread, so the looper is not idle yet.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        idle();
        activity.onAdEvent(1, 2, 3);
        // onAdEvent reaches native code on the GL thread, so its log line exists only after
        // awaitGl.
        awaitGl(activity);
        assertEquals(List.of("nativeOnAdEvent 1 2 3"), calls("nativeOnAdEvent"));
    }
}
