// Stand-in for the day-grid drawing shared by the jeek calendar's month and week views (com.jeek.calendar), which
// no registry serves: draws a row of weekday names and a grid of day numbers, circles the selected day, puts a dot
// under marked days (TaskHint points), reports a tapped day and turns a horizontal fling into a page change.
package com.jeek.calendar.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import hint.TaskHint;

public abstract class CalendarDayView extends View implements TaskHint {

    public interface OnDayListener {
        void onDayClick(int year, int month, int day);

        void onPage(int direction);
    }

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = Color.parseColor("#6158d3");

    protected int mSelYear, mSelMonth, mSelDay;
    protected final List<Point> mHints = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private OnDayListener onDayListener;
    protected final float density;

    public CalendarDayView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        Calendar today = Calendar.getInstance();
        mSelYear = today.get(Calendar.YEAR);
        mSelMonth = today.get(Calendar.MONTH);
        mSelDay = today.get(Calendar.DAY_OF_MONTH);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Calendar day = dayAt(e.getX(), e.getY());
                if (day != null && onDayListener != null) {
                    onDayListener.onDayClick(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) > Math.abs(vy) && onDayListener != null) {
                    onDayListener.onPage(vx < 0 ? 1 : -1);
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnDayListener(OnDayListener listener) {
        this.onDayListener = listener;
    }

    public OnDayListener getOnDayListener() {
        return onDayListener;
    }

    /** The days shown, in rows of seven. */
    protected abstract List<Calendar> days();

    /** Whether a shown day belongs to the page (days of other months are greyed). */
    protected abstract boolean inPage(Calendar day);

    public void setSelected(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
        invalidate();
    }

    public DateTime getStartDate() {
        List<Calendar> days = days();
        return new DateTime(days.get(0).getTimeInMillis());
    }

    public DateTime getEndDate() {
        List<Calendar> days = days();
        return new DateTime(days.get(days.size() - 1).getTimeInMillis());
    }

    @Override
    public void setTaskHintPoint(List<Point> points) {
        mHints.clear();
        if (points != null) {
            mHints.addAll(points);
        }
        invalidate();
    }

    protected void addHint(Point point) {
        removeHint(point);
        mHints.add(point);
        invalidate();
    }

    protected void removeHint(Point point) {
        for (int i = mHints.size() - 1; i >= 0; i--) {
            if (mHints.get(i).sameDay(point)) {
                mHints.remove(i);
            }
        }
        invalidate();
    }

    private int rows() {
        return Math.max(1, days().size() / 7);
    }

    private float headerHeight() {
        return 24 * density;
    }

    private Calendar dayAt(float x, float y) {
        if (y < headerHeight()) {
            return null;
        }
        float cellW = getWidth() / 7f;
        float cellH = (getHeight() - headerHeight()) / rows();
        int col = (int) (x / cellW);
        int row = (int) ((y - headerHeight()) / cellH);
        int index = row * 7 + col;
        List<Calendar> days = days();
        return index >= 0 && index < days.size() ? days.get(index) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (headerHeight() + rows() * 44 * density);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_NAMES[i], cellW * (i + 0.5f), 16 * density, paint);
        }
        float cellH = (getHeight() - headerHeight()) / rows();
        List<Calendar> days = days();
        paint.setTextSize(14 * density);
        for (int i = 0; i < days.size(); i++) {
            Calendar day = days.get(i);
            float cx = cellW * (i % 7 + 0.5f);
            float cy = headerHeight() + cellH * (i / 7 + 0.5f);
            boolean selected = day.get(Calendar.YEAR) == mSelYear && day.get(Calendar.MONTH) == mSelMonth
                    && day.get(Calendar.DAY_OF_MONTH) == mSelDay;
            if (selected) {
                paint.setColor(SELECTED_COLOR);
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, paint);
            }
            paint.setColor(selected ? Color.WHITE : inPage(day) ? Color.BLACK : Color.LTGRAY);
            canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx, cy + 5 * density, paint);
            for (Point hint : mHints) {
                if (hint.month == day.get(Calendar.MONTH) && hint.day == day.get(Calendar.DAY_OF_MONTH)) {
                    paint.setColor(selected ? hint.color : SELECTED_COLOR);
                    canvas.drawCircle(cx, cy + 12 * density, 2.5f * density, paint);
                    break;
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
