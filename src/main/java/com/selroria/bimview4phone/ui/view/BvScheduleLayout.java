package com.selroria.bimview4phone.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.jeek.calendar.widget.calendar.schedule.ScheduleLayout;
import com.selroria.bimview4phone.R;

import schedule.ScheduleState;

public class BvScheduleLayout extends ScheduleLayout {
    protected RecyclerView contentView;

    public BvScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BvScheduleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // canOpen() dereferences contentView, so the inflated layout must contain rv_content.
        contentView = findViewById(R.id.rv_content);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When interceptAll is set, every event is intercepted before the gesture checks below.
        if (interceptAll) {
            return true;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                final float currentX = ev.getRawX();
                final float currentY = ev.getRawY();

                final float xDiffAbs = Math.abs(currentX - downPoint[0]);
                final float yDiffAbs = Math.abs(currentY - downPoint[1]);

                // Only a mainly vertical drag counts. yDiffAbs must exceed touchSlop and be more than
                // twice xDiffAbs: yDiffAbs 30 with xDiffAbs 14 qualifies, but with 16 it falls
                // through to super.
                if (yDiffAbs > touchSlop && yDiffAbs > 2 * xDiffAbs) {
                    // 向下拉 并 显示第一条item时
                    return (currentY > downPoint[1] && canOpen()) ||
                            (currentY < downPoint[1] && scheduleState == ScheduleState.OPEN);
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected boolean canOpen() {
        return scheduleState == ScheduleState.CLOSE &&
                (contentView.getChildCount() == 0 || !contentView.canScrollVertically(-1));
    }
}
