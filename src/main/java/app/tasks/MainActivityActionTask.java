/*
 * Performs one MainActivity action chosen by kind, with target cast in run. Kinds 0 and 1 release
 * and acquire the Wi-Fi multicast lock, and 2 and 6 close and open the soft keyboard. Kinds 3, 4,
 * 5 and 7 forward to static MainActivity methods. Any higher kind needs a BluetoothReceiver as
 * target rather than the activity.
 */
package app.tasks;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valdaren.android.cards.common.MainActivity;
import com.valdaren.android.cards.common.MainActivity.BluetoothReceiver;

public final class MainActivityActionTask implements Runnable {
    public final int kind;
    public final Object target;

    public MainActivityActionTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                MainActivity activity = (MainActivity) target;
                // Releasing and nulling together means a repeated release task finds null and does
                // nothing, and a later kind 1 builds a fresh lock.
                if (activity.multicastLock != null) {
                    activity.multicastLock.release();
                    activity.multicastLock = null;
                }
                break;
            case 1:
                MainActivity activity2 = (MainActivity) target;
                // Building only when null keeps at most one lock on the activity, so a second
                // acquire task is ignored.
                if (activity2.multicastLock == null) {
                    activity2.multicastLock = ((WifiManager) activity2.getSystemService(Context.WIFI_SERVICE)).createMulticastLock("app-multicast-lock");
                    // With reference counting on, this single acquire is balanced by the single
                    // release in kind 0.
                    activity2.multicastLock.setReferenceCounted(true);
                    activity2.multicastLock.acquire();
                }
                break;
            case 2:
                MainActivity activity3 = (MainActivity) target;
                Log.i("MainActivity", "Will close keyboard");
                // Closing undoes kind 6: the action and text listeners it attached are removed,
                // then the input method is hidden and the editor removed from layout.
                activity3.editor.setOnEditorActionListener(null);
                activity3.editor.removeTextChangedListener(activity3);
                ((InputMethodManager) activity3.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity3.editor.getWindowToken(), 0);
                activity3.editor.setVisibility(View.GONE);
                break;
            case 3:
                MainActivity.btUncovered((MainActivity) target);
                break;
            case 4:
                MainActivity.toggleMenu((MainActivity) target);
                break;
            case 5:
                MainActivity.goBack((MainActivity) target);
                break;
            case 6:
                MainActivity activity4 = (MainActivity) target;
                Log.i("MainActivity", "Will open keyboard");
                activity4.editor.setVisibility(View.VISIBLE);
                activity4.editor.setOnEditorActionListener(activity4);
                activity4.editor.addTextChangedListener(activity4);
                // The editor is made visible and focused before showSoftInput is asked to show the
                // keyboard for it.
                activity4.editor.requestFocus();
                // register the global layout listener only once
                if (!activity4.layoutListenerAdded) {
                    // layoutListenerAdded is never cleared, so the visible frame is captured and the
                    // layout listener added only on the first open.
                    activity4.layoutListenerAdded = true;
                    activity4.getWindow().getDecorView().getWindowVisibleDisplayFrame(activity4.visibleFrame);
                    activity4.getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(activity4);
                }
                ((InputMethodManager) activity4.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(activity4.editor, 0);
                break;
            case 7:
                MainActivity.backPressed((MainActivity) target);
                break;
            default:
                // The receiver is unwrapped to its activity, since btCovered takes a MainActivity
                // like the other static calls.
                MainActivity.btCovered(((BluetoothReceiver) target).activity);
                break;
        }
    }
}
