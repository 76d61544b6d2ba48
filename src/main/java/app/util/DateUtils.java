/*
 * Date helpers that format, parse and compare millisecond timestamps. Formatting and parsing
 * through SimpleDateFormat mostly use a fixed GMT+8 zone, while the Calendar-based helpers use the
 * device's default zone, so the two agree only when the device runs in GMT+8. String parsing goes
 * through parseDateTime and parseDate, which return 0 for empty or unparseable input. The range
 * and timestamp builders assemble text and feed it back through parseDateTime.
 * RelativeTimeFormatter turns a past moment into short Chinese text, such as minutes or days ago.
 */
package app.util;

import android.text.TextUtils;

import androidx.core.util.Pair;

import app.util2.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间相关
 */

public class DateUtils {

    /**
     * 格式化时间
     */
    public static String formatWithTemplate(long time, String format) {
        Date date = new Date(time);
        // A new formatter is built on each call, and the zone is fixed at GMT+8 whatever the
        // device zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(date.getTime());
    }

    public static class RelativeTimeFormatter {

        /**
         * 格式化上传时间
         */
        public static String formatRelative(String time) {
            // Parses in the device zone. parse reads from the start and ignores trailing text, so
            // a seconds part after the minutes is skipped.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:m");
            // An unparseable string yields this empty string.
            String upTime = "";
            try {
                Date date = sdf.parse(time);
                upTime = relativeTimeText(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return upTime;
        }

        public static String relativeTimeText(Date date) {
            // Positive when date is in the past; a future date gives a negative delta and lands in
            // the first branch.
            long delta = new Date().getTime() - date.getTime();
            if (delta < 1l * 60 * 1000) {
                return "刚刚";
            }
            if (delta < 45l * 60 * 1000) {
                long minutes = toMinutes(delta);
                return (minutes <= 0 ? 1 : minutes) + "分钟前";
            }
            if (delta < 24l * 60 * 60 * 1000) {
                long hours = toHours(delta);
                return (hours <= 0 ? 1 : hours) + "小时前";
            }

            // Any delta from 24 up to 48 hours is reported as yesterday; the calendar day is not
            // consulted.
            if (delta < 48L * 60 * 60 * 1000) {
                return "昨天";
            }
            if (delta < 30L * 24 * 60 * 60 * 1000) {
                long days = toDays(delta);
                return (days <= 0 ? 1 : days) + "天前";
            }
            // Months count 30-day blocks: 40 days gives 40 / 30 = 1, so 1月前.
            if (delta < 336 * 24l * 60 * 60 * 1000) {
                long months = toMonths(delta);
                return (months <= 0 ? 1 : months) + "月前";
            }
            // From 336 days on, years count whole 365-day blocks; 340 days gives 0, which is
            // raised to 1.
            long years = toYears(delta);
            return (years <= 0 ? 1 : years) + "年前";
        }

        /**
         * Each conversion truncates by integer division, so 119 seconds counts as 1 minute.
         */
        private static long toSeconds(long date) {
            return date / 1000L;
        }

        private static long toMinutes(long date) {
            return toSeconds(date) / 60L;
        }

        private static long toHours(long date) {
            return toMinutes(date) / 60L;
        }

        private static long toDays(long date) {
            return toHours(date) / 24L;
        }

        private static long toMonths(long date) {
            return toDays(date) / 30L;
        }

        private static long toYears(long date) {
            return toDays(date) / 365L;
        }
    }

    /**
     * 格式化日期时间
     *
     * @param needTime true格式化需要时间
     */
    public static String formatDateOrTime(long time, boolean needTime) {
        Date date = new Date(time);
        SimpleDateFormat sdf;
        if (needTime) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(date.getTime());
    }

    /**
     * 取得指定时间的年份
     *
     * @return int
     */
    public static int getYear(long time) {
        return getCalendarField(time, Calendar.YEAR);
    }

    /**
     * 取得指定时间的月份
     *
     * @return int
     */
    public static int getMonth(long time) {
        // Calendar months are zero-based, so January comes back as 0 and is shifted to 1.
        return getCalendarField(time, Calendar.MONTH) + 1;
    }

    /**
     * 取得某时的日历某字段
     *
     * @return int
     */
    public static int getCalendarField(long time, int field) {

        // Uses the device's default zone and locale.
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(time);
        return calendar.get(field);

    }

    public static long parseDateTime(String date) {
        if (TextUtils.isEmpty(date)) {
            // Empty or null input returns 0 rather than throwing.
            return 0;
        }
        // Callers also pass date-only forms ("2026", "2026-01-", "2026-12-15"): the start of that year, month or day.
        if (!date.contains(" ")) {
            // split drops trailing empty strings, so "2026-01-" becomes [2026, 01] and the day
            // defaults to 1, giving 2026-01-1.
            String[] parts = date.split("-");
            String month = parts.length > 1 && !parts[1].isEmpty() ? parts[1] : "1";
            String day = parts.length > 2 && !parts[2].isEmpty() ? parts[2] : "1";
            // The single-letter pattern accepts both padded and unpadded month and day, parsed in
            // GMT+8.
            return parseDate(parts[0] + "-" + month + "-" + day, "yyyy-M-d");
        }
        // Any input containing a space must match the full date-time pattern, otherwise parseDate
        // returns 0.
        return parseDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 获取指定时间所在天的开始时间戳.
     */
    public static long startOfDay(long time) {

        // Formats in the device zone, while parseDateTime reads the result in GMT+8: a time shown
        // as 2024-03-05 14:20:00 becomes 2024-03-05 00:00:00 at GMT+8 midnight.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date dt = new Date(time);

        String startOfDay = dateFormat.format(dt);
        String[] array = startOfDay.split(" ");

        String start = array[0] + " 00:00:00";

        return parseDateTime(start);
    }

    public static long endOfDay(long time) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date dt = new Date(time);

        String endOfDay = dateFormat.format(dt);
        String[] array = endOfDay.split(" ");
        // Second-level precision: the result is 23:59:59.000, not the last millisecond of the day.
        String end = array[0] + " 23:59:59";
        return parseDateTime(end);
    }

    /**
     * 转化成时间戳
     */
    public static long parseDate(String dateStr, String format) {

        // Zone fixed at GMT+8. A ParseException is printed and turned into 0, so a result of 0
        // also stands for failure.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(format, Locale.CHINESE);
        sDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Date date = null;
        try {
            date = sDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }

    /**
     * 获取某个月的天数
     */
    public static int daysInMonth(int year, int month) {
        String[] big = new String[]{"1", "3", "5", "7", "8", "10", "12"};
        String[] small = new String[]{"4", "6", "9", "11"};
        List<String> lBig = Arrays.asList(big);
        List<String> lSmall = Arrays.asList(small);
        // Months are compared as decimal strings, so only unpadded values 1 to 12 match; anything
        // else, including 0 or 13, falls to the February branch.
        if (lBig.contains(String.valueOf(month))) {
            return 31;
        } else if (lSmall.contains(String.valueOf(month))) {
            return 30;
        } else {
            // Gregorian leap rule: 2024 and 2000 give 29, while 1900 and 2023 give 28.
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                return 29;
            } else {
                return 28;
            }
        }
    }

    /**
     * 功能描述 获取当天的最后时间(23时59分59秒)时间戳
     */
    public static long todayEndMillis() {
        Calendar cal = Calendar.getInstance();
        // Unlike endOfDay, this includes the final millisecond (999) and uses the device zone.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTimeInMillis();
    }

    /**
     * 功能描述 获取当天的开始时间时间戳
     */
    public static long todayStartMillis() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 获取当前月份开始结束的范围
     *
     * @return Pair 中first是开始时间，second是结束时间
     */
    public static Pair<Long, Long> currentMonthRange() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Year and month come from the device zone, but the strings built below are parsed in
        // GMT+8.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = DateUtils.daysInMonth(year, month);
        StringBuffer startStrBuf = new StringBuffer();
        StringBuffer endStrBuf = new StringBuffer();
        String strMon;
        if (month < 10) {
            strMon = "0" + month;
        } else {
            strMon = String.valueOf(month);
        }
        String strDay;
        if (day < 10) {
            strDay = "0" + day;
        } else {
            strDay = String.valueOf(day);
        }
        startStrBuf.append(year);
        startStrBuf.append("-");
        startStrBuf.append(strMon);
        startStrBuf.append("-");
        // The first day is appended unpadded: February 2024 gives 2024-02-1 00:00:00 and
        // 2024-02-29 23:59:59, and the full pattern still accepts the single digit.
        startStrBuf.append(1);
        startStrBuf.append(" ");
        startStrBuf.append("00");
        startStrBuf.append(":");
        startStrBuf.append("00");
        startStrBuf.append(":");
        startStrBuf.append("00");

        endStrBuf.append(year);
        endStrBuf.append("-");
        endStrBuf.append(strMon);
        endStrBuf.append("-");
        endStrBuf.append(strDay);
        endStrBuf.append(" ");
        endStrBuf.append("23");
        endStrBuf.append(":");
        endStrBuf.append("59");
        endStrBuf.append(":");
        endStrBuf.append("59");

        long startTimeStamp = DateUtils.parseDateTime(startStrBuf.toString());
        long endTimeStamp = DateUtils.parseDateTime(endStrBuf.toString());
        return new Pair<Long, Long>(startTimeStamp, endTimeStamp);
    }

