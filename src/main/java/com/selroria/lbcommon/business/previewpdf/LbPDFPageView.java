/*
 * Lets text labels, images, marker views and view groups sit on top of a rendered MuPDF page, and
 * lets some of them be dragged with a ViewDragHelper. Each add method stores the view with a start
 * point in page pixels and some flags, then adds it as a child. The next onLayout places each view
 * once, clamped to the page size times scale, and reports its bounds divided by scale through
 * OnViewLayoutListener. Touches go to the drag helper. Its horizontal clamp callback also reports
 * the dragged view's current rectangle, and releasing a marker reports its anchor point. Scale and
 * PDF size need to be set before layout, because placement and reported rectangles multiply or
 * divide by them.
 */
package com.selroria.lbcommon.business.previewpdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.customview.widget.ViewDragHelper;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageView;
import com.selroria.lbcommon.R;
import com.selroria.lbcommon.ui.view.MarkerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import core.AppContext;
import app.image.loader.AppImageCache;

import java.util.ArrayList;
import java.util.List;

import static app.util2.DensityUtils.dpToPx;
import static app.util2.DensityUtils.spToPx;

public class LbPDFPageView extends MuPDFPageView {

    /**
     * Receives clicks on inserted texts and markers, and long clicks on texts, markers and
     * draggable images. A marker's click callback runs before the marker toggles its checked
     * state.
     */
    public interface OnViewClickListener {
        void onClick(TextView view);

        void onClick(MarkerView view);

        void onLongClick(View view);
    }

    public interface OnViewLayoutListener {
        /**
         * The tag is the count passed when the view was added. The rect is in unscaled page units,
         * found by dividing the view's pixel bounds by scale.
         */
        void onLayout(View view, int tag, Rect relativeDIRect);

        /**
         * pdfPos is the marker's bottom-centre point divided by scale, which is the same anchor
         * onLayout uses to place markers.
         */
        void onMarkerViewPosChange(View view, String tag, Rect relativeDIRect, PointF pdfPos);
    }

    public interface OnViewReleasedListener {
        /**
         * Fired when a dragged marker is let go, with its bottom-centre point in unscaled units.
         */
        void onReleased(View view, String tag, PointF pdfPos);
    }

    private LayoutInflater inflater;
    /**
     * Scratch start position written by each add method. An argument of -1 becomes max(-getLeft(),
     * 0) or max(-getTop(), 0), which is the part of this view scrolled past its parent's edge.
     */
    private int vLeft;
    private int vTop;
    /**
     * Per-text state keyed by the count given to addTextView: the start point in page pixels, the
     * view itself, whether onLayout has placed it, and whether it may be dragged.
     */
    private SparseArray<Point> tvPosArray;
    private SparseArray<TextView> tvArray;
    private SparseArray<Boolean> tvHasLayout;
    private SparseArray<Boolean> tvCanDrag;
    /**
     * Per-image state keyed by count, as with the text arrays. The image arrays have no has-layout
     * flag because an image is placed when its bitmap finishes loading.
     */
    private SparseArray<Point> ivPosArray;
    private SparseArray<ImageView> ivArray;
    private SparseArray<Boolean> ivCanDrag;
    /**
     * Marker state keyed by marker id. mvRect holds the last known bounds in unscaled units; it is
     * refreshed on layout and on drag, and read by updateMarkerView.
     */
    private ArrayMap<String, MarkerView> mvArray;
    private ArrayMap<String, Point> mvPosArray;
    private ArrayMap<String, Boolean> mvHasLayout;
    private ArrayMap<String, Rect> mvRect;
    /**
     * Each view group maps to the fixed left and top that onLayout uses on every pass.
     */
    private ArrayMap<ViewGroup, Pair<Integer, Integer>> viewGroupMap;
    /**
     * Count of the most recently added text or image. The loops scan keys from 0 up to this value.
     */
    private int tvCount;
    private int ivCount;
    /**
     * Last size computed by handleImageViewSize. Both image loads and image drags overwrite it,
     * and getNewBitmapSize returns it.
     */
    private Pair<Integer, Integer> newBitmapSize;

    private int pdfWidth;
    private int pdfHeight;
    /**
     * Page pixels per unscaled unit. Positions are multiplied by it when laid out and divided by
     * it when reported.
     */
    private float scale;
    private ViewDragHelper mHelper;

    private OnViewClickListener listener;
    private OnViewLayoutListener viewLayoutListener;
    private OnViewReleasedListener viewReleasedListener;


