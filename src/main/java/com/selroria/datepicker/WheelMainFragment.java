/*
 * Shows wheel pickers for a date at day, month, quarter or year granularity, or for a start and
 * end range in CUSTOM mode, and reports the choice as display text and two stamps. Builder packs
 * the settings into the fragment arguments; onCreate unpacks them and splits the start and end
 * stamps into year-to-minute fields. onCreateView then runs bindView and initView, which position
 * the wheels, hide wheels the granularity does not use and, only in CUSTOM, wire listeners that
 * copy wheel moves into whichever side is selected. The getters read the wheels or those fields,
 * so they need the view to exist, and setCorner must come before onCreateView.
 */
package com.selroria.datepicker;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Date;

import datepicker.OnWheelChangedListener;
import datepicker.WheelDatePicker;

import util.DateUtil;

public class WheelMainFragment extends Fragment {

    /**
     * Created in bindView from the root view and showHm; whenever the wheels must show another
     * date, its initDateTime receives the five date parts.
     */
    private WheelDatePicker pickerHelper;

    /**
     * Item indexes map to values with fixed offsets used throughout: year is index plus 1990,
     * month and day are index plus 1, hour and minute are the index itself, and the season index 0
     * to 3 picks a quarter.
     */
    private WheelView yearWheel;
    private WheelView seasonWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;

    private WheelView minuteWheel;

    private LinearLayout customLayout;
    /**
     * selectedDateText always points at startDateText or endDateText, and is compared by identity
     * to decide which side of the CUSTOM range the wheel listeners write to.
     */
    private TextView selectedDateText, startDateText, endDateText;

    private LinearLayout startDateLayout, endDateLayout;
    private ImageButton startDeleteButton, endDeleteButton;

    /**
     * Filled from the arguments in onCreate; dateType drives every switch below.
     */
    private DateType dateType;
    private boolean isInit;
    private boolean supportNoneTime;
    private boolean showHm;
    /**
     * In CUSTOM a stamp of 0 means the side is set to none, shown as "无"; onCreate also treats 0
     * as no stamp given.
     */
    private long startStamp;
    private long endStamp;
    /**
     * Start and end parts, with month 1 to 12 and hour and minute forced to 0 when showHm is
     * false; CUSTOM formatting and stamp building read these rather than the wheels.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int startHour;
    private int startMinute;
    private int endYear;
    private int endMonth;
    private int endDay;
    private int endHour;
    private int endMinute;

    // 默认为false，需在视图创建前调用 setCorner
    private boolean isCorner;

    /**
     * 日历枚举类型
     */
    public enum DateType {
        /** 日 */
        DAY,
        /** 月 */
        MONTH,
        /** 季 */
        SEASON,
        /** 年 */
        YEAR,
        /** 自定义 */
        CUSTOM
    }

