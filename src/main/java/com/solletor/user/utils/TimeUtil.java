package com.solletor.user.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date helpers.
 */
public class TimeUtil {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * Local midnight of a "yyyy-M-d" date, in milliseconds. Out-of-range days roll over, so
     * "2024-1-32" is 1 February. Text that is not a date gives 0.
     */
    public static long getLongDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Whole calendar days from the given date to today, at least 1 (a user who joined today
     * counts one day). The date is "yyyy-MM-dd" optionally followed by a time such as
     * " HH:mm:ss". Missing or unreadable text also gives 1.
     */
    public static int getDayNum(String time) {
        if (time == null) {
            return 1;
        }
        long start;
        try {
            // parse reads the leading date and ignores any time after it.
            start = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time.trim()).getTime();
        } catch (ParseException e) {
            return 1;
        }
        long days = (startOfDay(System.currentTimeMillis()) - startOfDay(start) + DAY_MS / 2) / DAY_MS;
        return days < 1 ? 1 : (int) days;
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
