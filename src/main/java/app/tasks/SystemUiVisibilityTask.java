/*
 * Sets the decor view's system UI flags: hideBars true hides the navigation bar in sticky
 * immersive mode, while false passes 0 to clear these flags.
 */
package app.tasks;

import android.view.View;

import com.valdaren.android.cards.common.MainActivity;

public final class SystemUiVisibilityTask implements Runnable {
    public final MainActivity activity;
    public final boolean hideBars;

    public SystemUiVisibilityTask(MainActivity activity, boolean hideBars) {
        this.activity = activity;
        this.hideBars = hideBars;
    }

    @Override
    public void run() {
        activity.getWindow().getDecorView().setSystemUiVisibility(!hideBars ? 0
                : View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
