package cl.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cl.base.ActivityTrackingApp;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static text helpers: empty checks, dp/px conversion, money and time formatting, coloured spans
 * and the clipboard. Money values come in fen (1/100 yuan). Timestamps are epoch milliseconds;
 * durations passed to getTime / formatTimeInChat are seconds.
 */
public class StringUtils {

    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;

    /**
     * True for null and for empty text. Other values (numbers ...) are empty when their text form
     * is.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        return String.valueOf(value).isEmpty();
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    /**
     * Like isNotEmpty, but the text "null" (what String.valueOf gives for a missing value) also
     * counts as empty.
     */
    public static boolean isNotEmptyStr(String str) {
        return isNotEmpty(str) && !"null".equals(str.trim()) && str.trim().length() > 0;
    }

    public static boolean isHttp(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    //----------------------------------------------------------------------------- dp / px

    private static float density(Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics().density;
    }

    public static int Dp2Px(Context context, float dp) {
        return (int) (dp * density(context) + 0.5f);
    }

    public static int Px2Dp(Context context, float px) {
        return (int) (px / density(context) + 0.5f);
    }

    /**
     * dp to px with the system display metrics, for callers without a context.
     */
    public static int dip2Pixel(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    //----------------------------------------------------------------------------- text

    /**
     * Keeps the first {@code length} characters and adds "..." when the text was longer. A null
     * text gives "".
     */
    public static String subString(String str, int length) {
        if (str == null) {
            return "";
        }
        if (str.length() <= length) {
            return str;
        }
        return str.substring(0, length) + "...";
    }

    /**
     * Nickname shortened for the text of a PAG entrance effect, which has room for 6 characters.
     */
    public static String subPagString(String str) {
        return subString(str, 6);
    }

    /**
     * Colours the text from {@code start} to its end.
     */
    public static void setSpanColor(TextView textView, String text, int start, int color) {
        setSpanColor(textView, text, start, text == null ? 0 : text.length(), color);
    }

    /**
     * Colours the text from {@code start} (inclusive) to {@code end} (exclusive). Bounds outside the
     * text are clipped; an empty range shows the plain text.
     */
    public static void setSpanColor(TextView textView, String text, int start, int end, int color) {
        if (textView == null) {
            return;
        }
        if (text == null) {
            textView.setText("");
            return;
        }
        int s = Math.max(0, Math.min(start, text.length()));
        int e = Math.max(s, Math.min(end, text.length()));
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (e > s) {
            builder.setSpan(new ForegroundColorSpan(color), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }

    public static void clipboardCopyText(String text) {
        Context context = ActivityTrackingApp.getInstance();
        if (context == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
            ToastUtil.show("复制成功");
        }
    }

    //----------------------------------------------------------------------------- numbers

    /**
     * Fen to yuan with two decimals: 12345 gives "123.45". With {@code withSign} a positive amount
     * gets a "+" (a negative one always shows its "-"). The unit, when not null, is appended.
     */
    public static String formatMoney(long fen, String unit, boolean withSign) {
        String value = BigDecimal.valueOf(fen).divide(BigDecimal.valueOf(100), 2, RoundingMode.DOWN).toPlainString();
        if (withSign && fen > 0) {
            value = "+" + value;
        }
        return unit == null ? value : value + unit;
    }

    public static String formatMoney(int fen, String unit, boolean withSign) {
        return formatMoney((long) fen, unit, withSign);
    }

    public static String formatMoney(String fen, String unit, boolean withSign) {
        return formatMoney(parseLong(fen), unit, withSign);
    }

    /**
     * formatMoney for amounts that may pass 10,000 yuan: from there on the value is given in 万
     * with two decimals ("1.23万").
     */
    public static String formatMaxMoney(long fen, String unit, boolean withSign) {
        if (Math.abs(fen) < 1000000L) {
            return formatMoney(fen, unit, withSign);
        }
        String value = BigDecimal.valueOf(fen).divide(BigDecimal.valueOf(1000000L), 2, RoundingMode.DOWN).toPlainString() + "万";
        if (withSign && fen > 0) {
            value = "+" + value;
        }
        return unit == null ? value : value + unit;
    }

    public static String formatMaxMoney(String fen, String unit, boolean withSign) {
        return formatMaxMoney(parseLong(fen), unit, withSign);
    }

    /**
     * Amounts kept in 1/10000 units, with four decimals: 12345 gives "1.2345".
     */
    public static String formatWithDot4(long value) {
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(10000), 4, RoundingMode.DOWN).toPlainString();
    }

    public static String formatWithDot4(String value) {
        return formatWithDot4(parseLong(value));
    }

    /**
     * Amounts kept in 1/10000 units, with two decimals: 12345 gives "1.23".
     */
    public static String formatWithDot2(long value) {
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(10000), 2, RoundingMode.DOWN).toPlainString();
    }

    public static String formatWithDot2(String value) {
        return formatWithDot2(parseLong(value));
    }

    /**
     * Amounts kept in 1/100 units, with two decimals: 250 gives "2.50".
     */
    public static String formatWithDot2By100(long value) {
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(100), 2, RoundingMode.DOWN).toPlainString();
    }

    public static String formatWithDot2By100(String value) {
        return formatWithDot2By100(parseLong(value));
    }

    /**
     * True when the amount in fen is below one yuan.
     */
    public static boolean isLessThanOneYuan(long fen) {
        return fen < 100;
    }

    public static boolean isLessThanOneYuan(String fen) {
        return isLessThanOneYuan(parseLong(fen));
    }

    private static long parseLong(String value) {
        if (isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    //----------------------------------------------------------------------------- dates

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * A time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /**
     * A time given as text, in the pattern: digits are epoch milliseconds, "yyyy-MM-dd HH:mm:ss" is
     * read as a date; any other text is returned as it is.
     */
    private static String formatText(String time, String pattern) {
        if (isEmpty(time)) {
            return "";
        }
        if (time.matches("\\d+")) {
            return format(pattern, Long.parseLong(time));
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            return date == null ? time : format(pattern, date.getTime());
        } catch (ParseException e) {
            return time;
        }
    }

    public static String formatTime(String time) {
        return formatText(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The day only, "yyyy-MM-dd" (also used to compare two times by day).
     */
    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String formatDate(String time) {
        return formatText(time, "yyyy-MM-dd");
    }

    /**
     * "yyyy-MM-dd HH:mm", for record lists.
     */
    public static String formatRecordTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String formatRecordTime(String time) {
        return formatText(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * The time of day, "HH:mm", for records of today.
     */
    public static String formatTodayTime(long time) {
        return format("HH:mm", time);
    }

    /**
     * "yyyy.MM.dd".
     */
    public static String formatDottedDate(long time) {
        return format("yyyy.MM.dd", time);
    }

    /**
     * "MM月dd日 HH:mm", for activity periods.
     */
    public static String formatMonthDayTime(long time) {
        return format("MM月dd日 HH:mm", time);
    }

    /**
     * "yyyy-MM-dd HH:mm", for expiry dates and older records.
     */
    public static String formatDateToMinute(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * "yyyy年MM月dd日 HH:mm".
     */
    public static String formatChineseDateTime(long time) {
        return format("yyyy年MM月dd日 HH:mm", time);
    }

    /**
     * "yyyyMMddHHmmss", a compact stamp for file names.
     */
    public static String formatFileTimestamp(long time) {
        return format("yyyyMMddHHmmss", time);
    }

    /**
     * "yyyy年MM月dd日".
     */
    public static String formatChineseDate(long time) {
        return format("yyyy年MM月dd日", time);
    }

    /**
     * The time of day, "HH:mm".
     */
    public static String formatTimeInHour(long time) {
        return format("HH:mm", time);
    }

    /**
     * "MM月dd日 星期X".
     */
    public static String formatTimeForMonthDayWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        return format("MM月dd日", time) + " " + weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Seconds as "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String formatTimeInChat(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    /**
     * Seconds as "mm:ss" (minutes are not capped at 60).
     */
    public static String getTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * How long ago a time was, as chat lists show it: 刚刚, N分钟前, N小时前, 昨天, then the date.
     */
    public static String getChatDistance(long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        if (diff < ONE_MINUTE) {
            return "刚刚";
        }
        if (diff < ONE_HOUR) {
            return diff / ONE_MINUTE + "分钟前";
        }
        if (isSameDay(time)) {
            return diff / ONE_HOUR + "小时前";
        }
        if (isSameDay(time + ONE_DAY)) {
            return "昨天";
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        if (calendar.get(Calendar.YEAR) == year) {
            return format("MM-dd", time);
        }
        return format("yyyy-MM-dd", time);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to epoch milliseconds; digits are taken as milliseconds already.
     * Text that can't be read gives 0.
     */
    public static long getRealTime(String time) {
        if (isEmpty(time)) {
            return 0;
        }
        if (time.matches("\\d+")) {
            return Long.parseLong(time);
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Today at {@code hour}:00:00 in epoch milliseconds; 24 gives the start of tomorrow.
     */
    public static long getTimeLong(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        return calendar.getTimeInMillis();
    }

    /**
     * Number of calendar days between the two dates, whichever comes first.
     */
    public static int differentDays(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        startOfDay(c1);
        startOfDay(c2);
        long diff = Math.abs(c2.getTimeInMillis() - c1.getTimeInMillis());
        return (int) Math.round(diff / (double) ONE_DAY);
    }

    private static void startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static boolean isSameDay(long time1, long time2) {
        return formatDate(time1).equals(formatDate(time2));
    }

    /**
     * True when the time falls on today.
     */
    public static boolean isSameDay(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    public static boolean isSameDay(String time) {
        return isSameDay(getRealTime(time));
    }

    /**
     * Whole days from now until {@code endTime} (epoch milliseconds); 0 when less than a day is left.
     */
    public static int leftDays(long endTime) {
        long left = endTime - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) (left / ONE_DAY);
    }

    //----------------------------------------------------------------------------- time left

    /**
     * A duration in milliseconds as "HH:mm:ss" (hours are not capped at 24).
     */
    public static String formatLeftTime(long duration) {
        if (duration < 0) {
            duration = 0;
        }
        long seconds = duration / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    private static long leftMillis(long endTime) {
        return Math.max(0, endTime - System.currentTimeMillis());
    }

    /**
     * Time left until {@code endTime} as "X天X小时X分".
     */
    public static String formatLeftDayHourMinute(long endTime) {
        long left = leftMillis(endTime);
        return left / ONE_DAY + "天" + left % ONE_DAY / ONE_HOUR + "小时" + left % ONE_HOUR / ONE_MINUTE + "分";
    }

    /**
     * Time left until {@code endTime} as "X天X小时", or "X小时X分钟" when less than a day is left.
     */
    public static String formatLeftTimeTwoUnits(long endTime) {
        long left = leftMillis(endTime);
        if (left >= ONE_DAY) {
            return left / ONE_DAY + "天" + left % ONE_DAY / ONE_HOUR + "小时";
        }
        return left / ONE_HOUR + "小时" + left % ONE_HOUR / ONE_MINUTE + "分钟";
    }

    /**
     * Time left until {@code endTime} in its largest unit: "X天", "X小时", "X分钟" (at least 1 分钟).
     */
    public static String formatLeftTimeLargestUnit(long endTime) {
        long left = leftMillis(endTime);
        if (left >= ONE_DAY) {
            return left / ONE_DAY + "天";
        }
        if (left >= ONE_HOUR) {
            return left / ONE_HOUR + "小时";
        }
        return Math.max(1, (left + ONE_MINUTE - 1) / ONE_MINUTE) + "分钟";
    }

    /**
     * Time left until {@code endTime} as "X天X小时X分钟", leaving out leading units that are 0.
     */
    public static String formatLeftTimeNoLeadingZeros(long endTime) {
        long left = leftMillis(endTime);
        long day = left / ONE_DAY;
        long hour = left % ONE_DAY / ONE_HOUR;
        long minute = left % ONE_HOUR / ONE_MINUTE;
        if (day > 0) {
            return day + "天" + hour + "小时" + minute + "分钟";
        }
        if (hour > 0) {
            return hour + "小时" + minute + "分钟";
        }
        return minute + "分钟";
    }

    /**
     * Time left until {@code endTime} as "X天", or "X小时" when less than a day is left.
     */
    public static String formatLeftDaysOrHours(long endTime) {
        long left = leftMillis(endTime);
        if (left >= ONE_DAY) {
            return left / ONE_DAY + "天";
        }
        return Math.max(1, (left + ONE_HOUR - 1) / ONE_HOUR) + "小时";
    }
}
