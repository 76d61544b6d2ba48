/*
 * The view keeps two pieces of state: the index currentItem and the pixel offset dragOffset of a
 * drag in progress. onDraw paints the rows around the index, shifted by that offset. onTouchEvent
 * turns finger movement into offset, and each full row of travel becomes a step(±1). Every index
 * change goes through setCurrentItem, the only place currentItem is assigned and listeners are
 * called, so adapter swaps, drags and direct calls all notify the same way.
 */
package com.selroria.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import datepicker.OnWheelChangedListener;
import datepicker.WheelAdapter;

/**
 * 滚轮选择控件：按 adapter 逐行绘制条目，中间一行为当前项，上下拖动切换；
 * cyclic 时首尾相接。当前项变化时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

    /** 可见行数（奇数，中间一行为当前项） */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private boolean cyclic;
    private String label;
    /**
     * Starts at 0. It is left as is when the adapter is null or empty, so it can stay beyond a
     * later, shorter adapter until setAdapter clamps it.
     */
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    /**
     * Pixels the rows are shifted by the current drag. During a move it stays within one row
     * height, because each full row is turned into a step. It is reset to 0 on release.
     */
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16 scaled pixels converted to pixels, so the text follows the user's font-size setting.
        float textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(textSize);
        currentPaint.setColor(Color.BLACK);
        currentPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // 新的 adapter 条目可能更少，当前项落回范围内
        int count = getItemsCount();
        // Example: currentItem 30 and a new 12-item adapter gives setCurrentItem(11), and
        // listeners hear 30 to 11. A null or empty adapter leaves the index untouched.
        if (count > 0 && currentItem >= count) {
            setCurrentItem(count - 1);
        }
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** 当前项后面显示的单位，如“年” */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Out-of-range indexes are ignored when not cyclic, not clamped.
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps negatives as well: with 12 items, -1 gives ((-1 % 12) + 12) % 12 = 11, and 25
            // gives 1.
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        // Iterates over a copy, so a listener may add listeners during its callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int itemHeight() {
        // A fifth of the view height, at least 1. Before layout the height is 0, and a zero row
        // height would make the drag loops in onTouchEvent never end.
        return Math.max(1, getHeight() / VISIBLE_ITEMS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Natural row height is twice the text size. For example, 32 px text gives 64 px rows and
        // asks for 192 × 320 px, which resolveSize limits by the parent's specs.
        int row = (int) (itemPaint.getTextSize() * 2);
        int width = resolveSize(row * 3, widthMeasureSpec);
        int height = resolveSize(row * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int rowHeight = itemHeight();
        float centerX = getWidth() / 2f;
        // half is 2, so rows i = -2..2 are drawn, and i = 0 is the current item.
        int half = VISIBLE_ITEMS / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                if (!cyclic) {
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            boolean isCurrent = i == 0;
            if (isCurrent && label != null) {
                text = text + label;
            }
            Paint paint = isCurrent ? currentPaint : itemPaint;
            // Row top (half + i) * rowHeight plus half a row plus the drag offset gives the row
            // centre. Subtracting half of descent + ascent (ascent is negative) centres the glyphs
            // on it. Example: rowHeight 60, i = 0 and no drag puts the centre at 150.
            float baseline = (half + i) * rowHeight + rowHeight / 2f + dragOffset
                    - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps an enclosing scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                int rowHeight = itemHeight();
                // 每拖过一行切换一项：向下拖显示前一项，向上拖显示后一项
                while (dragOffset >= rowHeight) {
                    dragOffset -= rowHeight;
                    step(-1);
                }
                while (dragOffset <= -rowHeight) {
                    dragOffset += rowHeight;
                    step(1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A leftover offset beyond half a row counts as one more step on release. Example:
                // rowHeight 60 and offset +35 gives step(-1), the previous item. An offset of +25
                // snaps back.
                if (Math.abs(dragOffset) > itemHeight() / 2f) {
                    step(dragOffset > 0 ? -1 : 1);
                }
                dragOffset = 0;
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Only a real ACTION_UP counts as a click, not a cancel.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void step(int delta) {
        int target = currentItem + delta;
        int count = getItemsCount();
        // In cyclic mode an out-of-range target passes through, and setCurrentItem wraps it.
        if (!cyclic && (target < 0 || target >= count)) {
            return;
        }
        setCurrentItem(target);
    }
}