    /**
     * The empty public constructor lets the framework recreate the fragment; settings arrive only
     * through the arguments Builder sets.
     */
    public WheelMainFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments dateType stays null and the switch in initView throws
        // NullPointerException, so instances need to come from Builder.
        Bundle bundle = getArguments();
        if (bundle != null) {
            dateType = (DateType) bundle.getSerializable("WheelMainFragment.dateType");
            isInit = bundle.getBoolean("WheelMainFragment.isInit");
            startStamp = bundle.getLong("WheelMainFragment.startStamp");
            endStamp = bundle.getLong("WheelMainFragment.endStamp");
            supportNoneTime = bundle.getBoolean("WheelMainFragment.supportNoneTime");
            showHm = bundle.getBoolean("WheelMainFragment.showHm");

            // 解析已经保存的日期
            Calendar calendar = Calendar.getInstance();
            // A saved stamp is used only if it is nonzero and isInit is true; otherwise the
            // current time is taken, so a stamp set without setInit(true) is ignored.
            Date startDate = startStamp != 0 && isInit ? DateUtil.toDate(startStamp) : new Date();
            calendar.setTime(startDate);
            startYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so March gives 2 and becomes 3 here.
            startMonth = calendar.get(Calendar.MONTH) + 1;
            startDay = calendar.get(Calendar.DAY_OF_MONTH);
            // With showHm off, hour and minute are zeroed so the stored parts match text that
            // leaves them out.
            startHour = showHm ? calendar.get(Calendar.HOUR_OF_DAY) : 0;
            startMinute = showHm ? calendar.get(Calendar.MINUTE) : 0;

            // The end side falls back to the current time as well, so an unset range starts with
            // both sides on today.
            Date endDate = endStamp != 0 && isInit ? DateUtil.toDate(endStamp) : new Date();
            calendar.setTime(endDate);
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH) + 1;
            endDay = calendar.get(Calendar.DAY_OF_MONTH);
            endHour = showHm ? calendar.get(Calendar.HOUR_OF_DAY) : 0;
            endMinute = showHm ? calendar.get(Calendar.MINUTE) : 0;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_date_picker, container, false);

        // bindView must run first: initView uses the bound views and pickerHelper, and bindView's
        // updateBackground reads isCorner.
        bindView(v);
        initView();
        return v;
    }

    private void bindView(View v) {
        pickerHelper = new WheelDatePicker(v, showHm);
        yearWheel = v.findViewById(R.id.year);
        seasonWheel = v.findViewById(R.id.season);
        monthWheel = v.findViewById(R.id.month);
        dayWheel = v.findViewById(R.id.day);
        hourWheel = v.findViewById(R.id.hour);
        minuteWheel = v.findViewById(R.id.minute);
        customLayout = v.findViewById(R.id.ll_costom);
        startDateText = v.findViewById(R.id.tv_startDate);
        endDateText = v.findViewById(R.id.tv_endDate);
        // The start side is selected at first, both as the text reference and as the layout's
        // selected state; the two layout click listeners switch them together.
        selectedDateText = startDateText;
        startDateLayout = v.findViewById(R.id.ll_startDate);
        endDateLayout = v.findViewById(R.id.ll_endDate);
        startDateLayout.setSelected(true);

        startDeleteButton = v.findViewById(R.id.ibtn_start_delete);
        endDeleteButton = v.findViewById(R.id.ibtn_end_delete);

        // Backgrounds are set only here; a later setCorner has no effect until updateBackground is
        // called again.
        updateBackground();
    }

    private void initView() {
        // 自定义类型或未初始化结束时间时 显示开始时间
        if (dateType == DateType.CUSTOM || endStamp == 0 || !isInit) {
            pickerHelper.initDateTime(startYear, startMonth, startDay, startHour, startMinute);
        } else {
            pickerHelper.initDateTime(endYear, endMonth, endDay, endHour, endMinute);
        }

        // DAY has no case and keeps the layout's own visibility; only SEASON makes seasonWheel
        // visible, swapping it in for the month wheel.
        switch (dateType) {
            case MONTH:
                dayWheel.setVisibility(View.GONE);
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                break;

            case SEASON:
                seasonWheel.setVisibility(View.VISIBLE);
                monthWheel.setVisibility(View.GONE);
                dayWheel.setVisibility(View.GONE);
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                break;

            case YEAR:
                monthWheel.setVisibility(View.GONE);
                dayWheel.setVisibility(View.GONE);
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                break;

            case CUSTOM:
                customLayout.setVisibility(View.VISIBLE);
                // Listeners are registered only in CUSTOM; the other types keep no state and read
                // getCurrentItem when asked.
                setupWheelListeners();

                // Shows "无" in grey only when the side has no stamp and "none" is allowed.
                // Otherwise the formatted value is shown and the stamp is set to match it.
                if (startStamp == 0 && supportNoneTime) {
                    startDateText.setTextColor(Color.parseColor("#808080"));
                    startDateText.setText("无");
                } else {
                    startDateText.setTextColor(ContextCompat.getColor(requireContext(), R.color.main_color));
                    startDateText.setText(formatStartText());
                    // The stamp is rebuilt from the stored parts, so with supportNoneTime false
                    // and a 0 argument the side shows today and its stamp becomes nonzero.
                    startStamp = DateUtil.toStamp(buildStartDateTime());
                }

                if (endStamp == 0 && supportNoneTime) {
                    endDateText.setTextColor(Color.parseColor("#808080"));
                    endDateText.setText("无");
                } else {
                    endDateText.setTextColor(ContextCompat.getColor(requireContext(), R.color.main_color));
                    endDateText.setText(formatEndText());
                    endStamp = DateUtil.toStamp(buildEndDateTime());
                }

                // The delete button shows only when the side holds a value and clearing to none is
                // allowed.
                startDeleteButton.setVisibility(startDateText.getText().equals("无") || !supportNoneTime ? View.INVISIBLE : View.VISIBLE);
                // Clearing sets the stamp to 0 and shows grey "无" but keeps startYear and the
                // other parts, which the end-side switch and buildStartDateTime still read.
                startDeleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDateText.setTextColor(Color.parseColor("#808080"));
                        startDateText.setText("无");

                        startStamp = 0;
                        startDeleteButton.setVisibility(View.INVISIBLE);
                    }
                });

                endDeleteButton.setVisibility(endDateText.getText().equals("无") || !supportNoneTime ? View.INVISIBLE
                        : View.VISIBLE);
                endDeleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        endDateText.setTextColor(Color.parseColor("#808080"));
                        endDateText.setText("无");

                        endStamp = 0;
                        endDeleteButton.setVisibility(View.INVISIBLE);
                    }
                });

                break;

            default:
                break;
        }
    }

    /**
     * Each wheel listener writes the new value into the selected side's field, refreshes that
     * side's text and colour, re-shows its delete button when none is allowed, and recomputes its
     * stamp. The two layout listeners switch the selected side and reposition the wheels.
     */
    public void setupWheelListeners() {
        dayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (selectedDateText == startDateText) {
                    // newValue is the item index, so index 0 is day 1.
                    startDay = newValue + 1;
                    startDateText.setTextColor(ContextCompat.getColor(requireContext(),
                            R.color.main_color));
                    startDateText.setText(formatStartText());
                    // Moving any wheel turns a side cleared to "无" back into a real value.
                    startDeleteButton.setVisibility(supportNoneTime ? View.VISIBLE : View.INVISIBLE);
                    startStamp = DateUtil.toStamp(buildStartDateTime());
                } else {
                    endDay = newValue + 1;
                    endDateText.setTextColor(ContextCompat.getColor(requireContext(),
                            R.color.main_color));
                    endDateText.setText(formatEndText());
                    endDeleteButton.setVisibility(supportNoneTime ? View.VISIBLE : View.INVISIBLE);
                    endStamp = DateUtil.toStamp(buildEndDateTime());
                }
            }
        });

        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (selectedDateText == startDateText) {
                    startMonth = newValue + 1;
                    startDateText.setTextColor(ContextCompat.getColor(requireContext(),
                            R.color.main_color));
                    startDateText.setText(formatStartText());
                    startDeleteButton.setVisibility(supportNoneTime ? View.VISIBLE : View.INVISIBLE);
                    startStamp = DateUtil.toStamp(buildStartDateTime());
                } else {
                    endMonth = newValue + 1;
                    endDateText.setTextColor(ContextCompat.getColor(requireContext(),
                            R.color.main_color));
                    endDateText.setText(formatEndText());
                    endDeleteButton.setVisibility(supportNoneTime ? View.VISIBLE : View.INVISIBLE);
                    endStamp = DateUtil.toStamp(buildEndDateTime());
                }
            }
        });

        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (selectedDateText == startDateText) {
                    // Index plus 1990 gives the year; index 34 becomes 2024.
                    startYear = newValue + 1990;
                    startDateText.setTextColor(ContextCompat.getColor(requireContext(),
                            R.color.main_color));
                    startDateText.setText(formatStartText());
                    startDeleteButton.setVisibility(supportNoneTime ? View.VISIBLE : View.INVISIBLE);
                    startStamp = DateUtil.toStamp(buildStartDateTime());
                } else {
                    endYear = newValue + 1990;
                    endDateText.setTextColor(ContextCompat.getColor(requireContext(),
                            R.color.main_color));
                    endDateText.setText(formatEndText());
                    endDeleteButton.setVisibility(supportNoneTime ? View.VISIBLE : View.INVISIBLE);
                    endStamp = DateUtil.toStamp(buildEndDateTime());
                }
            }
        });

        hourWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (selectedDateText == startDateText) {
                    // Hour and minute indexes are used as the values directly.
                    startHour = newValue;
                    startDateText.setTextColor(ContextCompat.getColor(requireContext(),
                            R.color.main_color));
                    startDateText.setText(formatStartText());
                    startDeleteButton.setVisibility(supportNoneTime ? View.VISIBLE : View.INVISIBLE);
                    startStamp = DateUtil.toStamp(buildStartDateTime());
                } else {
                    endHour = newValue;
                    endDateText.setTextColor(ContextCompat.getColor(requireContext(),
                            R.color.main_color));
                    endDateText.setText(formatEndText());
                    endDeleteButton.setVisibility(supportNoneTime ? View.VISIBLE : View.INVISIBLE);
                    endStamp = DateUtil.toStamp(buildEndDateTime());
                }
            }
        });

        minuteWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (selectedDateText == startDateText) {
                    startMinute = newValue;
                    startDateText.setTextColor(ContextCompat.getColor(requireContext(),
                            R.color.main_color));
                    startDateText.setText(formatStartText());
                    startDeleteButton.setVisibility(supportNoneTime ? View.VISIBLE : View.INVISIBLE);
                    startStamp = DateUtil.toStamp(buildStartDateTime());
                } else {
                    endMinute = newValue;
                    endDateText.setTextColor(ContextCompat.getColor(requireContext(),
                            R.color.main_color));
                    endDateText.setText(formatEndText());
                    endDeleteButton.setVisibility(supportNoneTime ? View.VISIBLE : View.INVISIBLE);
                    endStamp = DateUtil.toStamp(buildEndDateTime());
                }
            }
        });

        startDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a switch from end to start does anything; tapping the already selected side
                // is ignored.
                if (selectedDateText == endDateText) {
                    // 结束时间换为开始时间时显示原默认时间
                    if (startStamp == 0) {
                        startYear = endYear;
                        startMonth = endMonth;
                        startDay = endDay;

                        startHour = endHour;
                        startMinute = endMinute;
                    }

                    startDateLayout.setSelected(true);
                    endDateLayout.setSelected(false);
                    selectedDateText = startDateText;
                    // Repositions the wheels to the newly selected side's parts.
                    pickerHelper.initDateTime(startYear, startMonth, startDay, startHour, startMinute);
                }
            }
        });

        endDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedDateText == startDateText) {
                    // 开始时间换为结束时间时显示原默认时间
                    if (endStamp == 0) {
                        endYear = startYear;
                        endMonth = startMonth;
                        endDay = startDay;

                        endHour = startHour;
                        endMinute = startMinute;
                    }

                    startDateLayout.setSelected(false);
                    endDateLayout.setSelected(true);
                    selectedDateText = endDateText;
                    pickerHelper.initDateTime(endYear, endMonth, endDay, endHour, endMinute);
                }
            }
        });
    }

    /**
     * Builds display text from the stored start parts as year.month.day, adding hour:minute when
     * showHm is set; 2024, 3, 5, 9, 7 gives "2024.03.05 09:07". The year is not padded.
     */
    private String formatStartText() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(startYear)
                .append(".")
                .append(padTwoDigits(startMonth))
                .append(".")
                .append(padTwoDigits(startDay));

        if (showHm) {
            stringBuilder.append(" ");
            stringBuilder.append(padTwoDigits(startHour));
            stringBuilder.append(":");
            stringBuilder.append(padTwoDigits(startMinute));
        }
        return stringBuilder.toString();
    }

    /**
     * Same format as formatStartText, built from the end parts.
     */
    private String formatEndText() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(endYear)
                .append(".")
                .append(padTwoDigits(endMonth))
                .append(".")
                .append(padTwoDigits(endDay));
        if (showHm) {
            stringBuilder.append(" ");
            stringBuilder.append(padTwoDigits(endHour));
            stringBuilder.append(":");
            stringBuilder.append(padTwoDigits(endMinute));
        }
        return stringBuilder.toString();
    }

    /**
     * 根据是否圆角设置开始/结束日期背景
     */
    public void updateBackground() {
        if (isCorner) {
            startDateLayout
                    .setBackgroundResource(R.drawable.tv_dateselect_customdate_left_selector);
            endDateLayout
                    .setBackgroundResource(R.drawable.tv_dateselect_customdate_right_selector);
        } else {
            startDateLayout
                    .setBackgroundResource(R.drawable.tv_dateselect_alltype_customdate_selector);
            endDateLayout
                    .setBackgroundResource(R.drawable.tv_dateselect_alltype_customdate_selector);
        }
    }

    /**
     * Only stores the flag; it is applied by the updateBackground call inside bindView.
     */
    public void setCorner(boolean isCorner) {
        this.isCorner = isCorner;
    }

    /**
     * 获取显示时间
     */
    public String getSelectedDateText() {
        String selectDateStr = "";

        // 获取年时月日
        int year = yearWheel.getCurrentItem() + 1990;
        int month;
        int day;
        int hour;
        int minute;

        // 用于季度显示
        String[] quarter = {
                "第一季度", "第二季度", "第三季度", "第四季度"
        };

        // 根据不同的日期类型返回不同的时间格式字符串
        switch (dateType) {
            case DAY:
                month = monthWheel.getCurrentItem() + 1;
                day = dayWheel.getCurrentItem() + 1;
                if (showHm) {
                    hour = hourWheel.getCurrentItem();
                    minute = minuteWheel.getCurrentItem();
                    // For example 2024, 3, 5, 9, 7 gives "2024年03月05日09时07分".
                    selectDateStr = year + "年" + padTwoDigits(month) + "月" + padTwoDigits(day)
                            + "日" + padTwoDigits(hour) + "时" + padTwoDigits(minute) + "分";
                } else {
                    selectDateStr = year + "年" + padTwoDigits(month) + "月" + padTwoDigits(day)
                            + "日";
                }
                break;

            case MONTH:
                month = monthWheel.getCurrentItem() + 1;
                selectDateStr = year + "年" + padTwoDigits(month) + "月";
                break;

            case SEASON:
                // Season index 0 to 3 selects one of the four quarter labels.
                selectDateStr = year + "年" + quarter[seasonWheel.getCurrentItem()];
                break;

            case YEAR:
                selectDateStr = year + "年";
                break;

            case CUSTOM:
                // Both sides none gives an empty string; one side none gives "无-" plus the end or
                // the start plus "-无"; otherwise "2024.03.01-2024.03.31" style.
                if (startStamp == 0) {
                    if (endStamp != 0) {
                        selectDateStr = "无-" + formatEndText();
                    }
                } else {
                    if (endStamp == 0) {
                        selectDateStr = formatStartText() + "-无";
                    } else {
                        selectDateStr = formatStartText() + "-" + formatEndText();
                    }
                }

                break;

            default:
                break;
        }
        return selectDateStr;
    }

    public long getStartStamp() {
        // In CUSTOM a zero stamp means "none" and is returned as 0. Otherwise the stamp is rebuilt
        // on each call rather than read from the cached field. For non-CUSTOM types it therefore
        // follows the current wheel positions.
        return startStamp != 0 || dateType != DateType.CUSTOM ? DateUtil.toStamp(buildStartDateTime()) : 0;
    }

    /**
     * Mirrors getStartStamp, but the built time is the end of the period or day.
     */
    public long getEndStamp() {
        return endStamp != 0 || dateType != DateType.CUSTOM ? DateUtil.toStamp(buildEndDateTime()) : 0;
    }

    /**
     * Returns "yyyy-MM-dd HH:mm:ss" text for the start of the selected period, taken from the
     * wheels for the fixed types and from the stored parts in CUSTOM; seconds are always 00.
     */
    private String buildStartDateTime() {
        int startYear = yearWheel.getCurrentItem() + 1990;
        int startMonth;
        int startDay;
        int startHour;
        int startMinute;
        switch (dateType) {
            case DAY:
                startMonth = monthWheel.getCurrentItem() + 1;
                startDay = dayWheel.getCurrentItem() + 1;
                if (showHm) {
                    startHour = hourWheel.getCurrentItem();
                    startMinute = minuteWheel.getCurrentItem();
                } else {
                    startHour = 0;
                    startMinute = 0;
                }
                break;
            case MONTH:
                startMonth = monthWheel.getCurrentItem() + 1;
                startDay = 1;
                startHour = 0;
                startMinute = 0;
                break;
            case SEASON:
                // Quarter index becomes the first month of that quarter: 0 gives 1, 1 gives 4, 2
                // gives 7, 3 gives 10.
                int season = seasonWheel.getCurrentItem() * 3 + 1;
                startMonth = season;
                startDay = 1;
                startHour = 0;
                startMinute = 0;
                break;
            case YEAR:
                startMonth = 1;
                startDay = 1;
                startHour = 0;
                startMinute = 0;
                break;
            case CUSTOM:
                // The locals shadow the fields, so this. is needed; CUSTOM replaces the wheel year
                // with the stored start year.
                startYear = this.startYear;
                startMonth = this.startMonth;
                startDay = this.startDay;
                if (showHm) {
                    startHour = this.startHour;
                    startMinute = this.startMinute;
                } else {
                    startHour = 0;
                    startMinute = 0;
                }
                break;
            // Every DateType constant has its own case, so this branch only satisfies definite
            // assignment of the locals.
            default:
                startMonth = monthWheel.getCurrentItem() + 1;
                startDay = dayWheel.getCurrentItem() + 1;
                if (showHm) {
                    startHour = hourWheel.getCurrentItem();
                    startMinute = minuteWheel.getCurrentItem();
                } else {
                    startHour = 0;
                    startMinute = 0;
                }
        }

        StringBuilder stringBuilder = new StringBuilder();
        String strMonth = padTwoDigits(startMonth);
        String strDay = padTwoDigits(startDay);
        // With showHm off the start time is 00:00:00, the first moment of the day.
        String strHour = showHm ? padTwoDigits(startHour) : "00";
        String strMinute = showHm ? padTwoDigits(startMinute) : "00";
        stringBuilder.append(startYear)
                .append("-").append(strMonth).append("-")
                .append(strDay).append(" ")
                .append(strHour).append(":")
                .append(strMinute).append(":")
                .append("00");

        return stringBuilder.toString();
    }

    /**
     * Returns "yyyy-MM-dd HH:mm:ss" text for the last moment of the selected period, so a range
     * from start to end covers the whole period.
     */
    private String buildEndDateTime() {
        int endYear = yearWheel.getCurrentItem() + 1990;
        int endMonth;
        int endDay;
        int endHour;
        int endMinute;
        switch (dateType) {
            case DAY:
                endMonth = monthWheel.getCurrentItem() + 1;
                endDay = dayWheel.getCurrentItem() + 1;
                if (showHm) {
                    endHour = hourWheel.getCurrentItem();
                    endMinute = minuteWheel.getCurrentItem();
                } else {
                    endHour = 0;
                    endMinute = 0;
                }
                break;
            case MONTH:
                endMonth = monthWheel.getCurrentItem() + 1;
                // Month index 1 gives month 2, and the last day comes from DateUtil.getDaysInMonth
                // for that year and month.
                endDay = DateUtil.getDaysInMonth(endYear, endMonth);
                endHour = 0;
                endMinute = 0;
                break;
            case SEASON:
                // Quarter index becomes the last month of that quarter: 0 gives 3 and 3 gives 12.
                int season = seasonWheel.getCurrentItem() + 1;
                endMonth = season * 3;
                endDay = DateUtil.getDaysInMonth(endYear, endMonth);
                endHour = 0;
                endMinute = 0;
                break;
            case YEAR:
                // A year always ends on 12-31.
                endMonth = 12;
                endDay = 31;
                endHour = 0;
                endMinute = 0;
                break;
            case CUSTOM:
                endYear = this.endYear;
                endMonth = this.endMonth;
                endDay = this.endDay;
                if (showHm) {
                    endHour = this.endHour;
                    endMinute = this.endMinute;
                } else {
                    endHour = 0;
                    endMinute = 0;
                }
                break;
            default:
                endMonth = monthWheel.getCurrentItem() + 1;
                endDay = dayWheel.getCurrentItem() + 1;
                if (showHm) {
                    endHour = hourWheel.getCurrentItem();
                    endMinute = minuteWheel.getCurrentItem();
                } else {
                    endHour = 0;
                    endMinute = 0;
                }
        }

        StringBuilder stringBuilder = new StringBuilder();
        String strMonth = padTwoDigits(endMonth);
        String strDay = padTwoDigits(endDay);
        // With showHm off the end time is 23:59:59, so DAY 2024-03-05 gives "2024-03-05 23:59:59";
        // with showHm on only the seconds are fixed at 59.
        String strHour = showHm ? padTwoDigits(endHour) : "23";
        String strMinute = showHm ? padTwoDigits(endMinute) : "59";
        stringBuilder.append(endYear)
                .append("-").append(strMonth).append("-")
                .append(strDay).append(" ")
                .append(strHour).append(":")
                .append(strMinute).append(":")
                .append("59");
        return stringBuilder.toString();
    }

    /**
     * Returns the type read from the arguments; null if the fragment was created without them.
     */
    public DateType getDateType(){
        return dateType;
    }

    /**
     * 补两位
     */
    private String padTwoDigits(int i) {
        // Pads values below 10 with one leading zero: 7 gives "07", 12 stays "12".
        return i < 10 ? ("0" + i) : String.valueOf(i);
    }


    /**
     * Collects the settings and stores them in the argument Bundle under the same keys onCreate
     * reads.
     */
    public static class Builder {

        private DateType dateType;
        private boolean isInit;
        private long startStamp;
        private long endStamp;
        private boolean supportNoneTime;
        private boolean showHm;

        /**
         * DAY is the default; the flags start false and the stamps 0.
         */
        public Builder() {
            dateType = DateType.DAY;
        }

        /**
         * 设置日历类型 默认为 DateType.DAY
         */
        public Builder setDateType(DateType dateType) {
            this.dateType = dateType;
            return this;
        }

        /**
         * 设置是否执行初始化 需要设置 startStamp 与 endStamp 的情况下，记得设置 isInit 为 true
         */
        public Builder setInit(boolean isInit) {
            this.isInit = isInit;
            return this;
        }

        /**
         * Used only when setInit(true) is also given; in CUSTOM a 0 stamp marks the side as none.
         */
        public Builder setStartStamp(long startStamp) {
            this.startStamp = startStamp;
            return this;
        }

        public Builder setEndStamp(long endStamp) {
            this.endStamp = endStamp;
            return this;
        }

        /**
         * Only CUSTOM reads this: it allows a side to show "无", gives it a delete button and lets
         * a 0 stamp stand.
         */
        public Builder setSupportNoneTime(boolean supportNoneTime) {
            this.supportNoneTime = supportNoneTime;
            return this;
        }

        /**
         * Also passed to WheelDatePicker, and decides whether hour and minute enter the stored
         * parts, texts and stamps.
         */
        public Builder setShowHm(boolean showHm) {
            this.showHm = showHm;
            return this;
        }

        /**
         * Creates a new fragment on each call, so one Builder can produce several instances with
         * the same settings.
         */
        public WheelMainFragment build() {
            WheelMainFragment fragment = new WheelMainFragment();
            Bundle bundle = new Bundle();
            // These keys must match the ones onCreate reads exactly, or the values fall back to
            // Bundle defaults.
            bundle.putSerializable("WheelMainFragment.dateType", dateType);
            bundle.putBoolean("WheelMainFragment.isInit", isInit);
            bundle.putLong("WheelMainFragment.startStamp", startStamp);
            bundle.putLong("WheelMainFragment.endStamp", endStamp);
            bundle.putBoolean("WheelMainFragment.supportNoneTime", supportNoneTime);
            bundle.putBoolean("WheelMainFragment.showHm", showHm);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
