/*
 * Stateless static helpers for several areas: Chinese and emoji detection, shortening long file
 * names, formatting and parsing dates in fixed time zones, counting days since 1970-01-01,
 * checking whether a ListView is at its top or bottom, and closing streams. The one piece of
 * shared mutable state is lastClickTime, which isRapidClick reads and updates for every caller.
 * daysSince combines formatDate and daysBetween, so the calendar day it counts is the day in
 * GMT+8.
 */
package app.util2;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import java.io.Closeable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class Utils {

    /**
     * 检测是否包含中文
     *
     * @param str
     * @return
     */
    public static boolean containsChinese(String str) {
        // Matches a single character in the U+4E00 to U+9FA5 ideograph range; find returns true at
        // the first such character anywhere in the string.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * 截断过长的 fileName（保留扩展名）
     *
     * @param fileName
     * @return 返回截断后的字符串
     */
    public static String truncateFileName(String fileName) {
        String newFileName = fileName;
        // Only names longer than 127 characters change. For example, a 200-character ASCII name
        // with the suffix pdf has suffixLen 4 (suffix plus dot). It keeps min(200,255)-4-1 = 195
        // characters and then re-appends ".pdf", giving 199. If the same name contains Chinese, it
        // keeps 85-4-1 = 80 characters instead.
        if (fileName != null && fileName.length() > 127) {
            String suffix = FileUtils.getFileSuffix(fileName);
            int strLen = fileName.length();
            int suffixLen;
            if (suffix != null && !suffix.isEmpty()) {
                suffixLen = suffix.length() + 1;
            } else {
                suffixLen = 0;
            }
            if (containsChinese(fileName)) {
                newFileName = fileName.substring(0, Math.min(strLen, 85) - suffixLen - 1);
            } else {
                newFileName = fileName.substring(0, Math.min(strLen, 255) - suffixLen - 1);
            }
            if (suffixLen > 0) newFileName = newFileName + "." + suffix;
        }
        return newFileName;
    }

    public static String trimTrailingBackslash(String str) {
        // Removes at most one trailing backslash; a null str throws NullPointerException.
        if (str.endsWith("\\")) {
            return str.substring(0, str.length() - 1);
        } else {
            return str;
        }
    }

    public static String formatDuration(long time) {
        Date interval_date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Whole minutes are not padded, while the "ss" field in UTC is zero-padded. For example,
        // 125000 ms gives "2:05".
        return (time / 60000) + ":" + format.format(interval_date);
    }

    public static String nowDateTime() {
        Date now = new Date();
        // Uses the device's default time zone, unlike formatDate, which is fixed to GMT+8.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(now);
    }

    public static long currentTimeMillis() {
        Date dt = new Date();
        return dt.getTime();
    }

    public static String today() {
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(now);
    }


    /**
     * 计算 1970-01-01 到结束日期相差的天数
     *
     * @param endDate 结束日期，为 null 时取今天
     * @return 相差天数
     */
    public static long daysBetween(String endDate) {
        String dateStart = "1970-01-01 00:00:00";
        String dateEnd;

        if (endDate==null){
            Calendar c = Calendar.getInstance();
            // Month and day are not zero-padded here; the yyyy-MM-dd parser still accepts single
            // digits. The calendar uses the default zone, while parsing uses UTC.
            dateEnd = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        }else {
            dateEnd=endDate;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // 转换为标准时间
            java.util.Date startDay = sdf.parse(dateStart);
            java.util.Date endDay = sdf.parse(dateEnd);
            // Both dates parse in UTC: "1970-01-11" gives 10. A parse failure gives
            // -1.
            long days = (endDay.getTime() - startDay.getTime()) / (1000 * 60 * 60 * 24);
            return days;
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Parse RGB color from string format "102,22,11"
     *
     * @param rgb String color
     * @return Integer color
     */
    public static int parseRgbColor(String rgb) {
        // Expects three comma-separated integers with no spaces. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException. A
        // null input yields white.
        if (null != rgb) {
            String[] parts = rgb.split(",");
            return Color.rgb(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } else {
            return Color.parseColor("#FFFFFF");
        }

    }

    /**
     * 格式化日期
     *
     * @param ms 毫秒
     * @return 格式：yyyy-MM-dd
     */
    public static String formatDate(long ms) {
        Date date = new Date(ms);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(date.getTime());
    }

    public static String toSlashDate(String date) {
        // The "-" pattern is literal in a regex, so "yyyy-MM-dd" becomes "yyyy/MM/dd".
        return date.replaceAll("-", "/");
    }

    /**
     * 日期转换成long型
     *
     * @param str 日期格式
     * @return 毫秒数
     */
    public static long parseDateTime(String str) {
        // Appends midnight and parses in GMT+8. A parse failure returns 0, which cannot be told
        // apart from the epoch.
        String time = str + " 00:00:00";

        long msTime = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            Date date = format.parse(time);
            msTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return msTime;
    }

    /**
     * 返回日期距 1970-01-01 的天数，ms 为 -1 时取今天
     *
     * @param ms 毫秒
     * @return 相差天数
     */
    public static long daysSince(long ms) {

        // -1 means today in the default zone. Otherwise the day is taken in GMT+8: 864000000 ms
        // formats as "1970-01-11", which gives 10.
        if (ms == -1) {
            return Utils.daysBetween(null);
        } else {
            String date = Utils.formatDate(ms);
            return Utils.daysBetween(date);
        }
    }

    /**
     * ListView是否滑动到顶部
     *
     * @param listView ListView
     * @return 是否到达顶部
     */
    public static boolean isAtTop(ListView listView) {
        boolean result = false;

        // True only when the first item is showing and its view starts exactly at the list's top.
        // With no child views, the result is false.
        if (listView.getFirstVisiblePosition() == 0) {
            final View topChildView = listView.getChildAt(0);
            result = topChildView != null && topChildView.getTop() == 0;
        }
        return result;
    }

    public static boolean isAtBottom(ListView listView) {
        boolean result = false;

        if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {

            // getChildAt counts only visible children, so the last item's index is its adapter
            // position minus the first visible position. The result is true when that child's
            // bottom fits within the list's height.
            final View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            result = (bottomChildView == null || listView.getHeight() < bottomChildView.getBottom()) ? false : true;
        }

        return result;
    }

    public static boolean containsEmoji(String str) {

        for (int i = 0; i < str.length(); i++) {
            String text = str.substring(i, i + 1);
            // Each UTF-16 unit is tested on its own against the high surrogates U+D83C to U+D83D,
            // which begin the code points U+1F000 to U+1F7FF. Emoji outside that block are not
            // detected.
            Pattern p = Pattern.compile("[\ud83c-\ud83d]");
            Matcher m = p.matcher(text);
            boolean isLegalChar = !m.matches();
            if (!isLegalChar) return true;
        }

        return false;
    }

    /**
     * Shared by all callers and starting at 0, so the first call is never rapid.
     */
    private static long lastClickTime;

    /**
     * 防止连点
     *
     * @return boolean
     */
    public static boolean isRapidClick() {
        long time = System.currentTimeMillis();
        long elapsed = time - lastClickTime;
        // A rapid call returns true without moving lastClickTime, so the window counts from the
        // last accepted click. For example, if a click is accepted at 5000, a call at 5400 is
        // rapid and one at 6000 is accepted. An elapsed time of 0 or less is accepted.
        if (0 < elapsed && elapsed < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            // Null is ignored, and any exception thrown by close is swallowed.
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignore) {
        }
    }
}
