/*
 * Runnable whose only effect is deferred: a null activity passes the constructor unchecked and
 * surfaces as a NullPointerException on whichever thread later calls run.
 */
package app.tasks;

import com.valdaren.android.cards.common.MainActivity;

import java.util.HashMap;
import java.util.Objects;

public final class LogEventTask implements Runnable {
    public final MainActivity activity;

    /**
     * name and extras are not kept; run only checks that activity is non-null.
     */
    public LogEventTask(MainActivity activity, String name, HashMap extras) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Objects.requireNonNull(activity);
    }
}
