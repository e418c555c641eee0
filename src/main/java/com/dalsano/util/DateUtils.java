package com.dalsano.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns the server's dates ("yyyy-MM-dd HH:mm:ss", UTC) into "time ago" labels.
 */
public class DateUtils {

    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * For example "5 minutes ago" or "2 days ago", in the device language. A date in another
     * format is shown as it came.
     */
    public static String getTimeAgo(Context context, String date) {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date parsed;
        try {
            parsed = format.parse(date);
        } catch (ParseException e) {
            return date;
        }
        return android.text.format.DateUtils.getRelativeTimeSpanString(parsed.getTime(), System.currentTimeMillis(),
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
