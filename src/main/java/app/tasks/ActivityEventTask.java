/*
 * Carries a MainActivity and two int arguments whose final kind picks the action on run. Kind 1
 * does no work itself but posts a copy of the task to glView's event queue, where it later reaches
 * handleTimer.
 */
package app.tasks;

import com.valdaren.android.cards.common.MainActivity;

import java.util.Objects;

public final class ActivityEventTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final int firstArg;
    public final int secondArg;

    public ActivityEventTask(MainActivity activity, int firstArg, int secondArg, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public void run() {
        // Kinds 0, 2, 3 and 4 only check adsFragment for null; every other kind, including 5,
        // calls handleTimer.
        switch (kind) {
            case 0:
                Objects.requireNonNull(activity.adsFragment);
                break;
            case 1:
                // The copy keeps both arguments and takes kind 5, which falls to the default case,
                // so handleTimer(activity, firstArg, secondArg) runs only when glView processes
                // its queued event.
                activity.glView.queueEvent(new ActivityEventTask(activity, firstArg, secondArg, 5));
                break;
            case 2:
                Objects.requireNonNull(activity.adsFragment);
                break;
            case 3:
                Objects.requireNonNull(activity.adsFragment);
                break;
            case 4:
                Objects.requireNonNull(activity.adsFragment);
                break;
            default:
                MainActivity.handleTimer(activity, firstArg, secondArg);
                break;
        }
    }
}
