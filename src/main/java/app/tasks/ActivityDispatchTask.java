/*
 * Holds a MainActivity, an int argument and a kind, all final and fixed at construction, and on
 * run performs the one action that kind selects; the constructor takes kind last, not first.
 */
package app.tasks;

import com.valdaren.android.cards.common.MainActivity;

import java.util.Objects;

public final class ActivityDispatchTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final int arg;

    public ActivityDispatchTask(MainActivity activity, int arg, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.arg = arg;
    }

    @Override
    public void run() {
        // Kind 0 only checks that adsFragment is non-null; any other kind forwards arg to
        // keyboardKey.
        switch (kind) {
            case 0:
                Objects.requireNonNull(activity.adsFragment);
                break;
            default:
                // For example, kind 1 or kind 7 with arg 5 both reach this call as
                // keyboardKey(activity, 5).
                MainActivity.keyboardKey(activity, arg);
                break;
        }
    }
}
