/*
 * The first use of the class loads the "native" library, which supplies set; initialisation fails
 * without it.
 */
package com.valdaren.android.cards.common;

/** A test's own way to set what the native stand-in answers for one native method. */
final class NativeAnswers {
    static {
        System.loadLibrary("native");
    }

    static native void set(String name, int value);
}
