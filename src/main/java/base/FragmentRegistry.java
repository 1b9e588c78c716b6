package base;

import androidx.fragment.app.b_2;

import java.util.ArrayList;

/**
 * The fragment manager type: the fragments added to the activity, found by tag.
 */
public class FragmentRegistry {
    public final ArrayList<b_2> added = new ArrayList<>();

    /** Returns the added fragment with that tag, or null. */
    public b_2 findByTag(String tag) {
        for (b_2 fragment : added) {
            if (tag.equals(fragment.y)) {
                return fragment;
            }
        }
        return null;
    }
}
