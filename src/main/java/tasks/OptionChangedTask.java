/*
 * Captures an option change as a Runnable so it can be queued and run later; run hands the
 * activity and the option's name to the static MainActivity.applyOptionChange, which decides what
 * the change does, while the final fields fix the captured state at construction.
 */
package tasks;

import com.valdaren.android.cards.common.MainActivity;

public final class OptionChangedTask implements Runnable {
    public final MainActivity activity;
    public final String name;
    public final int oldValue;
    public final int newValue;

    public OptionChangedTask(MainActivity activity, String name, int oldValue, int newValue) {
        this.activity = activity;
        this.name = name;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public void run() {
        MainActivity.applyOptionChange(activity, name);
    }
}
