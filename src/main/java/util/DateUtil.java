package util;

import android.content.Context;
import android.util.TypedValue;

import java.util.Date;

import app.util.DateUtils;

/**
 * Date helpers of the wheel date picker, on top of app.util.DateUtils.
 */
public class DateUtil {

    /** "yyyy-MM-dd HH:mm:ss" to milliseconds; 0 when empty or not a date. */
    public static long toStamp(String dateTime) {
        return DateUtils.parseDateTime(dateTime);
    }

    public static Date toDate(long stamp) {
        return new Date(stamp);
    }

    /** Days in a month; month is 1-based. */
    public static int getDaysInMonth(int year, int month) {
        return DateUtils.daysInMonth(year, month);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
