// Stand-in for MonthView (com.jeek.calendar), which no registry serves: the grid of the selected day's month
// (whole weeks, Sunday first). addTaskHint and removeTaskHint mark and unmark a day.
package com.jeek.calendar.widget.calendar.month;

import android.content.Context;

import com.jeek.calendar.widget.calendar.CalendarDayView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthView extends CalendarDayView {

    public MonthView(Context context) {
        super(context);
    }

    @Override
    protected List<Calendar> days() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(mSelYear, mSelMonth, 1);
        first.add(Calendar.DAY_OF_MONTH, -(first.get(Calendar.DAY_OF_WEEK) - 1));
        Calendar last = Calendar.getInstance();
        last.clear();
        last.set(mSelYear, mSelMonth, 1);
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        List<Calendar> days = new ArrayList<>();
        Calendar day = (Calendar) first.clone();
        while (!day.after(last) || days.size() % 7 != 0) {
            days.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    @Override
    protected boolean inPage(Calendar day) {
        return day.get(Calendar.MONTH) == mSelMonth;
    }

    public void addTaskHint(Point point) {
        addHint(point);
    }

    public void removeTaskHint(Point point) {
        removeHint(point);
    }
}
