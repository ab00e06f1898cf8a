package com.taltevik.app.utils;

/**
 * String helpers.
 */
public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /** The base name of a new file: the time stamp, with "_<index>" when index is above 0. */
    public static String createFileName(String timeStamp, int index) {
        return index > 0 ? timeStamp + "_" + index : timeStamp;
    }
}
