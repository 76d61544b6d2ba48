/*
 * Marker popup for a statistics line chart that shows the date and the qualified, unqualified and
 * total counts attached to the highlighted entry. refreshContent hides each count that is null and
 * shows the rest with a matching color shape, then lets MarkerView re-measure. getOffset places
 * the popup centered above the point.
 */
package com.selroria.libsecurity.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.utils.MPPointF;

import com.github.mikephil.charting.data.Entry;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.jobparam.StatisticsEntity;

import com.github.mikephil.charting.components.MarkerView;

import com.github.mikephil.charting.highlight.Highlight;

public class LineMarkerView extends MarkerView {

    private TextView timeTv;
    private TextView qualifiedTv;
    private TextView unqualifiedTv;
    private TextView allTv;
    private Context context;


    public LineMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        timeTv = (TextView) findViewById(R.id.tv_time);
        qualifiedTv = (TextView) findViewById(R.id.tv_qualified);
        unqualifiedTv = (TextView) findViewById(R.id.tv_unqualified);
        allTv = (TextView) findViewById(R.id.tv_all);
    }

    @Override
    public void refreshContent(Entry e, Highlight h) {

        // A null entry returns before super.refreshContent, so the marker keeps its previous
        // content.
        if (e == null)
            return;
        // Each entry's data is cast to LineEntryExtra, so entries must carry that type or null;
        // with null, the four fields keep their previous text.
        StatisticsEntity.LineEntryExtra extra = (StatisticsEntity.LineEntryExtra) e.getData();

        if (extra != null) {
            timeTv.setText(extra.date);
            // A null count hides its row entirely instead of showing zero; a non-null count is
            // shown with its own color shape on the left.
            if (extra.qualifiedCount == null) {
                qualifiedTv.setVisibility(View.GONE);
            }else{
                qualifiedTv.setVisibility(View.VISIBLE);
                qualifiedTv.setText(String.valueOf(extra.qualifiedCount));
                Drawable drawable =context.getResources().getDrawable(R.drawable.check_qualified_marker_shape);
                qualifiedTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }

            if (extra.unqualifiedCount == null) {
                unqualifiedTv.setVisibility(View.GONE);
            }else{
                unqualifiedTv.setVisibility(View.VISIBLE);
                unqualifiedTv.setText(String.valueOf(extra.unqualifiedCount));
                Drawable drawable =context.getResources().getDrawable(R.drawable.check_unqualified_marker_shape);
                unqualifiedTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }

            if (extra.allCount == null) {
                allTv.setVisibility(View.GONE);
            }else{
                allTv.setVisibility(View.VISIBLE);
                allTv.setText(String.valueOf(extra.allCount));
                Drawable drawable =context.getResources().getDrawable(R.drawable.check_all_marker_shape);
                allTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }

        // Called last so that MarkerView measures and lays out the views after their text and
        // visibility have changed.
        super.refreshContent(e, h);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the popup left by half its width and up by its full height. For example, a 200 by
        // 80 marker gets (-100, -80), so its bottom center sits on the touched point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
