/*
 * Launches MainActivity once through TestHost and checks the state launch must leave: the leading
 * arguments of the first nativeInit call, the registered Bluetooth receiver, the sensor-landscape
 * orientation, the full-screen window flag and the GL view bound to the surface view.
 */
package com.valdaren.android.cards.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The README's start: MainActivity launched in its host. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchResumesFullScreenInSensorLandscapeAfterNativeInit() throws Exception {
        ActivityController<MainActivity> controller = TestHost.launch();
        MainActivity activity = controller.get();
        // The trailing space skips other methods whose names start with nativeInit; the files
        // directory must be the first argument and the package a later, space-separated one.
        String init = TestHost.calls("nativeInit ").get(0);
        assertTrue(init, init.startsWith("nativeInit " + activity.getFilesDir().getAbsolutePath() + " "));
        assertTrue(init, init.contains(" com.valdaren.android.cards.rummy.full "));
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver == activity.bluetoothReceiver));
        // TestHost.launch requests the orientation from the manifest, so this checks the manifest
        // entry.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(activity.findViewById(com.valdaren.android.cards.rummy.full.R.id.surface), activity.glView);
    }
}
