/*
 * Applies one keyboard or Bluetooth update, with owner and payload typed as Object and cast in run
 * according to kind. The caller must pair them to match: MainActivity and String for 0,
 * MainActivity and Rect for 2, BluetoothReceiver and BluetoothDevice for any kind above 2. A
 * mismatch throws ClassCastException. The two-String constructor always builds kind 1, which does
 * nothing.
 */
package app.tasks;

import android.bluetooth.BluetoothDevice;
import android.graphics.Rect;
import android.util.Log;

import com.valdaren.android.cards.common.MainActivity;
import com.valdaren.android.cards.common.MainActivity.BluetoothReceiver;

public final class KeyboardInputTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public KeyboardInputTask(String payload, String owner) {
        this.kind = 1;
        this.payload = payload;
        this.owner = owner;
    }

    public KeyboardInputTask(Object owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                MainActivity activity = (MainActivity) owner;
                String text = (String) payload;
                Log.i("MainActivity", "Set keyboard input to " + text);
                // setText fires text-change callbacks synchronously, so ignoreText is true exactly
                // while they run for this programmatic change.
                activity.ignoreText = true;
                activity.editor.setText(text);
                // Puts the cursor after the last character, e.g. index 5 for "hello".
                activity.editor.setSelection(text.length());
                activity.ignoreText = false;
                return;
            case 1:
                return;
            case 2:
                MainActivity.keyboardDisplay((MainActivity) owner, (Rect) payload);
                return;
            default:
                BluetoothReceiver receiver = (BluetoothReceiver) owner;
                MainActivity.btDiscovery(receiver.activity, (BluetoothDevice) payload);
                return;
        }
    }
}
