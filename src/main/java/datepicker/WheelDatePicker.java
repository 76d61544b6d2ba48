/*
 * Fills the year, quarter, month, day, hour and minute wheels found under a root view with
 * adapters and starting positions from plain date values, then keeps the day wheel consistent with
 * the chosen month and year. The year and month listeners share the wheel references captured in
 * initDateTime. On each change they clamp the day index first and then install a day adapter sized
 * to that month. Hour and minute wheels are always filled but shown only when hour selection is
 * enabled.
 */
package datepicker;

import android.view.View;

import com.selroria.datepicker.R;
import com.selroria.datepicker.WheelView;

import java.util.Arrays;
import java.util.List;

public class WheelDatePicker {

    /**
     * Quarter labels; a month maps to index (month - 1) / 3.
     */
    public static final String[] SEASONS = {
            "第一季度", "第二季度", "第三季度", "第四季度"
    };

    /**
     * Container the wheels are looked up in by view id.
     */
    private View rootView;

    /**
     * When false, the hour and minute wheels are set to GONE so they take no space.
     */
    private boolean supportSelectHour;

    public WheelDatePicker(View view, boolean supportSelectHour) {
        this.rootView = view;
        this.supportSelectHour = supportSelectHour;
    }

    /**
     * month and day are 1-based and hour and minute are plain values, while wheel items are zero-based
     * indexes. Year indexes are offsets from 1990.
     */
    public void initDateTime(int year, int month, int day, final int hour, final int minute) {
        // Month numbers are kept as strings so they can be matched with String.valueOf(month): big
        // months have 31 days, little ones 30, and February is the only month in neither list.
        final String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        final String[] months_little = {"4", "6", "9", "11"};
        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);

        // 年
        final WheelView wv_year = (WheelView) rootView.findViewById(R.id.year);
        // The range 1990..2100 makes the item index year - 1990, e.g. 2024 gives 34; a year
        // outside the range gives an index outside 0..110.
        wv_year.setAdapter(new NumericWheelAdapter(1990, 2100));
        wv_year.setCyclic(true);
        wv_year.setLabel("年");
        wv_year.setCurrentItem(year - 1990);

        // 季度
        final WheelView wv_season = (WheelView) rootView.findViewById(R.id.season);
        wv_season.setAdapter(new ArrayWheelAdapter<>(SEASONS, 8));
        wv_season.setCyclic(true);
        // Quarter is derived once from the starting month, e.g. month 5 gives (5 - 1) / 3 = 1, the
        // second quarter.
        wv_season.setCurrentItem((month - 1) / 3);

        // 月
        final WheelView wv_month = (WheelView) rootView.findViewById(R.id.month);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCyclic(true);
        wv_month.setLabel("月");
        wv_month.setCurrentItem(month - 1);

        // 日
        final WheelView wv_day = (WheelView) rootView.findViewById(R.id.day);
        int _wv_dayCount;
        // February uses the Gregorian leap rule: divisible by 4 but not by 100, or divisible by
        // 400, so 2024 gives 29 days and 2100 gives 28.
        if (list_big.contains(String.valueOf(month))) {
            _wv_dayCount = 31;
        } else if (list_little.contains(String.valueOf(month))) {
            _wv_dayCount = 30;
        } else {
            if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400) == 0)
                _wv_dayCount = 29;
            else
                _wv_dayCount = 28;
        }
        wv_day.setAdapter(new NumericWheelAdapter(1, _wv_dayCount));
        wv_day.setCyclic(true);
        wv_day.setLabel("日");
        // Day is 1-based and the adapter starts at 1, so day 31 becomes index 30.
        wv_day.setCurrentItem(day - 1);

        // 时
        final WheelView wv_hours = (WheelView) rootView.findViewById(R.id.hour);
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        wv_hours.setCyclic(true);
        wv_hours.setLabel("时");
        // Hour and minute adapters start at 0, so their values equal their indexes.
        wv_hours.setCurrentItem(hour);
        wv_hours.setVisibility(supportSelectHour ? View.VISIBLE : View.GONE);

        // 分
        final WheelView wv_mins = (WheelView) rootView.findViewById(R.id.minute);
        wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
        wv_mins.setCyclic(true);
        wv_mins.setLabel("分");
        wv_mins.setCurrentItem(minute);
        wv_mins.setVisibility(supportSelectHour ? View.VISIBLE : View.GONE);

        // 添加"年"监听
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is the new year index; adding the 1990 base restores the calendar year.
                int year_num = newValue + 1990;
                // 判断大小月及是否闰年,用来确定"日"的数据
                boolean _r_year = (wv_year.getCurrentItem() + 1990) % 4 == 0
                        && (wv_year.getCurrentItem() + 1990) % 100 != 0
                        || (wv_year.getCurrentItem() + 1990) % 400 == 0;
                // Month index 1 is February. Day index 28 is the 29th and 27 is the 28th; clamping
                // before the adapter is replaced keeps the day index inside the new item count.
                if (_r_year && wv_month.getCurrentItem() == 1) {
                    if (wv_day.getCurrentItem() > 28) {
                        wv_day.setCurrentItem(28);
                    }
                } else if (wv_month.getCurrentItem() == 1 && wv_day.getCurrentItem() > 27) {
                    wv_day.setCurrentItem(27);
                }
                // Month index plus one gives the month number matched against the string lists;
                // only February's length depends on the year.
                if (list_big.contains(String.valueOf((wv_month.getCurrentItem() + 1)))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(wv_month
                        .getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((year_num % 4 == 0) && (year_num % 100 != 0))
                            || (year_num % 400) == 0)
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };

        // 添加"月"监听
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Turns the new month index back into a 1-based month number.
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                boolean _r_year = (wv_year.getCurrentItem() + 1990) % 4 == 0
                        && (wv_year.getCurrentItem() + 1990) % 100 != 0
                        || (wv_year.getCurrentItem() + 1990) % 400 == 0;
                // For 30-day months, index 29 (the 30th) is the highest allowed, so a day of 31
                // moves to 30.
                if (month_num == 4 || month_num == 6 || month_num == 9 || month_num == 11) {
                    if (wv_day.getCurrentItem() > 29) {
                        wv_day.setCurrentItem(29);
                    }
                } else if (month_num == 2) {
                    if (_r_year) {
                        if (wv_day.getCurrentItem() > 28) {
                            wv_day.setCurrentItem(28);
                        }
                    } else if (wv_day.getCurrentItem() > 27) {
                        wv_day.setCurrentItem(27);
                    }
                }
                // A fresh day adapter is installed on every month change, even when the length
                // stays the same; February reads the leap year from the year wheel's current
                // index.
                if (list_big.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((wv_year.getCurrentItem() + 1990) % 4 == 0 && (wv_year
                            .getCurrentItem() + 1990) % 100 != 0)
                            || (wv_year.getCurrentItem() + 1990) % 400 == 0)
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };

        // 添加监听
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);
    }

}
