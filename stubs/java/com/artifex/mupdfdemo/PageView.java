// Stand-in for PageView (com.artifex.mupdfdemo, the MuPDF viewer), which no registry serves: a view group showing
// one rendered page, sized to the page; subclasses may lay further children over it.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.ViewGroup;
import android.widget.ImageView;

public abstract class PageView extends ViewGroup {
    protected Context mContext;
    protected int mPageNumber;
    protected Point mParentSize;
    protected Point mSize;
    protected float mSourceScale;
    protected ImageView mEntire;
    protected Bitmap mEntireBm;

    /**
     * sharedHqBm is ignored in this stub, whereas MuPDF's PageView uses it for the high-resolution
     * patch shown when zoomed in.
     */
    public PageView(Context c, Point parentSize, Bitmap sharedHqBm) {
        super(c);
        mContext = c;
        mParentSize = parentSize;
        setBackgroundColor(Color.WHITE);
        mEntire = new ImageView(c);
        mEntire.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mEntire);
    }

    protected abstract void drawPage(Bitmap bm, int pageW, int pageH);

    public void blank(int page) {
        mPageNumber = page;
        mEntire.setImageBitmap(null);
        if (mSize == null) {
            mSize = new Point(Math.max(1, mParentSize.x), Math.max(1, mParentSize.y));
        }
        requestLayout();
    }

    public void setPage(int page, PointF size) {
        mPageNumber = page;
        mSourceScale = Math.min(mParentSize.x / size.x, mParentSize.y / size.y);
        mSize = new Point(Math.max(1, (int) (size.x * mSourceScale)), Math.max(1, (int) (size.y * mSourceScale)));
        if (mEntireBm == null || mEntireBm.getWidth() != mSize.x || mEntireBm.getHeight() != mSize.y) {
            mEntireBm = Bitmap.createBitmap(mSize.x, mSize.y, Bitmap.Config.ARGB_8888);
        }
        // This stub draws the page at once into a bitmap of the view's size, whereas MuPDF's
        // PageView renders it in a background task.
        drawPage(mEntireBm, mSize.x, mSize.y);
        mEntire.setImageBitmap(mEntireBm);
        requestLayout();
    }

    public int getPage() {
        return mPageNumber;
    }

    public void setScale(float scale) {
    }

    public void releaseResources() {
        mEntire.setImageBitmap(null);
        mEntireBm = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int x = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || mSize == null
                ? (mSize == null ? mParentSize.x : mSize.x) : MeasureSpec.getSize(widthMeasureSpec);
        int y = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || mSize == null
                ? (mSize == null ? mParentSize.y : mSize.y) : MeasureSpec.getSize(heightMeasureSpec);
        if (mSize != null) {
            x = mSize.x;
            y = mSize.y;
        }
        setMeasuredDimension(x, y);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mEntire.layout(0, 0, right - left, bottom - top);
    }
}
