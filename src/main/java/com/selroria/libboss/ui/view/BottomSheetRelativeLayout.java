/*
 * Lets an upward drag on an unzoomed picture open a bottom sheet. onFinishInflate picks the
 * picture and the sheet's behavior out of the inflated children. onInterceptTouchEvent then
 * follows each gesture from its down event to decide when to expand the sheet and take over the
 * gesture.
 */
package com.selroria.libboss.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import uk.co.senab.photoview.PhotoView;

/**
 * 包含图片和BottomSheet的布局, 图片未缩放时上滑会展开BottomSheet
 */
public class BottomSheetRelativeLayout extends RelativeLayout {

    /**
     * 按下时的Y坐标
     */
    private float touchStartY;
    private PhotoView photoView;
    private BottomSheetBehavior bottomSheetBehavior;

    public BottomSheetRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Relies on the layout's child order: child 0 must be the PhotoView, and child 3 a
        // CoordinatorLayout whose first child is a LinearLayout carrying the bottom sheet
        // behavior. Any other order makes these casts fail.
        photoView = (PhotoView) getChildAt(0);
        bottomSheetBehavior = BottomSheetBehavior.from((LinearLayout) ((CoordinatorLayout) getChildAt(3)).getChildAt(0));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The Y position saved here is the reference for every later move in the same
                // gesture.
                touchStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - touchStartY;
                // Acts only at scale exactly 1 and only for an upward move of more than 20 px. For
                // example, a down at y=500 and a move to y=470 gives -30, which expands the sheet.
                // Returning true takes the rest of the gesture away from the children.
                if (photoView.getScale() == 1f && (deltaY < -20f)) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }



}
