package viewport;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * 提供对父控件大小的设置以及画布矩阵的缩放、平移限制。
 */
public class ZoomViewport {

    /**
     * Live padding rectangle in view pixels; getContentRect hands out this same object, so
     * callers' edits change the viewport directly.
     */
    protected RectF contentRect = new RectF(); //图表画布 矩形大小， 还可以在这里设置padding偏移值

    protected float viewWidth = 0; //父容器宽度
    protected float viewHeight = 0;//父容器高度

    public void setViewSize(float width, float height){
        // Read the insets before the size changes, because the right and bottom insets are derived
        // from viewWidth and viewHeight. With width 100 and right 90 the inset is 10; after
        // resizing to 200 the right edge becomes 190.
        float curContentLeft = getContentLeft();
        float curContentTop = getContentTop();
        float curContentRight = getContentRight();
        float curContentBottom = getContentBottom();

        viewHeight = height;
        viewWidth = width;
        //更改尺寸后，保持padding偏移不变
        setContentInsets(
                curContentLeft,
                curContentTop,
                curContentRight,
                curContentBottom);
    }

    /**
     * Sets the dimensions of the content rectangle. The rectangle is set by specifying the offset of the four borders on
     * each side of the view rectangle.
     */
    public void setContentInsets(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        // Right and bottom are given as distances from the view's edges. With viewWidth 300 and
        // offsetRight 20, contentRect.right is 280.
        contentRect.set(offsetLeft, offsetTop, viewWidth - offsetRight, viewHeight - offsetBottom);
    }

    public float getContentLeft(){
        return contentRect.left;
    }

    /**
     * Returns the right inset, not a coordinate; getRight returns the coordinate.
     */
    public float getContentRight(){
        return viewWidth - contentRect.right;
    }

    public float getContentTop(){
        return contentRect.top;
    }

    public float getContentBottom(){
        return viewHeight - contentRect.bottom;
    }

    public float getTop() {
        return contentRect.top;
    }

    public float getLeft() {
        return contentRect.left;
    }

    public float getRight() {
        return contentRect.right;
    }

    public float getBottom() {
        return contentRect.bottom;
    }


    /** Returns the width of the content rectangle. */
    public float getContentWidth() {
        return contentRect.width();
    }

    /**
     * Returns the height of the content rectangle.
     */
    public float getContentHeight() {
        return contentRect.height();
    }

    /**
     * Returns the content rectangle.
     */
    public RectF getContentRect(){
        return contentRect;
    }

    /**
     * Returns the center point of the content rectangle.
     */
    public PointF2 getContentCenter() {
        return PointF2.getInstance(contentRect.centerX(), contentRect.centerY());
    }

    /**
     * Returns the current x-scale factor
     */
    public float getScaleX() {
        return scaleX;
    }

    /**
     * Returns the current y-scale factor
     */
    public float getScaleY() {
        return scaleY;
    }

    public float getViewHeight(){
        return viewHeight;
    }

    public float getViewWidth(){
        return viewWidth;
    }

    public float getContentMinSide(){
        return Math.min(contentRect.width(), contentRect.height());
    }

    protected final Matrix matrix = new Matrix(); //画布矩阵对象

    private float minScaleY = 1;//y最小缩放
    private float maxScaleY = Float.MAX_VALUE;
    private float minScaleX = 1;
    private float maxScaleX = Float.MAX_VALUE;

    private float scaleX = 1.0f;// scalefactors of the chart in the x direction
    private float scaleY = 1.0f;// scalefactors of the chart in the y direction

    private float transX = 0.0f;// X translation offset compare to content rect

    private float transY = 0.0f;// Y translation offset compare to content rect

    //横向平移允许超出内容区域的像素数
    private float horizontalOffset = 0.0f;

    //纵向平移允许超出内容区域的像素数
    private float verticalOffset = 0.0f;

    public void setHorizontalOffset(float offsetDp) {
        // Takes dp and stores px, so limitMatrix always works in pixels.
        horizontalOffset = DensityUtil.dpToPx(offsetDp);
    }

    public void setVerticalOffset(float offsetDp) {
        verticalOffset = DensityUtil.dpToPx(offsetDp);
    }

    public boolean hasNoOffset() {
        // Negative offsets count as no offset.
        return horizontalOffset <= 0 && verticalOffset <= 0;
    }