    public LbPDFPageView(Context c, MuPDFCore muPdfCore, Point parentSize, Bitmap sharedHqBm) {
        super(c, null, muPdfCore, parentSize, sharedHqBm);
        // init builds the drag helper first. The collections are created afterwards, which is fine
        // because the helper callbacks read them only while touches are handled.
        init(c);
        inflater = LayoutInflater.from(mContext);
        tvPosArray = new SparseArray<>();
        tvArray = new SparseArray<>();
        tvHasLayout = new SparseArray<>();
        tvCanDrag = new SparseArray<>();
        ivPosArray = new SparseArray<>();
        ivArray = new SparseArray<>();
        ivCanDrag = new SparseArray<>();
        mvArray = new ArrayMap<>();
        mvPosArray = new ArrayMap<>();
        mvHasLayout = new ArrayMap<>();
        mvRect = new ArrayMap<>();
        viewGroupMap = new ArrayMap<>();
    }

    public void init(final Context context) {
        mContext = context;
        // A sensitivity of 1f keeps the helper's default touch slop.
        mHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View view, int pointerId) {
                // Decides per view whether a touch may start a drag, using the flags described at
                // isViewCanDrag.
                return isViewCanDrag(view);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Keeps the child's top between the top padding and the height minus the child
                // height minus that padding. For example, height 1000, child 100 and padding 0
                // allow tops from 0 to 900.
                final int topBound = getPaddingTop();
                final int bottomBound = getHeight() - child.getHeight() - topBound;
                return Math.min(Math.max(top, topBound), bottomBound);
            }

