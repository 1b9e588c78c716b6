/*
 * Stand-in for the wrapper library's resource ids: the styles that MainActivity's
 * OrientationClickListener switches on, as distinct constants.
 */
package com.buongiorno.newton;

public final class R {
    public static final class style {
        public static final int Base_V21_Theme_AppCompat = 0x7f100001;
        public static final int Base_V21_Theme_AppCompat_Dialog = 0x7f100002;
        public static final int Base_V21_Theme_AppCompat_Light = 0x7f100003;
        public static final int Base_V21_Theme_AppCompat_Light_Dialog = 0x7f100004;
        public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 0x7f100005;
        public static final int Base_V22_Theme_AppCompat = 0x7f100006;
        public static final int Base_V22_Theme_AppCompat_Light = 0x7f100007;
    }
}
