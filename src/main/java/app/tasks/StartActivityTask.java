/*
 * Launches the held intent for a result from the activity, using request code 42 for kind 0 and 43
 * for any other kind, so the returning result's request code tells the two launches apart.
 */
package app.tasks;

import android.content.Intent;

import com.valdaren.android.cards.common.MainActivity;

public final class StartActivityTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final Intent intent;

    public StartActivityTask(MainActivity activity, Intent intent, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                activity.startActivityForResult(intent, 42);
                break;
            default:
                activity.startActivityForResult(intent, 43);
                break;
        }
    }
}