            @Override
            public int clampViewPositionHorizontal(View v, int left, int dx) {
                final int leftBound = getPaddingLeft();
                // The right bound subtracts the left padding a second time in place of the right
                // padding. The returned left is clamped the same way as top, after the position
                // reports below.
                final int rightBound = getWidth() - v.getWidth() - leftBound;

                if (v instanceof MarkerView) {
                    String id = ((MarkerView) v).getMarkerViewId();
                    // These bounds come from the child's position before this drag step is
                    // applied, divided by scale. With scale 2 and left 300, l becomes 150.
                    int l = toInt(v.getLeft() / scale);
                    int t = toInt(v.getTop() / scale);
                    int r = toInt((v.getLeft() + v.getMeasuredWidth()) / scale);
                    int b = toInt(v.getBottom() / scale);
                    Rect location = new Rect(l, t, r, b);
                    // The anchor is the bottom centre. With left 100, width 40, bottom 200 and
                    // scale 2, the point is (60, 100).
                    PointF point = new PointF((v.getLeft() + v.getMeasuredWidth() / 2.0f) / scale, (v.getBottom()) / scale);
                    mvRect.put(id, location);
                    if (viewLayoutListener != null) {
                        viewLayoutListener.onMarkerViewPosChange(v, id, location, point);
                    }
                }
                if (v instanceof TextView) {
                    int tag = (int) v.getTag();
                    int l = toInt(v.getLeft() / scale);
                    int t = toInt(v.getTop() / scale);
                    int r = toInt((v.getLeft() + v.getMeasuredWidth()) / scale);
                    int b = toInt((v.getTop() + v.getMeasuredHeight()) / scale);
                    Rect location = new Rect(l, t, r, b);
                    if (viewLayoutListener != null) {
                        viewLayoutListener.onLayout(v, tag, location);
                    }
                    // Asks for a new layout pass while the text is dragged. onLayout skips texts
                    // already placed, so this does not move it back to its start point.
                    v.requestLayout();
                }
                // Only images registered in ivArray are reported, so other ImageView children are
                // ignored here.
                if (v instanceof ImageView && contains((ImageView) v)) {
                    int tag = (int) v.getTag();
                    int w = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
                    int h = v.getHeight() - v.getPaddingTop() - v.getPaddingBottom();
                    // The content size without padding is capped through handleImageViewSize and
                    // stored in the shared newBitmapSize.
                    newBitmapSize = handleImageViewSize(w, h);
                    int l = toInt((float) v.getLeft() / scale);
                    int t = toInt((float) v.getTop() / scale);
                    // Multiplying by scale and then dividing by scale cancels out. The right edge
                    // is left/scale plus the capped width plus 10dp, which matches the 5dp padding
                    // on each side used when the image loads.
                    int r = toInt((v.getLeft() + newBitmapSize.first * scale) / scale + dpToPx(mContext, 10));
                    int b = toInt((v.getTop() + newBitmapSize.second * scale) / scale + dpToPx(mContext, 10));
                    Rect location = new Rect(l, t, r, b);
                    if (viewLayoutListener != null) {
                        viewLayoutListener.onLayout(v, tag, location);
                    }
                }
                return Math.min(Math.max(left, leftBound), rightBound);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Markers are the only views reported on release. Texts and images are reported
                // only through the clamp callback during the drag.
                super.onViewReleased(releasedChild, xvel, yvel);
                if (releasedChild instanceof MarkerView) {
                    String tag = ((MarkerView) releasedChild).getMarkerViewId();
                    if (viewReleasedListener != null) {
                        PointF point = new PointF((releasedChild.getLeft() + releasedChild.getMeasuredWidth() / 2.0f) / scale, (releasedChild.getBottom()) / scale);
                        viewReleasedListener.onReleased(releasedChild, tag, point);
                    }
                }
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A range above zero lets ViewDragHelper treat movement past the touch slop as a
                // drag.
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight() - child.getMeasuredHeight();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides when to steal a gesture from children, for example a drag that starts
        // on a checked marker.
        return mHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mHelper.processTouchEvent(event);
        // Returns true only when the touch lies on a draggable child. Otherwise the gesture stream
        // is not kept, and later events in it do not reach the helper here.
        return getClickView(toInt(event.getX()), toInt(event.getY())) != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured before the base measure so that onLayout can read their measured
        // sizes. Unmeasured children are skipped there.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // TextView
        for (int i = 0; i <= tvCount; i++) {
            Point point = tvPosArray.get(i);
            TextView tv = tvArray.get(i);
            if (point == null || tv == null) {
                continue;
            }
            boolean tvHasLayout = this.tvHasLayout.get(i);
            int lpW = tv.getMeasuredWidth();
            int lpH = tv.getMeasuredHeight();
            if (tvHasLayout || (lpW == 0 || lpH == 0)) {
                continue;
            }
            // The text is clamped so it ends inside the scaled page. With pdfWidth 500, scale 2
            // and width 120, x 950 becomes 880. The clamped value is written back into the stored
            // point.
            if (point.x + lpW > pdfWidth * scale) {
                point.x = toInt(pdfWidth * scale - lpW);
            }
            if (point.y + lpH > pdfHeight * scale) {
                point.y = toInt(pdfHeight * scale - lpH);
            }
            tv.layout(point.x, point.y, point.x + lpW, point.y + lpH);
            int tag = (int) tv.getTag();
            // Reports the placed bounds in unscaled units. With x 880 and scale 2, the left edge
            // is 440.
            Rect location = new Rect(toInt(point.x / scale), toInt(point.y / scale), toInt((point.x + tv.getMeasuredWidth()) / scale), toInt((point.y + tv.getMeasuredHeight()) / scale));
            if (viewLayoutListener != null) {
                viewLayoutListener.onLayout(tv, tag, location);
            }
            this.tvHasLayout.put(i, true);
        }
        // MarkerView
        for (int i = 0; i < mvPosArray.size(); i++) {
            // Markers are placed around their stored point taken as a bottom-centre anchor.
            // Entries already placed, missing or unmeasured are skipped until a later pass.
            if (i >= mvHasLayout.size()) {
                continue;
            }
            String id = mvPosArray.keyAt(i);

            boolean mvHasLayout = this.mvHasLayout.get(id);
            if (mvHasLayout) {
                continue;
            }
            Point point = mvPosArray.get(id);
            if (point == null || i >= mvArray.size()) {
                continue;
            }
            MarkerView mv = mvArray.get(id);
            if (mv == null) {
                continue;
            }
            int lpW = mv.getMeasuredWidth();
            int lpH = mv.getMeasuredHeight();
            if (lpW == 0 || lpH == 0) {
                continue;
            }

            // The centre is clamped so the marker stays horizontally inside the page. With
            // pdfWidth 500, scale 1 and width 40, x 490 becomes 480 and x 5 becomes 20.
            if (point.x + (lpW / 2.0f) > pdfWidth * scale) {
                point.x = toInt(pdfWidth * scale - lpW / 2.0f);
            } else if ((point.x - (lpW / 2.0f)) < 0) {
                point.x = toInt(lpW / 2.0f);
            }
            // The bottom is clamped to the page height, and the top is kept at or below 0. A point
            // with y 10 and height 30 is moved down to y 30.
            if (point.y > pdfHeight * scale) {
                point.y = toInt(pdfHeight * scale);
            } else if (point.y - lpH < 0) {
                point.y = lpH;
            }

            // The marker spans half its width on each side of x and extends upward from y.
            int l = toInt(point.x - lpW / 2.0f);
            int t = point.y - lpH;
            int r = toInt(point.x + lpW / 2.0f);
            int b = point.y;
            mv.layout(l, t, r, b);

            String tag = mv.getMarkerViewId();
            Rect location = new Rect(toInt(l / scale), toInt(t / scale), toInt(r / scale), toInt(b / scale));
            // The bounds are kept in unscaled units so that updateMarkerView can lay the marker
            // out again after the scale changes.
            mvRect.put(tag, location);

            this.mvHasLayout.put(id, true);
        }

        // ViewGroup
        for (int i = 0; i < viewGroupMap.size(); i++) {
            ViewGroup view = viewGroupMap.keyAt(i);
            Pair<Integer, Integer> pair = viewGroupMap.valueAt(i);
            if (view == null) {
                continue;
            }

            // View groups are laid out on every pass at their fixed position and measured size.
            // Dragging does not apply to them.
            int childLeft = pair.first;
            int childTop = pair.second;
            int childRight = childLeft + view.getMeasuredWidth();
            int childBottom = childTop + view.getMeasuredHeight();
            view.layout(childLeft, childTop, childRight, childBottom);
        }
    }

