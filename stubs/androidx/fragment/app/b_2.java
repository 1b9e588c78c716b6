/*
 * Stand-in for the fragment library's fragment: it holds its arguments, its manager and its tag.
 */
package androidx.fragment.app;

import android.os.Bundle;

public class b_2 {
    /** The manager that the fragment is added to. */
    public c_2 q;
    /** The tag the fragment is added under. */
    public String y;
    public Bundle arguments;

    public b_2() {
    }

    /** Sets the fragment's arguments. */
    public void A(Bundle arguments) {
        this.arguments = arguments;
    }
}
