/*
 * The strict greater-than means API 19 itself returns false.
 */
package com.jl.sxcitizencard.util;

import android.os.Build;

public class CommondMethod {

    /**系统版本是否高于4.4(API 19), 否则用XWalkView*/
    public static boolean isAndroidSDKVersionBigger19() {
        return Build.VERSION.SDK_INT > 19;
    }
}
