/*
 * Draws a recording button: a start or pause bitmap chosen by status, a white ring on top, and a
 * gradient arc for progress. The arc starts at twelve o'clock and runs clockwise. updateStatus
 * changes status and, optionally, progress, then redraws. onDraw reads both values along with the
 * bitmaps and ring paint prepared in initView.
 */
package com.selroria.mylubancommon.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.selroria.mylubancommon.R;

import app.util2.DensityUtils;

public class RecordStatusView extends AppCompatImageView {

    private Bitmap startBitmap;
    private Bitmap pauseBitmap;
    private int status;//录视频的bitmap和状态
    private int progress;
    private Context context;
    private Paint ringPaint;//圆环画笔

    public RecordStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecordStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 更新状态，进度
     *
     * @param status   0 显示开始图标，其余显示暂停图标
     * @param progress 进度值(百分比),-1不更新进度值，仅更新状态
     */
    public void updateStatus(int status, int progress) {
        this.status = status;
        // Passing -1 keeps the previous progress, so only the icon changes.
        if (progress != -1) {
            this.progress = progress;
        }
        invalidate();
    }

    public int getProgress() {
        return this.progress;
    }

    public int getStatus() {
        return this.status;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //切换中间图片显示
        Bitmap bitmap;
        // The centre is taken from the width alone and used for both x and y, which assumes a
        // square view.
        int centre = getWidth() / 2;//获取圆心的x坐标
        int ringWidth = DensityUtils.dp2px(context, 4);
        // Radius is the half-width minus 4 dp minus 1 px. For example, width 200 px at density 2
        // gives 100 − 8 − 1 = 91 px.
        int radius = centre - ringWidth - 1;//圆环的半径
        if (status == 0) {
            bitmap = startBitmap;
        } else {
            bitmap = pauseBitmap;
        }
        final RectF oval = new RectF();//RectF对象
        // The bitmap is drawn unscaled at the top-left corner.
        canvas.drawBitmap(bitmap, 0, 0, null);
        //画圆环
        ringPaint.setColor(0xFFFFFFFF);
        // A full white circle forms the track that the progress arc covers.
        canvas.drawCircle(centre, centre, radius, ringPaint); //白色圆环
        //画进度条圆环
        Paint paint = new Paint();
        paint.setAntiAlias(true);//设置画笔为抗锯齿
        paint.setStrokeWidth(DensityUtils.dp2px(context, 6)); //设置圆环的宽度
        paint.setStyle(Paint.Style.STROKE);  //设置空心
        paint.setStrokeCap(Paint.Cap.ROUND);    //设置圆环的形状为圆角
        int[] colors = {0xff5f58d2, 0xff2a35a8};   //设置进度的渐变色(与起始的角度的颜色对应)
        // The centre is passed as the "radius" argument, which applySweepGradient uses as the
        // gradient's x and y centre.
        applySweepGradient(centre, colors, paint);  //设置进度圆环的渐变色
        oval.left = centre - radius;
        oval.top = centre - radius;
        oval.right = centre + radius;
        oval.bottom = centre + radius;
        // Sweep angle uses integer math: progress 25 gives 25 × 360 / 100 = 90°, a quarter ring
        // from the top.
        canvas.drawArc(oval, -90, progress * 360 / 100, false, paint);  //绘制进度圆环
    }

    protected void initView(Context context) {
        this.context = context;
        ringPaint = new Paint(); //实例化一个圆环画笔
        //反锯齿
        ringPaint.setAntiAlias(true);
        //描边宽度
        ringPaint.setStrokeWidth(DensityUtils.dp2px(context, 6));
        //描边
        ringPaint.setStyle(Paint.Style.STROKE);
        //设置圆环的形状为圆角
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        status = 0;
        progress = 0;
        // Each drawable's current state must be a BitmapDrawable, or the cast throws.
        Drawable startDrawable = getResources().getDrawable(R.drawable.btn_record_start);
        Drawable startCurrent = startDrawable.getCurrent();
        startBitmap = ((BitmapDrawable) startCurrent).getBitmap();

        Drawable pauseDrawable = getResources().getDrawable(R.drawable.btn_record_pause);
        Drawable pauseCurrent = pauseDrawable.getCurrent();
        pauseBitmap = ((BitmapDrawable) pauseCurrent).getBitmap();
    }


    /**
     * 设置环形渐变背景色(环形从-90度开始)
     */
    public void applySweepGradient(int radius, int[] shaderColor, Paint paint) {
        // The first argument serves as both x and y of the sweep centre. Rotating the gradient by
        // −90° about that point moves its start colour to the top, matching the arc's start angle.
        Shader newShader = new SweepGradient(radius, radius, shaderColor, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(-90, radius, radius);  //旋转和修改中心位置
        newShader.setLocalMatrix(matrix);
        paint.setShader(newShader);
    }
}
