package cl.app.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for chat times, countdowns and expiry dates. Times are epoch milliseconds.
 */
public class TimeUtils {

    public static String getDate2String(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Time left until {@code endTime} as "HH:mm:ss" ("00:00:00" once it has passed).
     */
    public static String getHms(long endTime) {
        long left = Math.max(0, endTime - System.currentTimeMillis()) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", left / 3600, left % 3600 / 60, left % 60);
    }

    /**
     * Whole seconds in {@code milliseconds}, rounded to the nearest second.
     */
    public static long getSecondsByMilliseconds(long milliseconds) {
        return Math.round(milliseconds / 1000d);
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A message time as chats show it: "HH:mm" today, "昨天 HH:mm", "MM-dd HH:mm" this year, else
     * "yyyy-MM-dd HH:mm". With {@code dateOnly} the time of day is left out for other days.
     */
    public static String getTimeShowString(long milliseconds, boolean dateOnly) {
        long now = System.currentTimeMillis();
        String hour = getDate2String(milliseconds, "HH:mm");
        if (isSameDay(milliseconds, now)) {
            return hour;
        }
        String date;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(milliseconds);
        if (isSameDay(milliseconds, now - 24 * 60 * 60 * 1000L)) {
            date = "昨天";
        } else if (calendar.get(Calendar.YEAR) == year) {
            date = getDate2String(milliseconds, "MM-dd");
        } else {
            date = getDate2String(milliseconds, "yyyy-MM-dd");
        }
        return dateOnly ? date : date + " " + hour;
    }
}
