// Stand-in for the week helper of the jeek calendar library (the project imports it from package `dates`), which
// no registry serves: the Chinese name of a date's weekday.
package dates;

import java.util.Calendar;

public class WeekUtils {
    private static final String[] WEEK_TEXTS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** The weekday of year/month/day (month zero-based), e.g. 2026, 11, 14 gives 星期一. */
    public static String getWeekText(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return WEEK_TEXTS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
