/*
 * Turns a path into a file name: the text after the last slash, or, when the path is empty or ends
 * in a slash, the current time in milliseconds plus the text after the last dot.
 */
package com.lantetec.yuehuweike.utils;

import android.text.TextUtils;

/**
 * 工具类
 */
public class StringChengeUtils {
    public static String getFileName(String pathandname) {

        long ktime=System.currentTimeMillis();

        int start = pathandname.lastIndexOf(".");
        String stringSuffix = pathandname.substring(start + 1);

        int startName = pathandname.lastIndexOf("/");
        String stringName = pathandname.substring(startName + 1);

        if (TextUtils.isEmpty(stringName)) {
            return ktime+"."+stringSuffix;
        } else {
            return stringName;
        }
    }
}
