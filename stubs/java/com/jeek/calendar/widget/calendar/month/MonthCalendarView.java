// Stand-in for MonthCalendarView (com.jeek.calendar), which no registry serves: holds the month view of the
// selected month.
package com.jeek.calendar.widget.calendar.month;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Calendar;

public class MonthCalendarView extends FrameLayout {
    private final MonthView monthView;

    public MonthCalendarView(Context context) {
        super(context);
        monthView = new MonthView(context);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public MonthView getCurrentMonthView() {
        return monthView;
    }

    /** Selects the given day (normally today) as if it was tapped. */
    public void setTodayToView(Calendar today) {
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);
        if (monthView.getOnDayListener() != null) {
            monthView.getOnDayListener().onDayClick(year, month, day);
        } else {
            monthView.setSelected(year, month, day);
        }
    }
}
