/*
 * Formats the current time or a given timestamp with a date pattern, and renders a duration in
 * milliseconds as hh:mm:ss.
 */
package com.taltevik.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GuideDateUtils {

    public static final String DATE_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    public static final String DATE_FORMAT_NORMAL = "yyyyMMdd_HHmmss";

    private static SimpleDateFormat getFormat(String dateFromat) {
        // A new formatter is built on each call, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat(dateFromat);
        return format;
    }

    public static String guideFormatDate(String dateFormat) {
        Date date = new Date();
        SimpleDateFormat format = getFormat(dateFormat);
        return format.format(date);
    }

    public static String guideFormatDate(String dateFormat , long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat format = getFormat(dateFormat);
        return format.format(date);
    }

    public static String guideMillisecondsToString(long millis){
        // Example: 3725000 ms is 3725 seconds, giving 5 seconds and 62 total minutes, which split
        // into 2 minutes and 1 hour, returned as "01:02:05". Leftover milliseconds are dropped.
        long totalSeconds = millis / 1000;
        int seconds = (int) totalSeconds % 60;
        long totalMinutes = totalSeconds / 60;
        int minutes = (int) (totalMinutes % 60);
        int hours = (int) (totalMinutes / 60 % 60);
        String sSeconds = String.valueOf(seconds);
        String sMinutes = String.valueOf(minutes);
        String sHours = String.valueOf(hours);
        // Each field under 10 gets a leading zero, so all three fields have two digits.
        if (seconds < 10){
            sSeconds = "0" + sSeconds;
        }
        if (minutes < 10){
            sMinutes = "0" + sMinutes;
        }
        if (hours < 10){
            sHours = "0" + sHours;
        }
        return  sHours + ":" + sMinutes + ":" + sSeconds;
    }
}
