/*
 * A RecyclerView that keeps touch gestures from its parent unless a move is clearly vertical.
 * Every event first asks the parent not to intercept. A move of more than 30 pixels vertically and
 * under 10 horizontally from the down point lets the parent take over.
 */
package com.selroria.mine.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * The down point of the current gesture. Moves do not update it, so distances are measured
     * from where the finger first landed.
     */
    private float lastX;
    private float lastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        ViewParent vp = this.getParent();
        // This is asked again on every event, so a move that is no longer clearly vertical keeps
        // the parent out again.
        vp.requestDisallowInterceptTouchEvent(true);
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                lastX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                float differenceX = currentX - lastX;
                float differenceY = currentY - lastY;
                // Example: down at (100,200), move to (105,240), gives dx 5 under 10 and dy 40
                // over 30, so the parent may intercept.
                if(Math.abs(differenceX) < 10 && Math.abs(differenceY) > 30) { //用户上下滑动时允许父控件拦截事件
                    vp.requestDisallowInterceptTouchEvent(false);
                }
                break;

            case MotionEvent.ACTION_UP:
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
