/*
 * Stand-in for the fragment library's transaction: a list of operations on fragments that its
 * manager runs once committed.
 */
package androidx.fragment.app;

import java.util.ArrayList;

public class a_2 {
    /** The manager that runs this transaction. */
    public final c_2 a;
    /** Committed. */
    public boolean k;
    /** Added to the back stack. */
    public boolean i;
    /** Back-stack index, -1 for none. */
    public int l = -1;
    final ArrayList<a_3> ops = new ArrayList<>();

    public a_2(c_2 manager) {
        a = manager;
    }

    /** Adds an operation. */
    public void e(a_3 op) {
        ops.add(op);
    }

    /** One operation: command 1 adds the fragment. */
    public static class a_3 {
        final int command;
        final b_2 fragment;

        public a_3(int command, b_2 fragment) {
            this.command = command;
            this.fragment = fragment;
        }
    }
}
