// Stand-in for WeekCalendarView (com.jeek.calendar), which no registry serves: holds the week view of the
// selected week.
package com.jeek.calendar.widget.calendar.week;

import android.content.Context;
import android.widget.FrameLayout;

public class WeekCalendarView extends FrameLayout {
    private final WeekView weekView;

    public WeekCalendarView(Context context) {
        super(context);
        weekView = new WeekView(context);
        addView(weekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public WeekView getCurrentWeekView() {
        return weekView;
    }
}
