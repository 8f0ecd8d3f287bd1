package com.dalsalia.protostar.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Clock readings: the current time, and a day as the number yyyyMMdd.
 */
public class DateUtils {
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** The day of the given time as yyyyMMdd, e.g. 20240131. */
    public static int getDateToInt(long timeMillis) {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(timeMillis)));
    }
}