    /**
     * Returns the first draggable text, then image, then enabled marker under the point. Edges are
     * excluded, and the loops go by index, so stored keys do not need to be contiguous.
     */
    private View getClickView(int x, int y) {
        // TextView
        for (int i = 0; i <= tvCount; i++) {
            if (i >= tvArray.size()) {
                break;
            }
            int key = tvArray.keyAt(i);
            TextView tv = tvArray.get(key);
            if (tv != null && (x > tv.getLeft() && x < tv.getRight()
                    && y > tv.getTop() && y < tv.getBottom()
                    && tvCanDrag.get(key) != null && tvCanDrag.get(key))) {
                return tv;
            }
        }

        // ImageView
        for (int i = 0; i <= ivCount; i++) {
            if (i >= ivArray.size()) {
                break;
            }
            int key = ivArray.keyAt(i);
            ImageView iv = ivArray.get(key);
            if (iv != null && (x > iv.getLeft() && x < iv.getRight()
                    && y > iv.getTop() && y < iv.getBottom()
                    && ivCanDrag.get(key) != null && ivCanDrag.get(key))) {
                return iv;
            }
        }

        // MarkerView
        for (int i = 0; i < mvArray.size(); i++) {
            MarkerView mv = mvArray.valueAt(i);
            if (mv != null && (x > mv.getLeft() && x < mv.getRight()
                    && y > mv.getTop() && y < mv.getBottom()) && mv.isEnableMoved()) {
                return mv;
            }
        }

        return null;
    }

    /**
     * Texts and registered images follow their drag flags. A marker must be enabled and also
     * checked, so it has to be tapped to become checked before it can be dragged.
     */
    private boolean isViewCanDrag(View view) {
        if (view == null) {
            return false;
        }
        if (view instanceof TextView) {
            return tvCanDrag.get((int) view.getTag());
        }
        if (view instanceof ImageView && contains((ImageView) view)) {
            return ivCanDrag.get((int) view.getTag());
        }
        if (view instanceof MarkerView && contains((MarkerView) view)) {
            MarkerView mv = ((MarkerView) view);
            return mv.isEnableMoved() && mv.isChecked();
        }
        return false;
    }

