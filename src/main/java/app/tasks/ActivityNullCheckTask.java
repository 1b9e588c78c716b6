package app.tasks;

import com.valdaren.android.cards.common.MainActivity;

import java.util.Objects;

public final class ActivityNullCheckTask implements Runnable {
    public final MainActivity activity;

    /**
     * Every argument except activity is discarded; run only checks that adsFragment is non-null.
     */
    public ActivityNullCheckTask(MainActivity activity, int extraInt, float extraFloat1, float extraFloat2, float extraFloat3, float extraFloat4, int extraInt2) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Objects.requireNonNull(this.activity.adsFragment);
    }
}
