// Stand-in for MuPDFPageAdapter (com.artifex.mupdfdemo, the MuPDF viewer), which no registry serves: the adapter
// that gives the reader one page view per page of the MuPDFCore.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MuPDFPageAdapter extends BaseAdapter {
    protected final Context mContext;
    protected final MuPDFCore mCore;
    protected final SparseArray<PointF> mPageSizes = new SparseArray<>();
    protected Bitmap mSharedHqBm;

    public MuPDFPageAdapter(Context c, Object filePickerSupport, MuPDFCore core) {
        mContext = c;
        mCore = core;
    }

    @Override
    public int getCount() {
        return mCore.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void releaseBitmaps() {
        if (mSharedHqBm != null) {
            mSharedHqBm.recycle();
        }
        mSharedHqBm = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MuPDFPageView pageView;
        if (convertView == null) {
            pageView = new MuPDFPageView(mContext, null, mCore, new Point(parent.getWidth(), parent.getHeight()), mSharedHqBm);
        } else {
            pageView = (MuPDFPageView) convertView;
        }
        // This stub reads each page's size and draws the page right here, on the calling thread,
        // whereas MuPDF's adapter blanks the view and measures the page in a background task.
        PointF size = mPageSizes.get(position);
        if (size == null) {
            size = mCore.getPageSize(position);
            mPageSizes.put(position, size);
        }
        pageView.setPage(position, size);
        return pageView;
    }
}