    /**
     * 日期是否在今天之前
     */
    public static boolean isBeforeToday(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        int yearToDay = calendar.get(Calendar.YEAR);
        int monthToDay = calendar.get(Calendar.MONTH) + 1;
        int dayToDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Compares year, then 1-based month, then day of month, so a date equal to today returns
        // false.
        return year < yearToDay
                || (year == yearToDay && month < monthToDay)
                || (year == yearToDay && month == monthToDay && day < dayToDay);
    }

    public static boolean isBeforeTomorrow(long time, boolean containsTime) {
        Calendar calendar = Calendar.getInstance();
        // With containsTime the cutoff is next midnight, so any time today passes; without it the
        // cutoff is today's midnight, so only earlier days pass.
        calendar.add(Calendar.DAY_OF_MONTH, containsTime ? 1 : 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Logger.debug("zt", time + "");
        Logger.debug("zt", calendar.getTimeInMillis() + "");
        return time < calendar.getTimeInMillis();
    }

    public static boolean isToday(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long todayStart = calendar.getTimeInMillis();

        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        long toDayEnd = calendar.getTimeInMillis();
        // Both bounds are inclusive, from 00:00:00.000 to 23:59:59.999 in the device zone.
        return time >= todayStart && time <= toDayEnd;
    }

    public static long toTimestamp(int year, int month, int day) {
        StringBuffer timeBuf = new StringBuffer();
        String strMon;
        // Zero-padding yields the exact full pattern: (2024, 3, 5) gives 2024-03-05 00:00:00,
        // which is midnight GMT+8.
        if (month < 10) {
            strMon = "0" + month;
        } else {
            strMon = String.valueOf(month);
        }
        String strDay;
        if (day < 10) {
            strDay = "0" + day;
        } else {
            strDay = String.valueOf(day);
        }
        timeBuf.append(year);
        timeBuf.append("-");
        timeBuf.append(strMon);
        timeBuf.append("-");
        timeBuf.append(strDay);
        timeBuf.append(" ");
        timeBuf.append("00");
        timeBuf.append(":");
        timeBuf.append("00");
        timeBuf.append(":");
        timeBuf.append("00");

        long timeStamp = DateUtils.parseDateTime(timeBuf.toString());
        return timeStamp;
    }

    public static boolean isInCurrentYear(long time) {
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.CHINESE);
        // The year is read in the device zone, the same zone Calendar uses for the current year.
        int year = Integer.parseInt(yearFormat.format(new Date(time)));//将时间戳 转化成时间 并取得年份
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);//获取当前年份
        return year == currentYear;
    }


