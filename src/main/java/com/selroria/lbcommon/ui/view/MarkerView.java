/*
 * Draws a marker: a filled circle or rounded square, with a downward triangle hanging below it and
 * a line of text centred on the circle's centre. Fields hold the drawing state, and setMarkerAttr
 * fills nearly all of them at once from a MarkerAttr bundle. onDraw reads them on every pass,
 * choosing the fill colour from the checked flag. copy() builds a new view from the current fields
 * through that same bundle. The colour fields must hold strings that Color.parseColor accepts
 * before the first draw.
 */
package com.selroria.lbcommon.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可为圆形或圆角矩形，带倒三角标识，可设置文字，设置勾选，设置勾选态与非勾选态的背景色
 */
public class MarkerView extends View {

    private Paint fillPaint, textPaint;
    private String text;  //内容
    private Path trianglePath;  //三角形path
    private String textColor;
    private float textSize;
    private boolean checked; //勾选状态
    private String checkedColor, uncheckedColor;
    private Shape shape;  //默认为圆形
    private String markerViewId;
    private boolean enableMoved;//是否可移动
    /**
     * Kept only so getTextSpSize and copy() can hand it on; drawing uses textSize, which is in
     * pixels.
     */
    private int textSpSize;
    private MarkerAttr markerAttr;//属性

    public MarkerView(Context context) {
        this(context, null);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint(); //矩形
        textPaint = new Paint(); //文字
        trianglePath = new Path(); //三角形
        // A view built by the constructors starts as a circle until setShape or setMarkerAttr
        // changes it.
        shape = Shape.CIRCLE;  //默认为圆形
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //填充色
        fillPaint.setColor(Color.parseColor(checked ? checkedColor : uncheckedColor)); //勾选时使用勾选态的背景色，否则使用非勾选态的背景色

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The shape fits the shorter side and sits at the top-left; for a 100x120 view the radius
        // is 50, which leaves 20 px below the circle for the triangle's tip.
        float defaultRadius = Math.min(width, height) / 2f;
        //画圆/圆角矩形
        if (shape == Shape.CIRCLE) { //圆
            canvas.drawCircle(defaultRadius, defaultRadius, defaultRadius, fillPaint);
        } else if (shape == Shape.ROUNDRECT) { //圆角矩形
            // The corner radius is a quarter of the radius: 12.5 px for a 100 px square.
            float corner = defaultRadius / 4f;  //圆角弧度
            int edge = Math.min(width, height); //正方形边长
            RectF rectF = new RectF(0, 0, edge, edge);
            canvas.drawRoundRect(rectF, corner, corner, fillPaint);
        }

        //画三角
        float load = (float) (defaultRadius * (Math.sqrt(2) / 2)); //横向截取原始圆半径长度
        trianglePath.reset();
        trianglePath.moveTo(defaultRadius - load, defaultRadius + load);
        trianglePath.lineTo(defaultRadius + load, defaultRadius + load);
        // The tip sits at the bottom edge, centred under the circle.
        trianglePath.lineTo(defaultRadius, height);
        trianglePath.close();
        canvas.drawPath(trianglePath, fillPaint);

        //画文字
        if (text == null) {
            // A null text is replaced for good with an empty string, so getMarkerAttr-free copies
            // made later carry "" rather than null.
            text = "";
        }
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor(textColor));
        float textWidth = textPaint.measureText(text);
        Paint.FontMetrics fontMetrics  = textPaint.getFontMetrics();
        float baseLineX = defaultRadius - textWidth / 2f;
        // Centres the font box vertically on the circle centre: half the box height down from the
        // centre, less the descent, gives the baseline.
        float baseLineY = defaultRadius + (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom;
        canvas.drawText(text, baseLineX, baseLineY, textPaint);
    }

    //设置marker内容
    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    //设置勾选态背景色
    public void setCheckedColor(String color) {
        checkedColor = color;
        postInvalidate();
    }

    //设置非勾选态背景色
    public void setUncheckedColor(String uncheckedColor) {
        this.uncheckedColor = uncheckedColor;
        postInvalidate();
    }

    //设置内容颜色
    public void setTextColor(String color) {
        this.textColor = color;
        postInvalidate();
    }

    //设置内容字体大小
    public void setTextSize(float textSize){
        // Takes effect only on the next draw that something else triggers.
        this.textSize = textSize;
    }

    public void setChecked(boolean checked) {
        // Setting the same state again returns early and does not ask for a redraw.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        postInvalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public String getMarkerViewId() {
        return markerViewId;
    }

    public void setMarkerViewId(String markerViewId) {
        this.markerViewId = markerViewId;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public boolean isEnableMoved() {
        return enableMoved;
    }

    public void setEnableMoved(boolean enableMoved) {
        this.enableMoved = enableMoved;
    }

    public int getTextSpSize() {
        return textSpSize;
    }

    //Marker built attributes
    public void setMarkerAttr(MarkerAttr markerAttr) {
        // A null bundle leaves every field as it was; nothing here asks for a redraw.
        if (markerAttr == null) {
            return;
        }
        this.markerAttr = markerAttr;
        this.markerViewId = markerAttr.id;
        this.text = markerAttr.text;
        this.textColor = markerAttr.textColor;
        this.textSize = markerAttr.textPxSize;
        this.textSpSize = markerAttr.textSpSize;
        this.checked = markerAttr.checked;
        this.checkedColor = markerAttr.checkedColor;
        this.uncheckedColor = markerAttr.uncheckedColor;
        this.shape = markerAttr.shape;
        this.enableMoved = markerAttr.enableMoved;
    }

    public MarkerAttr getMarkerAttr() {
        return markerAttr;
    }

    //属性类
    public static class MarkerAttr {
        public String id;
        public String text;
        public String textColor;
        public int textSpSize;
        public float textPxSize;
        public boolean checked;
        public String checkedColor;
        public String uncheckedColor;
        private Shape shape;
        private boolean enableMoved;

        public MarkerAttr(String id, String text, String textColor, int textSpSize, float textPxSize, boolean isChecked, String checkedColor, String uncheckedColor, Shape shape, boolean isEnableMoved) {
            this.id = id;
            this.text = text;
            this.textColor = textColor;
            this.textSpSize = textSpSize;
            this.textPxSize = textPxSize;
            this.checked = isChecked;
            this.checkedColor = checkedColor;
            this.uncheckedColor = uncheckedColor;
            this.shape = shape;
            this.enableMoved = isEnableMoved;
        }
    }

    //拷贝
    public MarkerView copy() {
        // The copy reuses this view's layout params, and its pixel text size comes from textSize.
        MarkerView newMarker = new MarkerView(getContext());
        newMarker.setLayoutParams(getLayoutParams());
        newMarker.setMarkerAttr(new MarkerAttr(markerViewId, text, textColor, textSpSize, textSize, checked, checkedColor, uncheckedColor, shape, enableMoved));
        return newMarker;
    }

    public enum Shape {
        CIRCLE,  //圆形
        ROUNDRECT  //圆角矩形
    }

}
