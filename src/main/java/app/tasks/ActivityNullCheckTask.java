package app.tasks;

import com.valdaren.android.cards.common.MainActivity;

import java.util.Objects;

public final class ActivityNullCheckTask implements Runnable {
    public final MainActivity activity;

    /**
     * Every argument except activity is discarded; run only checks that adsFragment is non-null.
     */
    public ActivityNullCheckTask(MainActivity activity, int lid, float px, float py, float pw, float ph, int crop) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Objects.requireNonNull(this.activity.adsFragment);
    }
}
