// Stand-in for WeekView (com.jeek.calendar), which no registry serves: the seven days (Sunday first) of the
// selected day's week. addTaskHint and removeTaskHint mark and unmark a day.
package com.jeek.calendar.widget.calendar.week;

import android.content.Context;

import com.jeek.calendar.widget.calendar.CalendarDayView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekView extends CalendarDayView {

    public WeekView(Context context) {
        super(context);
    }

    @Override
    protected List<Calendar> days() {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(mSelYear, mSelMonth, mSelDay);
        day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - 1));
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    @Override
    protected boolean inPage(Calendar day) {
        return true;
    }

    public void addTaskHint(Point point) {
        addHint(point);
    }

    public void removeTaskHint(Point point) {
        removeHint(point);
    }
}
