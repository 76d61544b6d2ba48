/*
 * Lets a badge text view be dragged with a finger once a drag listener is set; without one it
 * behaves as a plain text view. The badge follows the finger through translation only, so its
 * layout position never changes. It snaps back on release. Only a completed drag farther than its
 * larger side hides it and notifies the listener.
 */
package com.selroria.myluban.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 未读消息数角标：可以拖动，拖离原位超过自身尺寸后松手即隐藏并通知监听者（清空未读）；
 * 距离不够时回到原位。
 */
public class DragPointView extends AppCompatTextView {

    public interface OnDragListener {
        void onDrag();
    }

    private OnDragListener dragListener;
    /**
     * Raw screen coordinates of the touch-down. View-relative coordinates would shift as the
     * translation moves the view under the finger.
     */
    private float downX;
    private float downY;

    public DragPointView(Context context) {
        super(context);
    }

    public DragPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Setting a listener turns dragging on; passing null turns it off.
     */
    public void setDragListencer(OnDragListener listener) {
        this.dragListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Keeps a scrolling parent from taking over the gesture mid-drag. This is released
                // again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // The threshold is the larger of width and height, and distances are compared
                // squared to avoid a square root. Example: a 40×20 badge dropped 30 right and 30
                // down has 1800 > 1600, so it is hidden.
                float limit = Math.max(getWidth(), getHeight());
                setTranslationX(0);
                setTranslationY(0);
                getParent().requestDisallowInterceptTouchEvent(false);
                // A cancelled gesture always snaps back without hiding, however far it was
                // dragged.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && dx * dx + dy * dy > limit * limit) {
                    // Hidden before the listener runs; nothing in this class makes it visible
                    // again.
                    setVisibility(GONE);
                    dragListener.onDrag();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
