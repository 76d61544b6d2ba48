package com.selroria.lbcommon.business.previewpdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;

public class LbPDFPageAdapter extends MuPDFPageAdapter {

    public LbPDFPageAdapter(Context c, MuPDFCore core) {
        super(c, null, core);
    }

    @Override
    public void releaseBitmaps() {
        // recycle() frees the pixel memory; nulling the field makes the next getView allocate a
        // new bitmap.
        if (mSharedHqBm != null) {
            mSharedHqBm.recycle();
        }
        mSharedHqBm = null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LbPDFPageView pageView;
        if (convertView == null) {
            // One parent-sized bitmap is shared by all page views and is rebuilt only when the
            // parent size changes, e.g. 1080x1920 ARGB_8888 is about 8.3 MB.
            if (mSharedHqBm == null || mSharedHqBm.getWidth() != parent.getWidth() || mSharedHqBm.getHeight() != parent.getHeight())
                mSharedHqBm = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
            pageView = new LbPDFPageView(mContext, mCore, new Point(parent.getWidth(), parent.getHeight()), mSharedHqBm);
        } else {
            pageView = (LbPDFPageView) convertView;
        }

        PointF pageSize = mPageSizes.get(position);
        if (pageSize != null) {
            // We already know the page size. Set it up
            // immediately
            pageView.setPage(position, pageSize);
        } else {
            // Page size as yet unknown. Blank it for now, and
            // start a background task to find the size
            pageView.blank(position);
            // The view may be reused for another page before sizing finishes, hence the page check
            // in onPostExecute.
            LbPDFPageView pv = pageView;
            AsyncTask<Void, Void, PointF> sizingTask = new AsyncTask<Void, Void, PointF>() {
                @Override
                protected PointF doInBackground(Void... params) {
                    return mCore.getPageSize(position);
                }

                @Override
                protected void onPostExecute(PointF result) {
                    super.onPostExecute(result);

                    // We now know the page size; keep the raw aspect ratio
                    PointF rawSize = mCore.getPageRawSize(position);
                    // Width comes from getPageSize and height from the raw aspect ratio, e.g.
                    // width 600 with a raw 595x842 page gives about 849.
                    PointF fontSize = new PointF(result.x, result.x * rawSize.y / rawSize.x);
                    mPageSizes.put(position, fontSize);
                    // Now update the view (reusing it if there is one
                    // NB When we use GridView, the views can be reused. This
                    // code (and the pv.blank() call above) now copes with that.
                    if (pv.getPage() == position)
                        pv.setPage(position, fontSize);
                }
            };

            // execute() uses AsyncTask's default serial executor, so sizing tasks run one at a
            // time.
            sizingTask.execute((Void) null);
        }

        return pageView;
    }


}
