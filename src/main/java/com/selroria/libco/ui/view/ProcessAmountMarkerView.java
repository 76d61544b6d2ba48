/*
 * Fills the chart popup for a highlighted point on the amount trend line. The constructor caches
 * the date view and four count views from the given layout. refreshContent casts the entry's data
 * to the trend extra and writes the date and the created, finished, deleted and back counts.
 * bindCount shows or hides each count row, and getOffset sets the popup's position relative to the
 * point.
 */
package com.selroria.libco.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.utils.MPPointF;

import com.github.mikephil.charting.data.Entry;
import com.selroria.libco.R;
import com.selroria.libco.jobparam.ProcessStatisticsEntity;

import com.github.mikephil.charting.components.MarkerView;

import com.github.mikephil.charting.highlight.Highlight;

public class ProcessAmountMarkerView extends MarkerView {

    private Context context;

    private TextView timeText;
    private TextView createText;
    private TextView finishedText;
    private TextView deleteText;
    private TextView backText;

    public ProcessAmountMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        timeText = (TextView) findViewById(R.id.tv_time);
        createText = (TextView) findViewById(R.id.tv_create);
        finishedText = (TextView) findViewById(R.id.tv_finished);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        backText = (TextView) findViewById(R.id.tv_back);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // A null entry returns before super.refreshContent, so the popup's previous content stays.
        if (e == null) {
            return;
        }

        // The chart's entries must carry this extra type as data, or this cast throws
        // ClassCastException.
        ProcessStatisticsEntity.AmountTrendgramLineEntryExtra extra = (ProcessStatisticsEntity.AmountTrendgramLineEntryExtra) e.getData();

        // Without an extra, all five views keep the values from the last entry shown.
        if (extra != null) {
            timeText.setText(extra.getDate());

            bindCount(createText, extra.getCreateCount(), R.drawable.process_statistics_create_marker_shape);
            bindCount(finishedText, extra.getFinishedCount(), R.drawable.process_statistics_finished_marker_shape);
            bindCount(deleteText, extra.getDeletedCount(), R.drawable.process_statistics_delete_marker_shape);
            bindCount(backText, extra.getBackCount(), R.drawable.process_statistics_back_marker_shape);

        }

        super.refreshContent(e, highlight);
    }

    /**
     * A null count hides the row with GONE; any number, including 0, shows it. Visibility is reset
     * to VISIBLE each time because the same views are reused across highlights.
     */
    private void bindCount(TextView textView, Integer count, int iconId) {
        if (count == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(count));
            Drawable drawable = context.getResources().getDrawable(iconId);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Offsets by half the width to the left and the full height upward, so the popup sits centred
     * above the point.
     */
    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
