/*
 * Stand-in for the wrapper library's utilities: the package info is handed through as it is.
 */
package com.buongiorno.wrapper.util;

import android.content.pm.PackageInfo;

public class Utils {
    public static PackageInfo filterPackageInfo(PackageInfo info) {
        return info;
    }
}
