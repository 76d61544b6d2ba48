/*
 * Works out how to place a frame rectangle, such as bitmap bounds, inside or over a window
 * rectangle. centerFrame and fitWithPaddings move and resize frame in place. The home methods
 * leave both rectangles unchanged and return a HomingResult holding scale, dx and dy. To get
 * these, each home method scales the frame in a shared Matrix and measures the gap between the
 * result and the window. All home methods use one static Matrix, so they must not run at the same
 * time on different threads.
 */
package util.rect;

import android.graphics.Matrix;
import android.graphics.RectF;

import homing.HomingResult;

public class RectHoming {

    /**
     * setScale replaces the matrix's whole content on every call, so no transform carries over
     * from one call to the next.
     */
    private static final Matrix scratchMatrix = new Matrix();

    /**
     * @param win 参考点区域形状；
     * @param frame 位图包含的区域形状；
     */
    public static void centerFrame(RectF win, RectF frame) {
        // Moves without resizing: a window centered at (50,50) and a frame centered at (10,20)
        // give an offset of (40,30).
        frame.offset(win.centerX() - frame.centerX(), win.centerY() - frame.centerY());
    }

    /**
     * @param win 参考点区域形状；
     * @param frame 位图包含的区域形状；
     * @param paddingValue 窗口上下左右的padding值，单位：像素
     */
    public static void fitWithPadding(RectF win, RectF frame, float paddingValue) {
        fitWithPaddings(win, frame, paddingValue, paddingValue, paddingValue, paddingValue);
    }

    /**
     * @param win 参考点区域形状；
     * @param frame 位图包含的区域形状；
     * @param paddingLeft win中的左侧padding值，单位：像素
     * @param paddingTop win中的顶部padding值，单位：像素
     * @param paddingRight win中的右侧padding值，单位：像素
     * @param paddingBottom win中的底部padding值，单位：像素
     */
    public static void fitWithPaddings(RectF win, RectF frame, float paddingLeft, float paddingTop, float paddingRight,
                                       float paddingBottom) {
        // An empty rectangle returns with frame unchanged; this also avoids dividing by a zero
        // frame width or height below.
        if (win.isEmpty() || frame.isEmpty()) {
            return;
        }

        // If the paddings don't fit, both on that axis are dropped: a window 100 wide with 60 left
        // and 60 right padding uses 0 for both.
        if (win.width() < paddingLeft + paddingRight) {
            paddingRight = paddingLeft = 0;
        }
        if (win.height() < paddingTop + paddingBottom) {
            paddingTop = paddingBottom = 0;
        }
        float availableWidth = win.width() - paddingLeft - paddingRight;
        float availableHeight = win.height() - paddingTop - paddingBottom;

        // Uses the smaller ratio so the frame fits on both axes: a 200x100 area and a 50x50 frame
        // give min(4, 2) = 2, making it 100x100.
        float scale = Math.min(availableWidth / frame.width(), availableHeight / frame.height());
        frame.set(0, 0, scale * frame.width(), scale * frame.height());

        // Centers in the padded area: 20 left padding and 0 right padding put the frame's center
        // 10 px right of the window's center.
        frame.offset(win.centerX() + (paddingLeft - paddingRight) / 2 - frame.centerX(),
                win.centerY() + (paddingTop - paddingBottom) / 2 - frame.centerY());
    }

    /**
     * @param win 参考点区域形状；
     * @param frame 位图包含的区域形状；
     * @param pivotXO 缩放中心点x
     * @param pivotYO 缩放中心点y
     */
    public static HomingResult homeWithPivotMin(RectF win, RectF frame, float pivotXO, float pivotYO) {
        // Starting values mean no move and a scale of 1, which is what is returned when nothing
        // needs changing.
        HomingResult result = new HomingResult(0, 0, 1, 0);

        // A frame that already covers the whole window needs no correction.
        if (frame.contains(win)) {
            return result;
        }

        // 缩放：位图宽高都小于视图时，按较小的比例缩放到刚好适配视图
        if (frame.width() < win.width() && frame.height() < win.height()) {
            // Scales up only when both sides are smaller: a 50x20 frame in a 100x100 window gets
            // min(2, 5) = 2. A frame wider than the window keeps scale 1.
            result.scale = Math.min(win.width() / frame.width(), win.height() / frame.height());
        }

        // 通过变换矩阵，获取缩放后，位图当前映射到视图上的最新的区域形状；
        RectF scaledFrame = new RectF();
        // The scale is about the given pivot, so scaledFrame's position and the resulting shift depend
        // on it.
        scratchMatrix.setScale(result.scale, result.scale, pivotXO, pivotYO);
        scratchMatrix.mapRect(scaledFrame, frame);

        // 位移：
        if (scaledFrame.width() < win.width()) {
            // On an axis where the scaled frame is smaller than the window, it is centered.
            // Otherwise the edge inside the window is pushed back to the window's edge: a left
            // edge at 10 against a window left of 0 gives dx -10.
            result.dx += win.centerX() - scaledFrame.centerX();
        } else {
            if (scaledFrame.left > win.left) {
                result.dx += win.left - scaledFrame.left;
            } else if (scaledFrame.right < win.right) {
                result.dx += win.right - scaledFrame.right;
            }
        }
        if (scaledFrame.height() < win.height()) {
            result.dy += win.centerY() - scaledFrame.centerY();
        } else {
            if (scaledFrame.top > win.top) {
                result.dy += win.top - scaledFrame.top;
            } else if (scaledFrame.bottom < win.bottom) {
                result.dy += win.bottom - scaledFrame.bottom;
            }
        }

        return result;
    }

