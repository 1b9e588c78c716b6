package base;

import android.app.Activity;

import androidx.fragment.app.c_2;

/**
 * The activity base of MainActivity: it owns the activity's one fragment manager.
 */
public class BaseActivity extends Activity {
    private final c_2 fragments = new c_2(this);

    public FragmentRegistry getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onDestroy() {
        fragments.r = true;
        super.onDestroy();
    }
}