    /**
     * Identity check over image keys 0 to ivCount.
     */
    private boolean contains(ImageView v) {
        for (int i = 0; i <= ivCount; i++) {
            if (v == ivArray.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Identity check over every stored marker.
     */
    private boolean contains(MarkerView v) {
        for (int i = 0; i < mvArray.size(); i++) {
            if (v == mvArray.valueAt(i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setScale(float scale) {
        // Only stores the factor. Children are not moved until the next layout or an
        // updateMarkerView call.
        this.scale = scale;
    }

    public void updateMarkerView() {
        // Re-lays each marker from its unscaled bounds times the current scale and scales its text
        // size. Markers without stored bounds are left alone.
        for (int i = 0; i < mvArray.size(); i++) {
            String key = mvArray.keyAt(i);
            MarkerView mv = mvArray.get(key);
            Rect rect = mvRect.get(key);
            if (mv == null || rect == null) {
                continue;
            }
            mv.setTextSize(spToPx(mContext, mv.getTextSpSize()) * scale);
            // The right edge gets 5 extra unscaled units before scaling. With rect.right 100 and
            // scale 2, the right edge is 210.
            mv.layout((int) (rect.left * scale), (int) (rect.top * scale), (int) ((rect.right + 5) * scale), (int) (rect.bottom * scale));
        }
    }

    public void showHideAllMarkerView(boolean show) {
        for (int i = 0; i < mvArray.size(); i++) {
            MarkerView mv = mvArray.valueAt(i);
            if (mv == null) {
                continue;
            }
            // INVISIBLE keeps hidden markers in layout and hit testing. getClickView checks
            // neither visibility nor isShown.
            mv.setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }

    public void resetAllMarkerView() {
        // Swaps every marker for a copy with fresh click handlers. Each copy is placed again from
        // its stored start point on the next layout.
        final List<MarkerView> markerViewList = new ArrayList<>();

        for (int i = 0; i < mvArray.size(); i++) {
            String key = mvArray.keyAt(i);

            // Clearing the flag lets onLayout place the copy at mvPosArray again, which discards
            // any drag offset.
            mvHasLayout.put(key, false);

            final MarkerView oldMV = mvArray.get(key);
            if (oldMV == null) {
                continue;
            }
            // The handlers are attached to the copy, since they refer to that instance by name.
            final MarkerView newMarkerView = oldMV.copy();
            newMarkerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(newMarkerView);
                    }
                    if (newMarkerView.isChecked()) {
                        newMarkerView.setChecked(false);
                    } else {
                        setAllMarkerUnchecked();
                        newMarkerView.setChecked(true);
                    }
                }
            });
            newMarkerView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onLongClick(newMarkerView);
                    }

                    return true;
                }
            });
            markerViewList.add(newMarkerView);
            removeView(oldMV);
        }

        // The map is rebuilt from the copies. Copies whose attributes are null are dropped, and
        // only their layout flags remain.
        mvArray.clear();

        for (int i = 0; i < markerViewList.size(); i++) {
            MarkerView newMV = markerViewList.get(i);
            MarkerView.MarkerAttr attr = newMV.getMarkerAttr();
            if (attr == null) {
                continue;
            }
            // The copy is re-keyed by attr.id, which is expected to match the old key so that
            // mvPosArray and mvHasLayout still apply.
            mvArray.put(attr.id, newMV);
            addView(newMV);
        }
    }

