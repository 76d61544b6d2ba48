// Stand-in for ScheduleLayout (com.jeek.calendar), which no registry serves: a calendar over a schedule list.
// OPEN shows the month, CLOSE the selected week; dragging down opens and dragging up closes it (the state
// listener's onStateChange is told). Tapping a day selects it and calls the click listener's onItemRangeInserted(year, month,
// day); flinging sideways moves a month or week and calls onItemRangeMoved with the new date. Months are
// zero-based. interceptAll makes it take every touch, canOpen() says whether the list lets the calendar open;
// initData(y, m, d) selects a day.
package com.jeek.calendar.widget.calendar.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.jeek.calendar.widget.calendar.CalendarDayView;
import com.jeek.calendar.widget.calendar.month.MonthCalendarView;
import com.jeek.calendar.widget.calendar.week.WeekCalendarView;

import java.util.Calendar;

import listener.ListChangeListener;
import schedule.ScheduleState;

public class ScheduleLayout extends LinearLayout {

    public interface OnStateChangeListener {
        void onStateChange(ScheduleState state);
    }

    protected final float[] downPoint = new float[2];
    protected final int touchSlop;
    protected ScheduleState scheduleState = ScheduleState.OPEN;
    protected boolean interceptAll = false;

    private final MonthCalendarView monthCalendar;
    private final WeekCalendarView weekCalendar;
    private ListChangeListener onCalendarClickListener;
    private OnStateChangeListener onStateChangeListener;
    private int selYear, selMonth, selDay;

    public ScheduleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScheduleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Calendar today = Calendar.getInstance();
        selYear = today.get(Calendar.YEAR);
        selMonth = today.get(Calendar.MONTH);
        selDay = today.get(Calendar.DAY_OF_MONTH);
        monthCalendar = new MonthCalendarView(context);
        weekCalendar = new WeekCalendarView(context);
        weekCalendar.setVisibility(GONE);
        addView(weekCalendar, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(monthCalendar, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        CalendarDayView.OnDayListener dayListener = new CalendarDayView.OnDayListener() {
            @Override
            public void onDayClick(int year, int month, int day) {
                select(year, month, day);
                if (onCalendarClickListener != null) {
                    onCalendarClickListener.onItemRangeInserted(year, month, day);
                }
            }

            @Override
            public void onPage(int direction) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(selYear, selMonth, 1);
                if (scheduleState == ScheduleState.OPEN) {
                    c.add(Calendar.MONTH, direction);
                    c.set(Calendar.DAY_OF_MONTH, Math.min(selDay, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
                } else {
                    c.set(Calendar.DAY_OF_MONTH, selDay);
                    c.add(Calendar.DAY_OF_MONTH, 7 * direction);
                }
                int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH), d = c.get(Calendar.DAY_OF_MONTH);
                select(y, m, d);
                if (onCalendarClickListener != null) {
                    onCalendarClickListener.onItemRangeMoved(y, m, d);
                    onCalendarClickListener.onItemRangeInserted(y, m, d);
                }
            }
        };
        monthCalendar.getCurrentMonthView().setOnDayListener(dayListener);
        weekCalendar.getCurrentWeekView().setOnDayListener(dayListener);
        select(selYear, selMonth, selDay);
    }

    private void select(int year, int month, int day) {
        selYear = year;
        selMonth = month;
        selDay = day;
        monthCalendar.getCurrentMonthView().setSelected(year, month, day);
        weekCalendar.getCurrentWeekView().setSelected(year, month, day);
        monthCalendar.getCurrentMonthView().requestLayout();
    }

    /** Selects the day (zero-based month) without telling the click listener. */
    public void initData(int year, int month, int day) {
        select(year, month, day);
    }

    public void setOnCalendarClickListener(ListChangeListener listener) {
        this.onCalendarClickListener = listener;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.onStateChangeListener = listener;
    }

    public MonthCalendarView getMonthCalendar() {
        return monthCalendar;
    }

    public WeekCalendarView getWeekCalendar() {
        return weekCalendar;
    }

    public int getCurrentSelectYear() {
        return selYear;
    }

    public int getCurrentSelectMonth() {
        return selMonth;
    }

    public int getCurrentSelectDay() {
        return selDay;
    }

    public ScheduleState getState() {
        return scheduleState;
    }

    /** Whether a downward drag may open the calendar (subclasses check their list). */
    protected boolean canOpen() {
        return scheduleState == ScheduleState.CLOSE;
    }

    private void changeState(ScheduleState state) {
        if (scheduleState == state) {
            return;
        }
        scheduleState = state;
        monthCalendar.setVisibility(state == ScheduleState.OPEN ? VISIBLE : GONE);
        weekCalendar.setVisibility(state == ScheduleState.CLOSE ? VISIBLE : GONE);
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(state);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downPoint[0] = ev.getRawX();
            downPoint[1] = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptAll) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getRawX() - downPoint[0]);
            float dy = ev.getRawY() - downPoint[1];
            if (Math.abs(dy) > touchSlop && Math.abs(dy) > 2 * dx) {
                return (dy > 0 && canOpen()) || (dy < 0 && scheduleState == ScheduleState.OPEN);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getRawY() - downPoint[1];
                if (dy > touchSlop) {
                    changeState(ScheduleState.OPEN);
                } else if (dy < -touchSlop) {
                    changeState(ScheduleState.CLOSE);
                }
                return true;
            default:
                return true;
        }
    }
}
