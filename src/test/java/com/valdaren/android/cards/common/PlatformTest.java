/*
 * Robolectric tests of MainActivity's platform services called from native code: preferences read
 * as options and stats, option changes, URL, app and mail intents, the Wi-Fi multicast lock, and
 * Bluetooth discovery and sockets. Each test gets a freshly launched activity with its
 * ShadowActivity, calls the native-facing methods directly, and checks Android state through
 * Robolectric shadows or the "native" log. Work posted to the UI thread needs idle, and calls that
 * reach native code on the GL thread need awaitGl, before assertions.
 */
package com.valdaren.android.cards.common;

import static com.valdaren.android.cards.common.TestHost.awaitGl;
import static com.valdaren.android.cards.common.TestHost.calls;
import static com.valdaren.android.cards.common.TestHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Options and stats, links and apps, multicast, Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private static final String PACKAGE = "com.valdaren.android.cards.rummy.full";
    /**
     * A well-formed UUID and MAC address for calls that must parse; the "not-a-..." strings below
     * must fail.
     */
    private static final String UUID = "00001101-0000-1000-8000-00805f9b34fb";
    private static final String MAC = "00:11:22:33:44:55";
    private final ActivityController<MainActivity> controller;
    private final MainActivity activity;
    private final ShadowActivity shadow;

    public PlatformTest() throws Exception {
        controller = TestHost.launch();
        activity = controller.get();
        shadow = shadowOf(activity);
    }

    @Test
    public void optionsAndStatsReadPreferences() {
        activity.getSharedPreferences("options", 0).edit().putInt("level", 3).putBoolean("sound", true)
                .putBoolean("music", false).putString("name", "Ann").apply();
        // Options come from the "options" preferences file: a missing int or boolean reads as -1,
        // a boolean as 1 or 0, and a missing string as null.
        assertEquals(3, activity.importOption("level"));
        assertEquals(-1, activity.importOption("missing"));
        assertEquals(1, activity.importBooleanOption("sound"));
        assertEquals(0, activity.importBooleanOption("music"));
        assertEquals(-1, activity.importBooleanOption("missing"));
        assertEquals("Ann", activity.importStringOption("name"));
        assertNull(activity.importStringOption("missing"));

        // startImportStat is false before anything was written to "stats" and true once it holds a
        // key; a missing stat then reads as 0.
        assertFalse(activity.startImportStat("stats"));
        activity.getSharedPreferences("stats", 0).edit().putLong("wins", 12L).apply();
        assertTrue(activity.startImportStat("stats"));
        assertEquals(12L, activity.importStat("wins"));
        assertEquals(0L, activity.importStat("missing"));
    }

    @Test
    public void optionChangeAppliesOnlyCrashReports() {
        // Of the names tried, only "crashreports" reaches nativeWithCrashs; "targeting" and
        // unknown names leave it uncalled even after idle.
        activity.nativeOnOptionChanged("targeting", 0, 1);
        activity.nativeOnOptionChanged("unknown", 0, 1);
        idle();
        assertEquals(List.of(), calls("nativeWithCrashs"));
        activity.nativeOnOptionChanged("crashreports", 0, 1);
        idle();
        assertEquals(1, calls("nativeWithCrashs").size());
    }

    @Test
    public void openUrlStartsViewStoreAndAppIntents() {
        activity.nativeOpenUrl("https://example.com/rules");
        Intent web = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/rules", web.getDataString());
        assertNull(web.getPackage());
        // A plain web URL gives a VIEW intent with no package and only FLAG_ACTIVITY_NEW_TASK set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, web.getFlags());

        activity.nativeOpenUrl("https://play.google.com/store/apps/details?id=x");
        // A play.google.com URL is aimed at the Play Store app package.
        assertEquals("com.android.vending", shadow.getNextStartedActivity().getPackage());

        activity.nativeOpenUrl("app://" + PACKAGE);
        Intent app = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), app.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, app.getFlags());

        activity.nativeOpenUrl("app://com.example.missing");
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void checkAppMailCacheDirAndInvalidate() {
        // nativeCheckApp answers 1 for an installed package and 0 otherwise.
        assertEquals(1, activity.nativeCheckApp(PACKAGE));
        assertEquals(0, activity.nativeCheckApp("com.example.missing"));

        activity.nativeSendMail("a@example.com", "Score", "I won");
        Intent mail = shadow.getNextStartedActivity();
        // Mail goes out as SENDTO with a bare "mailto:" URI, the recipient in the EXTRA_EMAIL
        // array and subject and body as extras.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[] {"a@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Score", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I won", mail.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(activity.getExternalCacheDir().getAbsolutePath(), activity.nativeGetExtCacheDir());

        // nativeInvalidate asks the GL view for exactly one render, counted by the replacement
        // view.
        int[] requests = TestHost.countRenderRequests(activity);
        activity.nativeInvalidate();
        assertEquals(1, requests[0]);
    }

    @Test
    public void multicastHoldsOneLockUntilLeaveOrDestroy() {
        activity.nativeEnterMulticasting();
        idle();
        WifiManager.MulticastLock lock = activity.multicastLock;
        // A second enter reuses the same lock object rather than creating another.
        activity.nativeEnterMulticasting();
        idle();
        assertSame(lock, activity.multicastLock);
        assertTrue(lock.isHeld());
        // One leave is enough to release the lock after two enters.
        activity.nativeLeaveMulticasting();
        idle();
        assertFalse(lock.isHeld());

        activity.nativeEnterMulticasting();
        idle();
        lock = activity.multicastLock;
        // A lock still held when the activity is destroyed is released by the lifecycle, without a
        // leave call.
        controller.pause().stop().destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void bluetoothRequestsResultsAndReceiver() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Robolectric provides a default adapter, so nativeHasBt is true.
        assertTrue(activity.nativeHasBt());

        activity.nativeBtUncover(120);
        idle();
        ShadowActivity.IntentForResult uncover = shadow.getNextStartedActivityForResult();
        // Asking to be discoverable for 120 seconds starts the system request with request code 42
        // and the duration as its extra.
        assertEquals(42, uncover.requestCode);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, uncover.intent.getAction());
        assertEquals(120, uncover.intent.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
        // A cancelled result reports nothing; a result code equal to the requested duration, which
        // is what the system returns on acceptance, reports nativeBtUncovered 1 once.
        activity.onActivityResult(42, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(42, 120, null);
        awaitGl(activity);
        assertEquals(List.of("nativeBtUncovered 1"), calls("nativeBtUncovered"));

        shadowOf(adapter).setEnabled(false);
        activity.nativeBtScan();
        idle();
        // Scanning with Bluetooth off first asks to enable it with request code 43 and starts
        // discovery only when that result is OK.
        ShadowActivity.IntentForResult enable = shadow.getNextStartedActivityForResult();
        assertEquals(43, enable.requestCode);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        assertFalse(adapter.isDiscovering());
        activity.onActivityResult(43, Activity.RESULT_OK, null);
        assertTrue(adapter.isDiscovering());
        activity.nativeBtStop();
        assertFalse(adapter.isDiscovering());
        shadowOf(adapter).setEnabled(true);
        // With the adapter already on, a scan starts discovery at once without a request.
        activity.nativeBtScan();
        assertTrue(adapter.isDiscovering());

        // These broadcasts reach the receiver registered at start; a found device gives one
        // nativeBtDiscovery call with arguments.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(MAC)));
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE));
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_CONNECTABLE));
        idle();
        awaitGl(activity);
        assertEquals(1, calls("nativeBtDiscovery ").size());
        // Only a change is reported: the discoverable broadcast matches the 1 already reported by
        // the accepted request and adds nothing, while connectable alone adds a 0.
        assertEquals(List.of("nativeBtUncovered 1", "nativeBtUncovered 0"), calls("nativeBtUncovered"));
    }

    @Test
    public void bluetoothSocketsCarryBytesAndRejectBadAddresses() throws Exception {
        // A malformed UUID or MAC makes listen and connect return null instead of throwing.
        assertNull(activity.nativeBtListen("game", "not-a-uuid"));
        assertNull(activity.nativeBtConnect("not-a-mac", UUID));
        assertNull(activity.nativeBtConnect(MAC, "not-a-uuid"));

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName("Peer");
        assertEquals("Peer", activity.nativeBtName(device));
        assertEquals(MAC, activity.nativeBtMac(device));

        BluetoothServerSocket server = activity.nativeBtListen("game", UUID);
        // deviceConnected queues an incoming connection on the shadow server socket, which accept
        // returns as the same socket object.
        BluetoothSocket incoming = shadowOf(server).deviceConnected(device);
        BluetoothSocket socket = activity.nativeBtAccept(server);
        assertSame(incoming, socket);
        // nativeBtSend returns the number of bytes written, and the shadow's output sink receives
        // them in order.
        assertEquals(3, activity.nativeBtSend(socket, new byte[] {1, 2, 3}));
        byte[] sent = new byte[3];
        assertEquals(3, shadowOf(socket).getOutputStreamSink().read(sent));
        assertArrayEquals(new byte[] {1, 2, 3}, sent);
        shadowOf(socket).getInputStreamFeeder().write(new byte[] {4, 5});
        byte[] received = new byte[8];
        // nativeBtRecv returns what was available, 2 bytes, even though the buffer holds 8.
        assertEquals(2, activity.nativeBtRecv(socket, received));
        assertEquals(5, received[1]);
        assertTrue(socket.isConnected());
        activity.nativeBtClose(socket);
        assertFalse(socket.isConnected());

        BluetoothSocket outgoing = activity.nativeBtConnect(MAC, UUID);
        // Connecting to a well-formed address gives an already connected socket.
        assertTrue(outgoing.isConnected());
        server.close();
        // Accept on a closed server returns null rather than throwing.
        assertNull(activity.nativeBtAccept(server));
    }
}