    public MarkerView addMarkerView(MarkerView.MarkerAttr attr, int widthDp, int heightDp, int left, int top) {
        // The size is given in dp and converted to pixels. The start point is an anchor that
        // onLayout clamps and centres.
        final MarkerView markerView = new MarkerView(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dpToPx(getContext(), widthDp), dpToPx(getContext(), heightDp));
        markerView.setLayoutParams(lp);
        markerView.setMarkerAttr(attr);

        markerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(markerView);
                }
                // A tap toggles the marker. Checking one marker first unchecks all the others, so
                // at most one marker is checked at a time.
                if (markerView.isChecked()) {
                    markerView.setChecked(false);
                } else {
                    setAllMarkerUnchecked();
                    markerView.setChecked(true);
                }
            }
        });
        markerView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(markerView);
                }

                // Returning true consumes the long click, so no click follows it.
                return true;
            }
        });

        vLeft = left == -1 ? Math.max(-getLeft(), 0) : left;
        vTop = top == -1 ? Math.max(-getTop(), 0) : top;

        // An existing id replaces the stored view and point in the maps, but the old view stays a
        // child of this layout.
        mvArray.put(attr.id, markerView);
        mvPosArray.put(attr.id, new Point(vLeft, vTop));
        mvHasLayout.put(attr.id, false);
        addView(markerView);
        return markerView;
    }

    /**
     * Clears the checked state of every marker. This also stops any of them from being dragged
     * until it is tapped again.
     */
    public void setAllMarkerUnchecked() {
        for (int i = 0; i < mvArray.size(); i++) {
            MarkerView mv = mvArray.valueAt(i);
            if (mv == null) {
                continue;
            }
            if (mv.isChecked()) {
                mv.setChecked(false);
            }
        }
    }

    /**
     * The marker's id selects which entries are dropped from the maps. Its bounds in mvRect are
     * kept.
     */
    public void removeMarkerView(MarkerView markerView) {
        if (markerView == null) {
            return;
        }
        removeView(markerView);
        String key = markerView.getMarkerViewId();
        mvArray.remove(key);
        mvPosArray.remove(key);
        mvHasLayout.remove(key);
    }

    public void removeAllMarkerView() {
        if (mvArray == null || mvArray.isEmpty()) {
            return;
        }
        for (int i = 0; i < mvArray.size(); i++) {
            MarkerView markerView = mvArray.valueAt(i);
            removeView(markerView);
        }
        mvArray.clear();
        mvPosArray.clear();
        mvHasLayout.clear();
    }

    /**
     * Removes markers of one shape. The index steps back after each removal because ArrayMap
     * shifts the later entries down.
     */
    public void removeMarkerView(MarkerView.Shape shape) {
        if (mvArray == null || mvArray.isEmpty()) {
            return;
        }
        for (int i = 0; i < mvArray.size(); i++) {
            MarkerView markerView = mvArray.valueAt(i);
            if (markerView.getShape() == shape) {
                removeView(markerView);
                String key = mvArray.keyAt(i);
                mvArray.remove(key);
                mvPosArray.remove(key);
                mvHasLayout.remove(key);
                i--;
            }
        }
    }

    public TextView addTextView(String text, int left, int top, int count, final float pdfScale, float sp2px) {
        // count becomes the view's tag and its key in every text array. It also raises the scan
        // limit used by the loops.
        tvCount = count;
        // Inflated without a parent, so the layout's root params are not applied until addView
        // supplies defaults.
        final TextView textView = (TextView) inflater.inflate(R.layout.view_insert_text, null);
        textView.setTag(count);
        textView.setText(text);
        // The size is passed in scaled pixels multiplied by the page scale. For example, sp2px 12
        // and pdfScale 1.5 give 18.
        textView.setTextSize(sp2px * pdfScale);
        // The 5dp padding scales with the page so that inserted text keeps its proportions when
        // zoomed.
        textView.setPadding((int) (dpToPx(mContext, 5) * pdfScale), (int) (dpToPx(mContext, 5) * pdfScale),
                (int) (dpToPx(mContext, 5) * pdfScale), (int) (dpToPx(mContext, 5) * pdfScale));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(textView);
                }
            }
        });
        textView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(textView);
                }

                return true;
            }
        });

        vLeft = left == -1 ? Math.max(-getLeft(), 0) : left;
        vTop = top == -1 ? Math.max(-getTop(), 0) : top;
        this.addView(textView);
        // The text starts undragged and unplaced, and the next layout pass positions it.
        tvPosArray.put(count, new Point(vLeft, vTop));
        tvArray.put(count, textView);
        tvHasLayout.put(count, false);
        tvCanDrag.put(count, true);
        return textView;
    }

    public TextView addTextView2(String text, int left, int top, int count, final float pdfScale, float sp2px) {
        // A read-only variant: it has a different layout, no listeners, is not clickable and
        // cannot be dragged.
        tvCount = count;
        final TextView textView = (TextView) inflater.inflate(R.layout.view_insert_text2, null);
        textView.setTag(count);
        textView.setText(text);
        textView.setTextSize(sp2px * pdfScale);
        textView.setPadding((int) (dpToPx(mContext, 5) * pdfScale), (int) (dpToPx(mContext, 5) * pdfScale),
                (int) (dpToPx(mContext, 5) * pdfScale), (int) (dpToPx(mContext, 5) * pdfScale));

        vLeft = left == -1 ? Math.max(-getLeft(), 0) : left;
        vTop = top == -1 ? Math.max(-getTop(), 0) : top;
        textView.setClickable(false);
        this.addView(textView);
        tvPosArray.put(count, new Point(vLeft, vTop));
        tvArray.put(count, textView);
        tvHasLayout.put(count, false);
        tvCanDrag.put(count, false);
        return textView;
    }

    public void removeTextView(TextView view) {
        if (view != null) {
            removeView(view);
            // The key is found by identity among the values. Only the view and its start point are
            // dropped.
            int index = tvArray.indexOfValue(view);
            int key = tvArray.keyAt(index);
            tvArray.remove(key);
            tvPosArray.remove(key);
        }
    }

    public ImageView addImageView(String pic, int left, int top, int count, final float padding, AppImageCache.ImagePath imagePath) {
        // The padding parameter works as a scale factor here. It multiplies the 5dp padding and
        // the laid-out size, and the reported bounds are divided by it.
        ivCount = count;
        final ImageView iv = (ImageView) inflater.inflate(R.layout.view_insert_image, null);
        iv.setTag(count);

        vLeft = left == -1 ? Math.max(-getLeft(), 0) : left;
        vTop = top == -1 ? Math.max(-getTop(), 0) : top;
        ivPosArray.put(count, new Point(vLeft, vTop));
        ivArray.put(count, iv);
        ivCanDrag.put(count, true);
        displayImage(pic, iv, AppImageCache.buildOptionsWithCache(-1, -1), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The loaded bitmap size is capped to 50dp by 20dp before it sizes the view.
                int w = loadedImage.getWidth();
                int h = loadedImage.getHeight();
                newBitmapSize = handleImageViewSize(w, h);

                // The view's tag leads back to its start point. If the image was removed before
                // loading finished, there is no point and the method does nothing.
                Point point = ivPosArray.get((int) view.getTag());
                if (point == null) {
                    return;
                }
                int l = point.x;
                int t = point.y;
                view.setPadding(toInt(dpToPx(mContext, 5) * padding), toInt(dpToPx(mContext, 5) * padding),
                        toInt(dpToPx(mContext, 5) * padding), toInt(dpToPx(mContext, 5) * padding));

                // For example, with the capped size 100 by 40, a factor of 2 and 10dp equal to
                // 30px, the view spans l to l+260 and t to t+140.
                view.layout(
                        toInt(l),
                        toInt(t),
                        toInt(l + newBitmapSize.first * padding + dpToPx(mContext, 10) * padding),
                        toInt(t + newBitmapSize.second * padding + dpToPx(mContext, 10) * padding));
                // Reported bounds divide the start point by the factor and add the unscaled size
                // plus 10dp. With l 400 and the values above, that is 200 to 330.
                Rect location = new Rect(
                        toInt(l / padding),
                        toInt(t / padding),
                        toInt(l / padding) + newBitmapSize.first + dpToPx(mContext, 10),
                        toInt(t / padding) + newBitmapSize.second + dpToPx(mContext, 10));
                if (viewLayoutListener != null) {
                    viewLayoutListener.onLayout(view, (int) view.getTag(), location);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

        }, imagePath);

        iv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(iv);
                }

                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        this.addView(iv);
        return iv;
    }

    public ImageView addImageView2(String pic, int left, int top, int count, final float padding, AppImageCache.ImagePath imagePath, final int bitmapWidth, final int bitmapHeight, final float pdfScale) {
        // A read-only image variant: it is not clickable, cannot be dragged, and its size can be
        // fixed by the caller.
        ivCount = count;
        final ImageView iv = (ImageView) inflater.inflate(R.layout.view_insert_image, null);
        iv.setTag(count);

        vLeft = left == -1 ? Math.max(-getLeft(), 0) : left;
        vTop = top == -1 ? Math.max(-getTop(), 0) : top;
        iv.setClickable(false);
        ivPosArray.put(count, new Point(vLeft, vTop));
        ivArray.put(count, iv);
        ivCanDrag.put(count, false);
        displayImage(pic, iv, AppImageCache.buildOptionsWithCache(-1, -1), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A bitmap size of 0 means the loaded size is used. Otherwise the given size is
                // multiplied by pdfScale, so 40 at 1.5 becomes 60. This size is not capped.
                final int w = bitmapWidth == 0 ? loadedImage.getWidth() : toInt(bitmapWidth * pdfScale);
                final int h = bitmapHeight == 0 ? loadedImage.getHeight() : toInt(bitmapHeight * pdfScale);

                Point point = ivPosArray.get((int) view.getTag());
                if (point == null) {
                    return;
                }
                int l = point.x;
                int t = point.y;
                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                view.setPadding(toInt(dpToPx(mContext, 5) * padding), toInt(dpToPx(mContext, 5) * padding),
                        toInt(dpToPx(mContext, 5) * padding), toInt(dpToPx(mContext, 5) * padding));

                view.layout(toInt(l),
                        toInt(t),
                        toInt(l + w * padding + dpToPx(mContext, 10) * padding),
                        toInt(t + h * padding + dpToPx(mContext, 10) * padding));

                // Here l/padding+w is truncated before 10dp is added. The other image path
                // truncates l/padding on its own instead.
                Rect location = new Rect(
                        toInt(l / padding),
                        toInt(t / padding),
                        toInt(l / padding + w) + dpToPx(mContext, 10),
                        toInt(t / padding + h) + dpToPx(mContext, 10));
                if (viewLayoutListener != null) {
                    viewLayoutListener.onLayout(view, (int) view.getTag(), location);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        }, imagePath);

        this.addView(iv);
        return iv;
    }

    public ViewGroup addViewGroup(ViewGroup viewGroup, int left, int top) {
        // The group keeps the given left and top in page pixels. onLayout reapplies them on every
        // pass.
        viewGroupMap.put(viewGroup, new Pair<>(left, top));
        addView(viewGroup);
        return viewGroup;
    }

    public void removeViewGroup(ViewGroup viewGroup) {
        // The map entry is removed along with the child view.
        viewGroupMap.remove(viewGroup);
        removeView(viewGroup);
    }

    public void removeImageView(ImageView view) {
        if (view != null) {
            removeView(view);
            // Finds the key by identity. Only the view and its start point are dropped.
            int index = ivArray.indexOfValue(view);
            int key = ivArray.keyAt(index);
            ivArray.remove(key);
            ivPosArray.remove(key);
        }
    }

    /**
     * Fits the size inside a 50dp by 20dp box, keeping its aspect ratio. Sizes already inside the
     * box are returned unchanged.
     */
    private Pair<Integer, Integer> handleImageViewSize(int widthPx, int heightPx) {
        int w = widthPx;
        int h = heightPx;
        final float maxWidth = dpToPx(mContext, 50);
        final float maxHeight = dpToPx(mContext, 20);
        if (w > maxWidth || h > maxHeight) {
            double wRadio = w / maxWidth;
            double hRadio = h / maxHeight;
            // The axis with the larger ratio sets the scale. With a box of 100 by 40 px, an image
            // of 300 by 60 has ratios 3 and 1.5, giving 100 by 20.
            if (wRadio > hRadio) {
                w = (int) maxWidth;
                h = (int) (h / wRadio);

            } else {
                h = (int) maxHeight;
                w = (int) (w / hRadio);
            }
        }
        return new Pair<>(w, h);
    }

    public void setPDFSize(int width, int height) {
        // Only the first size with both values nonzero is kept. Later calls are ignored once both
        // are set.
        if (pdfWidth == 0 || pdfHeight == 0) {
            pdfWidth = width;
            pdfHeight = height;
        }
    }

    public void setOnInsertTVClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    public void setOnViewLayoutListener(OnViewLayoutListener listener) {
        this.viewLayoutListener = listener;
    }

    public void setViewReleasedListener(OnViewReleasedListener listener) {
        this.viewReleasedListener = listener;
    }

    public Pair<Integer, Integer> getNewBitmapSize() {
        return newBitmapSize;
    }

    private int toInt(float f) {
        // The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
        return (int) f;
    }

    /**
     * Shows the image of the given file UUID. When it has no local path yet, its cached path is
     * looked up on a background thread and the image is shown on the main thread afterwards.
     *
     * @param cachedFileUUIDPath 缓存后的文件的路径
     */
    public void displayImage(final String fileUUID, final ImageView imageView, final DisplayImageOptions options,
                              final ImageLoadingListener listener, final AppImageCache.ImagePath cachedFileUUIDPath) {
        // A known local path lets the image be shown right away on the calling thread.
        String fileUUIDPath = AppImageCache.getInstance().getLocalPath(fileUUID);
        if (fileUUIDPath != null) {
            AppImageCache.getInstance().displayPathWithListener(AppImageCache.getInstance().buildImagePath(fileUUID, null), imageView, options, listener);
            return;
        }

        // 图片任务下载没有完成的时候, 新开一个线程等完成后再显示
        new Thread(new Runnable() {

            @Override
            public void run() {

                // The lookup runs off the main thread. A path passed in by the caller skips the
                // query.
                List<String> lstFileUUID = new ArrayList<String>();
                lstFileUUID.add(fileUUID);
                final List<AppImageCache.ImagePath> imagePaths;
                AppImageCache.ImagePath foundPath;
                if (cachedFileUUIDPath != null) {
                    foundPath = cachedFileUUIDPath;
                } else {
                    imagePaths = AppImageCache.getInstance().queryImagePaths(
                            lstFileUUID, 1, null);
                    foundPath = imagePaths.get(0);
                }
                final AppImageCache.ImagePath imagePath = foundPath;

                // Displaying must happen on the main thread, so the result is posted to the main
                // handler.
                AppContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        if (imagePath != null) {
                            AppImageCache.getInstance().displayPathWithListener(imagePath, imageView, options, listener);
                        } else {
                            // Without a path, the fail image is shown only if the options enable
                            // one. The loading listener is not called in that case.
                            if (options.shouldShowImageOnFail()) {
                                imageView.setImageDrawable(options.getImageOnFail(AppContext.getContext().getResources()));
                            }
                        }

                    }
                });
            }

        }).start();

    }
}
