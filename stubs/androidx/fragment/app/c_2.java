/*
 * Stand-in for the fragment library's fragment manager: it runs committed transactions on its
 * host's UI thread, where command 1 adds a fragment to the registry.
 */
package androidx.fragment.app;

import android.app.Activity;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import base.FragmentRegistry;

public class c_2 extends FragmentRegistry {
    public static final DecelerateInterpolator B = new DecelerateInterpolator(2.5f);
    /** Pending transactions. */
    public ArrayList<a_2> a;
    /** Back-stack transactions by index, and the free indices. */
    public ArrayList<a_2> h;
    public ArrayList<Integer> i;
    /** The host activity. */
    public Activity l;
    /** Destroyed. */
    public boolean r;

    public c_2(Activity host) {
        l = host;
    }

    /** The state check: no transaction once the host is destroyed. */
    public void i() {
        if (r) {
            throw new IllegalStateException("Can not perform this action after onDestroy");
        }
    }

    /** Runs the pending transactions on the host's UI thread. */
    public void f0() {
        l.runOnUiThread(new Runnable() {
            public void run() {
                synchronized (c_2.this) {
                    for (a_2 transaction : a) {
                        for (a_2.a_3 op : transaction.ops) {
                            if (op.command == 1) {
                                added.add(op.fragment);
                            }
                        }
                    }
                    a.clear();
                }
            }
        });
    }
}