    protected float[] values = new float[9];

    /**
     * reusable matrix used when translating the viewport
     */
    protected Matrix savedMatrix = new Matrix();

    /**
     * Sets the minimum scale factor value to which can be zoomed out. 1f = fitScreen
     */
    public void setMinScaleX(float xScale) {
        // Values below 1 are raised to 1, so the content can never be zoomed out smaller than the
        // content rectangle.
        if(xScale < 1.0f){
            xScale=1.0f;
        }
        this.minScaleX = xScale;
        limitMatrix(matrix, contentRect);
    }
    /**
     * Sets the maximum scale factor value to which can be zoomed in. 1f = fitScreen
     */
    public void setMaxScaleX(float xScale) {
        // 0 means no upper limit.
        if(xScale == 0.0f){
            xScale= Float.MAX_VALUE;
        }
        this.maxScaleX = xScale;
        limitMatrix(matrix, contentRect);
    }
    /**
     * Sets the minimum scale factor value to which can be zoomed out. 1f = fitScreen
     */
    public void setMinScaleY(float yScale) {
        if(yScale < 1.0f){
            yScale=1.0f;
        }
        this.minScaleY = yScale;
        limitMatrix(matrix, contentRect);
    }

    /**
     * Sets the maximum scale factor value to which can be zoomed in. 1f = fitScreen
     */
    public void setMaxScaleY(float yScale) {

        if(yScale == 0.0f){
            yScale= Float.MAX_VALUE;
        }

        this.maxScaleY = yScale;
        limitMatrix(matrix, contentRect);
    }

    /**
     * Writes the current matrix post-scaled around (x, y) into outputMatrix.
     */
    public void zoom(float scaleX, float scaleY, float x, float y, Matrix outputMatrix) {
        // Works on a copy of the viewport matrix. Neither the viewport nor the scale limits are
        // applied until the result goes through setMatrix.
        outputMatrix.reset();
        outputMatrix.set(matrix);
        outputMatrix.postScale(scaleX, scaleY, x, y);
    }

    /**
     * Translates the matrix so that the given point lands on the top-left corner of the content rectangle.
     */
    public void translate(float[] transformedPts, View view) {
        Matrix save = savedMatrix;
        save.reset();
        save.set(matrix);

        // Shift so the point lands on the content's top-left corner. A point at x 150 with left
        // inset 20 moves by -130.
        final float x = transformedPts[0] - getContentLeft();
        final float y = transformedPts[1] - getContentTop();

        save.postTranslate(-x, -y);

        setMatrix(save, view, true);
    }

    public Matrix setMatrix(Matrix newMatrix, View chart, boolean invalidate) {
        matrix.set(newMatrix);
        limitMatrix(matrix, contentRect);

        if(invalidate) {
            // chart must be non-null whenever invalidate is true.
            chart.invalidate();
        }
        // Writes the clamped result back so the caller's matrix matches what is in use.
        newMatrix.set(matrix);

        return newMatrix;
    }

    /**
     * Besides clamping the given matrix, this updates the scaleX, scaleY, transX and transY
     * fields. A null content acts as a zero-sized rectangle, which leaves only the offsets as
     * translation room.
     */
    public void limitMatrix(Matrix matrix, RectF content){//content为空，没有偏移

        matrix.getValues(matrixValues);
        float curX = matrixValues[Matrix.MTRANS_X];//2
        float curScaleX = matrixValues[Matrix.MSCALE_X];//0

        float curY = matrixValues[Matrix.MTRANS_Y];//5
        float curScaleY = matrixValues[Matrix.MSCALE_Y];//4

        // Scale is clamped into [min, max] for each axis.
        scaleX = Math.min(Math.max(minScaleX, curScaleX), maxScaleX);
        scaleY = Math.min(Math.max(minScaleY, curScaleY), maxScaleY);

        float width = 0;
        float height = 0;
        if(content!=null) {
            width = content.width();
            height = content.height();
        }

        // X translation is kept within [-width*(scaleX-1) - horizontalOffset, horizontalOffset].
        // With width 100, scale 2 and no offset, that is [-100, 0]; at scale 1 with no offset it
        // is pinned to 0.
        final float maxTransX = -width * (scaleX - 1f);
        final float newTransX = Math.min(Math.max(curX, maxTransX -horizontalOffset), horizontalOffset);

        //防止滑出去, 新的限制需要加上verticalOffset
        final float maxTransY = height * (scaleY - 1f);
        final float newTransY = Math.max(Math.min(curY, maxTransY + verticalOffset), -verticalOffset);

        // Only the scale and translate entries are replaced; the other matrix values are kept as
        // read.
        matrixValues[Matrix.MTRANS_X] = transX = newTransX;
        matrixValues[Matrix.MSCALE_X] = scaleX;
        matrixValues[Matrix.MTRANS_Y] = transY = newTransY;
        matrixValues[Matrix.MSCALE_Y] = scaleY;

        matrix.setValues(matrixValues);
    }