    /**
     * @param win 参考点区域形状；
     * @param frame 位图包含的区域形状；
     * @param mustFit 为true时总是缩放到刚好适配视图
     */
    public static HomingResult homeInside(RectF win, RectF frame, boolean mustFit) {
        // Scales about the frame's own center, unlike the pivot methods. With mustFit it always
        // fits, so a frame larger than the window is scaled down.
        HomingResult result = new HomingResult(0, 0, 1, 0);

        if (frame.contains(win) && !mustFit) {
            return result;
        }

        // 缩放：位图宽高都小于视图或要求适配时，按较小的比例缩放到刚好适配视图
        if (mustFit || frame.width() < win.width() && frame.height() < win.height()) {
            // A 400x400 frame in a 100x200 window with mustFit gets min(0.25, 0.5) = 0.25, making
            // it 100x100, which is then centered vertically.
            result.scale = Math.min(win.width() / frame.width(), win.height() / frame.height());
        }

        // 通过变换矩阵，获取缩放后，位图当前映射到视图上的最新的区域形状；
        RectF scaledFrame = new RectF();
        scratchMatrix.setScale(result.scale, result.scale, frame.centerX(), frame.centerY());
        scratchMatrix.mapRect(scaledFrame, frame);

        // 位移：居中
        if (scaledFrame.width() < win.width()) {
            result.dx += win.centerX() - scaledFrame.centerX();
        } else {
            if (scaledFrame.left > win.left) {
                result.dx += win.left - scaledFrame.left;
            } else if (scaledFrame.right < win.right) {
                result.dx += win.right - scaledFrame.right;
            }
        }
        if (scaledFrame.height() < win.height()) {
            result.dy += win.centerY() - scaledFrame.centerY();
        } else {
            if (scaledFrame.top > win.top) {
                result.dy += win.top - scaledFrame.top;
            } else if (scaledFrame.bottom < win.bottom) {
                result.dy += win.bottom - scaledFrame.bottom;
            }
        }

        return result;
    }

    /**
     * @param win 参考点区域形状；
     * @param frame 位图包含的区域形状；
     * @param pivotXO 缩放中心点x
     * @param pivotYO 缩放中心点y
     */
    public static HomingResult homeWithPivotMax(RectF win, RectF frame, float pivotXO, float pivotYO) {
        // Unlike homeWithPivotMin, this version scales up to cover the window and never centers.
        HomingResult result = new HomingResult(0, 0, 1, 0);

        if (frame.contains(win)) {//视图窗口包含在位图边界内即可
            return result;
        }

        // 缩放：位图宽或高小于视图时，按较大的比例放大到刚好覆盖视图
        if (frame.width() < win.width() || frame.height() < win.height()) {
            // The larger ratio makes the frame cover both sides: a 50x200 frame in a 100x100
            // window gets max(2, 0.5) = 2, making it 100x400.
            result.scale = Math.max(win.width() / frame.width(), win.height() / frame.height());
        }

        // 通过变换矩阵，获取缩放后，位图当前映射到视图上的最新的区域形状；
        RectF scaledFrame = new RectF();
        scratchMatrix.setScale(result.scale, result.scale, pivotXO, pivotYO);
        scratchMatrix.mapRect(scaledFrame, frame);

        // 位移：平移位图，使得缩放后的位图的某个边正好触碰到视图窗口的边
        if (scaledFrame.left > win.left) {
            result.dx += win.left - scaledFrame.left;
        } else if (scaledFrame.right < win.right) {
            result.dx += win.right - scaledFrame.right;
        }
        if (scaledFrame.top > win.top) {
            result.dy += win.top - scaledFrame.top;
        } else if (scaledFrame.bottom < win.bottom) {
            result.dy += win.bottom - scaledFrame.bottom;
        }
        return result;
    }

    /**
     * 缩放到覆盖视图并居中
     *
     * @param win 参考点区域形状；
     * @param frame 位图包含的区域形状；
     */
    public static HomingResult homeCenterFill(RectF win, RectF frame) {
        HomingResult result = new HomingResult(0, 0, 1, 0);

        // Only an identical rectangle is skipped; any other frame is rescaled, even down when it
        // is larger than the window.
        if (win.equals(frame)) {
            return result;
        }

        // 缩放
        result.scale = Math.max(win.width() / frame.width(), win.height() / frame.height());

        // 通过变换矩阵，获取缩放后，位图当前映射到视图上的最新的区域形状；
        RectF scaledFrame = new RectF();
        scratchMatrix.setScale(result.scale, result.scale, frame.centerX(), frame.centerY());
        scratchMatrix.mapRect(scaledFrame, frame);

        // Centering on both axes splits any overflow evenly: the 100x100 frame in a 50-tall window
        // sticks out 25 px above and 25 px below.
        result.dx += win.centerX() - scaledFrame.centerX();
        result.dy += win.centerY() - scaledFrame.centerY();
        return result;
    }
}