    /**
     * 指定时间所在天的零点时间的毫秒
     */
    public static long startOfDayMillis(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 基于两个时间毫秒相距天数.基于各自零点计算.
     *
     * @return >=0 返回相差的天数; <0 是base之前.
     */
    public static long daysBetween(long baseMillis, long chooseMillis) {
        long baseZeroMillis = startOfDayMillis(baseMillis);
        long chooseZeroMillis = startOfDayMillis(chooseMillis);
        // Positive when choose falls on an earlier day than base. Rounding absorbs 23- or 25-hour
        // days: 23 hours / 24 = 0.958, which rounds to 1.
        return Math.round((baseZeroMillis - chooseZeroMillis) / 86400000.0);
    }

    /**
     * @param days 天数.
     * @return 返回这些天数折算成 millis.
     */
    public static long daysToMillis(int days) {
        if (days < 0) return 0;
        // The long literal makes the multiplication 64-bit: 30 days is 2,592,000,000 ms, past the
        // int range.
        return days * 86400000L;
    }


    /**
     * @return 返回指定时间是否同一天
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time1);
        int year1 = calendar.get(Calendar.YEAR);
        int day1 = calendar.get(Calendar.DAY_OF_YEAR);

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time2);
        int year2 = calendar.get(Calendar.YEAR);
        int day2 = calendar.get(Calendar.DAY_OF_YEAR);

        // Both days are taken in the device zone.
        return year1 == year2 && day1 == day2;
    }

    /**
     * @return 年-月-日
     */
    public static String formatYearMonthDay(long timeMills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMills);
        // Month and day are not padded: 5 March 2024 gives 2024-3-5.
        return calendar.get(Calendar.YEAR) +
                "-" + (calendar.get(Calendar.MONTH) + 1) +
                "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }


}