    /**
     * Shared scratch buffer, so limitMatrix must not run on two threads at once.
     */
    protected final float[] matrixValues = new float[9];

    /**
     * Returns the viewport matrix.
     */
    public Matrix getMatrix() {
        return this.matrix;
    }

    /**
     * 判断点是否在当前显示的x轴区域,
     * 允许左右一个像素的误差
     * @param x
     * @return true表示显示在内部
     */
    public boolean isInsideX(float x){
        //是否在轴区域
        return isAtLeftEdge(x) && isAtRightEdge(x);
    }

    /**
     * 判断点是否在当前显示的y轴区域
     * @param y
     * @return true表示显示在内部
     */
    public boolean isInsideY(float y){
        //是否在轴区域 判断当前的点是否在显示的轴范围内
        return isAtTopEdge(y) && isAtBottomEdge(y);
    }

    public boolean isInside(float x,float y){
        return isInsideX(x) && isInsideY(y);
    }

    /**
     * Returns true if the given x-value is not left of the content's left edge (1px tolerance).
     */
    public boolean isAtLeftEdge(float x) {

        // 1px tolerance, so a point at left - 0.5 still counts as inside.
        return contentRect.left <= (1 + x);
    }

    /**
     * Returns true if the given x-value is not right of the content's right edge (1px tolerance).
     */
    public boolean isAtRightEdge(float x) {
        // Truncates toward zero to two decimals, for example 12.349 becomes 12.34, and then allows
        // 1px past the right edge.
        x = (int)(x * 100);
        x /= 100;
        return (contentRect.right >=  (x - 1));
    }

    /**
     * Returns true if the given y-value is not above the content's top edge.
     */
    public boolean isAtTopEdge(float y) {
        return contentRect.top <= y;
    }

    /**
     * Returns true if the given y-value is not below the content's bottom edge.
     */
    public boolean isAtBottomEdge(float y) {
        // Same two-decimal truncation as the right edge, but with no tolerance.
        y = (int)(y * 100);
        y /= 100;
        return contentRect.bottom >= y;
    }

    /** 获取当前是不是最小的减分辩率 即：即是否fitScreen 屏幕显示 */
    public boolean isScaleFit(){
        return isScaleXFit() && isScaleYFit();
    }

    /** 获取当前是不是最小的减分辩率 即：即是否fitScreen 屏幕显示 */
    public boolean isScaleYFit(){
        // Fit means the scale is at its minimum and that minimum is exactly 1. Once the minimum is
        // raised to 2, this is never true.
        if(scaleY > minScaleY){
            return false;
        }
        else if(minScaleY > 1){
            return false;
        }
        return true;
    }

    /** 获取当前是不是最小的减分辩率 即：即是否fitScreen 屏幕显示 */
    public boolean isScaleXFit(){
        if(scaleX > minScaleX){
            return false;
        }
        else if(minScaleX > 1){
            return false;
        }
        return true;
    }

    public boolean canShrinkX(){//是否可以缩小
        if(scaleX > minScaleX){
            return true;
        }
        return false;
    }

    public boolean canEnlargeX(){//是否可以放大
        if(scaleX < maxScaleX){
            return true;
        }
        return false;
    }

    public boolean canShrinkY(){//是否可以缩小
        if(scaleY > minScaleY){
            return true;
        }
        return false;
    }

    public boolean canEnlargeY(){//是否可以放大
        if(scaleY < maxScaleY){
            return true;
        }
        return false;
    }
}
