/*
 * Shared helpers for the tests in this package: launch builds and starts MainActivity, calls reads
 * the lines logged under the "native" tag, and awaitGl and idle wait for work queued on the GL
 * thread and on the main looper. Tests call the matching wait before calls, because a native call
 * is logged only once the thread it was queued on has run it.
 */
package com.valdaren.android.cards.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Plays the host: launches MainActivity and reads what reached the native stand-in. */
final class TestHost {
    /** Launches MainActivity as the platform does, with the manifest's orientation requested before onCreate. */
    static ActivityController<MainActivity> launch() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = controller.get();
        // Set between building and setup so onCreate already sees it; setup then runs create,
        // start, post-create, resume and visible.
        activity.setRequestedOrientation(activity.getPackageManager()
                .getActivityInfo(activity.getComponentName(), 0).screenOrientation);
        return controller.setup();
    }

    /** The native stand-in's log lines, one a call, that start with prefix. */
    static List<String> calls(String prefix) {
        // Lines keep log order, so tests can compare whole call sequences; the log covers the
        // whole test, so counts include calls made during launch.
        return ShadowLog.getLogsForTag("native").stream().map(item -> item.msg)
                .filter(line -> line.startsWith(prefix)).collect(Collectors.toList());
    }

    /** Waits until the GL thread has run what was queued before. */
    static void awaitGl(MainActivity activity) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        // queueEvent runs tasks in order on the GL thread, so when this latch task runs everything
        // queued before it has run; the 5-second limit fails the test instead of hanging.
        activity.glView.queueEvent(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    /** Replaces the GL view with one that counts render requests. */
    static int[] countRenderRequests(MainActivity activity) {
        int[] requests = {0};
        // Not added to the view hierarchy, so it only counts requestRender; the activity uses it
        // in place of its own GL view for the rest of the test.
        activity.glView = new MainActivity.SpecificGLSurfaceView(activity, null) {
            @Override
            public void requestRender() {
                requests[0]++;
            }
        };
        return requests;
    }

    /** Runs what was posted to the UI thread. */
    static void idle() {
        // Runs only tasks that are due now; delayed posts need idleFor, as the timer test does.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
