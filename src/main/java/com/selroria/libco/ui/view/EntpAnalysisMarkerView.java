/*
 * Shows the popup a chart draws for a highlighted point. The constructor inflates the layout
 * through MarkerView and caches four TextViews. Each refreshContent reads the extra object
 * attached to the entry and writes the date, the current process count and two rate strings. Each
 * optional value goes through bindText, and getOffset positions the popup.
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

public class EntpAnalysisMarkerView extends MarkerView {
    /**
     * Kept so bindText can load the row icons from resources.
     */
    private Context context;

    private TextView timeText;
    private TextView curProcessCountText;
    private TextView yearToYearText;
    private TextView monthToMonthText;

    public EntpAnalysisMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        timeText = (TextView) findViewById(R.id.tv_time);
        curProcessCountText = (TextView) findViewById(R.id.tv_cur_process_count);
        yearToYearText = (TextView) findViewById(R.id.tv_year_to_year);
        monthToMonthText = (TextView) findViewById(R.id.tv_month_to_month);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // A null entry returns before super.refreshContent, so the popup keeps what it last
        // showed.
        if (e == null) {
            return;
        }

        // Assumes the chart's entries carry this extra type as their data; any other data object
        // throws ClassCastException on this cast.
        ProcessStatisticsEntity.EntpAnalysisLineEntryExtra extra = (ProcessStatisticsEntity.EntpAnalysisLineEntryExtra) e.getData();

        // With no extra, the text views keep the previous entry's values, but the superclass still
        // refreshes.
        if (extra != null) {
            timeText.setText(extra.getDateStr());

            // A missing count stays null so its row is hidden rather than showing 0.
            Integer count = extra.getCurProcessCount();
            bindText(curProcessCountText, count == null ? null : count.toString(), R.drawable.process_statistics_process_count_marker_shape);
            bindText(yearToYearText, extra.getYearToYearRate(), R.drawable.process_statistics_year_to_year_marker_shape);
            bindText(monthToMonthText, extra.getMonthToMonthRate(), R.drawable.process_statistics_month_to_month_marker_shape);
        }

        super.refreshContent(e, highlight);
    }

    /**
     * Null text sets the row to GONE so the other rows close up. Otherwise the row is set VISIBLE
     * again, because a row hidden for an earlier entry stays hidden until then, and the icon goes
     * at its start.
     */
    private void bindText(TextView textView, String text, int iconId) {
        if (text == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            Drawable drawable = context.getResources().getDrawable(iconId);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }
    /**
     * A negative half width and full height put the popup's bottom centre on the point; for
     * example, a 200x80 marker is drawn 100 left and 80 up.
     */
    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
