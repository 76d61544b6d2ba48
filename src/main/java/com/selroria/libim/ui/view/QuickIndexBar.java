/*
 * Draws a vertical strip of 27 index entries, A to Z then #, each in an equal slice of the view's
 * height, and reports which entry is under the finger. onSizeChanged derives the slice height, and
 * onDraw paints each entry centred in its slice, with the touched one larger and in the selected
 * colour. onTouchEvent maps the touch's y to a slice, notifies the listener when the slice
 * changes, and clears the highlight on release or cancel.
 */
package com.selroria.libim.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

import app.util2.DensityUtils;

/**
 * 快速索引右侧栏
 * A B C D E F G ......Z #
 */
public class QuickIndexBar extends View {

    /**
     * Both sizes are set in initPaint from 10dp and 14dp converted to pixels; the larger one is
     * used only for the selected entry.
     */
    private float smallTextSize;
    private float largeTextSize;
    private static final String[] LETTERS = new String[]{
            "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z", "#"};
    //绘画类
    private Paint paint;

    //未选中字母的颜色
    private int normalColor = Color.parseColor("#7f7e9d");

    //选中字母的颜色
    private int selectedColor = Color.parseColor("#5c58f9");

    //控件总宽度
    private int viewWidth;
    //每一个条目的高度
    private float itemHeight;
    //索引回调接口
    private OnLetterChangeListener listener;

    public void setListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * -1 means nothing is highlighted; any other value is an index into LETTERS.
     */
    private int selectedIndex = -1;

    public QuickIndexBar(final Context context, AttributeSet attrs) {
        // Delegates with defStyle 0 so that initPaint runs in one place.
        this(context, attrs, 0);

    }


    private void initPaint() {
        //初始化画笔（抗锯齿）
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallTextSize = DensityUtils.dp2px(this.getContext(), 10);
        largeTextSize = DensityUtils.dp2px(this.getContext(), 14);
    }

    public QuickIndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    //当View的大小发生变化调用的方法
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Drawing and touch mapping both depend on these values, so nothing lines up until the
        // first size change; for example, a 540px tall view gives 540 / 27 = 20px per entry.
        super.onSizeChanged(w, h, oldw, oldh);
        //获取当前view的宽
        viewWidth = getMeasuredWidth();
        //获取控件高度
        int viewHeight = getMeasuredHeight();
        //计算每个条目的高度
        itemHeight = (viewHeight * 1f) / LETTERS.length;
    }

    //ondraw 方法的频率很快，不要在ondraw方法里面创建很消耗资源的对象。性能将会很慢
    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < LETTERS.length; i++) {
            //每个字母的文本
            String text = LETTERS[i];
            //设置画笔颜色
            paint.setColor(selectedIndex == i ? selectedColor : normalColor);
            paint.setTextSize(selectedIndex == i ? largeTextSize : smallTextSize);
            //字母绘制坐标 X:(控件宽度/2)-字(lettes[i])宽/2     Y:i*itemHeight + itemHeight/2f + text高/2
            int x = (int) (viewWidth / 2f - paint.measureText(text) / 2f);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // The baseline sits at the slice centre plus half the glyph height, which centres the
            // glyph vertically; with 20px slices, entry 2 and a 10px glyph gives 5 + 10 + 40 = 55.
            int y = (int) ((bounds.height() / 2f) + (itemHeight / 2f) + (itemHeight * i));

            canvas.drawText(text, x, y, paint);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index;
        // Only the masked action matters here; pointer index bits are dropped.
        switch (MotionEventCompat.getActionMasked(event)) {
            //在触摸的时候修改选中的字母
            case MotionEvent.ACTION_DOWN:
                //触摸的位置
                index = (int) (event.getY() / itemHeight);
                // The cast truncates: y = 45 with 20px slices gives index 2 ("C"). A y above the
                // top by less than one slice also truncates to 0, and a y past the bottom falls
                // outside the range and is ignored.
                if (index >= 0 && index < LETTERS.length) {
                    // The listener fires only when the slice changes, so sliding within one entry
                    // reports it once.
                    if (index != selectedIndex) {
                        if (listener != null) {
                            listener.onLetterSelected(LETTERS[index]);
                        }
                        selectedIndex = index;
                    }
                }
                break;
            // Uses the same mapping as ACTION_DOWN, so dragging walks through the letters one by
            // one.
            case MotionEvent.ACTION_MOVE:
                index = (int) (event.getY() / itemHeight);
                if (index >= 0 && index < LETTERS.length) {
                    if (index != selectedIndex) {
                        if (listener != null) {
                            listener.onLetterSelected(LETTERS[index]);
                        }
                        selectedIndex = index;
                    }
                }
                break;
            // Releasing or cancelling clears the highlight and tells the listener the touch ended.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                if (null != listener) {
                    listener.onTouchReleased();
                }
                break;
        }
        //重新绘制
        invalidate();
        // Returning true claims the whole gesture, so MOVE, UP and CANCEL keep arriving after
        // DOWN.
        return true;
    }

    public interface OnLetterChangeListener {
        //触摸后的回调
        void onTouchReleased();

        //触摸时的字母回调
        void onLetterSelected(String text);
    }

}
